/*
 * Provides a panel for choosing a video duration on a seek bar measured in seconds. The host calls
 * setTimeRange to set the bar limits and labels, and showMenu with the current time in
 * milliseconds. When the thumb is released, the value is converted back to milliseconds and sent
 * through OnTimeChangeListener. The submit button hides the panel.
 */
package cn.valmevik.sayingwrod.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.StringUtil;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * 视频 时长 菜单
 */
public class ChatVideoTimeMenu extends ConstraintLayout implements  View.OnClickListener, OnSeekChangeListener {
    private IndicatorSeekBar rsTime;
    private OnTimeChangeListener onTimeChangeListener;
    private TextView tvMinTime;
    private TextView tvMaxTime;


    public ChatVideoTimeMenu(Context context) {
        this(context, null);
    }
    public ChatVideoTimeMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ChatVideoTimeMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * curTime is in milliseconds while the bar works in seconds.
     */
    public void showMenu(final float curTime) {
        if (onTimeChangeListener != null) onTimeChangeListener.onMenuShow();
        setVisibility(VISIBLE);
        // The listener is detached while the progress is set from code, so showing the menu fires
        // no seek callbacks. For example, 2500 ms shows as 2.5.
        rsTime.setOnSeekChangeListener(null);
        rsTime.setProgress(curTime/1000f);
        rsTime.setOnSeekChangeListener(this);
    }

    /**
     * Takes seconds, the same unit as the progress, and labels each end with one decimal followed
     * by "s".
     */
    public void setTimeRange(float minTime,float maxTime){
        rsTime.setMin(minTime);
        rsTime.setMax(maxTime);
        tvMinTime.setText(StringUtil.formateNumber(minTime,1)+"s");
        tvMaxTime.setText(StringUtil.formateNumber(maxTime,1)+"s");
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_video_time, this, true);
        ImageView ivSubmit = view.findViewById(R.id.iv_submit);
        rsTime = view.findViewById(R.id.sb_time);
        ivSubmit.setOnClickListener(this);
        tvMinTime = view.findViewById(R.id._tv_volume_min);
        tvMaxTime = view.findViewById(R.id._tv_volum_max);
    }


    @Override
    public void onClick(View v) {
        // Only the submit button is wired to this, so any click hides the panel.
        setVisibility(GONE);
        if (onTimeChangeListener != null) onTimeChangeListener.onMenuHide();
    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        float progress = seekBar.getProgressFloat();
        // The long cast truncates, so 3.4567 s is reported as 3456 ms.
        if (onTimeChangeListener != null) onTimeChangeListener.onTimeChange((long) (progress*1000));
    }

    public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    /**
     * onTimeChange receives milliseconds, even though the parameter is named progress.
     */
    public interface OnTimeChangeListener {
        void onTimeChange(long progress);

        void onMenuShow();

        void onMenuHide();
    }
}
