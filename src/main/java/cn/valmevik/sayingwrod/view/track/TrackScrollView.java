package cn.valmevik.sayingwrod.view.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.valmevik.sayingwrod.view.track2.ObservableScrollView;

/**
 * Scroll view of the video editor's tracks. While scrolling is off (a clip is being dragged or
 * trimmed), it neither scrolls nor intercepts, and hands its touches to the selected child.
 */
public class TrackScrollView extends ObservableScrollView {

    private boolean scrollable = true;
    private View selectedChildView;

    public TrackScrollView(Context context) {
        super(context);
    }

    public TrackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            if (selectedChildView != null) {
                selectedChildView.onTouchEvent(ev);
            }
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollable = enabled;
    }

    public void setSelectedChildView(View view) {
        selectedChildView = view;
    }
}
