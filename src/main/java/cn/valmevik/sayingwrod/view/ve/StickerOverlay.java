/*
 * Draws a selection frame with corner icons over the sticker chosen in an SXStickerManager, and
 * turns touches into move, scale and rotate calls on that manager. Corner positions come from the
 * manager in sticker space (framePoints) and are mapped to the view through the surface matrix
 * (mappedPoints). Touches are mapped back with the inverse, so hit tests and gestures also work in
 * sticker space. onTouchEvent feeds a GestureDetector, a ScaleGestureDetector and a
 * RotationGestureDetector, whose listeners share the selected sticker, pressed icon and locked
 * flag with the view. When locked is true the sticker itself is changed; otherwise source 0 inside
 * it is.
 */
package cn.valmevik.sayingwrod.view.ve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.valmevik.sayingwrod.R;

import com.shixing.sxvideoengine.SXStickerManager;

import java.lang.reflect.Field;

public class StickerOverlay extends View {
    private final static String TAG = "StickerOverlay";

    private SXStickerManager stickerManager;
    private Drawable iconEdit;
    private Drawable iconDelete;
    private Drawable iconLock;

    private Drawable iconLocked;

    private Drawable iconHandle;
    private int iconRadius;

    /**
     * Icon hit by the last down event, or null; it steers which detectors see later events until
     * ACTION_UP clears it.
     */
    private Drawable iconPressed;

    private boolean showEdit = true;
    private boolean showLock = true;
    /**
     * True means gestures move the whole sticker; false means they move source 0 inside it.
     */
    private boolean locked = true;

    private RotationGestureDetector rotationDetector;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private RotationListener rotationListener;

    private ScaleListener scaleListener;
    private GestureListener gestureListener;

    private String stickerSelected;
    private String stickerExlude;

    private Matrix surfaceMatrix = new Matrix();
    private Matrix invertMatrix = new Matrix();
    /**
     * Four corners as x,y pairs in sticker space: index 0 holds the delete corner, 1 the edit
     * corner, 2 the resize/rotate handle and 3 the lock corner.
     */
    private float[] framePoints = new float[8];
    private float[] mappedPoints = new float[8];
    private float angle;
    private Path path = new Path();

    /**
     * Scale, rotation, touch point and frame centre captured when the handle is pressed; onScroll
     * measures the drag against these.
     */
    float[] downScale = new float[]{1f, 1f};
    float downRotation = 0f;
    PointF downPoint = new PointF();
    PointF downMidPoint = new PointF();

    private Paint framePaint;

    private boolean enableGesture = false;

    public interface StickerDelegate {
        void onStickerDelete(String name);

        void onGestureChange(float translateX, float translateY, float scaleX, float scaleY, float rotation);

        void onClickEdit(String name);

        /**
         * Expected to return one of the StickerEditModel TYPE_ values; onDraw uses it to choose
         * which icons to show.
         */
        int getStickerType(String name);
    }

    private StickerDelegate delegate;

    public StickerOverlay(Context context) {
        this(context, null);
    }

    public StickerOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.parseColor("#FF5D5D"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
        initIcons();
        initGestureListener();
    }

    /**
     * Keeps the given matrix itself rather than a copy, computes its inverse for touch mapping and
     * remaps the current frame at once.
     */
    public void setSurfaceMatrix(Matrix matrix) {
        surfaceMatrix = matrix;
        surfaceMatrix.invert(invertMatrix);
        surfaceMatrix.mapPoints(mappedPoints, framePoints);
        invalidate();
    }

    /**
     * Selecting a sticker always resets locked, so gestures start out acting on the whole sticker;
     * type is not used here.
     */
    public void onAddSticker(String name, int type) {
        stickerSelected = name;
        locked = true;
        invalidate();
    }

    public void setSelectedStickerId(String name) {
        stickerSelected = name;
        locked = true;
        invalidate();
    }

    /**
     * The flag is pushed to all three listeners as well as kept here, because each listener checks
     * its own copy.
     */
    public void setEnableGesture(boolean enableGesture) {
        if (gestureListener != null) {
            gestureListener.setEnableGesture(enableGesture);
        }
        if (scaleListener != null) {
            scaleListener.setEnableGesture(enableGesture);
        }
        if (rotationListener != null) {
            rotationListener.setEnableGesture(enableGesture);
        }
        this.enableGesture = enableGesture;
        invalidate();
    }

    /**
     * Refreshes the frame from the manager. A null box means the selected sticker no longer
     * exists, so the selection is dropped and onDraw stops drawing.
     */
    private void setStickerFramePoints() {
        if (stickerManager != null) {
            float[] framePoints = stickerManager.getStickerBoundingBox(stickerSelected);
            if (framePoints != null) {
                this.framePoints = framePoints;
                surfaceMatrix.mapPoints(mappedPoints, framePoints);
                // These are the x and y offsets along the edge from corner 0 to corner 1, so angle
                // is that edge's tilt; for example corners (0,0) and (10,10) give atan2(10,10) =
                // 45 degrees.
                float top = framePoints[3] - framePoints[1];
                float bottom = framePoints[2] - framePoints[0];
                angle = (float) Math.toDegrees(Math.atan2(top, bottom));
            } else {
                stickerSelected = null;
            }
        }
    }

    public void setStickerManager(SXStickerManager manager) {
        stickerManager = manager;
    }

    private void initIcons() {
        iconEdit = getDrawable(R.mipmap.icon_red_controller_edit);
        iconDelete = getDrawable(R.mipmap.icon_red_controller_del);
        iconHandle = getDrawable(R.mipmap.icon_red_controller_draw);
        // Hit tests use a square of half the edit icon's width on each side of a corner, for every
        // icon.
        iconRadius = iconEdit.getIntrinsicWidth() / 2;
    }

    private Drawable getDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Bounds are centred on the origin, so after canvas.translate to a corner the icon is
        // drawn centred on that corner.
        drawable.setBounds(-width / 2, -height / 2, width / 2, height / 2);
        return drawable;
    }

    public void delSticker(String sticker) {
        if (gestureListener != null) {
            gestureListener.delSticker(sticker);
        }
    }

    /**
     * Listeners are built before the detectors that call them; the exclude name is copied in
     * because the listener keeps its own copy.
     */
    private void initGestureListener() {
        gestureListener = new GestureListener();
        gestureListener.setStickerExclude(stickerExlude);
        scaleListener = new ScaleListener();
        rotationListener = new RotationListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        rotationDetector = new RotationGestureDetector(rotationListener);
        try {
            // Lowers the ScaleGestureDetector's private minimum finger span to 20 pixels so
            // pinches with fingers close together still count; if the field is absent or
            // inaccessible the default span stays and the error is only printed.
            Field mMinSpan = scaleDetector.getClass().getDeclaredField("mMinSpan");
            mMinSpan.setAccessible(true);
            mMinSpan.set(scaleDetector,20);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Name of a sticker that taps must not select; onDown treats it like empty space.
     */
    public void setStickerExlude(String stickerExlude) {
        this.stickerExlude = stickerExlude;
        if (gestureListener != null) {
            gestureListener.setStickerExclude(stickerExlude);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn while gestures are off or when no sticker is selected.
        if (!enableGesture) {
            return;
        }

        if (stickerSelected == null) {
            return;
        }

        // The box is re-read on every draw so the frame follows changes made through the manager,
        // and the selection is checked again because this call can clear it.
        setStickerFramePoints();
        if (stickerSelected == null) {
            return;
        }

        path.reset();
        path.moveTo(mappedPoints[0], mappedPoints[1]);
        path.lineTo(mappedPoints[2], mappedPoints[3]);
        path.lineTo(mappedPoints[4], mappedPoints[5]);
        path.lineTo(mappedPoints[6], mappedPoints[7]);
        path.close();
        canvas.drawPath(path, framePaint);

        // Each icon is drawn in a saved canvas moved to its corner and turned by the frame angle,
        // so the icons tilt with the sticker.
        canvas.save();
        canvas.translate(mappedPoints[0], mappedPoints[1]);
        canvas.rotate(angle);
        iconDelete.draw(canvas);
        canvas.restore();

        // With no delegate the type stays 0 and the default branch hides both the edit and the
        // lock icon; text stickers get edit only, media stickers get both.
        int type = 0;
        if (delegate != null) {
            type = delegate.getStickerType(stickerSelected);
        }
        switch (type) {
            case StickerEditModel.TYPE_TEXT:
                showEdit = true;
                showLock = false;
                break;
            case StickerEditModel.TYPE_MEDIA:
                showEdit = true;
                showLock = true;
                break;
            default:
                showEdit = false;
                showLock = false;
        }
        if (showEdit) {
            canvas.save();
            canvas.translate(mappedPoints[2], mappedPoints[3]);
            canvas.rotate(angle);
            iconEdit.draw(canvas);
            canvas.restore();
        }
        if (showLock) {
            canvas.save();
            canvas.translate(mappedPoints[6], mappedPoints[7]);
            canvas.rotate(angle);
            if (locked) {
                iconLocked.draw(canvas);
            } else {
                iconLock.draw(canvas);
            }
            canvas.restore();
        }

        canvas.save();
        canvas.translate(mappedPoints[4], mappedPoints[5]);
        canvas.rotate(angle);
        iconHandle.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Mapping the event into sticker space first keeps its coordinates comparable with
        // framePoints and with the manager's hit test.
        event.transform(invertMatrix);
        // On finger up the final position, scale and rotation are read back and reported to the
        // delegate; the event still goes to the gesture detector so a tap is recognised, and the
        // pressed icon is cleared afterwards.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (delegate != null && stickerManager != null) {
                float[] position = stickerManager.getStickerPosition(stickerSelected);
                if (position != null && position.length == 2) {
                    float[] scale = stickerManager.getStickerScale(stickerSelected);
                    if (scale != null && scale.length == 2) {
                        float rotation = stickerManager.getStickerRotation(stickerSelected);
                        delegate.onGestureChange(position[0], position[1], scale[0], scale[1], rotation);
                    }
                }
            }
            gestureDetector.onTouchEvent(event);
            iconPressed = null;
            return true;
        }
        // While a non-handle icon is held, move events are swallowed so that only a tap on the
        // icon can act.
        if (iconPressed != null && iconPressed != iconHandle) {
            //如果是按住了 图标，仅允许点击 GestureEvent 处理
            return true;
        }
        gestureDetector.onTouchEvent(event);
        //如果按住了 图标，不允许缩放和旋转事件处理
        if (iconPressed != null) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        rotationDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Checks corners in the order handle, lock, edit, delete; the first within iconRadius on both
     * axes wins, and lock and edit count only while they are shown.
     */
    private Drawable getIconAtPoint(float x, float y) {
        if (Math.abs(framePoints[4] - x) <= iconRadius && Math.abs(framePoints[5] - y) <= iconRadius) {
            return iconHandle;
        }
        if (showLock && Math.abs(framePoints[6] - x) <= iconRadius && Math.abs(framePoints[7] - y) <= iconRadius) {
            return iconLock;
        }
        if (showEdit && Math.abs(framePoints[2] - x) <= iconRadius && Math.abs(framePoints[3] - y) <= iconRadius) {
            return iconEdit;
        }
        if (Math.abs(framePoints[0] - x) <= iconRadius && Math.abs(framePoints[1] - y) <= iconRadius) {
            return iconDelete;
        }
        return null;
    }

    /**
     * Uses the centre of the axis-aligned box around the four corners; corners
     * (0,0),(10,0),(10,20),(0,20) give (5,10).
     */
    private void setDownMidPoint() {
        PointF min = new PointF(framePoints[0], framePoints[1]);
        PointF max = new PointF(min.x, min.y);
        for (int i = 1;i < 4;i ++) {
            min.x = Math.min(min.x, framePoints[i * 2]);
            min.y = Math.min(min.y, framePoints[i * 2 + 1]);
            max.x = Math.max(max.x, framePoints[i * 2]);
            max.y = Math.max(max.y, framePoints[i * 2 + 1]);
        }
        downMidPoint.set((max.x + min.x) / 2f, (max.y + min.y) / 2f);
    }

    /**
     * Ratio of the finger's current distance from the frame centre to its distance at touch-down;
     * pressing 50 away and dragging to 100 away gives 2.
     */
    private float calculateScale(float x, float y) {
        float mid2FocusX = x - downMidPoint.x;
        float mid2FocusY = y - downMidPoint.y;
        double cur_length = Math.sqrt(mid2FocusX * mid2FocusX + mid2FocusY * mid2FocusY);

        float mid2downX = downPoint.x - downMidPoint.x;
        float mid2downY = downPoint.y - downMidPoint.y;
        double down_length = Math.sqrt(mid2downX * mid2downX + mid2downY * mid2downY);

        return (float) (cur_length / down_length);
    }

    /**
     * Angle change of the finger around the frame centre since touch-down, in degrees; moving from
     * offset (10,0) to (0,10) gives 90 - 0 = 90.
     */
    private float calculateRotation(float x, float y) {
        float mid2curX = x - downMidPoint.x;
        float mid2curY = y - downMidPoint.y;
        float curDegree = (float) Math.toDegrees(Math.atan2(mid2curY, mid2curX));
        float mid2downX = downPoint.x - downMidPoint.x;
        float mid2downY = downPoint.y - downMidPoint.y;
        float downDegree = (float) Math.toDegrees(Math.atan2(mid2downY, mid2downX));
        return curDegree - downDegree;
    }

    public void setStickerActionListener(StickerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Adds the detector's angle to the sticker's current rotation when locked, or rotates source 0
     * by it when unlocked; only the locked path redraws the frame.
     */
    private class RotationListener extends RotationGestureDetector.SimpleOnRotationGestureListener {

        private boolean enableGesture;
        public void setEnableGesture(boolean enableGesture) {
            this.enableGesture = enableGesture;
        }

        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            if (!enableGesture) {
                return super.onRotation(rotationDetector);
            }

            if (stickerManager != null) {
                float rotation = rotationDetector.getAngle();
                if (locked) {
                    float stickerRotation = stickerManager.getStickerRotation(stickerSelected);
                    stickerManager.setStickerRotation(stickerSelected, stickerRotation + rotation);
                    invalidate();
                } else {
                    stickerManager.sourceRotate(stickerSelected, 0, rotation);
                }
            }
            return super.onRotation(rotationDetector);
        }
    }

    /**
     * getScaleFactor is the span ratio since the last accepted event, and returning true accepts
     * it, so each call multiplies the current scale by a small step.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private boolean enableGesture;

        public void setEnableGesture(boolean enableGesture) {
            this.enableGesture = enableGesture;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!enableGesture) {
                // Returning true here still accepts the factor, so the scale steps seen while
                // gestures are off are dropped.
                return true;
            }

            if (stickerManager != null) {
                float factor = detector.getScaleFactor();
                if (locked) {
                    float[] scale = stickerManager.getStickerScale(stickerSelected);
                    stickerManager.setStickerScale(stickerSelected, scale[0] * factor, scale[1] * factor);
                    invalidate();
                } else {
                    stickerManager.sourceScale(stickerSelected, 0, factor, factor);
                }
            }
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Sticker that the current press started on, or null when it started on empty space;
         * onSingleTapUp uses it to decide whether to clear the selection.
         */
        private String downSticker;
        private String stickerExclude;

        public void setStickerExclude(String exclude) {
            this.stickerExclude = exclude;
        }

        private boolean enableGesture = false;
        public void setEnableGesture(boolean enableGesture) {
            this.enableGesture = enableGesture;
        }

        /**
         * A press on an icon of the selected sticker wins over selecting another sticker. For the
         * handle, the frame centre, touch point, scale and rotation are saved as the baseline for
         * onScroll.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (stickerManager != null && stickerSelected != null) {
                iconPressed = getIconAtPoint(e.getX(), e.getY());
                if (iconPressed != null) {
                    downSticker = stickerSelected;
                    if (iconPressed == iconHandle) {
                        setDownMidPoint();
                        downPoint.set(e.getX(), e.getY());
                        downScale = stickerManager.getStickerScale(stickerSelected);
                        downRotation = stickerManager.getStickerRotation(stickerSelected);
                    }
                    return false;
                }
            }
            if (stickerManager != null) {
                downSticker = stickerManager.getStickerAtPoint(e.getX(), e.getY());
                // An empty hit or the excluded sticker counts as empty space; any other hit
                // becomes the selection.
                if (TextUtils.isEmpty(downSticker) || TextUtils.equals(downSticker, stickerExclude)) {
                    downSticker = null;
                } else {
                    if (!downSticker.equals(stickerSelected)) {
                        stickerSelected = downSticker;
                        invalidate();
                    }
                }
            } else {
                downSticker = null;
            }
            return false;
        }

        /**
         * A tap that began on empty space clears the selection; then the icon held at touch-down
         * decides the action: toggle lock, delete, or ask the delegate to edit.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (downSticker == null) {
                stickerSelected = null;
                invalidate();
            }
            downSticker = null;
            if (iconPressed == iconLock) {
                locked = !locked;
                invalidate();
            } else if (iconPressed == iconDelete) {
                delSticker(stickerSelected);
            } else if (iconPressed == iconEdit && delegate != null) {
                delegate.onClickEdit(stickerSelected);
            }

            return super.onSingleTapConfirmed(e);
        }

        /**
         * Removes the sticker only when it is the one selected; the delegate is told and the
         * selection cleared only if the manager reports success.
         */
        private void delSticker(String sticker) {
            if (stickerManager != null
                    && !TextUtils.isEmpty(sticker)
                    && !TextUtils.isEmpty(stickerSelected)
                    && TextUtils.equals(stickerSelected, sticker)) {
                if (stickerManager.removeSticker(sticker)) {
                    if (delegate != null) {
                        delegate.onStickerDelete(sticker);
                    }
                    stickerSelected = null;
                    invalidate();
                }
            }
        }

        /**
         * Dragging the handle sets scale and rotation from the touch-down baseline rather than
         * adding steps, so the values do not drift; any other drag moves the sticker or source 0.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (iconPressed == iconHandle) {
                if (enableGesture) {
                    float scale = calculateScale(e2.getX(), e2.getY());
                    float rotation = calculateRotation(e2.getX(), e2.getY());
                    if (stickerManager != null) {
                        stickerManager.setStickerScale(stickerSelected, downScale[0] * scale, downScale[1] * scale);
                        stickerManager.setStickerRotation(stickerSelected, downRotation + rotation);
                        invalidate();
                    }
                }
            } else {
                if (stickerManager != null) {
                    if (enableGesture) {
                        if (locked) {
                            // distanceX and distanceY are the previous position minus the current
                            // one, so they are negated to move with the finger.
                            stickerManager.stickerTranslate(stickerSelected, -distanceX, -distanceY);
                            invalidate();
                        } else {
                            stickerManager.sourceTranslate(stickerSelected, 0, -distanceX, -distanceY);
                        }
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }
}
