package cn.valmevik.sayingwrod.ui.activity;
import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;
import butterknife.BindView;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DazzlingSubtitleBean;
import cn.valmevik.sayingwrod.bean.KaraokeColorBean;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import cn.valmevik.sayingwrod.bean.ProgressStyleBean;
import cn.valmevik.sayingwrod.bean.TimingStyleBean;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.bean.FontBean;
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
import cn.valmevik.sayingwrod.ui.model.DrawpadViewProxy;
import cn.valmevik.sayingwrod.ui.model.Mv3DManager;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.ui.model.ThreeDTextManager;
import cn.valmevik.sayingwrod.ui.model.TitleManager;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.DissovleBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.ProgressBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TimingBehaviorNew;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * Subtitle editing screen. It relays changes from many caption fragments to the title, enum and
 * drawpad managers, and owns the progress, timing and dissolve overlay views in videoContainer.
 */
public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter> implements SubTitleEditContract.View,
        TitleManager.TitleAction, DrawpadChartletManager.ChartletAction, BaseLayerManager.ViewStateChange,
        View.OnClickListener, VolumeLineFragment.OnVolumeChange,ScreenRatioFragment.OnRatioChange,
        InputFragment.OnInputChange, LyricsFontFragment.OnLyricsFontChange, TitleTextFragment.OnTextChange,
        TitleStrokeFragment.OnStrokeChange, TitleShadowFragment.OnShadowChange, TitleTemplateFragment2.OnTemplateChange,
        TimeLineFragment.OnRangeChange, ChartletFragment.OnChartletChange, ChartletContainerFragment.OnChartletContainerChange,
        AnimFragment.OnAnimChange, BgContainerFragment.OnBgContainerChange, PureBgFragment.OnPureBgChange,
        DissovleFragment.OnDissovleChange, ImgRemoteFragment.ImgRemoteChange, SubTextStyleFragment.OnStyleChange, SubTextColorFragment.OnTextColorChange,
        NoteFragment.OnNoteChange, JadeSubtitleFragment.OnJadeSubtitleChange,
        KaraokeFragment.OnKaraokeChange, BarrageFragment.OnBarrageChange,
        AddSubFragment.OnAddSubChange, FragmentSelectStartPoint.OnSelectStartPointChange,
        CardPointNewFragment.CardPointMediaPlayerCallback, CardRowFragment.CardRowMediaPlayerCallback, TitleAnimFragment.OnTitleAnimChange
        , ConfigAdapterFragment.OnConfigChange, ProgressFragment.OnProgressChange, SubThemeFragment.OnThemeChangeListener
        , SubSpecialFragment.OnAnimChange, Mv3DManager.Mv3DAction
        , SubTitleColorFragment.OnTitleColorChange, SubTitleStyleFragment.OnTitleStyleChange
        , DazzlingTitleFragment.OnDazzlingTitleChange, AnimIconFragment.OnSnowAnimationChange
        , TimingFragment.OnTimingChange, ChartletAnimFragment.OnChartletAnimChange
        , HandWritingFragment.OnHandWritingChange, DubFragment.OnDubChange , FgEffectRemoteFragment.FgEffectRemoteChange
        , ThreeDTextManager.TitleAction , TypefaceFragment.OnTypefaceChange , ThreeDTextColorFragment.OnThreeDColorChange
        , ThreeDTextInputFragment.On3DTextInputChange , SubJadeFragment.OnEffectJadeChange {

    @BindView(R.id.subtitle_edit_videocontainer)
    RelativeLayout videoContainer;

    DrawpadViewProxy drawpadViewProxy;

    private TitleManager titleManager;


    private SubEnumManager subEnumManager;

    private SubEditVideoObject subVideoObject;

    // These overlay views stay null until first needed. They are set back to null when deleted, so
    // every use checks for null first.
    TextStickerView<DissovleBehaviorNew> dissovleView = null;
    private boolean isShow = false;

    TextStickerView<ProgressBehaviorNew> progressView = null;

    private TextStickerView<TimingBehaviorNew> timingView = null;



    @Override
    public void onProgressChange(ProgressStyleBean progressStyleBean) {
        // A null style is ignored. The progress view is removed only through its delete control.
        if(null != progressStyleBean){
            subVideoObject.setProgressStyleBean(progressStyleBean);

            // Reuse the existing view only while it is still a child of the container. If it was
            // removed from the container without the field being cleared, a new view is built
            // instead of updating a detached one.
            if(null == progressView || videoContainer.indexOfChild(progressView) == -1) {
                progressView = new TextStickerView<ProgressBehaviorNew>(this);
                progressView.setGuideLineShow(false);
                progressView.setId(R.id.progress_titleview);
                progressView.setRightBottomBitmap(getDrawable(R.mipmap.icon_red_controller_draw));
                progressView.setRightTopBitmap(getDrawable(R.mipmap.icon_red_controller_del));
                progressView.setRotateLocation(9);
                progressView.setGuideLineShow(true);
                progressView.setGuideLineColor(getResources().getColor(R.color.video_guideline_color));
                progressView.setListener(new TextStickerView.TextSubListener<ProgressBehaviorNew>() {
                    @Override
                    public boolean isRunning() {
                        return isMediaPlaying();
                    }

                    @Override
                    public void onActionStart(TextStickerView<ProgressBehaviorNew> stickerView, ProgressBehaviorNew behaviorNew,
                                              int actionMode, float offsetX, float offsetY, PointF pointF) {

                    }

                    @Override
                    public void onActionEnd(TextStickerView<ProgressBehaviorNew> stickerView, ProgressBehaviorNew behaviorNew,
                                            int actionMode, float offsetX, float offsetY, PointF pointF) {

                        try {
                            // The listener may belong to an earlier view that is no longer the
                            // current progressView. Only the current view's delete removes the
                            // style.
                            if (null != progressView && stickerView == progressView) {
                                // mode 8: the delete control was used
                                if (8 == actionMode) {
                                    // The style is cleared before the view is removed, so the
                                    // saved object stops carrying a progress bar even if the
                                    // removal below is skipped.
                                    subVideoObject.setProgressStyleBean(null);

                                    int index = videoContainer.indexOfChild(progressView);
                                    if(index >=0) {
                                        // The field is cleared before removal, so the next
                                        // onProgressChange builds a fresh view. When the view is
                                        // not in the container (index -1), the field is kept, but
                                        // the check in onProgressChange still rebuilds it.
                                        progressView = null;
                                        videoContainer.removeViewAt(index);
                                    }
                                }
                            }
                        } catch (Exception e){
                            Logger.wtf("标题位置改变错误:%s", e.getMessage());
                        }
                    }

                    @Override
                    public long getTextCurrent() {
                        return getMediaCurrent();
                    }

                    @Override
                    public long getTextDuration() {
                        return getMeduaDuration();
                    }
                });

                ProgressBehaviorNew pbn = new ProgressBehaviorNew();
                // The behavior takes a list, but here it always holds exactly this one style. Each
                // change replaces the whole list.
                List<ProgressStyleBean> progressStyleBeans = new ArrayList<>();
                progressStyleBeans.add(progressStyleBean);
                pbn.setDatas(progressStyleBeans);

                progressView.setBehavior(pbn);

                videoContainer.addView(progressView);
                // The view is centred in the container after it is added. With a 1080x1920
                // container the centre is (540, 960). If the container has not been laid out yet,
                // both sizes are 0 and the view starts at (0, 0).
                progressView.setCenter(videoContainer.getWidth()/2f, videoContainer.getHeight()/2f);
                progressView.setScale(1.0f);
                progressView.setDegree(0);

                progressView.update();

                bringSubView();

            }else{
                List<ProgressStyleBean> progressStyleBeans = new ArrayList<>();
                progressStyleBeans.add(progressStyleBean);
                progressView.getBehavior().setDatas(progressStyleBeans);

                progressView.update();
            }
            // Recorded for every non-null style, whether the view was created or updated.
            StatUtil.onStat("1_progress_use", progressStyleBean.getTitle());
        }
    }

    // titleManager must already be set, because it is used without a null check. Each title setter
    // follows the same order: update the manager, save, then redraw with onProgress only while
    // playback is paused.
    @Override
    public void onTitleColorChange(SubTitleColorFragment.Type type, int color) {
        titleManager.onTitleColorChange(type,color);
        saveManual();

        if (!isMediaPlaying()) {
            onProgress();
        }
    }
    // Unlike the other title setters, this one does nothing when titleManager is null and does not
    // call saveManual.
    @Override
    public void onTitleColorfulChange(ColorfulBean colorfulBean) {
        if(null != titleManager) {
            titleManager.onTitleColorfulChange(colorfulBean);
            if (!isMediaPlaying()) {
                onProgress();
            }
        }
    }


    @Override
    public void onTitleStyleChange(StyleEnum styleEnum) {
        titleManager.onTitleStyleChange(styleEnum);
        saveManual();

        if (!isMediaPlaying()) {
            onProgress();
        }
    }

    //渐变
    @Override
    public void onTitleGradualChange(GradualEnum gradualEnum, int orientation) {
        titleManager.onTitleGradualChange(gradualEnum,orientation);
        saveManual();

        if (!isMediaPlaying()) {
            onProgress();
        }
    }

    @Override
    public void onTitleHoriGradualChange(GradualHoriEnum gradualHoriEnum, int orientation) {
        titleManager.onTitleHoriGradualChange(gradualHoriEnum,orientation);
        saveManual();

        if (!isMediaPlaying()) {
            onProgress();
        }
    }



    @Override
    public void onTitleAlphaChange(int alpha) {
        titleManager.onTitleAlphaChange(alpha);
        saveManual();

        if (!isMediaPlaying()) {
            onProgress();
        }
    }




    @Override
    public Integer getTitleCurrentColor(SubTitleColorFragment.Type type) {
        return titleManager.getTitleCurrentColor(type);
    }

    @Override
    public StyleEnum getTitleCurrentStyle() {
        return titleManager.getTitleCurrentStyle();
    }

    @Override
    public GradualEnum getTitleCurrentGradual() {
        return titleManager.getTitleCurrentGradual();
    }

    @Override
    public float getTitleCurrentColorAlpha() {
        return titleManager.getTitleCurrentColorAlpha();
    }

    @Override
    public void onTitleTempChange(DrawTextSampleBean drawTextSampleBean) {
        titleManager.onTitleTempChange(drawTextSampleBean);
        saveManual();
        if (!isMediaPlaying()) {
            onProgress();
        }
    }


    // The change is dropped silently unless both the manager and the presenter exist. Nothing is
    // saved in that case.
    @Override
    public void onTitleFontChange(FontBean fontBean) {
        if(null != titleManager && null != getPresenter()) {
            titleManager.onTitleFontChange(fontBean);
            saveManual();
            if (!isMediaPlaying()) {
                onProgress();
            }
        }
    }


    @Override
    public void onTitleVerticalChange(boolean isVertical) {
        titleManager.onTitleVerticalChange(isVertical);
        saveManual();
        if (!isMediaPlaying()) {
            onProgress();
        }
    }

    @Override
    public void onTitleItalicChange(boolean isItalic) {
        titleManager.onTitleItalicChange(isItalic);
        saveManual();
        if (!isMediaPlaying()) {
            onProgress();
        }
    }


    @Override
    public void onTitleHollowChange(boolean isHollow) {


        titleManager.onTitleHollowChange(isHollow);
        saveManual();
        if (!isMediaPlaying()) {
            onProgress();
        }
    }

    @Override
    public void onTitleBoldChange(boolean isBolder) {
        titleManager.onTitleBoldChange(isBolder);
        saveManual();
        if (!isMediaPlaying()) {
            onProgress();
        }
    }

    @Override
    public void onTitleUnderlineChange(boolean isUnderline) {
        titleManager.onTitleUnderlineChange(isUnderline);
        saveManual();
        if (!isMediaPlaying()) {
            onProgress();
        }
    }

    @Override
    public void onTitleTextSizeChange(int textSize) {
        titleManager.onTitleTextSizeChange(textSize);
        saveManual();
        if (!isMediaPlaying()) {
            onProgress();
        }
    }
    // Each title getter below falls back to a default when titleManager is null: false for flags,
    // 10 for text size, and an empty font name.
    @Override
    public boolean isTitleUnderLine() {
        return titleManager!=null?titleManager.isTitleUnderLine():false;
    }

    @Override
    public boolean isTitleBold() {
        return titleManager!=null?titleManager.isTitleBold():false;
    }

    @Override
    public boolean isTitleItalic() {
        return titleManager!=null?titleManager.isTitleItalic():false;
    }

    @Override
    public boolean isTitleHollow() {
        return titleManager!=null?titleManager.isTitleHollow():false;
    }

    @Override
    public boolean isTitleVertical() {
        return titleManager!=null?titleManager.isTitleVertical():false;
    }

    @Override
    public int getTitleTextSize() {
        return titleManager!=null?titleManager.getTitleTextSize():10;
    }

    @Override
    public String getTitleCurrentFont() {
        return titleManager!=null?titleManager.getTitleCurrentFont():"";
    }

    // isShow records the last requested state. Calling showDiss directly changes the view without
    // updating isShow.
    @Override
    public void onDiss(boolean show) {
        isShow = show;
        showDiss(show);

    }

    // Does nothing when the dissolve view does not exist. Hidden uses GONE, so the view also takes
    // no layout space.
    public void showDiss(boolean show) {
        if(null != dissovleView) {
            dissovleView.setFrameShow(show);
            dissovleView.setPersistentShowFrame(show);

            dissovleView.update();

            if(show) {
                dissovleView.setVisibility(View.VISIBLE);
            }else {
                dissovleView.setVisibility(View.GONE);
            }
        }
    }

    // karokeBean must be non-null, since its title is read for the statistic before the manager is
    // called. No onProgress redraw follows this change.
    @Override
    public void onKarokePicChange(KarokeBean karokeBean) {
        onStatis("1_sub_ok_photo", karokeBean.getTitle());
        subEnumManager.onKarokePicChange(karokeBean);
        saveManual();
    }

    @Override
    public void onKarokeColorChange(KaraokeColorBean karokeBean) {
        subEnumManager.onKarokeColorChange(karokeBean);
        saveManual();
    }

    // Saved without a redraw, even when paused.
    @Override
    public void dazzlingTitleChange(DazzlingSubtitleBean dazzlingSubtitleBean) {
        titleManager.dazzlingTitleChange(dazzlingSubtitleBean);
        saveManual();
    }

    // Unlike onProgressChange, this records no statistic.
    @Override
    public void onTimingChange(final TimingStyleBean timingStyleBean) {

        if(null != timingStyleBean){
            subVideoObject.setTimingStyleBean(timingStyleBean);

            // Same rule as the progress view. A view missing from the container is rebuilt rather
            // than updated.
            if(null == timingView || videoContainer.indexOfChild(timingView) == -1) {
                timingView = new TextStickerView<TimingBehaviorNew>(this);
                timingView.setGuideLineShow(false);
                timingView.setId(R.id.timing_titleview);
                timingView.setRightBottomBitmap(getDrawable(R.mipmap.icon_red_controller_draw));
                timingView.setRightTopBitmap(getDrawable(R.mipmap.icon_red_controller_del));
                timingView.setRotateLocation(9);
                timingView.setGuideLineShow(true);
                timingView.setGuideLineColor(getResources().getColor(R.color.video_guideline_color));
                timingView.setListener(new TextStickerView.TextSubListener<TimingBehaviorNew>() {
                    @Override
                    public boolean isRunning() {
                        return isMediaPlaying();
                    }

                    @Override
                    public void onActionStart(TextStickerView<TimingBehaviorNew> stickerView,
                                              TimingBehaviorNew behaviorNew, int actionMode, float offsetX, float offsetY, PointF pointF) {

                    }

                    @Override
                    public void onActionEnd(TextStickerView<TimingBehaviorNew> stickerView,
                                            TimingBehaviorNew behaviorNew, int actionMode, float offsetX, float offsetY, PointF pointF) {

                        try {

                            // Acts only for the current timingView, never for an older instance
                            // whose listener still fires.
                            if (null != timingView && stickerView == timingView) {
                                // mode 8: the delete control was used
                                if (8 == actionMode) {
                                    subVideoObject.setTimingStyleBean(null);

                                    int index = videoContainer.indexOfChild(timingView);
                                    if(index >=0) {
                                        // Cleared before removal so the next onTimingChange
                                        // creates a new view.
                                        timingView = null;
                                        videoContainer.removeViewAt(index);
                                    }

                                }
                            }
                        } catch (Exception e){
                            Logger.wtf("标题位置改变错误:%s", e.getMessage());
                        }

                    }

                    @Override
                    public long getTextCurrent() {
                        return getMediaCurrent();
                    }

                    @Override
                    public long getTextDuration() {
                        return getMeduaDuration();
                    }
                });

                TimingBehaviorNew tbn = new TimingBehaviorNew();
                List<TimingStyleBean> timingStyleBeans = new ArrayList<>();
                timingStyleBeans.add(timingStyleBean);
                tbn.setDatas(timingStyleBeans);

                timingView.setBehavior(tbn);

                videoContainer.addView(timingView);
                timingView.setCenter(videoContainer.getWidth()/2f, videoContainer.getHeight()/2f);
                timingView.setScale(1.0f);
                timingView.setDegree(0);

                timingView.update();

                bringSubView();

            }else{
                // Updating keeps the view's current placement. Only the single-entry style list is
                // replaced.
                List<TimingStyleBean> timingStyleBeans = new ArrayList<>();
                timingStyleBeans.add(timingStyleBean);
                timingView.getBehavior().setDatas(timingStyleBeans);

                timingView.update();
            }
        }

    }


    // Ignored while drawpadViewProxy is null.
    @Override
    public void onChange(BookResPicBean bookResPicBean) {
        if(null != drawpadViewProxy) {
            drawpadViewProxy.onChange(bookResPicBean);
        }
    }


}
