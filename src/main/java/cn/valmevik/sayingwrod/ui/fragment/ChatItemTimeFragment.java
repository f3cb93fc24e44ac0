/*
 * Lets the user set how long a chat item stays on screen with a seek bar measured in seconds,
 * while callers work in milliseconds. showMenu sets the bar position without reporting it back.
 * When the user lifts a finger, onStopTrackingTouch converts the value to milliseconds and sends
 * it to the host context if it implements OnTimeChangeListener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.widget.TextView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * 聊天框显示时间控制
 */
public class ChatItemTimeFragment extends BaseFragment implements OnSeekChangeListener {

    @BindView(R.id._tv_volum_max)
    TextView TvVolumMax;
    @BindView(R.id._tv_volume_min)
    TextView TvVolumeMin;
    @BindView(R.id.sb_time)
    IndicatorSeekBar sbTime;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_video_time;
    }

    @Override
    protected void inject() {
    }

    @Override
    protected void initView() {

    }

    public void showMenu(float time) {
        // The listener is removed while the position is set from code, so this update is not
        // reported back, and is added again afterwards.
        sbTime.setOnSeekChangeListener(null);
        // time is in milliseconds and the bar in seconds, so 2500 becomes 2.5.
        sbTime.setProgress(time / 1000);
        sbTime.setOnSeekChangeListener(this);
    }


    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // Reported only on release, not while dragging; 2.5 becomes 2500, and the int cast drops
        // any fraction of a millisecond.
        float progressFloat = seekBar.getProgressFloat();
        if (getContext() instanceof OnTimeChangeListener) {
            ((OnTimeChangeListener) getContext()).onItemTimeChange((int) (progressFloat * 1000));
        }
    }

    /**
     * The host receives the duration in milliseconds.
     */
    public interface OnTimeChangeListener {
        void onItemTimeChange(long time);
    }
}
