package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.RectF;

/**
 * Rect helpers of the sticker views: scaling a rect about a point, and turning a (handle) rect
 * about a centre without changing its size.
 */
public class RectUtil {

    /**
     * Scales the rect about its own centre.
     */
    public static void scaleRect(RectF rect, float scale) {
        scaleRectByPoint(rect, scale, rect.centerX(), rect.centerY());
    }

    /**
     * Scales the rect about (px, py); the point keeps its place.
     */
    public static void scaleRectByPoint(RectF rect, float scale, float px, float py) {
        rect.set(px + (rect.left - px) * scale, py + (rect.top - py) * scale,
                px + (rect.right - px) * scale, py + (rect.bottom - py) * scale);
    }

    /**
     * Moves the rect so its centre turns by degrees (clockwise on screen) about (cx, cy); the
     * rect keeps its size and stays axis-aligned.
     */
    public static void rotateRect(RectF rect, float cx, float cy, float degrees) {
        double rad = Math.toRadians(degrees);
        float dx = rect.centerX() - cx;
        float dy = rect.centerY() - cy;
        float nx = (float) (cx + dx * Math.cos(rad) - dy * Math.sin(rad));
        float ny = (float) (cy + dx * Math.sin(rad) + dy * Math.cos(rad));
        rect.offset(nx - rect.centerX(), ny - rect.centerY());
    }
}
