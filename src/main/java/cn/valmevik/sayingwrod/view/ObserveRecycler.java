/*
 * A RecyclerView that tags each scroll callback with byUser and reports when scrolling stops. The
 * flag turns true when a touch gesture starts anywhere on the list. It turns false when scrollBy
 * or this smoothScrollBy overload is called. It is not reset when scrolling ends, so it keeps its
 * last value until one of those happens.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 缩略图条：滚动时回调偏移量以及是否由手指拖动（含拖动后的惯性滑动）引起，停止时回调 onScrollEnd。
 */
public class ObserveRecycler extends RecyclerView {

    public interface OnScrollListener {
        void onScrolled(RecyclerView recyclerView, int dx, int dy, boolean byUser);

        /**
         * The empty default lets listeners that only need offsets skip this method.
         */
        default void onScrollEnd() {
        }
    }

    /**
     * The layout manager that the start-point strip uses.
     */
    public static class CustomLinearLayoutManager extends LinearLayoutManager {
        /**
         * Adds nothing to LinearLayoutManager; the constructor arguments are only passed through.
         */
        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }
    }

    private OnScrollListener scrollListener;
    private boolean byUser = false;

    public ObserveRecycler(Context context) {
        this(context, null);
    }

    public ObserveRecycler(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObserveRecycler(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked in dispatchTouchEvent rather than onTouchEvent, so the flag is set even when a
        // child item handles the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            byUser = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollBy(int x, int y) {
        byUser = false;
        super.scrollBy(x, y);
    }

    @Override
    public void smoothScrollBy(int dx, int dy, @Nullable android.view.animation.Interpolator interpolator) {
        // Cleared before scrolling, so the offsets produced by this call are reported as not
        // coming from the user.
        byUser = false;
        super.smoothScrollBy(dx, dy, interpolator);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, dx, dy, byUser);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Any stop, whether after a drag, a fling or a call from code, reports onScrollEnd.
        if (state == SCROLL_STATE_IDLE && scrollListener != null) {
            scrollListener.onScrollEnd();
        }
    }
}
