package cn.valmevik.sayingwrod.ui.activity;
import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentActivity;
import butterknife.BindView;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.bean.event.Mv3DEvent;
import cn.valmevik.sayingwrod.bean.event.ThreeDTextEvent;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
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
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.DubMusicConcat;
import cn.valmevik.sayingwrod.view.bean.template.SpecialBackgroundEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextJadeTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing screen for subtitles and overlays. It implements the callback interfaces of the caption
 * fragments and forwards each callback to one of the managers (chartlet, 3D text, MV3D, sub enum)
 * or to the drawpad proxy. Most edits that reach a manager are then persisted with saveManual.
 */
public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter> implements SubTitleEditContract.View, TitleManager.TitleAction, DrawpadChartletManager.ChartletAction, BaseLayerManager.ViewStateChange, View.OnClickListener, VolumeLineFragment.OnVolumeChange, ScreenRatioFragment.OnRatioChange, InputFragment.OnInputChange, LyricsFontFragment.OnLyricsFontChange, TitleTextFragment.OnTextChange, TitleStrokeFragment.OnStrokeChange, TitleShadowFragment.OnShadowChange, TitleTemplateFragment2.OnTemplateChange, TimeLineFragment.OnRangeChange, ChartletFragment.OnChartletChange, ChartletContainerFragment.OnChartletContainerChange, AnimFragment.OnAnimChange, BgContainerFragment.OnBgContainerChange, PureBgFragment.OnPureBgChange, DissovleFragment.OnDissovleChange, ImgRemoteFragment.ImgRemoteChange, SubTextStyleFragment.OnStyleChange, SubTextColorFragment.OnTextColorChange, NoteFragment.OnNoteChange, JadeSubtitleFragment.OnJadeSubtitleChange, KaraokeFragment.OnKaraokeChange, BarrageFragment.OnBarrageChange, AddSubFragment.OnAddSubChange, FragmentSelectStartPoint.OnSelectStartPointChange, CardPointNewFragment.CardPointMediaPlayerCallback, CardRowFragment.CardRowMediaPlayerCallback, TitleAnimFragment.OnTitleAnimChange, ConfigAdapterFragment.OnConfigChange, ProgressFragment.OnProgressChange, SubThemeFragment.OnThemeChangeListener, SubSpecialFragment.OnAnimChange, Mv3DManager.Mv3DAction, SubTitleColorFragment.OnTitleColorChange, SubTitleStyleFragment.OnTitleStyleChange, DazzlingTitleFragment.OnDazzlingTitleChange, AnimIconFragment.OnSnowAnimationChange, TimingFragment.OnTimingChange, ChartletAnimFragment.OnChartletAnimChange, HandWritingFragment.OnHandWritingChange, DubFragment.OnDubChange, FgEffectRemoteFragment.FgEffectRemoteChange, ThreeDTextManager.TitleAction, TypefaceFragment.OnTypefaceChange, ThreeDTextColorFragment.OnThreeDColorChange, ThreeDTextInputFragment.On3DTextInputChange, SubJadeFragment.OnEffectJadeChange {

    @BindView(R.id.subtitle_edit_videocontainer)
    RelativeLayout videoContainer;
    private Mv3DManager mv3DManager;
    private DrawpadChartletManager chartletManager;
    private ThreeDTextManager threeDTextManager;
    // Entry 0 is the one that gets the auto_size flag when a 3D text is added.
    List<CaptionTabBeans> captionTabBeans = new ArrayList<>();
    private SubEnumManager subEnumManager;
    private SubEditVideoObject subVideoObject;
    DrawpadViewProxy drawpadViewProxy;


    @Override
    public VideoObject onLoadVideoObject() {
        // The same object is returned by getConfig.
        return subVideoObject;
    }

    @Override
    public void onChartletAnimChange(Type type, AnimAction subAnimEnum) {
        if (chartletManager != null) {
            chartletManager.onChartletAnimChange(type, subAnimEnum);
        }
        // The save runs even when there is no chartlet manager.
        saveManual();
    }

    @Override
    public void onChartletAnimRangeChange(Type type, long currentRange) {
        if (chartletManager != null) {
            chartletManager.onChartletAnimRangeChange(type, currentRange);
        }
        saveManual();
    }

    @Override
    public AnimAction getChartletCurrentAnim(Type type) {
        if (chartletManager != null) {
            return chartletManager.getChartletCurrentAnim(type);

        }
        // Without a manager the default animation is reported, so the fragment still has a
        // selection to show.
        return AnimAction.def;
    }

    @Override
    public long getChartletCurrentRange(Type type) {
        if (chartletManager != null) {
            return chartletManager.getChartletCurrentRange(type);
        }
        // Without a manager the default range for the given type is reported.
        return AnimAction.getDefaultAnimRange(type);
    }

    @Override
    public boolean hasDubManager() {
        // Reports false when there is no proxy.
        return drawpadViewProxy != null && drawpadViewProxy.hasDubManager();
    }

    @Override
    public void onDubComplete(DubMusicConcat concat) {
        // The panel is hidden even when there is no proxy to receive the dub.
        hideEffectPanel();
        if (drawpadViewProxy != null) {
            drawpadViewProxy.addDub(concat);
        }

    }

    @Override
    public void changeVolume(float volume) {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.setDubVolume(volume);
        }
    }

    @Override
    public void onEmptySubClick() {
        // Tapping an empty subtitle opens the caption panel on the text tab.
        showCaptions(R.id.subtitle_edit_btn_text);
    }

    @Override
    public SubEditVideoObject getConfig() {
        return subVideoObject;
    }

    @Override
    public long getDurationInMill() {
        // Reports 0 ms when there is no video object.
        return null != subVideoObject ? subVideoObject.getDuration() : 0;
    }

    @Override
    public List<? extends SentenceText> getSentenceForDub() {
        // Returns null, not an empty list, when there is no video object.
        return null != subVideoObject ? subVideoObject.getSentenceList() : null;
    }

    @Override
    public void onExtraChartlet(BookResPicBean bg) {
        // Extra chartlets go through the same path as chartlets picked in the chartlet fragment.
        onChartletChange(bg);
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public void drawpadComplete() {

    }

    @Override
    public void onDubChecked(DubBean dubEnum) {
        onStatis("1_dub_timbre");
    }

    @Override
    public void onImageChange(ResourceBean resourceBean) {
        // A clear resource removes the background instead of going to the proxy. Both paths save.
        if (resourceBean.isClear()) {
            onClearBg();
        } else {
            if (drawpadViewProxy != null)
                drawpadViewProxy.onImageRemoteChange(resourceBean);
        }
        saveManual();
    }

    @Override
    public void onImage3DChange(MV3DBean mv3DBean) {
        if (drawpadViewProxy != null) {
            // Once two MV3D events exist, the method returns here without adding an event or
            // calling saveManual.
            if (subVideoObject.getMv3DEvents().size() == 2) {
                showToast("最多只能添加2个3D环绕");
                return;
            }
            // The hint is shown only for beans that are not clear; the event below is built and
            // added in both cases.
            if (!mv3DBean.isClear()) {
                showToast("3D环绕保存后将动态显示");
            }
            Mv3DEvent event = new Mv3DEvent();
            event.setFgPath(mv3DBean.getFgPath());
            event.setVideoPath(mv3DBean.getColorVideoPath());
            event.setVideoMaskPath(mv3DBean.getMaskVideoPath());
            event.setScale(1);
            event.setDegree(0);
            // New MV3D events start at scale 1 and 0 degrees, anchored at the horizontal middle
            // and the bottom edge of the measured container. For a 1080x1920 container the center
            // is (540, 1920).
            event.setCenter(new BgPoint(videoContainer.getMeasuredWidth() * 0.5f, videoContainer.getMeasuredHeight()));
            mv3DManager.addMv3D(videoContainer, event, false);
            bringSubView();
        }
        saveManual();
    }

    @Override
    public void clearDub() {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.removeDub();
        }
        hideEffectPanel();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_subtitle_edit;
    }

    @Override
    public boolean needIdentifySubtitle() {
        return true;
    }

    @Override
    public void onAnimChange(SpecialBackgroundEnum subAnimEnum) {

    }

    @Override
    public void onAnimRangeChange(long currentRange) {

    }

    @Override
    public void onClearTheme() {

    }

    @Override
    public void jadeSubtitleChange(JadeSubtitleBean bean) {
        // The field is read once into a local, so the null check and the call use the same
        // reference. The same pattern is used in the other manager callbacks.
        ThreeDTextManager manager = threeDTextManager;
        if (manager != null) {
            manager.jadeSubtitleChange(bean);
            saveManual();
        }


    }

    @Override
    public void onHandWritingPathChange(HandWritingBean path) {
        SubEnumManager manager = subEnumManager;
        if (manager != null) {
            manager.onHandWritingPathChange(path);
            saveManual();
        }
    }

    @Override
    public void onHandWritingEffectChange(HandWritingBean effect, HandWritingConfigBean configBean) {
        SubEnumManager manager = subEnumManager;
        if (manager != null) {
            manager.onHandWritingEffectChange(effect, configBean);
            saveManual();
        }
    }

    @Override
    public void onFgEffectMvChange(ResourceBean resourceBean, MV3DBean mv3DBean) {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.onFgEffectMvChange(resourceBean, mv3DBean);
            saveManual();
        }
    }

    @Override
    public void onFgEffectSimpleChange(ResourceBean resourceBean) {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.onFgEffectSimpleChange(resourceBean);
            saveManual();
        }
    }

    @Override
    public TextStickerView<TextJadeTouchBehaviorNew> addThreeDTextView(ThreeDTextEvent event) {
        if (event != null) {
            TextStickerView<TextJadeTouchBehaviorNew> textStickerView = new TextStickerView<>(this);
            textStickerView.setGuideLineShow(false);
            textStickerView.setId(R.id.subedit_3d_textview);
            textStickerView.setLeftTopBitmap(getDrawable(R.mipmap.icon_red_controller_edit));
            textStickerView.setRightBottomBitmap(getDrawable(R.mipmap.icon_red_controller_draw));
            textStickerView.setRightTopBitmap(getDrawable(R.mipmap.icon_red_controller_del));
            textStickerView.setRotateLocation(9);
            textStickerView.setGuideLineShow(true);
            textStickerView.setGuideLineColor(getResources().getColor(R.color.video_guideline_color));
            // The listener gives the sticker the current media position, duration and playing
            // state, so it can follow playback.
            textStickerView.setListener(new TextStickerView.TextSubListener<TextJadeTouchBehaviorNew>() {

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
                public void onActionStart(TextStickerView<TextJadeTouchBehaviorNew> stickerView, TextJadeTouchBehaviorNew behaviorNew, int actionType, float scale, float degree, PointF point) {

                }

                // Only these five action types change anything, and only the first three save. Any
                // exception is logged so a failed update never escapes the touch callback.
                @Override
                public void onActionEnd(TextStickerView<TextJadeTouchBehaviorNew> stickerView, TextJadeTouchBehaviorNew behaviorNew, int actionType, float scale, float degree, PointF point) {
                    // 3: move, 10: scale, 9: scale and rotate, 6: edit, 8: delete
                    try {
                        if (actionType == 3) {
                            // The center is written into the event's own point, so the saved event
                            // ends up where the view was dropped.
                            behaviorNew.getTextEvent().getCenter().set(point.x, point.y);
                            saveManual();
                        } else if (actionType == 10) {
                            behaviorNew.getTextEvent().setmScael(scale);
                            saveManual();
                        } else if (actionType == 9) {
                            // Type 9 stores degree as well as scale, while type 10 above stores
                            // only scale.
                            behaviorNew.getTextEvent().setmScael(scale);
                            behaviorNew.getTextEvent().setDegree(degree);
                            saveManual();
                        } else if (actionType == 6) {
                            int index = threeDTextManager.getTitleIndex(behaviorNew);
                            // A behavior not held by the manager gives -1, and then no panel
                            // opens.
                            if (index != -1) {
                                threeDTextManager.setCurrentTitleIndex(index);
                                showEffectPanel(R.id.subedit_3d_textview);
                            }
                        } else if (actionType == 8) {
                            try {
                                // The panel is hidden, the view removed and the keyboard dismissed
                                // only when the manager reports that it removed the title.
                                if (threeDTextManager.removeTitle(stickerView)) {
                                    hideEffectPanel();
                                    removeTitleView(stickerView);
                                    SystemUtil.hideSoftInput(getViewContext(), stickerView);
                                }
                            } catch (Exception e) {
                                Logger.wtf("删除标题错误:%s", e.getMessage());
                            }
                        }

                    } catch (Exception e) {
                        Logger.wtf("标题位置改变错误:%s", e.getMessage());
                    }
                }
            });
            TextJadeTouchBehaviorNew behaviorNew = new TextJadeTouchBehaviorNew();
            behaviorNew.setTextEvent(event);
            behaviorNew.setStyleBean(new TextStyleBean());
            textStickerView.setBehavior(behaviorNew);
            videoContainer.addView(textStickerView);
            // Center, scale and degree are copied from the event, so a restored text reappears
            // with its saved position and transform.
            textStickerView.setCenter(event.getCenter().x, event.getCenter().y);
            textStickerView.setScale(event.getmScael());
            textStickerView.setDegree(event.getDegree());
            // The view is registered with the manager, which later looks it up in getTitleIndex
            // and removeTitle.
            threeDTextManager.saveThreeDTextView(textStickerView);
            bringSubView();
            return textStickerView;
        }else return null;
    }

    @Override
    public void onTypefaceChange(FontBean fontBean) {
        ThreeDTextManager manager = threeDTextManager;
        if (manager != null) {
            manager.onTypefaceChange(fontBean);
            saveManual();
        }
    }

    @Override
    public void onThreeDColorChange(int color) {
        ThreeDTextManager manager = threeDTextManager;
        if (manager != null) {
            manager.onThreeDColorChange(color);
            saveManual();
        }
    }

    @Override
    public void onAdd3DText() {
        specialInputShow(true);
        ThreeDTextManager manager = threeDTextManager;
        if (manager != null) {
            // A new 3D text spans the whole media duration. It is centered horizontally, 20% down
            // from the top; in a 1080x1920 container that is (540, 384).
            manager.add3DText(getMeduaDuration(), videoContainer.getWidth() * 0.5f, videoContainer.getHeight() * 0.2f);
        }
        // This is best effort: if captionTabBeans is empty, or putParams throws, the auto-size
        // flag is skipped.
        try {
            //设置输入框自适应
            captionTabBeans.get(0).putParams("auto_size", true);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onThreeDTextChange(String input) {
        ThreeDTextManager manager = threeDTextManager;
        if (manager != null) {
            manager.onInputChange(101, input);
        }
    }

    @Override
    public void onSearchLyricTo3DText() {
        hideEffectPanel();
        SearchActivity.launch(this, subVideoObject, true, "1_diy", 1001);

    }

    @Override
    public void onIdentifyComplete(List<SentenceText> list) {
        ThreeDTextManager manager = threeDTextManager;
        if (manager != null) {
            // Each identified sentence is placed at the same anchor as a manually added 3D text,
            // half the width and 20% of the height.
            manager.add3DTexts(list, videoContainer.getWidth() * 0.5f, videoContainer.getHeight() * 0.2f);
            hideEffectPanel();
            saveManual();
        }
    }

    @Override
    public void effectJadeChange(JadeSubtitleBean bean) {
        SubEnumManager manager = subEnumManager;
        if (manager != null) {
            manager.effectJadeChange(bean);
            saveManual();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
