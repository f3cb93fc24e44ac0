package cn.valmevik.sayingwrod.morph;

import android.graphics.PointF;

/**
 * Helpers for FaceMorph's native calls.
 */
public class MorphUtils {

    /** x0, y0, x1, y1, ... as the native side reads them. */
    public static float[] pointFArray2FloatArray(PointF[] points) {
        float[] out = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            out[2 * i] = points[i].x;
            out[2 * i + 1] = points[i].y;
        }
        return out;
    }
}
