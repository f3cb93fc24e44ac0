/*
 * Turns a left drag past the last page of a ViewPager into a "release to load more" gesture.
 * bindView supplies the pager and a hint view, and it should run before touches arrive.
 * dispatchTouchEvent records where the drag started and slides the hint in from the right edge as
 * the finger moves. On lift, the listener fires if enough of the width was revealed. On lift or
 * cancel, refreshDoneAnim slides the hint back off-screen.
 */
package cn.valmevik.sayingwrod.view.stretch;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/*
 * 横向刷新控件，拖动到右边，会提示 释放加载更多
 * 使用；
 *  HorizonRefreshLayout loadmoreView = new HorizonRefreshLayout(this);
 *  loadmoreView.bindView(viewpager,hintView);
 *
 *
 */
public class HorizonRefreshLayout extends FrameLayout {
    /**
     * Fraction of the layout width that the hint must be pulled in before lifting the finger
     * triggers onRefresh.
     */
    private float refreshPercent = 0.3f;//刷新界面范围比例，滑动手指超过总长度的比例
    private float firstScrollX = 0;//开始滑动时的橫座标
    private float scrollX = 0;//滑动的距離或位移
    /**
     * Current translation of the hint view; a value equal to getWidth() means it sits fully hidden
     * past the right edge.
     */
    private float hintTrantX = 0;//提示文本框的位移
    private View loadmore;
    private ViewPager viewPager;
    private RefreshListener refreshListener;
    /**
     * False when the adapter has at most one page, so all touches then go straight to the normal
     * dispatch.
     */
    private boolean enable = true;

    public HorizonRefreshLayout(Context context) {
        super(context);
        init();
    }

    public HorizonRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setRefreshPercent(float refreshPercent) {
        this.refreshPercent = refreshPercent;
    }

    private void init() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking strips the pointer-index bits, so multi-touch actions compare against the base
        // action codes.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (!enable) {
            return super.dispatchTouchEvent(ev);
        }

        if (action == MotionEvent.ACTION_DOWN) {//第一根手指（primary）按下时候触发
            firstScrollX = ev.getX();
            scrollX = 0;
            hintTrantX = getWidth();
        } else if (action == MotionEvent.ACTION_UP) {//最后一根手指事抬起的时候触发
            // Example: with width 1000 and a 400 px left drag, hintTrantX is 600 and 1 - 600/1000
            // = 0.4, which reaches 0.3 and refreshes.
            if (refreshListener != null && viewPager != null && viewPager.getAdapter() != null &&
                    viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 &&
                    (1f - hintTrantX / getWidth()) >= refreshPercent) {
                refreshListener.onRefresh();
            }
            refreshDoneAnim();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            refreshDoneAnim();
        } else if (action == MotionEvent.ACTION_MOVE) {//手指移动时触发
            // Negative values mean the finger moved left of where it went down.
            scrollX = (ev.getX() - firstScrollX);
            if (scrollX < 0 && viewPager != null && viewPager.getAdapter() != null
                    && viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {//向左滑动&&最后一個view
                hintTrantX = getWidth() - Math.abs(scrollX);
                loadmore.setTranslationX(hintTrantX);
                loadmore.bringToFront();//将底部view帶到最前
                // Returning without calling super keeps this move away from the ViewPager while
                // the hint is being pulled.
                return true;
            }

            //其他情况都是右边出屏幕外
            loadmore.setTranslationX(getWidth());
            hintTrantX = getWidth();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void bindView(ViewPager viewPager, final View loadmore) {
        this.viewPager = viewPager;
        this.loadmore = loadmore;
        // A null adapter leaves enable true.
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() <= 1) {
            enable = false;
        } else {
            enable = true;
        }
        loadmore.setVisibility(GONE);
        //初始不滑，先移到控件外右边
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener makes this run once, after the first layout, when
                // getWidth() is known.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadmore.setTranslationX(getWidth());
                loadmore.setVisibility(VISIBLE);
            }
        });
    }

    private void refreshDoneAnim() {
        // Skips animating when the hint is already at the hidden position.
        if (loadmore != null && hintTrantX != getWidth()) {
            ObjectAnimator object = ObjectAnimator.ofFloat(loadmore,
                    View.TRANSLATION_X, hintTrantX, getWidth());
            object.start();
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
