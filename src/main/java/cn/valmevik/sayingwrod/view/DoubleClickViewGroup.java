/*
 * Watches touches before the children get them. Every ACTION_DOWN goes to the listener's onTouch,
 * and two taps whose releases fall within the system double-tap timeout fire onDoubleClick.
 * Children still receive every event, but the group reports each event as handled, so its parent
 * keeps sending the rest of the gesture here. With no listener set it only forwards events.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 拍摄预览容器：每次手指按下回调 onTouch，两次轻点间隔不超过双击时长时回调 onDoubleClick；
 * 事件照常分发给子视图。
 */
public class DoubleClickViewGroup extends FrameLayout {

    public interface OnDoubleClickListener {
        void onTouch(MotionEvent event);

        void onDoubleClick();
    }

    private OnDoubleClickListener onDoubleClickListener;
    /**
     * Event-clock time of the last tap's release, or 0 after a double click.
     */
    private long lastTapUpTime;
    /**
     * Where the current gesture went down, used to tell a tap from a drag.
     */
    private float downX;
    private float downY;

    public DoubleClickViewGroup(Context context) {
        super(context);
    }

    public DoubleClickViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleClickViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onDoubleClickListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Called for every press, drags included.
                    onDoubleClickListener.onTouch(ev);
                    break;
                case MotionEvent.ACTION_UP:
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Only a tap (no drag) counts towards a double click.
                    if (Math.abs(ev.getX() - downX) <= slop && Math.abs(ev.getY() - downY) <= slop) {
                        long now = ev.getEventTime();
                        // With a 300 ms timeout, releases at 1000 and 1250 ms fire; releases at
                        // 1000 and 1400 ms make the second tap the start of a new pair.
                        if (now - lastTapUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
                            // Reset so a third quick tap starts a new pair instead of firing
                            // again.
                            lastTapUpTime = 0;
                            onDoubleClickListener.onDoubleClick();
                        } else {
                            lastTapUpTime = now;
                        }
                    }
                    break;
            }
        }
        // The children's result is ignored.
        super.dispatchTouchEvent(ev);
        // The whole gesture stays here so that the release is seen even over plain children.
        return true;
    }
}
