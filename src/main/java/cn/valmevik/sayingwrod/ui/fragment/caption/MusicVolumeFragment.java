/*
 * Lets the user set music volume and, optionally, picture-in-picture volume with two seek bars,
 * reporting the results to the host activity. initView reads the starting volumes from
 * OnMusicVolumeChange as fractions, shows them as percentages, and hides the pip row unless the
 * host's showPipVolume returns true. While a bar is dragged only its percentage label changes. On
 * release the fraction progress/max is sent to the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;

public class MusicVolumeFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.music_volume_seekbar)
    SeekBar musicVolumeSeekbar;

    @BindView(R.id.pip_volume_seekbar)
    SeekBar pipVolumeSeekbar;

    @BindView(R.id.music_volume_size_tv)
    TextView musicVolumeSizeTv;

    @BindView(R.id.pip_volume_size_tv)
    TextView pipVolumeSizeTv;

    @BindView(R.id.pip_volume_layout)
    View pipVolumeLayout;

    private OnMusicVolumeChange volumeChange;

    @Override
    protected void inject() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host is optional: without it the bars start at 50 and changes are never reported.
        if (context instanceof OnMusicVolumeChange) {
            this.volumeChange = (OnMusicVolumeChange) context;
        }
    }

    @Override
    protected void initView() {
        int musicSize = 50;
        int pipSize = 50;
        boolean ret = false;
        if (volumeChange != null) {
            // Fractions become whole percentages, and the cast truncates: 0.35 gives 35.
            musicSize = (int) (volumeChange.getMusicVolumeFromLayer() * 100.0f);
            ret = volumeChange.showPipVolume();
            if (ret) {
                pipSize = (int) (volumeChange.getPipVolumeFromLayer() * 100.0f);
            }
        }
        musicVolumeSizeTv.setText(musicSize + "%");
        musicVolumeSeekbar.setProgress(musicSize);
        musicVolumeSeekbar.setOnSeekBarChangeListener(this);
        // The pip listener is only attached when the row is visible, so pip changes are never
        // reported while it is hidden.
        if (ret) {
            pipVolumeLayout.setVisibility(View.VISIBLE);
            pipVolumeSizeTv.setText(pipSize + "%");
            pipVolumeSeekbar.setProgress(pipSize);
            pipVolumeSeekbar.setOnSeekBarChangeListener(this);
        } else {
            pipVolumeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_music_volume;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Dividing by getMax keeps the label right even if max is not 100; progress 40 of max
            // 200 shows 20%.
            float ratio = seekBar.getProgress() * 1.0f / seekBar.getMax();
            if (seekBar.getId() == R.id.music_volume_seekbar) {
                musicVolumeSizeTv.setText(((int) (ratio * 100.0f)) + "%");
            } else if (seekBar.getId() == R.id.pip_volume_seekbar) {
                pipVolumeSizeTv.setText(((int) (ratio * 100.0f)) + "%");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (volumeChange != null) {
            // Volume is reported only when the finger lifts, so the host gets one update per drag
            // rather than one per step.
            float progress = seekBar.getProgress() * 1.0f / seekBar.getMax();
            if (seekBar.getId() == R.id.music_volume_seekbar) {
                volumeChange.onMusicVolumeChange(progress);
            } else if (seekBar.getId() == R.id.pip_volume_seekbar) {
                volumeChange.onPipVolumeChange(progress);
            }
        }
    }

    public interface OnMusicVolumeChange {
        boolean showPipVolume();

        void onMusicVolumeChange(float volume);

        void onPipVolumeChange(float volume);

        float getMusicVolumeFromLayer();

        float getPipVolumeFromLayer();
    }
}
