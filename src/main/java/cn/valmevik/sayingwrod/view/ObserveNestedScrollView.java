/*
 * Nested scroll view that reports a state to an optional listener for every touch event, before
 * the normal handling. The state comes only from the touch action, not from actual scrolling.
 * Every move event reports 2 again, and state 0 is reported as soon as any finger lifts.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class ObserveNestedScrollView extends NestedScrollView {
    public void setScrollStateChange(ScrollStateChange scrollStateChange) {
        this.scrollStateChange = scrollStateChange;
    }

    public interface ScrollStateChange{
        void onScrollStateChange(ObserveNestedScrollView nestedScrollView, int state);
    }
    private ScrollStateChange scrollStateChange;
    public ObserveNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public ObserveNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserveNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // reported states: 1 dragging, 0 idle, 2 settling
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index, so a second finger going down or up matches
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            if (scrollStateChange != null) {
                scrollStateChange.onScrollStateChange(this, 1);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL) {
            if (scrollStateChange != null) {
                scrollStateChange.onScrollStateChange(this, 0);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (scrollStateChange != null) {
                scrollStateChange.onScrollStateChange(this, 2);
            }
        }
        // The event always continues to the normal handling, so the listener only observes and
        // cannot block scrolling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
