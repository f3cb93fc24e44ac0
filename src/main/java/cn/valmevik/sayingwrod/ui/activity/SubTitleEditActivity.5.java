package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import butterknife.BindView;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.mvp.contract.SubTitleEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTitleEditPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.fragment.caption.AddSubFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimIconFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BarrageFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BgContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.CardPointNewFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.CardRowFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DazzlingTitleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DissovleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DubFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FgEffectRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FragmentSelectStartPoint;
import cn.valmevik.sayingwrod.ui.fragment.caption.HandWritingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ImgRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.InputFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.JadeSubtitleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.KaraokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.LyricsFontFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.NoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ProgressFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PureBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ScreenRatioFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubJadeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubSpecialFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubThemeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTitleColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTitleStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ThreeDTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ThreeDTextInputFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TimeLineFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TimingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleShadowFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleStrokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTemplateFragment2;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTextFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TypefaceFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.VolumeLineFragment;
import cn.valmevik.sayingwrod.ui.model.BaseLayerManager;
import cn.valmevik.sayingwrod.ui.model.DrawpadChartletManager;
import cn.valmevik.sayingwrod.ui.model.DrawpadViewProxy;
import cn.valmevik.sayingwrod.ui.model.Mv3DManager;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.ui.model.ThreeDTextManager;
import cn.valmevik.sayingwrod.ui.model.TitleManager;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.BarrageEnum;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.bean.template.GradientColor;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

/**
 * Subtitle and title editor for a video. It acts as the callback target for every caption fragment
 * and manager, and forwards each change to subEnumManager (subtitle text) or titleManager
 * (titles), usually saving right after with saveManual().
 */
public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter> implements SubTitleEditContract.View, TitleManager.TitleAction, DrawpadChartletManager.ChartletAction,
        BaseLayerManager.ViewStateChange, View.OnClickListener, VolumeLineFragment.OnVolumeChange, ScreenRatioFragment.OnRatioChange, InputFragment.OnInputChange,
        LyricsFontFragment.OnLyricsFontChange, TitleTextFragment.OnTextChange, TitleStrokeFragment.OnStrokeChange, TitleShadowFragment.OnShadowChange,
        TitleTemplateFragment2.OnTemplateChange, TimeLineFragment.OnRangeChange, ChartletFragment.OnChartletChange, ChartletContainerFragment.OnChartletContainerChange,
        AnimFragment.OnAnimChange, BgContainerFragment.OnBgContainerChange, PureBgFragment.OnPureBgChange, DissovleFragment.OnDissovleChange, ImgRemoteFragment.ImgRemoteChange,
        SubTextStyleFragment.OnStyleChange, SubTextColorFragment.OnTextColorChange, NoteFragment.OnNoteChange, JadeSubtitleFragment.OnJadeSubtitleChange,
        KaraokeFragment.OnKaraokeChange, BarrageFragment.OnBarrageChange, AddSubFragment.OnAddSubChange, FragmentSelectStartPoint.OnSelectStartPointChange,
        CardPointNewFragment.CardPointMediaPlayerCallback, CardRowFragment.CardRowMediaPlayerCallback, TitleAnimFragment.OnTitleAnimChange, ConfigAdapterFragment.OnConfigChange, ProgressFragment.OnProgressChange, SubThemeFragment.OnThemeChangeListener, SubSpecialFragment.OnAnimChange, Mv3DManager.Mv3DAction, SubTitleColorFragment.OnTitleColorChange, SubTitleStyleFragment.OnTitleStyleChange, DazzlingTitleFragment.OnDazzlingTitleChange, AnimIconFragment.OnSnowAnimationChange, TimingFragment.OnTimingChange, ChartletAnimFragment.OnChartletAnimChange, HandWritingFragment.OnHandWritingChange, DubFragment.OnDubChange, FgEffectRemoteFragment.FgEffectRemoteChange, ThreeDTextManager.TitleAction, TypefaceFragment.OnTypefaceChange, ThreeDTextColorFragment.OnThreeDColorChange, ThreeDTextInputFragment.On3DTextInputChange, SubJadeFragment.OnEffectJadeChange {

    @BindView(R.id.subtitle_edit_ranger)
    SeekBarSubtitleView<SentenceText> seekBarSubtitleView;

    @BindView(R.id.subtitle_edit_transview)
    TextStickerView<TextTouchBehaviorNew<SentenceText>> transView;

    @BindView(R.id.subtitle_edit_playstate)
    ImageView playState;


    // The object being edited. It is the one saved in instance state and handed out by getEntity()
    // and selStaPoiGetVO().
    private SubEditVideoObject subVideoObject;

    // Start point chosen in the start-point panel, in the time unit that seekTo takes.
    private long currentStart = 0;

    private Mv3DManager mv3DManager;

    DrawpadViewProxy drawpadViewProxy;


    private SubEnumManager subEnumManager;


    private TitleManager titleManager;
    // True except during the seek inside selStaPoiUpdate.
    boolean needSendStartEvent = true;


    // The change is saved before it is forwarded. Like the two underline callbacks below, this
    // tolerates a null subEnumManager.
    @Override
    public void onAddUnderlineDone() {
        saveManual();
        if (subEnumManager != null) {
            subEnumManager.onAddUnderlineDone();
        }
    }

    @Override
    public void onUnderlineColorChange(ConfigAdapterBean color) {
        if (subEnumManager != null) {
            subEnumManager.onUnderlineColorChange(color);
        }
    }

    @Override
    public void onUnderlineRangeChange(long startTime, long endTime) {
        if (subEnumManager != null) {
            subEnumManager.onUnderlineRangeChange(startTime, endTime);
        }
    }

    // Unlike the underline callbacks, these subtitle callbacks assume subEnumManager is already
    // set.
    @Override
    public void onSubColorChange(SubTextColorFragment.Type type, int color) {
        subEnumManager.onSubColorChange(type, color);
        saveManual();
    }

    @Override
    public void onSubDazzlingChange(DazzlingSubtitleBean dazzlingSubtitleBean) {
        subEnumManager.onSubDazzlingChange(dazzlingSubtitleBean);
        saveManual();
    }

    // Only the redraw is guarded by the playing check; the change itself always applies.
    @Override
    public void onColorfulChange(ColorfulBean colorfulBean) {
        if (subEnumManager != null) {
            subEnumManager.onColorfulChange(colorfulBean);
            if (!isMediaPlaying()) {
                //重绘
                onProgress();
            }
        }
    }


    @Override
    public void onSubStyleChange(StyleEnum style) {
        subEnumManager.onSubStyleChange(style);
        saveManual();
        if (!isMediaPlaying()) {
            //重绘
            onProgress();
        }
    }

    @Override
    public void onSubGradientColorChange(GradientColor gradientColor) {
        subEnumManager.onSubGradientColorChange(gradientColor);
        saveManual();
        if (!isMediaPlaying()) {
            onProgress();
        }
    }

    @Override
    public void onSubHoriGradualChange(GradualHoriEnum gradualHoriEnum, int orientation) {
        subEnumManager.onSubHoriGradualChange(gradualHoriEnum, orientation);
        saveManual();
        if (!isMediaPlaying()) {
            //重绘
            onProgress();
        }
    }

    @Override
    public void onSubAlphaChange(int percent, boolean isColor) {
        subEnumManager.onSubAlphaChange(percent, isColor);
        saveManual();
        if (!isMediaPlaying()) {
            //重绘
            onProgress();
        }
    }

    @Override
    public void onSubStrokeWidthChange(int width) {
        subEnumManager.onSubStrokeWidthChange(width);
        saveManual();
    }

    @Override
    public Integer getCurrentColor(SubTextColorFragment.Type type) {
        return subEnumManager.getCurrentColor(type);
    }

    @Override
    public StyleEnum getCurrentStyle() {
        return subEnumManager.getCurrentStyle();
    }

    @Override
    public GradientColor getCurrentGradientColor() {
        return subEnumManager.getCurrentGradientColor();
    }

    @Override
    public int getCurrentStrokeWidth() {
        return subEnumManager.getCurrentStrokeWidth();
    }

    @Override
    public float getCurrentColorAlpha() {
        return subEnumManager.getCurrentColorAlpha();
    }


    @Override
    public void onNoteChange(NoteBean noteEnum) {
        onStatis("1_sub_note_photo", noteEnum.getTitle());
        subEnumManager.onNoteChange(noteEnum);
        saveManual();
    }

    @Override
    public boolean isPhantomSwitch() {
        return subEnumManager.isPhantomSwitch();
    }

    @Override
    public void onPhantomChange(boolean isPhantomOn) {
        subEnumManager.onPhantomChange(isPhantomOn);
        saveManual();
    }

    @Override
    public void onNoteSizeChange(float value) {
        subEnumManager.onNoteSizeChange(value);
        saveManual();
    }

    @Override
    public float getNoteSize() {
        return subEnumManager.getNoteSize();
    }

    @Override
    public void onNoteColorChange(ConfigAdapterBean colorBean) {
        subEnumManager.onNoteColorChange(colorBean);
        saveManual();
    }

    @Override
    public void onBarrageChange(BarrageEnum barrageEnum) {
        // Barrage belongs to titles, so it goes to titleManager rather than subEnumManager.
        titleManager.onBarrageChange(barrageEnum);
        saveManual();
        if (!isMediaPlaying()) {
            onProgress();
        }
    }

    @Override
    public BarrageEnum getCurrent() {
        return titleManager.getCurrent();
    }

    @Override
    public void onTempChange(DrawTextSampleBean drawTextSampleBean) {
        subEnumManager.onTempChange(drawTextSampleBean);
        saveManual();
        if (!isMediaPlaying()) {
            onProgress();
        }
    }

    @Override
    public void mediaStarted() {
        // Runs on the UI thread because it touches the play-state view and mv3DManager. Selected
        // means "not playing": false on start, true on stop and pause.
        runOnUiThread(() -> {
            if (playState != null) {
                playState.setSelected(false);
            }
            // The 3D layer is resumed and paused together with the media so it stays in step with
            // playback.
            if (mv3DManager != null) {
                mv3DManager.resume();
            }
        });
    }

    @Override
    public void mediaStoped() {
        runOnUiThread(() -> {
            if (playState != null) {
                playState.setSelected(true);
            }
            if (mv3DManager != null) {
                mv3DManager.pause();
            }
        });
    }

    @Override
    public void mediaPaused() {
        runOnUiThread(() -> {
            if (playState != null) {
                playState.setSelected(true);
            }
            if (mv3DManager != null) {
                mv3DManager.pause();
            }
        });
    }

    // A null sentence is ignored. Playback is paused first so the seek, the timeline scroll and
    // the redraw all land on the sentence's start time and stay there.
    @Override
    public void onAddSubChange(SentenceText sentenceText) {
        if (sentenceText != null) {
            mediaPause();
            if (drawpadViewProxy != null) {
                // Start times are long, but seekTo takes an int, hence the cast.
                drawpadViewProxy.seekTo((int) sentenceText.getStartTime(), true);
            }
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.scrollToPosition(sentenceText.getStartTime());
            }
            onProgress(sentenceText.getStartTime());
        }
    }

    @Override
    public void onSubRefresh() {
        if (seekBarSubtitleView != null) {
            seekBarSubtitleView.refreshSubtitles();
        }
        saveManual();
    }

    @Override
    public SubEditVideoObject getEntity() {
        return subVideoObject;
    }

    @Override
    public long getDuration() {
        return getMeduaDuration();
    }

    @Override
    public long getCurrentTime() {
        return getMediaCurrent();
    }

    @Override
    public int getCurrentPos() {
        return subEnumManager.getCurrnetPos();
    }

    // The effect panel is hidden before the search screen opens. This class name is passed along
    // so the search screen knows which screen launched it.
    @Override
    public void jumpSearchOrReplaceLyric() {
        StatUtil.onStat("1_search");
        hideEffectPanel();
        SearchActivity.launch(this, subVideoObject, true, SubTitleEditActivity.class.getName(), "1_diy");
    }

    // Seeds currentStart before the start-point panel opens, so that panel reads the current first
    // start time through getCurrentStart().
    @Override
    public void setStartPoint() {
        StatUtil.onStat("1_start");
        // Uses the start time of the first sentence, or 0 when the object, its sentence list or
        // the list itself is null or empty.
        currentStart = this.subVideoObject != null && this.subVideoObject.getSentenceList() != null && this.subVideoObject.getSentenceList().size() > 0 ? this.subVideoObject.getSentenceList().get(0).getStartTime() : 0;
        startOrCardPointShow(true);
    }

    // INVISIBLE hides the sticker view but keeps its layout space, so the layout does not shift
    // while card points are shown.
    @Override
    public void cardPoints() {
        transView.setVisibility(View.INVISIBLE);
        startOrCardPointShow(false);
    }

    // Only in, out and repeat are logged; any other type is still applied and saved.
    @Override
    public void onTitleAnimChange(Type whichAnim, AnimAction subAnimEnum) {
        if (whichAnim == Type.in) {
            StatUtil.onStat("1_title_animation_in", subAnimEnum.getAnimName());
        } else if (whichAnim == Type.out) {
            StatUtil.onStat("1_title_animation_out", subAnimEnum.getAnimName());
        } else if (whichAnim == Type.repeat) {
            StatUtil.onStat("1_title_animation_loop", subAnimEnum.getAnimName());
        }
        titleManager.onTitleAnimChange(whichAnim, subAnimEnum);
        saveManual();
    }

    @Override
    public void onTitleAnimRangeChange(Type type, long range) {
        titleManager.onTitleAnimRangeChange(type, range);
        saveManual();
    }

    @Override
    public AnimAction getTitleCurrentAnim(Type whichAnim) {
        return titleManager.getTitleCurrentAnim(whichAnim);
    }

    @Override
    public long getTitleCurrentRange(Type type) {
        return titleManager.getTitleCurrentRange(type);
    }

    @Override
    public void onChangeTitleTextColor(TitleColorEnum cpEnum) {
        titleManager.onChangeTitleTextColor(cpEnum);
    }

    @Override
    public int getSelectTitleTextColor() {
        return titleManager.getSelectTitleTextColor();
    }

    @Override
    public int getSelectShadowColor() {
        return titleManager.getSelectShadowColor();
    }

    @Override
    public void onConfigChange(String fromType, ConfigAdapterBean bean) {
        // Dispatches on the name of the config file the option came from; unknown names are
        // ignored. Each case decides for itself whether to call saveManual().
        switch (fromType) {
            case "sub_effect.json":
                onStatis("1_sub_effects_option");
                subEnumManager.onEffectChange(bean);
                saveManual();
                break;
            case "sub_trans.json":
                // The bilingual option goes to the presenter, and no save happens here.
                getPresenter().fetchBilingual(bean);
                break;
            case "sub_fluore.json":
                subEnumManager.onFluorChange(bean);
                saveManual();
                break;
            case "bg_pure.json":
                try {
                    // A "clear" option removes the background and never reads getExtra().
                    if (bean.isClear()) {
                        onClearBg();
                    } else if (!TextUtils.isEmpty(bean.getExtra())) {
                        // valueOf throws on a name that is not an enum constant, and the catch
                        // turns that into an error message instead of a crash.
                        onChange(PureBackgroundEnum.valueOf(bean.getExtra()));
                    }
                } catch (Exception e2) {
                    showError("应用纯色背景失败");
                }
                break;
            case "bg_mohu.json":
                try {
                    if (bean.isClear()) {
                        onClearBg();
                    } else if (!TextUtils.isEmpty(bean.getExtra())) {
                        onBlurBg(PureBackgroundEnum.valueOf(bean.getExtra()));
                    }
                } catch (Exception e2) {
                    showError("应用模糊失败");
                }
                break;
            case "bg_dissovle.json":
                try {
                    if (bean.isClear()) {
                        onChange(DissovleEnum.valueOf(bean.getExtra()));
                    } else if (!TextUtils.isEmpty(bean.getExtra())) {
                        onChange(DissovleEnum.valueOf(bean.getExtra()));
                    }
                } catch (Exception e2) {
                    showError("应用纯色背景失败");
                }
                break;
            case "bg_effect.json":
                drawpadViewProxy.onBgEffectChange(bean);
                StatUtil.onStat("1_bg_effects_use", bean.getShowName());
                break;
            default:
                break;
        }
    }


    @Override
    public long getCurrentStart() {
        return currentStart;
    }

    @Override
    public VideoObject selStaPoiGetVO() {
        return subVideoObject;
    }

    @Override
    public void pauseVideo() {
        pauseMedia();
    }

    // Clamping touches only the local copy used for the seek, so the field keeps the value exactly
    // as passed. With a duration of 30000 and an input of 45000, the seek goes to 30000 but
    // getCurrentStart() returns 45000.
    @Override
    public void selStaPoiUpdate(long currentStart) {
        //当正在播放的时候，暂停播放，seek到需要在显示的位置
        pauseMedia();
        this.currentStart = currentStart;
        // needSendStartEvent is false only while this seek runs and is set back to true right
        // after, so code that checks it can tell this seek apart from ordinary ones.
        needSendStartEvent = false;
        //当暂停的时候，seekTo到指定的位置，时间跟随这个时间
        if (drawpadViewProxy != null && !drawpadViewProxy.isMediaPlaying()) {
            // Keeps the seek target within 0..duration; negative inputs seek to 0.
            if (currentStart > drawpadViewProxy.getDuration()) {
                currentStart = drawpadViewProxy.getDuration();
            } else if (currentStart < 0) {
                currentStart = 0;
            }
            drawpadViewProxy.seekTo((int) currentStart, true);
        }
        needSendStartEvent = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved only when present; restoring code must accept the key being absent.
        if (subVideoObject != null) {
            outState.putSerializable("extraVideoObject", subVideoObject);
        }
        super.onSaveInstanceState(outState);
    }


    // Handles the intent that brings this activity back with an edited object under
    // "extraVideoObject", the same key used by onSaveInstanceState. The stat event is logged even
    // when no object arrives.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onStatis("1_searchlyrics_succes");
        try {
            hideEffectPanel();
            if (getPresenter() != null && intent != null && intent.getExtras() != null && intent.getExtras().containsKey("extraVideoObject")) {
                // A wrong type under the key throws ClassCastException, which the catch reports as
                // a data error.
                SubEditVideoObject subVideoObject = (SubEditVideoObject) intent.getExtras().getSerializable("extraVideoObject");
                getPresenter().formatVideoObject(subVideoObject);
            }
        } catch (Exception e) {
            showError("数据异常");
        }
    }

}
