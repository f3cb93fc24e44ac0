/*
 * Edit canvas for one template asset: onDraw hands the canvas to the asset, and touches become
 * calls on the asset. One finger drags it through scroll, passing the change since the last event;
 * a pinch scales it about the fingers' focus, and a two-finger twist rotates it about the view's
 * centre. Lifting the last finger calls allFingerUp. setAssetsModel links the asset back to this
 * view through bind, which subclasses override to register under another view slot.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.valmevik.sayingwrod.bean.video.AssetsModel;
import cn.valmevik.sayingwrod.view.ve.RotationGestureDetector;

/**
 * 模板素材编辑画布：画出绑定的素材，并把拖动、双指缩放和旋转交给素材；素材变化后由
 * AssetsModel.notifyRedraw() 重绘。
 */
public class TemplateView extends View {

    protected AssetsModel assetsModel;
    private final ScaleGestureDetector scaleDetector;
    private final RotationGestureDetector rotationDetector;
    private float lastX;
    private float lastY;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (assetsModel != null) {
                    // The same factor on both axes keeps the aspect ratio; each call passes the
                    // change since the previous scale event, not a running total.
                    float s = detector.getScaleFactor();
                    assetsModel.scale(s, s, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        rotationDetector = new RotationGestureDetector(new RotationGestureDetector.SimpleOnRotationGestureListener() {
            @Override
            public boolean onRotation(RotationGestureDetector detector) {
                if (assetsModel != null) {
                    assetsModel.rotate(detector.getAngle(), getWidth() / 2f, getHeight() / 2f);
                }
                return true;
            }
        });
    }

    /**
     * Shows the asset here and lets it redraw this view when it changes.
     */
    public void setAssetsModel(AssetsModel assetsModel) {
        this.assetsModel = assetsModel;
        if (assetsModel != null) {
            bind(assetsModel);
        }
        invalidate();
    }

    protected void bind(AssetsModel model) {
        model.setTemplateView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (assetsModel != null) {
            assetsModel.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no asset leaves the gesture unconsumed, so this view receives no
        // more of its events.
        if (assetsModel == null) {
            return false;
        }
        // Both detectors see every event first, so a pinch and a twist can act on the same move.
        scaleDetector.onTouchEvent(event);
        rotationDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging only with one finger and no pinch in progress keeps a two-finger
                // gesture from also moving the asset.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    assetsModel.scroll(event.getX() - lastX, event.getY() - lastY);
                }
                // Updated on every move, even during a pinch, so a drag picks up from the current
                // spot when only one finger stays.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen takes over the drag.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Lifting index 0 hands over to index 1, and lifting any other finger hands over
                // to index 0; without this, the next move would jump by the distance between the
                // fingers.
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                assetsModel.allFingerUp();
                break;
        }
        return true;
    }
}
