/*
 * Shows two volume sliders, one for background music and one for the video's own sound, plus
 * controls to remove, add or change the music and to request lyric recognition. The host activity
 * must implement OnVolumeChange: onAttach stores it, onCreateView loads volumes, the song and two
 * display flags from saved state or from the host, and initView renders them. Dragging a slider
 * updates its percentage label live, and releasing it sends the new fraction back to the host.
 * Volumes are kept as fractions of the slider maximum and shown as truncated whole percentages.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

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

public class VolumeLineFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * 是否需要切换伴奏
     */
    public static final String EXTRA_NEED_SWITCH_ACCO = "need_switch_acco";
    /**
     * Controls whether the lyric-recognition button is shown. The literal keys read back in
     * onCreateView must stay equal to these two constants, or restored flags fall back to their
     * defaults.
     */
    public static final String EXTRA_NEED_IDENTIFY_SUBTITLE = "need_identify_subtitle";
    @BindView(R.id.ll_hasbg)
    LinearLayout llHasBg;

    @BindView(R.id.tv_music_name)
    AppCompatTextView tvName;

    @BindView(R.id.tv_bg_music_size)
    AppCompatTextView tvBgSize;

    @BindView(R.id.video_volume_title)
    AppCompatTextView videoVolumeTitle;

    @BindView(R.id.bg_volume_title)
    AppCompatTextView bgVolumeTitle;

    @BindView(R.id.tv_sound_size)
    AppCompatTextView tvVideoSize;

    @BindView(R.id.seek_bg_music)
    SeekBar seekbarBg;

    @BindView(R.id.bt_del_music)
    ImageView delBg;

    @BindView(R.id.btn_add_bg)
    TextView addBg;

    @BindView(R.id.seek_video_sound)
    SeekBar seekBarVideo;

    @BindView(R.id.bt_more_music)
    AppCompatTextView btnChangeMusic;

    @BindView(R.id.bt_lyrics_identify)
    TextView identifySubtitle;

    /**
     * Host activity, set in onAttach and cleared in onDetach. Every callback site checks it for
     * null.
     */
    OnVolumeChange onVolumeChange;
    /**
     * Current background song; null means there is no background music, and the background slider
     * is disabled.
     */
    ScreenSongBean screenSongBaen;
    //背景音量
    float bgVolume;
    //视频音量
    float videoVolume;

    /**
     * When false, initView hides both the song row and the add button.
     */
    private boolean needSwitchAcco = true;

    private boolean needIdentifySubtitle = false;

    /**
     * Callbacks the host provides. lyricsIdentify, needSwitchAcco and needIdentifySubtitle have
     * defaults, so a host only has to supply the volume, song and delete methods.
     */
    public interface OnVolumeChange {
        //识别歌词
        default void lyricsIdentify(ScreenSongBean bean){}
        //删除背景音乐
        void onDelBg();
        //背景音乐变化
        void onBgMusicChange(float changeValue);
        //视频音量变化
        void onVideoChange(float changeValue);
        //获取歌曲
        ScreenSongBean getScreenBean();
        //获取背景音量
        float getBgVolumeFromLayer();
        //获取视频音量
        float getVideoVolumeFromLayer();
        default boolean needSwitchAcco(){
            return true;
        }
        default boolean needIdentifySubtitle(){
            return false;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment cannot work without the host callbacks, so attaching it to a context that
        // does not implement OnVolumeChange fails immediately.
        if (context instanceof OnVolumeChange) {
            onVolumeChange = (OnVolumeChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnVolumeChange接口");
        }
    }

    /**
     * Creates the fragment with no arguments; all its state comes from the host or from saved
     * state.
     */
    public static VolumeLineFragment instance(){
        return new VolumeLineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //从onSaveInstanceState中恢复
        if (savedInstanceState != null) {
            // Saved state takes priority over the host, so after recreation the host's current
            // values are not re-read here. A missing float key yields 0.
            bgVolume = savedInstanceState.getFloat("bgVolume");
            videoVolume = savedInstanceState.getFloat("videoVolume");
            if (savedInstanceState.containsKey("bean")){
                screenSongBaen = (ScreenSongBean) savedInstanceState.getSerializable("bean");
            }
            // containsKey guards keep the field defaults (true and false) when a flag was never
            // saved.
            if (savedInstanceState.containsKey("need_switch_acco")) {
                this.needSwitchAcco = savedInstanceState.getBoolean("need_switch_acco");
            }
            if (savedInstanceState.containsKey("need_identify_subtitle")) {
                this.needIdentifySubtitle = savedInstanceState.getBoolean("need_identify_subtitle");
            }
        } else {
            // Without a host the fields keep their defaults: both volumes 0, no song,
            // needSwitchAcco true, needIdentifySubtitle false.
            if (onVolumeChange != null) {
                bgVolume = onVolumeChange.getBgVolumeFromLayer();
                videoVolume = onVolumeChange.getVideoVolumeFromLayer();
                screenSongBaen = onVolumeChange.getScreenBean();
                needSwitchAcco = onVolumeChange.needSwitchAcco();
                needIdentifySubtitle = onVolumeChange.needIdentifySubtitle();
            }
        }
        // Clamps a negative background volume, such as -1f from the host, to 0 so the slider and
        // label start at 0%.
        bgVolume = bgVolume < 0 ? 0 : bgVolume;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys onCreateView reads. The song is stored only when present, which is
        // why onCreateView checks containsKey("bean").
        outState.putFloat("bgVolume", bgVolume);
        outState.putFloat("videoVolume", videoVolume);
        outState.putBoolean(EXTRA_NEED_SWITCH_ACCO, this.needSwitchAcco);
        outState.putBoolean(EXTRA_NEED_IDENTIFY_SUBTITLE, this.needIdentifySubtitle);
        if (screenSongBaen != null) {
            outState.putSerializable("bean", screenSongBaen);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Resets the background slider and label to 0, disables them, hides the song row and shows the
     * add-music button.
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
     * Requires screenSongBaen to be non-null, because it reads the song name into the label.
     */
    private void enableBg(){
        seekbarBg.setEnabled(true);
        tvBgSize.setEnabled(true);
        bgVolumeTitle.setEnabled(true);
        tvName.setText(screenSongBaen.getName());
        llHasBg.setVisibility(View.VISIBLE);
        addBg.setVisibility(View.GONE);
    }


    /**
     * A single handler serves all four buttons and branches on the clicked view's id.
     */
    @OnClick({R.id.bt_del_music, R.id.bt_more_music, R.id.btn_add_bg, R.id.bt_lyrics_identify})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_del_music: {
                if (onVolumeChange != null) {
                    onVolumeChange.onDelBg();
                }
                break;
            }
            case R.id.bt_more_music:
            case R.id.btn_add_bg: {
                // 防止重复点击
                if (CheckUtil.isFastClick()) {
                    // For a SubTitleEditActivity host, the jump also records the "1_music_add"
                    // statistic and passes an extras bundle; other hosts jump without extras.
                    if (onVolumeChange != null && (onVolumeChange instanceof SubTitleEditActivity)) {
                        onStatis("1_music_add");
                        Bundle mExtras = new Bundle();
                        mExtras.putString("use_tag", "1_music_recommend");
                        mExtras.putString("use_tag", "1_music_import");
                        LoginLogic.jump(getLifecycleActivity(), SplitScreenSelectMusicActivity.class, mExtras, true, SplitScreenSelectMusicActivity.SELECT_MUSIC_REQUEST_CODE);
                        return;
                    }
                    LoginLogic.jump(getLifecycleActivity(), SplitScreenSelectMusicActivity.class, SplitScreenSelectMusicActivity.SELECT_MUSIC_REQUEST_CODE, true);
                }
                break;
            }
            case R.id.bt_lyrics_identify: {
                if (onVolumeChange != null) {
                    // Passes the current song, which may be null when no background music is set.
                    onVolumeChange.lyricsIdentify(screenSongBaen);
                }
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host reference stops callbacks into a detached activity; the null checks
        // elsewhere rely on this.
        onVolumeChange = null;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_lyrics_music;
    }

    @Override
    protected void inject() {

    }


    @Override
    protected void initView() {
        // Converts fractions to percentages by truncation, e.g. 0.456f becomes 45. The local
        // videoVolume shadows the field, which is read through this.
        final int bgProgress = (int) (bgVolume * 100);
        final int videoVolume = (int) (this.videoVolume * 100);
        // With no song the background controls are disabled at 0%; otherwise they show the stored
        // percentage.
        if (screenSongBaen == null) {
            disableBg();
            seekbarBg.setProgress(0);
            tvBgSize.setText("0%");
        } else {
            enableBg();
            tvBgSize.setText(bgProgress + "%");
            seekbarBg.setProgress(bgProgress);
        }
        // Runs after enableBg or disableBg so that, when switching is off, the song row and add
        // button stay hidden whatever those methods set.
        if (!this.needSwitchAcco) {
            llHasBg.setVisibility(View.GONE);
            addBg.setVisibility(View.GONE);
        }
        if (this.needIdentifySubtitle) {
            identifySubtitle.setVisibility(View.VISIBLE);
        } else {
            identifySubtitle.setVisibility(View.GONE);
        }
        seekBarVideo.setProgress(videoVolume);
        tvVideoSize.setText(videoVolume + "%");
        // Listeners are attached after the initial setProgress calls. onProgressChanged also
        // ignores non-user changes, so setting progress in code never reports a volume to the
        // host.
        seekBarVideo.setOnSeekBarChangeListener(this);
        seekbarBg.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        // Re-reads both volumes and the song from the host and re-renders. The two display flags
        // keep their current values.
        if (onVolumeChange != null) {
            videoVolume = onVolumeChange.getVideoVolumeFromLayer();
            bgVolume = onVolumeChange.getBgVolumeFromLayer();
            screenSongBaen = onVolumeChange.getScreenBean();
            initView();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the labels. For example, progress 37 with max 100 gives 0.37f,
        // shown as "37%".
        if (fromUser) {
            if (seekBar.getId() == R.id.seek_bg_music) {
                bgVolume = seekBar.getProgress() * 1.0f / seekBar.getMax();
                tvBgSize.setText(String.format(Locale.CHINA, "%s", (int) (bgVolume * 100) + "%"));
            } else if (seekBar.getId() == R.id.seek_video_sound) {
                videoVolume = seekBar.getProgress() * 1.0f / seekBar.getMax();
                tvVideoSize.setText(String.format(Locale.CHINA, "%s", (int) (videoVolume * 100) + "%"));
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The host is told only when the touch ends, not at each step, using the slider's final
        // progress.
        if (onVolumeChange != null) {
            if (seekBar.getId() == R.id.seek_bg_music) {
                bgVolume = seekBar.getProgress() * 1.0f / seekBar.getMax();
                onVolumeChange.onBgMusicChange(bgVolume);

            } else if (seekBar.getId() == R.id.seek_video_sound) {
                videoVolume = seekBar.getProgress() * 1.0f / seekBar.getMax();
                onVolumeChange.onVideoChange(videoVolume);
            }
        }
    }
}
