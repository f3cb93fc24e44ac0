package cn.valmevik.sayingwrod.ui.activity;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import butterknife.BindView;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.event.AddSubEvent;
import cn.valmevik.sayingwrod.mvp.contract.SubTitleEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTitleEditPresenter;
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
import cn.valmevik.sayingwrod.ui.model.Mv3DManager;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.ui.model.ThreeDTextManager;
import cn.valmevik.sayingwrod.ui.model.TitleManager;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

import org.greenrobot.eventbus.EventBus;

// Excerpt: this file shows one part of a larger class that hosts the subtitle editing screen.
// This part covers setting up the subtitle and translation sticker views, switching the bottom
// caption panels, handling caption statistics, and adjusting the layout for the input panel.
// Members used here that are declared elsewhere in the class:
//   public void onChange(DissovleEnum dissovleEnum)
//   private void saveManual()
//   public void showEffectPanel(int id)
//   public void seekTo(long time)
//   public long getMediaCurrent()
//   public long getMeduaDuration()
//   public TextStickerView<TitleTextBehaviorNew> addTitleView(AddTitleEvent addTitleEvent)
//   private boolean isMediaPlaying()
//   private void mediaPause()
//   private void showProgress()
//   private void showBgAnim()
//   private void showBgView()
//   private void showMusicView()
//   private void showDubView()
//   private void showJades(boolean isEdit)
//   private void showTitleView()
//   private void showTextView()
//   private void showThemeView()
//   private void showChartlet()
//   private void clearCaption()
//   public int getViewHeight()
//   public void onProgress()
//   public TextStickerView<TextJadeTouchBehaviorNew> addThreeDTextView(ThreeDTextEvent event)
public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter> implements SubTitleEditContract.View,
        TitleManager.TitleAction, DrawpadChartletManager.ChartletAction, BaseLayerManager.ViewStateChange, View.OnClickListener, VolumeLineFragment.OnVolumeChange, ScreenRatioFragment.OnRatioChange, InputFragment.OnInputChange,
        LyricsFontFragment.OnLyricsFontChange, TitleTextFragment.OnTextChange,
        TitleStrokeFragment.OnStrokeChange, TitleShadowFragment.OnShadowChange,
        TitleTemplateFragment2.OnTemplateChange, TimeLineFragment.OnRangeChange, ChartletFragment.OnChartletChange,
        ChartletContainerFragment.OnChartletContainerChange, AnimFragment.OnAnimChange, BgContainerFragment.OnBgContainerChange,
        PureBgFragment.OnPureBgChange, DissovleFragment.OnDissovleChange, ImgRemoteFragment.ImgRemoteChange,
        SubTextStyleFragment.OnStyleChange, SubTextColorFragment.OnTextColorChange, NoteFragment.OnNoteChange, JadeSubtitleFragment.OnJadeSubtitleChange,
        KaraokeFragment.OnKaraokeChange, BarrageFragment.OnBarrageChange, AddSubFragment.OnAddSubChange, FragmentSelectStartPoint.OnSelectStartPointChange,
        CardPointNewFragment.CardPointMediaPlayerCallback, CardRowFragment.CardRowMediaPlayerCallback, TitleAnimFragment.OnTitleAnimChange,
        ConfigAdapterFragment.OnConfigChange, ProgressFragment.OnProgressChange, SubThemeFragment.OnThemeChangeListener,
        SubSpecialFragment.OnAnimChange, Mv3DManager.Mv3DAction, SubTitleColorFragment.OnTitleColorChange, SubTitleStyleFragment.OnTitleStyleChange,
        DazzlingTitleFragment.OnDazzlingTitleChange, AnimIconFragment.OnSnowAnimationChange, TimingFragment.OnTimingChange,
        ChartletAnimFragment.OnChartletAnimChange, HandWritingFragment.OnHandWritingChange, DubFragment.OnDubChange,
        FgEffectRemoteFragment.FgEffectRemoteChange, ThreeDTextManager.TitleAction, TypefaceFragment.OnTypefaceChange, ThreeDTextColorFragment.OnThreeDColorChange,
        ThreeDTextInputFragment.On3DTextInputChange, SubJadeFragment.OnEffectJadeChange {
    @BindView(R.id.subtitle_edit_videolayout)
    RelativeLayout videoLayout;
    @BindView(R.id.subtitle_edit_bottomlayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.subtitle_edit_videocontainer)
    RelativeLayout videoContainer;
    @BindView(R.id.subedit_container)
    LinearLayout captionContainer;
    @BindView(R.id.subtitle_edit_ranger)
    SeekBarSubtitleView<SentenceText> seekBarSubtitleView;
    @BindView(R.id.subtitle_edit_sublanson)
    TextStickerView<TextTouchBehaviorNew<SentenceText>> subView;
    @BindView(R.id.subtitle_edit_transview)
    TextStickerView<TextTouchBehaviorNew<SentenceText>> transView;
    @BindView(R.id.subtitle_edit_bottomconfig)
    LinearLayout bottomConfig;


    private DrawpadChartletManager chartletManager;
    private int cardBtnID = R.id.bt_card_point;
    private SubEnumManager subEnumManager;
    private int bottomPannelExpendHeight = 0;
    private int bottomCommomPannelExpendHeight = 0;
    private int bottomInputPannelExpendHeight = 0;
    private int videoContainerInitHeight = 0;
    private SubEditVideoObject subVideoObject;
    boolean openChartlet = false;

    private void initSubView() {
        if (subView != null) {
            // Scale and degree are read from the video object even when it has no config, unlike
            // the translation scale below.
            subView.setScale(subVideoObject.getSubScale());
            subView.setDegree(subVideoObject.getSubDegree());
            // Without a saved config, the subtitle is centred horizontally at 80% of the container
            // height. For a 1080x1920 container that is (540, 1536). The container must already be
            // laid out, or both values come out as 0.
            subView.setCenter(subVideoObject.isHasConfig() ? subVideoObject.getSubCenter().x : videoContainer.getWidth() / 2f,
                    subVideoObject.isHasConfig() ? subVideoObject.getSubCenter().y : videoContainer.getHeight() * 0.8f);
            subView.setListener(new TextStickerView.TextSubListener<TextTouchBehaviorNew<SentenceText>>() {
                @Override
                public boolean isRunning() {
                    return isMediaPlaying();
                }

                @Override
                public long getTextCurrent() {
                    return getMediaCurrent();
                }

                @Override
                public long getTextDuration() {
                    return getMeduaDuration();
                }

                @Override
                public void onActionEnd(TextStickerView<TextTouchBehaviorNew<SentenceText>> stsView, TextTouchBehaviorNew<SentenceText> drawable, int model, float scale,
                                        float degree, PointF center) {
                    // Only gestures on subView are handled here. Model 6 opens the text panel,
                    // model 8 deletes the touched subtitle, and any other model stores the new
                    // transform and saves it.
                    if (stsView == subView) {
                        if (model == 6) {//单击编辑本字幕
                            showEffectPanel(R.id.subtitle_edit_btn_text);
                        } else if (model == 8) {//删除本字幕
                            // The index is looked up before delSub removes the entry, because it
                            // is still needed for the seek bar and the event. A result of -1 means
                            // the subtitle is not in the manager, and then nothing is removed or
                            // posted.
                            int pos = subEnumManager.getCurrentIndex(drawable.getCurrent());
                            if (pos != -1) {
                                subEnumManager.delSub(drawable.getCurrent());
                                if (seekBarSubtitleView != null) {
                                    seekBarSubtitleView.removeSubtitle(pos);
                                }
                                // Progress is refreshed only after both the manager and the seek
                                // bar have dropped the subtitle, so the two agree.
                                onProgress();
                                EventBus.getDefault().post(new AddSubEvent(1, pos));
                            }
                        } else {
                            subVideoObject.setSubScale(scale);
                            subVideoObject.setSubDegree(degree);
                            // The stored centre point is updated in place, so getSubCenter must
                            // already return an object.
                            subVideoObject.getSubCenter().set(center.x, center.y);
                            saveManual();
                        }
                    }
                }

                @Override
                public void onActionStart(TextStickerView stsView, TextTouchBehaviorNew drawable, int model, float scale, float degree, PointF center) {
                    // Every gesture start pauses playback, so the text does not move under the
                    // finger.
                    mediaPause();
                }
            });
            // This is called after the listener is attached, so the view is refreshed with the
            // listener already in place.
            subEnumManager.changeEnum();
        }

        if (transView != null) {
            // Without a saved config, the translation starts at scale 0.6 and uses the same
            // default centre as the subtitle.
            transView.setScale(subVideoObject.isHasConfig() ? subVideoObject.getTranScale() : 0.6f);
            transView.setDegree(subVideoObject.getTranDegree());
            transView.setCenter(subVideoObject.isHasConfig() ? subVideoObject.getTranCenter().x : videoContainer.getWidth() / 2f,
                    subVideoObject.isHasConfig() ? subVideoObject.getTranCenter().y : videoContainer.getHeight() * 0.8f);
            transView.setListener(new TextStickerView.TextSubListener<TextTouchBehaviorNew<SentenceText>>() {
                @Override
                public boolean isRunning() {
                    return isMediaPlaying();
                }

                @Override
                public long getTextCurrent() {
                    return getMediaCurrent();
                }

                @Override
                public long getTextDuration() {
                    return getMeduaDuration();
                }

                @Override
                public void onActionEnd(TextStickerView<TextTouchBehaviorNew<SentenceText>> stsView, TextTouchBehaviorNew<SentenceText> drawable, int model, float scale,
                                        float degree, PointF center) {
                    // Only transView gestures are handled here. Every model, including taps, just
                    // stores scale, degree and centre, then saves.
                    if (stsView == transView) {
                        subVideoObject.setTranScale(scale);
                        subVideoObject.setTranDegree(degree);
                        subVideoObject.getTranCenter().set(center.x, center.y);
                        saveManual();
                    }
                }

                @Override
                public void onActionStart(TextStickerView<TextTouchBehaviorNew<SentenceText>> stsView, TextTouchBehaviorNew<SentenceText> drawable, int model, float scale,
                                          float degree, PointF center) {
                    mediaPause();
                }
            });
            subEnumManager.changeTrans();
        }


        // Saved titles and 3D texts are re-added in their stored order. An empty or null list adds
        // nothing.
        for (int i = 0; subVideoObject != null && subVideoObject.getAddTitleEvents() != null && i < subVideoObject.getAddTitleEvents().size(); i++) {
            addTitleView(subVideoObject.getTitleEvent(i));
        }

        for (int i = 0; subVideoObject != null && subVideoObject.getThreeDTextEvents() != null && i < subVideoObject.getThreeDTextEvents().size(); i++) {
            addThreeDTextView(subVideoObject.getThreeDTitleEvent(i));
        }

        // The dissolve effect is re-applied only when a dissolve bean was saved.
        if (subVideoObject != null && subVideoObject.getDissovleBean() != null) {
            onChange(subVideoObject.getDissovleEnum());
        }

        // Progress is refreshed last, after every restored view has been added.
        onProgress();
    }


    // Every branch except the config row hides that row and shows the caption container. Only the
    // text panel turns the subtitle track on in the seek bar, and all the others turn it off.
    private void showCaptions(int id) {//显示字幕
        if (id == R.id.subtitle_edit_bottomconfig) {//字幕选择
            // Going back to the selection row also clears the caption panel content.
            bottomConfig.setVisibility(View.VISIBLE);
            captionContainer.setVisibility(View.GONE);
            clearCaption();
        } else if (id == R.id.subtitle_edit_btn_music) {//音乐
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(false);
            }
            bottomConfig.setVisibility(View.GONE);
            captionContainer.setVisibility(View.VISIBLE);
            showMusicView();
        } else if (id == R.id.subtitle_edit_btn_title) {//花字
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(false);
            }
            bottomConfig.setVisibility(View.GONE);
            captionContainer.setVisibility(View.VISIBLE);
            showTitleView();
        } else if (id == R.id.subedit_titleview) {//花字
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(false);
            }
            bottomConfig.setVisibility(View.GONE);
            captionContainer.setVisibility(View.VISIBLE);
            showTitleView();
        } else if (id == R.id.subtitle_edit_btn_text) {//字幕
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(true);
            }
            bottomConfig.setVisibility(View.GONE);
            captionContainer.setVisibility(View.VISIBLE);
            showTextView();
        } else if (id == R.id.subtitle_edit_btn_bg) {//背景
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(false);
            }
            bottomConfig.setVisibility(View.GONE);
            captionContainer.setVisibility(View.VISIBLE);
            showBgView();
        } else if (id == R.id.subtitle_edit_btn_chartlet) {//贴纸
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(false);
            }
            bottomConfig.setVisibility(View.GONE);
            captionContainer.setVisibility(View.VISIBLE);
            showChartlet();
            // The seek bar switches to the sticker track. The player jumps to the current
            // sticker's start only when refreshStickers returns true.
            seekBarSubtitleView.setShowStickerView(true);
            if (seekBarSubtitleView.refreshStickers(chartletManager.getCurrentEvent())) {
                seekTo(chartletManager.getCurrentEvent().getStartTime());
            }
            // Nothing in this method resets this flag to false.
            openChartlet = true;
        } else if (id == cardBtnID) {
            // the card point button opens no panel here
        } else if (id == R.id.subtitle_edit_btn_theme) {//主题
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(false);
            }
            // The theme panel opens only when the config row exists. Otherwise the only change is
            // that the subtitle track is hidden.
            if (bottomConfig != null) {
                bottomConfig.setVisibility(View.GONE);
                captionContainer.setVisibility(View.VISIBLE);
                showThemeView();
            }
        } else if (id == R.id.subtitle_edit_btn_progress) {//进度
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(false);
            }
            bottomConfig.setVisibility(View.GONE);
            captionContainer.setVisibility(View.VISIBLE);
            showProgress();
        } else if (id == R.id.subtitle_edit_btn_bganim) {//气泡
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(false);
            }
            bottomConfig.setVisibility(View.GONE);
            captionContainer.setVisibility(View.VISIBLE);
            showBgAnim();
        } else if (id == R.id.subtitle_edit_btn_dub) {//配音
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(false);
            }
            bottomConfig.setVisibility(View.GONE);
            captionContainer.setVisibility(View.VISIBLE);
            showDubView();
        } else if (id == R.id.subtitle_edit_btn_jade) {//翡翠
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(false);
            }
            bottomConfig.setVisibility(View.GONE);
            captionContainer.setVisibility(View.VISIBLE);
            // The jade panel and the 3D text panel share showJades and differ only by the flag.
            showJades(false);
        } else if (id == R.id.subedit_3d_textview) {//3D字幕
            if (seekBarSubtitleView != null) {
                seekBarSubtitleView.setShowSubtitleView(false);
            }
            bottomConfig.setVisibility(View.GONE);
            captionContainer.setVisibility(View.VISIBLE);
            showJades(true);
        }
    }


    // A statistic is sent only when the tab has a non-empty stat tag. A null bean sends nothing.
    private void captionStat(CaptionTabBeans beans) {
        if (beans != null) {
            try {
                String statTag = beans.getStatTag();
                if (!TextUtils.isEmpty(statTag)) {
                    String chartletName = null;
                    // The chartletName parameter is attached only when present and non-empty.
                    // Otherwise only the tag is sent.
                    if (beans.getParams() != null && beans.getParams().containsKey("chartletName")) {
                        // A non-String value under this key throws ClassCastException, and the
                        // catch below drops it.
                        chartletName = (String) beans.getParams().get("chartletName");
                    }
                    if (!TextUtils.isEmpty(chartletName)) {
                        onStatis(statTag, chartletName);
                    } else {
                        onStatis(statTag);
                    }
                }
            } catch (Exception e) {
                // statistics failures are ignored
            }
        }
    }

    // This holds the last mode applied by specialInputShow, so repeated calls with the same mode
    // do nothing.
    boolean lastAutoSize = false;

    private void specialInputShow(boolean autoSize) {
        // The layout is only touched when the mode flips. Because lastAutoSize starts false, a
        // first call with false changes nothing and leaves the bottom layout at whatever height it
        // already had.
        if (lastAutoSize == autoSize) {
            return;
        } else {
            lastAutoSize = autoSize;
        }
        // Input mode takes the input panel height and every other mode takes the common panel
        // height. bottomPannelExpendHeight is overwritten each time, so it always mirrors the
        // current mode.
        if (autoSize) {
            bottomPannelExpendHeight = bottomInputPannelExpendHeight;
        } else {
            bottomPannelExpendHeight = bottomCommomPannelExpendHeight;
        }
        ViewGroup.LayoutParams bottomLayoutParam = bottomLayout.getLayoutParams();
        bottomLayoutParam.height = bottomPannelExpendHeight;
        bottomLayout.setLayoutParams(bottomLayoutParam);
        // Worked example: a view height of 1920, a panel height of 600 and an initial container
        // height of 1200 give (1920 - 600) / 1200 = 1.1. The video is scaled to fill whatever
        // height the bottom panel leaves free. The divisor must already hold a measured, non-zero
        // height.
        float scaleY = (getViewHeight() - bottomPannelExpendHeight) * 1.0f / videoContainerInitHeight;
        // The pivot is the top centre, so the video stays pinned to the top edge and horizontally
        // centred while it scales. Both axes use the same factor to keep the video's aspect ratio.
        videoLayout.setPivotX(videoLayout.getWidth() / 2f);
        videoLayout.setPivotY(0f);
        videoLayout.setScaleX(scaleY);
        videoLayout.setScaleY(scaleY);
    }
}
