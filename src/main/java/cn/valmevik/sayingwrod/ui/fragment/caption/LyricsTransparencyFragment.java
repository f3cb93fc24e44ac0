/*
 * Shows lyric transparency as a percentage on a seek bar and its label. It reports the value to
 * the host through OnTransparencyChange when a drag ends, and follows LyricsTransparencyEvent
 * posts from EventBus, which give the value on a 0–255 scale.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.LyricsTransparencyEvent;
import cn.valmevik.sayingwrod.ui.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LyricsTransparencyFragment extends BaseFragment {

    @BindView(R.id.seek_transparency)
    SeekBar seekTransparency;

    @BindView(R.id.tv_transparency)
    TextView tvTransparency;

    OnTransparencyChange transparencyChange;

    @Override
    protected int getLayout() {
        return R.layout.fragment_transparency_lyrics;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must implement OnTransparencyChange; otherwise attach throws.
        if (context instanceof OnTransparencyChange) {
            transparencyChange = (OnTransparencyChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnKaraokeChange接口");
        }
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so events reach the fragment only while
        // its views exist.
        EventBus.getDefault().register(this);

        // The fragment starts at 100, with a label to match.
        seekTransparency.setProgress(100);
        tvTransparency.setText("100%");
        seekTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every change, including calls to setProgress from
                // updateTransparency.
                tvTransparency.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The host hears only the final value of a drag, not each step.
                if (transparencyChange != null) {
                    transparencyChange.onChange(seekBar.getProgress());
                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTransparency(LyricsTransparencyEvent event) {
        // Converts 0–255 to a percentage and truncates it; for example, 128 gives 50.19, which
        // becomes 50.
        int progress = (int) (event.transparency / 255.0f * 100);
        seekTransparency.setProgress(progress);
        tvTransparency.setText(progress + "%");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public interface OnTransparencyChange {
        void onChange(int progress);
    }
}
