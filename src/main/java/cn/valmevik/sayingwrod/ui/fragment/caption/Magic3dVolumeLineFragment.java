/*
 * Lets the user pick, remove and set the volume of a background-music track for a host activity,
 * which must implement OnVolumeChange. The fragment reads the current volume, song and
 * accompaniment flag from the host on first creation, or from the saved bundle after recreation.
 * It reports changes back through onBgMusicChange, onChangeScreenBean and onDelBg. Each change to
 * the song or volume is followed by initView, which redraws the controls from the fields. A new
 * song is picked in SplitScreenSelectMusicActivity and comes back through onActivityResult.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import cn.valmevik.sayingwrod.util.FileUtil;

import java.util.Locale;

/**
 * 配乐音量编辑
 */
public class Magic3dVolumeLineFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Bundle key used both to save and to restore needSwitchAcco.
     */
    public static final String EXTRA_NEED_SWITCH_ACCO = "need_switch_acco";
    public static final String EXTRA_NEED_IDENTIFY_SUBTITLE = "need_identify_subtitle";
    @BindView(R.id.tv_music_name)
    AppCompatTextView tvName;
    @BindView(R.id.bt_more_music)
    AppCompatTextView btnChangeMusic;
    @BindView(R.id.seek_bg_music)
    SeekBar seekbarBg;
    @BindView(R.id.tv_bg_music_size)
    AppCompatTextView tvBgSize;
    @BindView(R.id.bg_volume_title)
    AppCompatTextView bgVolumeTitle;
    @BindView(R.id.ll_hasbg)
    LinearLayout llHasBg;
    @BindView(R.id.btn_add_bg)
    TextView addBg;
    @BindView(R.id.bt_del_music)
    ImageView delBg;

    /**
     * Host callback, set in onAttach and cleared in onDetach, which is why each use checks it for
     * null.
     */
    OnVolumeChange onVolumeChange;
    /**
     * Volume as a fraction from 0 to 1; initView and the seek bar scale it by 100, so 0.35 shows
     * as 35%.
     */
    float bgVolume; //背景音乐音量
    /**
     * When false, initView hides both the song row and the add button, whatever the song state.
     */
    private boolean needSwitchAcco = true;
    /**
     * Null means no background music, which selects disableBg in initView; otherwise enableBg is
     * used.
     */
    ScreenSongBean screenSongBaen;

    public static Magic3dVolumeLineFragment instance() {
        return new Magic3dVolumeLineFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback is rejected at attach time, before any view
        // is built.
        if (context instanceof OnVolumeChange) {
            onVolumeChange = (OnVolumeChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnVolumeChange接口");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved bundle takes priority; the host is only asked on a fresh creation, so a
        // recreated fragment keeps its own saved values.
        if (savedInstanceState != null) {
            bgVolume = savedInstanceState.getFloat("bgVolume");
            if (savedInstanceState.containsKey("bean")) {
                screenSongBaen = (ScreenSongBean) savedInstanceState.getSerializable("bean");
            }
            if (savedInstanceState.containsKey(EXTRA_NEED_SWITCH_ACCO)) {
                needSwitchAcco = savedInstanceState.getBoolean(EXTRA_NEED_SWITCH_ACCO);
            }
        } else {
            if (onVolumeChange != null) {
                bgVolume = onVolumeChange.getBgVolumeFromLayer();
                screenSongBaen = onVolumeChange.getScreenBean();
                needSwitchAcco = onVolumeChange.needSwitchAcco();
            }
        }
        // Negative volumes are clamped, so -0.5 becomes 0 and the percent label never shows a
        // negative value.
        bgVolume = bgVolume < 0 ? 0 : bgVolume;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreateView.
        outState.putFloat("bgVolume", bgVolume);
        outState.putBoolean(EXTRA_NEED_SWITCH_ACCO, needSwitchAcco);
        // The bean is written only when present, so a missing "bean" key at restore leaves the
        // field null, meaning no song.
        if (screenSongBaen != null) {
            outState.putSerializable("bean", screenSongBaen);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_magic3d_volume;
    }

    @Override
    protected void inject() {

    }


    /**
     * Empty state: slider at 0 and disabled, song row hidden, add button shown.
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
     * Reads the song name, so it must only run when screenSongBaen is non-null, as initView
     * ensures; progress and label are set by the caller.
     */
    private void enableBg() {
        seekbarBg.setEnabled(true);
        tvBgSize.setEnabled(true);
        bgVolumeTitle.setEnabled(true);
        tvName.setText(screenSongBaen.getName());
        llHasBg.setVisibility(View.VISIBLE);
        addBg.setVisibility(View.GONE);
    }

    @OnClick({R.id.bt_more_music,
            R.id.btn_add_bg,
            R.id.bt_del_music})
    public void onClick(View v) {
        // The change and add buttons both open the music picker with the same request code; the
        // delete button clears the song.
        switch (v.getId()) {
            case R.id.bt_more_music:
            case R.id.btn_add_bg:
                if (!CheckUtil.isFastClick()) {
                    return;
                }
                // Only a SubTitleEditActivity host gets the statistics event and the extras
                // bundle; any other host opens the picker without extras.
                if (onVolumeChange != null && onVolumeChange instanceof SubTitleEditActivity) {
                    onStatis("1_music_add");
                    Bundle bundle = new Bundle();
                    bundle.putString("use_tag", "1_music_recommend");
                    bundle.putString("use_tag", "1_music_import");
                    // The request code must match the check in onActivityResult, or the picked
                    // song is never applied.
                    LoginLogic.jump(Magic3dVolumeLineFragment.this, SplitScreenSelectMusicActivity.class, bundle, true, SplitScreenSelectMusicActivity.SELECT_MUSIC_REQUEST_CODE);
                } else {
                    LoginLogic.jump(Magic3dVolumeLineFragment.this, SplitScreenSelectMusicActivity.class, SplitScreenSelectMusicActivity.SELECT_MUSIC_REQUEST_CODE, true);
                }
                break;
            case R.id.bt_del_music:
                // The host is told first, then the local song and volume are reset and initView
                // redraws the empty state.
                if (null != onVolumeChange) {
                    onVolumeChange.onDelBg();
                    screenSongBaen = null;
                    bgVolume = 0;
                    initView();
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host here makes the later null checks skip callbacks once the fragment is
        // detached.
        onVolumeChange = null;
    }

    @Override
    protected void initView() {
        // The cast truncates, so 0.356 becomes 35.
        int bgInt = (int) (bgVolume * 100);
        if (screenSongBaen == null) {
            disableBg();
            seekbarBg.setProgress(0);
            tvBgSize.setText("0%");
        } else {
            enableBg();
            tvBgSize.setText(bgInt + "%");
            seekbarBg.setProgress(bgInt);
        }
        // Checked after the song branch so it overrides the visibility that enableBg or disableBg
        // just set.
        if (!needSwitchAcco) {
            //语音
            llHasBg.setVisibility(View.GONE);
            addBg.setVisibility(View.GONE);
        }
        // The listener is set on each redraw; setProgress calls above arrive with fromUser false
        // and are ignored by onProgressChanged.
        seekbarBg.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        // Refreshes volume and song from the host, but leaves needSwitchAcco as it is.
        if (onVolumeChange != null) {
            bgVolume = onVolumeChange.getBgVolumeFromLayer();
            screenSongBaen = onVolumeChange.getScreenBean();
            initView();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the value; programmatic setProgress calls are skipped here.
        if (!fromUser) {
            return;
        }
        switch (seekBar.getId()) {
            case R.id.seek_bg_music:
                // Progress 40 with max 100 gives 0.4 and the label "40%"; during a drag only the
                // label changes and the host is not told yet.
                bgVolume = (float) seekBar.getProgress() * 1.0f / (float) seekBar.getMax();
                tvBgSize.setText(String.format(Locale.CHINA, "%s", (int) (bgVolume * 100) + "%"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The host is told once per drag, when the finger is lifted.
        if (onVolumeChange == null) {
            return;
        }
        switch (seekBar.getId()) {
            case R.id.seek_bg_music:
                float bg = seekBar.getProgress() * 1.0f / seekBar.getMax();
                bgVolume = bg;
                onVolumeChange.onBgMusicChange(bg);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked song is applied only when the request code matches, the result is OK, the extra
        // is present and its local file exists; anything else is ignored.
        if (requestCode == SplitScreenSelectMusicActivity.SELECT_MUSIC_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("musicData")) {
                        ScreenSongBean songBean = (ScreenSongBean) data.getSerializableExtra("musicData");
                        if (songBean == null || !FileUtil.isFileExists(songBean.getLocalPath())) {
                            return;
                        }
                        if (onVolumeChange != null) {
                            screenSongBaen = songBean;
                            // A new song starts at full volume, shown as 100%.
                            bgVolume = 1;
                            initView();
                            // The controls are redrawn before the host is told about the new song.
                            onVolumeChange.onChangeScreenBean(songBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callbacks the host must provide: reads of the current state and notices of changes.
     */
    public interface OnVolumeChange {
        void onBgMusicChange(float bgvolume);

        float getBgVolumeFromLayer();

        ScreenSongBean getScreenBean();

        void onChangeScreenBean(ScreenSongBean songBean);

        void onDelBg();

        /**
         * Defaults to true, so the music controls stay visible unless the host overrides it.
         */
        default boolean needSwitchAcco() {
            return true;
        }
    }

}
