/*
 * Pans and zooms its children as one content layer, used as the video frame when cropping. Its
 * state is a scale and a translation: dispatchDraw scales the children about the view's origin and
 * then translates them, and contentRect is the same box in this view's coordinates. Every pinch,
 * drag and new limit frame passes through applyLimits, which grows and shifts the content until it
 * covers the limit frame; getCropRect then expresses that frame as fractions of the content.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * 可双指缩放、单指拖动的内容框（裁剪时的视频画面）。内容始终盖住限制框 limitRect（父布局坐标），
 * getCropRect() 给出限制框落在内容上的部分，以内容宽高的比例 [0,1] 表示。
 */
public class ZoomView extends FrameLayout {

    private static final float MAX_SCALE = 5f;

    /**
     * Rebuilt from scale and the translation on every draw; it holds no state of its own.
     */
    private final Matrix matrix = new Matrix();
    private final RectF limitRect = new RectF();
    private final RectF contentRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Pinches keep this within [1, MAX_SCALE]; applyLimits may raise it to cover the limit frame,
     * but never above MAX_SCALE.
     */
    private float scale = 1f;
    private float transX;
    private float transY;
    private float lastX;
    private float lastY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                // The factor actually applied after clamping. Example: transX 0, focus at x 100
                // and a step from scale 1 to 2 give transX = 100 − 100 × 2 = −100, so the content
                // point under the fingers stays at x 100.
                float factor = newScale / scale;
                // Zoom about the fingers' focus point.
                transX = detector.getFocusX() - (detector.getFocusX() - transX) * factor;
                transY = detector.getFocusY() - (detector.getFocusY() - transY) * factor;
                scale = newScale;
                applyLimits();
                return true;
            }
        });
    }

    /**
     * The frame, in the parent's coordinates, that the content must always cover.
     */
    public void setLimitRect(RectF rect) {
        if (rect != null) {
            limitRect.set(rect);
            // Posted rather than run now; applyLimits skips its size rules while the view has no
            // width or height.
            post(this::applyLimits);
        }
    }

    /**
     * The part of the content inside the limit frame, as fractions of the content's width and
     * height; the whole content (0,0,1,1) before layout or without a frame.
     */
    public RectF getCropRect() {
        updateContentRect();
        RectF limit = localLimit();
        if (contentRect.isEmpty() || limit.isEmpty()) {
            return new RectF(0, 0, 1, 1);
        }
        // Example: a 1000×500 view at scale 2 with translation (−500, −250) has content (−500,
        // −250, 1500, 750); a local limit of (0, 0, 1000, 500) gives (0.25, 0.25, 0.75, 0.75).
        return new RectF(
                clamp((limit.left - contentRect.left) / contentRect.width()),
                clamp((limit.top - contentRect.top) / contentRect.height()),
                clamp((limit.right - contentRect.left) / contentRect.width()),
                clamp((limit.bottom - contentRect.top) / contentRect.height()));
    }

    /**
     * Keeps each fraction within the content when the limit frame reaches past it.
     */
    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * limitRect is in parent coordinates; subtracting this view's left and top puts it in the same
     * coordinates as contentRect.
     */
    private RectF localLimit() {
        RectF limit = new RectF(limitRect);
        limit.offset(-getLeft(), -getTop());
        return limit;
    }

    private void updateContentRect() {
        contentRect.set(transX, transY, transX + getWidth() * scale, transY + getHeight() * scale);
    }

    /**
     * Keeps the content over the limit frame: at least large enough, and moved back if a side
     * left a gap.
     */
    private void applyLimits() {
        RectF limit = localLimit();
        if (!limit.isEmpty() && getWidth() > 0 && getHeight() > 0) {
            // The smallest scale at which the content is as wide and as tall as the limit. For
            // example, an 800×400 limit over a 1000×500 view needs 0.8, so any scale of 1 or more
            // passes unchanged.
            float minScale = Math.max(limit.width() / getWidth(), limit.height() / getHeight());
            if (scale < minScale) {
                scale = Math.min(minScale, MAX_SCALE);
            }
            updateContentRect();
            // Only one side per axis is corrected: a gap on the left or top is closed in
            // preference to one on the right or bottom.
            if (contentRect.left > limit.left) {
                transX -= contentRect.left - limit.left;
            } else if (contentRect.right < limit.right) {
                transX += limit.right - contentRect.right;
            }
            if (contentRect.top > limit.top) {
                transY -= contentRect.top - limit.top;
            } else if (contentRect.bottom < limit.bottom) {
                transY += limit.bottom - contentRect.bottom;
            }
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch here means children never receive touch events; all of them go to
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Only the tracked pointer drags, so adding a second finger does not make the
                // content jump.
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // Drags are ignored during a pinch, since onScale already moves the content about
                // the focus.
                if (!scaleDetector.isInProgress()) {
                    transX += x - lastX;
                    transY += y - lastY;
                    applyLimits();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                // When the tracked finger lifts, the other pointer at index 0 or 1 takes over,
                // with its position as the new start, so the drag does not jump.
                if (event.getPointerId(index) == activePointerId) {
                    int other = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(other);
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Scale first, then translate, so a child point p lands at p × scale + translation, the
        // same mapping contentRect uses.
        matrix.setScale(scale, scale);
        matrix.postTranslate(transX, transY);
        canvas.save();
        canvas.concat(matrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
