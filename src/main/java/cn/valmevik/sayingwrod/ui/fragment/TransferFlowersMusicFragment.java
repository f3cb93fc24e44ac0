/*
 * Shows the background music chosen for the screen, or an add button when there is none, along
 * with a volume slider. The host activity must implement OnMusicChange: it supplies the song and
 * volume, and it is told when the volume is set or the song is removed. Volume is held as a
 * fraction from 0 to 1 and shown as a whole percent. It survives recreation through the
 * saved-instance bundle, and initCacheView re-reads it from the host.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.util.CheckUtil;

import java.util.Locale;

public class TransferFlowersMusicFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    //添加背景音乐
    @BindView(R.id.ll_hasbg)
    LinearLayout llHasBg;
    @BindView(R.id.tv_music_name)
    AppCompatTextView tvName;
    @BindView(R.id.tv_bg_music_size)
    AppCompatTextView tvBgSize;
    @BindView(R.id.bt_del_music)
    ImageView delBg;
    @BindView(R.id.seek_bg_music)
    SeekBar seekbarBg;
    @BindView(R.id.btn_add_bg)
    TextView addBg;
    @BindView(R.id.bg_volume_title)
    AppCompatTextView bgVolumeTitle;

    /**
     * The song currently shown; null means no background music, and initView then shows the add
     * button.
     */
    ScreenSongBean screenSongBaen;
    /**
     * The volume as a fraction of the slider's max, e.g. 0.35 is shown as "35%".
     */
    float volume;
    OnMusicChange onVolumeChange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMusicChange) {
            onVolumeChange = (OnMusicChange) context;
        } else {
            // Attaching to a host that lacks OnMusicChange throws here.
            throw new NullPointerException("activity 需要实现OnVolumeChange接口");
        }
    }

    public static TransferFlowersMusicFragment instance() {
        return new TransferFlowersMusicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over the host's values, so a recreated fragment keeps an unreleased
        // slider value.
        if (savedInstanceState != null) {
            volume = savedInstanceState.getFloat("bgVolume");
            if (savedInstanceState.containsKey("bean")) {
                screenSongBaen = (ScreenSongBean) savedInstanceState.getSerializable("bean");
            }
        } else {
            if (null != onVolumeChange) {
                volume = onVolumeChange.getMusicVolume();
                screenSongBaen = onVolumeChange.getMusicData();
            }
        }
        // A negative volume, from the host or from saved state, is shown as 0.
        volume = volume < 0 ? 0 : volume;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putFloat("bgVolume", volume);
        // The song is saved only when present, so a restore without the "bean" key leaves the song
        // null.
        if (null != screenSongBaen)
            outState.putSerializable("bean", screenSongBaen);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_flower_music;
    }

    @Override
    protected void inject() {

    }

    /**
     * Shows the empty state: a disabled slider at 0 and "0%", the song row hidden and the add
     * button shown.
     */
    private void disableBg() {
        seekbarBg.setProgress(0);
        seekbarBg.setEnabled(false);
        tvBgSize.setEnabled(false);
        bgVolumeTitle.setEnabled(false);
        seekbarBg.setProgress(0);
        tvBgSize.setText("0%");
        llHasBg.setVisibility(View.GONE);
        addBg.setVisibility(View.VISIBLE);
    }

    /**
     * Needs screenSongBaen to be non-null, because it reads the song's name.
     */
    private void enableBg() {
        seekbarBg.setEnabled(true);
        tvBgSize.setEnabled(true);
        bgVolumeTitle.setEnabled(true);
        tvName.setText(screenSongBaen.getName());
        llHasBg.setVisibility(View.VISIBLE);
        addBg.setVisibility(View.GONE);
    }

    @OnClick({R.id.bt_del_music, R.id.bt_more_music, R.id.btn_add_bg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_bg:
            // Both buttons open the music picker. CheckUtil.isFastClick gates the opening; only a
            // SubTitleEditActivity host also gets the statistics event and the use_tag bundle.
            case R.id.bt_more_music: {
                if (CheckUtil.isFastClick()) {
                    if (null != onVolumeChange && onVolumeChange instanceof SubTitleEditActivity) {
                        onStatis("1_music_add");
                        Bundle params = new Bundle();
                        params.putString("use_tag", "1_music_recommend");
                        params.putString("use_tag", "1_music_import");

                        LoginLogic.jump(getLifecycleActivity(), SplitScreenSelectMusicActivity.class, params, true,
                                264);

                    } else {
                        LoginLogic.jump(getLifecycleActivity(), SplitScreenSelectMusicActivity.class,
                                264, true);
                    }
                }
            }
            break;
            case R.id.bt_del_music: {
                // Removal is left to the host; this fragment does not change its own views here.
                if (null != onVolumeChange) {
                    onVolumeChange.onMusicDel();
                }
            }
            break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference makes the later null checks skip every callback.
        onVolumeChange = null;
    }

    @Override
    protected void initView() {
        // The fraction is turned into a slider percent, e.g. 0.356 becomes 35 because the cast
        // truncates.
        int volume = (int) (this.volume * 100);
        if (null == screenSongBaen) {
            disableBg();
            seekbarBg.setProgress(0);
            tvBgSize.setText("0%");
        } else {
            enableBg();
            String progress = volume + "%";
            tvBgSize.setText(progress);
            seekbarBg.setProgress(volume);
        }
        seekbarBg.setOnSeekBarChangeListener(this);
    }

    /**
     * Re-reads the song and volume from the host and redraws, so a cached view shows the host's
     * current values.
     */
    @Override
    protected void initCacheView() {
        super.initCacheView();
        if (null != onVolumeChange) {
            volume = onVolumeChange.getMusicVolume();
            screenSongBaen = onVolumeChange.getMusicData();
            initView();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags update the label, e.g. progress 70 of max 100 gives 0.7 and "70%".
            volume = seekBar.getProgress() * 1.0f / seekBar.getMax();
            tvBgSize.setText(String.format(Locale.CHINA, "%s", (int) (volume * 100) + "%"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null != onVolumeChange) {
            // The new volume reaches the host only when the thumb is released.
            volume = seekBar.getProgress() * 1.0f / seekBar.getMax();
            onVolumeChange.onMusicVolumeChange(volume);
        }
    }

    /**
     * Host side of the music panel; volumes pass as fractions from 0 to 1.
     */
    public interface OnMusicChange {
        void onMusicVolumeChange(float newVolume);

        void onMusicDel();

        float getMusicVolume();

        ScreenSongBean getMusicData();
    }
}
