/*
 * Edits one caption's show and hide times on a two-thumb range bar. The host must implement
 * OnRangeChange. It maps an integer request code to the SentenceText being edited and receives
 * that sentence again when the user lets go of a thumb. The request code comes from saved state or
 * arguments and is kept across recreation. The sentence's start and end are changed in place while
 * the thumbs move.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

/**
 * 时间轴片段，控制 字幕的出现和消失的时间
 *
 */
public class TimeLineFragment extends BaseFragment {

    //需要设置时间字幕
    SentenceText event = null;

    //绑定视图
    @BindView(R.id.fragment_timeline_ranger)
    RangeSeekBar rangeSeekBar;

    /**
     * Request code passed to the host to pick the caption; -1 means none was supplied and is not
     * written to saved state.
     */
    int requestCode = -1;

    //时间轴更改事件
    OnRangeChange rangeChange;

    /**
     * Fails at attach time unless the host implements OnRangeChange.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRangeChange)
            rangeChange = (OnRangeChange) context;
        else
            throw new NullPointerException("activity 需要实现OnRangeChange接口");
    }

    /**
     * 实例化该对象
     *
     */
    public static TimeLineFragment instance() {
        return new TimeLineFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(requestCode>-1)
            outState.putInt("request_code", requestCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority over arguments, and the caption is fetched before the view is
        // inflated so initView can use it.
        if (savedInstanceState != null)
        {
            if(savedInstanceState.containsKey("request_code")){
                requestCode = savedInstanceState.getInt("request_code",-1);
            }
        }
        else if (getArguments() != null)
        {
            if(getArguments().containsKey("request_code"))
                requestCode = getArguments().getInt("request_code",-1);
        }

        if(rangeChange!=null){
            event = rangeChange.getEventFromLayer(requestCode);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 初始化时间轴视图
     *
     */
    @Override
    protected void initView() {
        try {
            // The bar spans 0 to the caption's duration in steps of one hundredth of it; a
            // duration of 5000 gives a step of 50.
            rangeSeekBar.setRange(0, event.getDuration(), event.getDuration() / 100f);
            rangeSeekBar.setProgress(event.getStartTime(), event.getEndTime());

            rangeSeekBar.getLeftSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec(event.getStartTime()) + "s");
            rangeSeekBar.getRightSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec(event.getEndTime()) + "s");
            rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                /**
                 * 更新时间
                 *
                 */
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // Each drag step truncates the float thumb values to long and writes them into
                    // the caption, then refreshes both labels from the stored values.
                    if (event != null) {
                        event.setStartTime((long) leftValue);
                        event.setEndTime((long) rightValue);

                        rangeSeekBar.getLeftSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec(event.getStartTime()) + "s");
                        rangeSeekBar.getRightSeekBar().setIndicatorText(TimeUtil.formatSecMills1Dec(event.getEndTime()) + "s");
                    }
                }

                /**
                 * 确定时间轴滑动结束
                 *
                 */
                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    // The host is told only when a drag ends, not on every intermediate value.
                    if (rangeChange != null && event != null)//刷新界面
                        rangeChange.onTimeLineChange(event,requestCode);
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }
            });
            rangeSeekBar.setVisibility(View.VISIBLE);
        } catch (IllegalArgumentException | NullPointerException e) {
            // A null caption or values the bar rejects hide the bar instead of crashing.
            rangeSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * When a cached view is reused, the caption is fetched again for the same request code and the
     * bar is rebuilt from it.
     */
    @Override
    protected void initCacheView() {
        super.initCacheView();
        if (rangeChange != null) {
            event = rangeChange.getEventFromLayer(requestCode);
            initView();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_timeline;
    }

    @Override
    protected void inject() {
    }

    /**
     * 通知时间轴变化的接口
     * 实现该接口，当时间轴发生变化时，根据请求码更新视频的时间显示
     */
    public interface OnRangeChange {
        /**
         * Returns the caption for a request code; the result may be null, in which case the bar
         * stays hidden.
         */
        SentenceText getEventFromLayer(int requestCode);

        void onTimeLineChange(SentenceText event,int requestCode);
    }

}
