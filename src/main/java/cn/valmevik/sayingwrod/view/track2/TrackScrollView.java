/*
 * A scroll container that can be locked. While scrollable is false it neither intercepts nor
 * scrolls, and it passes each touch on to the child set by setSelectedChildView. It also measures
 * finger velocity on every touch and tells the track manager when a move is fast horizontally.
 */
package cn.valmevik.sayingwrod.view.track2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import cn.valmevik.sayingwrod.track.TrackManager2;

public class TrackScrollView extends ObservableScrollView {

    private boolean scrollable = true;
    private VelocityTracker mVelocityTracker = null;
    private TrackManager2 trackManager;
    private View selectedChildView;

    public void setTrackManager(TrackManager2 trackManager) {
        this.trackManager = trackManager;
    }

    public TrackScrollView(Context context) {
        super(context);
    }

    public TrackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TrackScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 用户触摸屏幕 ,手指在屏幕上面移动， 如果scrollable没打开，那么在上面滑动 不移动scrollview。
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A unit of 1000 gives pixels per second. Any horizontal speed above 30 px/s counts as
            // a scroll and calls onTouchScroll, even while scrolling is disabled.
            mVelocityTracker.computeCurrentVelocity(1000);
            float xVelocity = Math.abs(mVelocityTracker.getXVelocity());
            if(xVelocity > 30){
                if (trackManager != null) {
                    trackManager.onTouchScroll();
                }
            }
        }
        if (!scrollable) {
            if (selectedChildView != null) {
                selectedChildView.onTouchEvent(ev);
            }
        }
        // Short-circuit: when scrolling is disabled, the superclass never sees the event, so the
        // view stays where it is and reports the event as unhandled.
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollable = enabled;
    }

    public void setSelectedChildView(View videoView) {
        selectedChildView = videoView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tracker is obtained lazily on the first touch and released here. If the view is
        // attached again, onTouchEvent obtains a new one.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
