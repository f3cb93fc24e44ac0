/*
 * Lets the user pick a duration with a seek bar between the host's minimum and maximum. The host
 * activity supplies the values in milliseconds through OnTimeChange. Labels and the bar use whole
 * seconds, and user drags are reported back in milliseconds. Without such a host, initView returns
 * early and the views keep their layout defaults.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CommomTimeFragment extends BaseFragment {

    @BindView(R.id.book_time_duration_show)
    AppCompatTextView durationShow;
    @BindView(R.id.book_time_start)
    AppCompatTextView start;
    @BindView(R.id.book_time_end)
    AppCompatTextView end;
    @BindView(R.id.time_ranger)
    IndicatorSeekBar seekBar;

    /**
     * Null when the host does not implement OnTimeChange; then nothing is set up or reported.
     */
    private OnTimeChange onTimeChange;

    /**
     * All values exchanged through this interface are in milliseconds.
     */
    public interface OnTimeChange {
        long getMinDuration();

        long getMaxDuration();

        long getCurrentDuration();

        void onTimeChange(long timeEcho);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTimeChange) {
            onTimeChange = (OnTimeChange) context;
        }
    }

    @Override
    protected void initView() {

        if (onTimeChange == null) {
            return;
        }
        // Integer division gives whole seconds, e.g. 95500 ms becomes 95.
        long currenDuration = onTimeChange.getCurrentDuration() / 1000;
        long maxDuration = onTimeChange.getMaxDuration() / 1000 ;
        long minDuration = onTimeChange.getMinDuration() / 1000;
        durationShow.setText("当前音乐时长:" + currenDuration + "s");
        start.setText(String.valueOf(minDuration));
        end.setText(String.valueOf(maxDuration));
        seekBar.setMax(maxDuration);
        seekBar.setMin(minDuration);
        seekBar.setProgress(currenDuration);
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Only user drags are reported, so the setProgress call above sends nothing back;
                // e.g. progressFloat 12.5 reports 12500 ms and the label shows 12.
                if (onTimeChange != null && seekParams.fromUser) {
                    onTimeChange.onTimeChange((long) (seekParams.progressFloat*1000));
                    if (durationShow != null) {
                        durationShow.setText("当前音乐时长:" + (int)(seekParams.progressFloat) + "s");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
    }

    /**
     * Empty because this fragment uses no presenter.
     */
    @Override
    protected void inject() {
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_commom_time;
    }
}
