/*
 * Shows a seek bar for choosing a duration in whole seconds between bounds supplied by the host,
 * and reports each change the user makes back to the host in milliseconds. onAttach keeps the host
 * only if the attaching context implements OnTimeChange. initView then reads the current, minimum
 * and maximum durations from it, fills the labels and installs the seek listener. Without such a
 * host the views keep their layout defaults and nothing is reported.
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

public class BookTimeFragment extends BaseFragment {

    @BindView(R.id.time_ranger)
    IndicatorSeekBar seekBar;

    @BindView(R.id.book_time_duration_show)
    AppCompatTextView durationShow;
    @BindView(R.id.book_time_start)
    AppCompatTextView start;
    @BindView(R.id.book_time_end)
    AppCompatTextView end;

    private OnTimeChange onTimeChange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTimeChange) {
            onTimeChange = (OnTimeChange) context;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_book_time;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        if (onTimeChange != null) {
            // Integer division truncates milliseconds to whole seconds; for example, 15999 ms
            // becomes 15.
            long duration = onTimeChange.getCurrentDuration() / 1000L;
            long max = onTimeChange.getMaxDuration() / 1000L;
            long min = onTimeChange.getMinDuration() / 1000L;
            durationShow.setText("当前音乐时长:" + duration + "s");
            start.setText(String.valueOf(min));
            end.setText(String.valueOf(max));

            seekBar.setMax(max);
            seekBar.setMin(min);
            seekBar.setProgress(duration);
            seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (onTimeChange != null) {
                        // Only user drags are reported, so progress changes made in code do not
                        // call back into the host.
                        if (seekParams.fromUser) {
                            // progressFloat is in seconds, so 12.5 becomes 12500 ms for the host,
                            // while the label below truncates it to 12s.
                            onTimeChange.onTimeChange((long) (seekParams.progressFloat * 1000));
                            // durationShow is nulled when the view binding is cleared, so this
                            // guard covers seek events that arrive after that.
                            if (durationShow != null) {
                                durationShow.setText("当前音乐时长:" + (int) seekParams.progressFloat + "s");
                            }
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


    }

    /**
     * Host contract: the three getters return milliseconds, and onTimeChange receives
     * milliseconds.
     */
    public interface OnTimeChange {

        long getCurrentDuration();

        long getMinDuration();

        long getMaxDuration();

        void onTimeChange(long duration);
    }

}
