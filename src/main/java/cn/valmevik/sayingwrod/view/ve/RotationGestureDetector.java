package cn.valmevik.sayingwrod.view.ve;

import android.view.MotionEvent;

/**
 * Detects a two-finger twist. While two fingers are down, each move reports through
 * onRotation the turn since the previous move, read with getAngle() in degrees (clockwise on
 * screen is positive).
 */
public class RotationGestureDetector {

    public interface OnRotationGestureListener {
        boolean onRotation(RotationGestureDetector rotationDetector);
    }

    public static class SimpleOnRotationGestureListener implements OnRotationGestureListener {
        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            return false;
        }
    }

    private final OnRotationGestureListener listener;
    private float lastAngle;
    private float angle;
    private boolean inProgress;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    /**
     * The turn, in degrees, since the previous onRotation.
     */
    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = fingerAngle(event);
                    angle = 0;
                    inProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float current = fingerAngle(event);
                    angle = current - lastAngle;
                    // Crossing the ±180 seam is a small turn, not almost a full one.
                    if (angle > 180) {
                        angle -= 360;
                    } else if (angle < -180) {
                        angle += 360;
                    }
                    lastAngle = current;
                    listener.onRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
        }
        return true;
    }

    private static float fingerAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
