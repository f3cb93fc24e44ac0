/*
 * Draws a bitmap sticker that flips horizontally each time a gesture that began on the left-bottom
 * handle ends. The flip is kept in a flag. drawContent applies it as a horizontal scale about the
 * center, inside the sticker's own scale and rotation. The frame, handles and guide lines are
 * drawn after the canvas is restored, so they are never mirrored.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

/**
 * Image sticker that a tap on its left-bottom handle (mode 7) mirrors horizontally.
 */
public class StickerMirrorableView extends StickerView<BitmapDrawable> {

    /**
     * Toggled once per gesture that ends in LEFT_BOTTOM_MODE. It starts false, so the first such
     * tap mirrors the sticker.
     */
    private boolean mirrored = false;
    /**
     * Reused on each draw to hold the drawable's intrinsic size, centered on center.
     */
    private final RectF bound = new RectF();

    public StickerMirrorableView(Context context) {
        this(context, null);
    }

    public StickerMirrorableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerMirrorableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isMirrored() {
        return mirrored;
    }

    @Override
    protected void actionEnd(int mode, float scale, float degree, float centerx, float centery) {
        super.actionEnd(mode, scale, degree, centerx, centery);
        // The base class reports the mode the finger went down in, so this fires for a left-bottom
        // handle tap even when that handle is not the rotate handle.
        if (mode == LEFT_BOTTOM_MODE) {
            mirrored = !mirrored;
            invalidate();
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (currentDrawable == null) {
            return;
        }
        bound.set(0, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
        bound.offset(center.x - bound.centerX(), center.y - bound.centerY());
        canvas.save();
        canvas.scale(mScale, mScale, center.x, center.y);
        canvas.rotate(mRotateAngle, center.x, center.y);
        if (mirrored) {
            // The scale call comes last, so it acts first on the drawable's points: they are
            // mirrored about the vertical line through center, then rotated, then scaled.
            canvas.scale(-1, 1, center.x, center.y);
        }
        currentDrawable.setBounds((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom);
        currentDrawable.draw(canvas);
        canvas.restore();
        // Called after restore with the unscaled rect, because drawFrameShow applies mScale and
        // the rotation itself.
        drawFrameShow(canvas, bound);
        drawGuideLine(canvas);
    }
}
