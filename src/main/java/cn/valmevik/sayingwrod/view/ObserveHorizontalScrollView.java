/*
 * Reports scroll changes, and the start and end of touches, to one listener. The fromUser flag is
 * set on ACTION_DOWN and cleared whenever scrollTo is called on this view. onScrollChanged passes
 * along the flag's current value, so it reflects the latest source of motion, not each scroll
 * step.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动的横向滚动条（缩略图时间轴）。回调里的 fromUser 表示这次滚动来自手指拖动或
 * 拖动后的惯性滑动；代码调用 scrollTo 产生的滚动为 false。
 */
public class ObserveHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt, boolean fromUser);

        void onTouchStart();

        void onTouchEnd();
    }

    private OnScrollChangeListener onScrollChangeListener;
    /**
     * Not cleared when the finger lifts, so scrolling that continues after release still reports
     * true until scrollTo runs.
     */
    private boolean fromUser = false;

    public ObserveHorizontalScrollView(Context context) {
        super(context);
    }

    public ObserveHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserveHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.onScrollChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only DOWN, UP and CANCEL are observed. Every event still reaches the parent, so normal
        // dragging and flinging work.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fromUser = true;
                if (onScrollChangeListener != null) {
                    onScrollChangeListener.onTouchStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onScrollChangeListener != null) {
                    onScrollChangeListener.onTouchEnd();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Cleared before the parent scrolls, because onScrollChanged fires from inside the
        // parent's call.
        fromUser = false;
        super.scrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt, fromUser);
        }
    }
}
