/*
 * A hold-to-act button. ACTION_DOWN starts a press; lifting, cancelling, dragging outside the
 * bounds or disabling the view ends it. Through the pressing flag, release() pairs each
 * onPressDown with at most one onPressUp.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按住对比按钮：按下时回调 onPressDown，松开或移出时回调 onPressUp；不可用时不响应。
 */
public class PressView extends AppCompatImageView {

    public interface OnPressListener {
        void onPressDown();

        void onPressUp();
    }

    private OnPressListener onPressListener;
    /**
     * True from onPressDown until the matching onPressUp.
     */
    private boolean pressing;

    public PressView(Context context) {
        super(context);
    }

    public PressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPressListener(OnPressListener onPressListener) {
        this.onPressListener = onPressListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view consumes nothing, so no press can begin.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressing = true;
                setPressed(true);
                if (onPressListener != null) {
                    onPressListener.onPressDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the bounds ends the press at once. Later moves and the final UP then
                // find pressing false and do nothing.
                if (event.getX() < 0 || event.getY() < 0
                        || event.getX() > getWidth() || event.getY() > getHeight()) {
                    release();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        // Consuming every event keeps MOVE and UP arriving after DOWN.
        return true;
    }

    private void release() {
        if (pressing) {
            pressing = false;
            setPressed(false);
            if (onPressListener != null) {
                onPressListener.onPressUp();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Released before disabling, so a press held at that moment still gets onPressUp. Once
        // disabled, onTouchEvent would ignore the UP.
        if (!enabled) {
            release();
        }
        super.setEnabled(enabled);
    }
}
