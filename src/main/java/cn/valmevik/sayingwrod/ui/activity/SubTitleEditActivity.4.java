package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.PointF;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatTextView;
import butterknife.BindView;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.DissovleBean;
import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.bean.FontBean;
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
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.bean.template.MultiFocus;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.DissovleBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import java.util.ArrayList;
import java.util.List;

/**
 * Subtitle editing screen and the callback target for its editing panels. Most callbacks hand the
 * change to subEnumManager, threeDTextManager or drawpadViewProxy and then save a draft, so the
 * stored draft follows every edit.
 */
public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter> implements SubTitleEditContract.View
        , TitleManager.TitleAction
        , DrawpadChartletManager.ChartletAction
        , BaseLayerManager.ViewStateChange
        , View.OnClickListener
        , VolumeLineFragment.OnVolumeChange
        , ScreenRatioFragment.OnRatioChange
        , InputFragment.OnInputChange
        , LyricsFontFragment.OnLyricsFontChange
        , TitleTextFragment.OnTextChange
        , TitleStrokeFragment.OnStrokeChange
        , TitleShadowFragment.OnShadowChange
        , TitleTemplateFragment2.OnTemplateChange
        , TimeLineFragment.OnRangeChange
        , ChartletFragment.OnChartletChange
        , ChartletContainerFragment.OnChartletContainerChange
        , AnimFragment.OnAnimChange
        , BgContainerFragment.OnBgContainerChange
        , PureBgFragment.OnPureBgChange
        , DissovleFragment.OnDissovleChange
        , ImgRemoteFragment.ImgRemoteChange
        , SubTextStyleFragment.OnStyleChange
        , SubTextColorFragment.OnTextColorChange
        , NoteFragment.OnNoteChange
        , JadeSubtitleFragment.OnJadeSubtitleChange
        , KaraokeFragment.OnKaraokeChange
        , BarrageFragment.OnBarrageChange
        , AddSubFragment.OnAddSubChange
        , FragmentSelectStartPoint.OnSelectStartPointChange
        , CardPointNewFragment.CardPointMediaPlayerCallback
        , CardRowFragment.CardRowMediaPlayerCallback
        , TitleAnimFragment.OnTitleAnimChange
        , ConfigAdapterFragment.OnConfigChange
        , ProgressFragment.OnProgressChange
        , SubThemeFragment.OnThemeChangeListener
        , SubSpecialFragment.OnAnimChange
        , Mv3DManager.Mv3DAction
        , SubTitleColorFragment.OnTitleColorChange
        , SubTitleStyleFragment.OnTitleStyleChange
        , DazzlingTitleFragment.OnDazzlingTitleChange
        , AnimIconFragment.OnSnowAnimationChange
        , TimingFragment.OnTimingChange
        , ChartletAnimFragment.OnChartletAnimChange
        , HandWritingFragment.OnHandWritingChange
        , DubFragment.OnDubChange
        , FgEffectRemoteFragment.FgEffectRemoteChange
        , ThreeDTextManager.TitleAction
        , TypefaceFragment.OnTypefaceChange
        , ThreeDTextColorFragment.OnThreeDColorChange
        , ThreeDTextInputFragment.On3DTextInputChange
        , SubJadeFragment.OnEffectJadeChange {

    // Null until the first dissolve effect is chosen, and set back to null when the user deletes
    // the sticker.
    TextStickerView<DissovleBehaviorNew> dissovleView = null;

    private SubEditVideoObject subVideoObject;
    DrawpadViewProxy drawpadViewProxy;
    private SubEnumManager subEnumManager;
    private ThreeDTextManager threeDTextManager;

    @BindView(R.id.subtitle_edit_videocontainer)
    RelativeLayout videoContainer;

    @BindView(R.id.subedit_apply_all)
    CheckBox applyAll;

    @BindView(R.id.subedit_title)
    AppCompatTextView captionTile;

    @Override
    public void onAnimRangeChange(int requestAnimCode, Type type, long range) {
        // request code 101 belongs to the 3D text animations
        if (requestAnimCode == 101) {
            // Both branches then save and refresh, so the draft and preview do not depend on which
            // manager took the change.
            threeDTextManager.onAnimRangeChange(requestAnimCode,type,range);
        }else{
            subEnumManager.onAnimRangeChange(requestAnimCode,type,range);
        }
        saveManual();
        // The preview is redrawn here only while paused. During playback the next frame shows the
        // change anyway.
        if (!isMediaPlaying()){
            onProgress();
        }
    }

    @Override
    public AnimAction getCurrentAnim(int requestAnimCode, Type type) {
        // Must use the same 101 routing as onAnimRangeChange, or a read would come from the other
        // manager than the one that was written.
        if (requestAnimCode == 101) {
            return threeDTextManager.getCurrentAnim(requestAnimCode,type);
        }
        return subEnumManager.getCurrentAnim(requestAnimCode,type);

    }

    @Override
    public long getCurrentRange(int requestAnimCode, Type type) {
        if (requestAnimCode == 101) {
            return threeDTextManager.getCurrentRange(requestAnimCode,type);
        }
        return subEnumManager.getCurrentRange(requestAnimCode,type);
    }

    @Override
    public void onClearBg() {
        // The draw pad may not exist yet. The change is then dropped there, but the draft is still
        // saved.
        if (drawpadViewProxy != null){
            drawpadViewProxy.onClearBg();
        }
        saveManual();
    }

    @Override
    public void onExtraBg(BlurVideoBackground current) {
        onStatis("1_bg_custom");
        if (drawpadViewProxy != null){
            drawpadViewProxy.onExtraBg(current);
        }
    }

    @Override
    public void onBlurBg(PureBackgroundEnum bgLevel) {
        // bgLevel must be non-null, because its colour string is read before the null check on the
        // proxy.
        onStatis("1_bg_mohu", bgLevel.getColorStr());
        if (drawpadViewProxy != null){
            drawpadViewProxy.onBlurBg(bgLevel);
        }
        saveManual();
    }

    @Override
    public void onChange(DissovleEnum dissovleEnum) {
        DissovleBean dissovle = new DissovleBean();
        dissovle.setBg(dissovleEnum.getResId());
        // The sticker is a square on the shorter side of the container. For example, 1080x608
        // gives 608x608. Before layout both sides measure 0.
        dissovle.setW(videoContainer.getMeasuredWidth() > videoContainer.getMeasuredHeight() ? videoContainer.getMeasuredHeight() : videoContainer.getMeasuredWidth());
        dissovle.setH(videoContainer.getMeasuredWidth() > videoContainer.getMeasuredHeight() ? videoContainer.getMeasuredHeight() : videoContainer.getMeasuredWidth());

        // Reuse needs the view to be both non-null and still attached. A reference to a removed
        // view falls through and a new sticker is built.
        if (dissovleView != null && videoContainer.indexOfChild(dissovleView) != -1){//view already shown: update its data

            List<DissovleBean> lists = new ArrayList<>();
            lists.add(dissovle);
            dissovleView.getBehavior().setDatas(lists);
            dissovleView.update();
        }else{//first time: create the view

            dissovleView = new TextStickerView<>(this);
            // isShow is read only here, at creation. A sticker that already exists keeps its
            // visibility.
            if (isShow){
                dissovleView.setVisibility(View.VISIBLE);
            }else{
                dissovleView.setVisibility(View.GONE);
            }

            dissovleView.setPersistentShowFrame(false);
            dissovleView.setFrameShow(true);
            dissovleView.setGuideLineShow(false);
            dissovleView.setId(R.id.dissovle_titleview);
            dissovleView.setRightBottomBitmap(getDrawable(R.mipmap.icon_red_controller_draw));
            dissovleView.setRightTopBitmap(getDrawable(R.mipmap.icon_red_controller_del));
            dissovleView.setRotateLocation(9);
            dissovleView.setGuideLineShow(true);
            dissovleView.setGuideLineColor(getResources().getColor(R.color.video_guideline_color));
            dissovleView.setListener(new TextStickerView.TextSubListener<DissovleBehaviorNew>() {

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
                public void onActionStart(TextStickerView<DissovleBehaviorNew> entity, DissovleBehaviorNew currentText, int mode, float scale, float degree, PointF center) {

                }

                @Override
                public void onActionEnd(TextStickerView<DissovleBehaviorNew> entity, DissovleBehaviorNew currentText, int mode, float scale, float degree, PointF center) {
                    try {
                        // Events from a sticker that has since been replaced are ignored.
                        if (entity == dissovleView){
                            // Deleting resets scale to 1, rotation to 0 and the center to the
                            // middle of the container. For example, 1080x1920 gives (540, 960), so
                            // a dissolve added later starts centred and unrotated.
                            if (mode == 8){ //delete
                                hideEffectPanel();
                                subVideoObject.setDissovleBean(null);
                                subVideoObject.setDissovleEnum(DissovleEnum.dissovle_clear);

                                subVideoObject.setDisScale(1f);
                                subVideoObject.setDisDegree(0f);
                                subVideoObject.getDisCenter().set(videoContainer.getMeasuredWidth()/2f,videoContainer.getMeasuredHeight()/2f);

                                // Removing and nulling the field makes the next onChange build a
                                // fresh sticker instead of updating a detached one.
                                if (dissovleView != null && videoContainer.indexOfChild(dissovleView) != -1){
                                    videoContainer.removeView(dissovleView);
                                    dissovleView = null;
                                }
                            }else{
                                // Gesture results are copied into the video object so the
                                // placement is restored when the sticker is rebuilt.
                                subVideoObject.setDisScale(scale);
                                subVideoObject.setDisDegree(degree);
                                subVideoObject.getDisCenter().set(center.x,center.y);
                            }
                            // After a delete this passes dissovle_clear, because the enum was
                            // reset just above.
                            if (drawpadViewProxy != null){
                                drawpadViewProxy.onChange(
                                        subVideoObject.getDissovleEnum());
                            }
                            saveManual();
                        }

                    } catch (Exception e) {

                    }
                }
            });
            // The behaviour and its data are attached before the view is added, so the first draw
            // already has content.
            DissovleBehaviorNew behavior = new DissovleBehaviorNew(this);
            List<DissovleBean> lists = new ArrayList<>();
            lists.add(dissovle);
            behavior.setDatas(lists);
            dissovleView.setBehavior(behavior);

            videoContainer.addView(dissovleView);
            dissovleView.bringToFront();
            // Position, scale and rotation are applied after addView, taken from the stored state.
            // A re-created sticker returns to where the user last left it.
            dissovleView.setCenter(subVideoObject.getDisCenter().x,subVideoObject.getDisCenter().y);
            dissovleView.setScale(subVideoObject.getDisScale());
            dissovleView.setDegree(subVideoObject.getDisDegree());
            dissovleView.update();

            bringSubView();
        }

        // Runs on both paths, so the video object always holds the bean now on screen.
        subVideoObject.setDis(true);
        subVideoObject.setDissovleBean(dissovle);
        subVideoObject.setDissovleEnum(dissovleEnum);
        if (drawpadViewProxy != null){
            drawpadViewProxy.onChange(dissovleEnum);
        }
        saveManual();
    }

    @Override
    public void onChange(PureBackgroundEnum e) {
        if (drawpadViewProxy != null){
            drawpadViewProxy.onChange(e);
        }
        saveManual();
    }

    @Override
    public boolean isUnderLine() {
        return subEnumManager.isUnderLine();
    }

    @Override
    public boolean isBold() {
        return subEnumManager.isBold();
    }

    @Override
    public boolean isItalic() {
        return subEnumManager.isItalic();

    }

    @Override
    public boolean isHollow() {
        return subEnumManager.isHollow();
    }

    @Override
    public int getTextSize() {
        return subEnumManager.getTextSize();
    }

    @Override
    public String getCurrentFont() {
        return subEnumManager.getCurrentFont();
    }

    @Override
    public void hideOrShowApplyAll(boolean isShow) {
        // Bound fields can be null outside the bound lifetime of the views, so each one is
        // checked.
        if (applyAll != null){
            applyAll.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (captionTile != null){
            captionTile.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onIndicatorChange(IndicatorBean indicatorBean) {
        onStatis("1_sub_light");
        subEnumManager.onIndicatorChange(indicatorBean);
        saveManual();
    }

    @Override
    public void onIndicatorCountChange(int count) {
        subEnumManager.onIndicatorCountChange(count);
        saveManual();
    }

    @Override
    public int getIndicatorCount() {
        return subEnumManager.getIndicatorCount();
    }

    @Override
    public long getIndicatorSpeed() {
        return subEnumManager.getIndicatorSpeed();
    }

    @Override
    public void onIndicatorSpeedChange(long speed) {
        subEnumManager.onIndicatorSpeedChange(speed);
        saveManual();

    }

    @Override
    public void onSubMaskChange(ConfigAdapterBean maskBean) {
        subEnumManager.onSubMaskChange(maskBean);
        saveManual();
    }

    // Every edit saves with restore enabled.
    private void saveManual() {
        saveManual(true);
    }
    // With no presenter nothing is saved and no error is raised.
    private void saveManual(boolean needRestore){
        // The draft is always saved under TARGET_SUBEDIT.
        if (getPresenter() != null){
            getPresenter().saveDraftManual(TargetType.TARGET_SUBEDIT.getValue(),needRestore);
        }
    }

    @Override
    public void onSubFontChange(FontBean fontBean) {
        subEnumManager.onSubFontChange(fontBean);
        saveManual();
    }

    @Override
    public void onSubMultiLinesChange(int lines) {
        onStatis("1_style_roll_row");
        subEnumManager.onSubMultiLinesChange(lines);
        saveManual();
    }

    @Override
    public boolean onSubMultiLinesFocusChange(MultiFocus multiFocus) {
        // The draft is saved whether or not the manager reports playback.
        boolean isPlay =  subEnumManager.onSubMultiLinesFocusChange(multiFocus);
        saveManual();
        return isPlay;
    }

    @Override
    public int getCurrentMultiLines() {
        return subEnumManager.getCurrentMultiLines();
    }

    @Override
    public MultiFocus getCurrentMultiFocus() {
        return subEnumManager.getCurrentMultiFocus();
    }

    @Override
    public float getCurrentLineSpace() {
        return subVideoObject.getLineSpace();
    }

    @Override
    public float getCurrentLetterSpace() {
        return subEnumManager.getCurrentLetterSpace();
    }

    @Override
    public void onSubLineSpaceChange(float linespace) {
        subEnumManager.onSubLineSpaceChange(linespace);
        saveManual();
    }

    @Override
    public void onSubLetterSpaceChange(float letterSpace) {
        subEnumManager.onSubLetterSpaceChange(letterSpace);
        saveManual();
    }

    @Override
    public boolean onSubItalicChange(boolean italic) {
        // Saving happens even when the manager reports no change.
        boolean changed = subEnumManager.onSubItalicChange(italic);
        saveManual();
        return changed;
    }

    @Override
    public boolean onSubHollowChange(boolean hollow) {
        boolean changed = subEnumManager.onSubHollowChange(hollow);
        saveManual();
        return changed;
    }

    @Override
    public boolean onSubBoldChange(boolean bold) {
        boolean changed = subEnumManager.onSubBoldChange(bold);
        saveManual();
        return changed;
    }

    @Override
    public boolean onSubUnderlineChange(boolean under) {
        boolean changed = subEnumManager.onSubUnderlineChange(under);
        saveManual();
        return changed;
    }

    @Override
    public void onSubTextSizeChange(int size) {
        subEnumManager.onSubTextSizeChange(size);
        saveManual();
    }

    @Override
    public boolean onAlignChange(SentenceAlign sentenceAlign) {
        boolean changed = subEnumManager.onAlignChange(sentenceAlign);
        saveManual();
        return changed;
    }

    @Override
    public boolean onLayoutChange(SentenceLayout sentenceLayout) {
        // Only three layouts are counted in statistics. A null layout skips counting but is still
        // passed to the manager.
        if (sentenceLayout != null){
            if (sentenceLayout == SentenceLayout.VerticalLine){
                onStatis("1_sub_style_vertical");
            }else if (sentenceLayout == SentenceLayout.MultiLine){
                onStatis("1_style_roll");
            }else if (sentenceLayout == SentenceLayout.DoubleLine){
                onStatis("1_sub_style_double");
            }
        }
        boolean changed = subEnumManager.onLayoutChange(sentenceLayout);
        saveManual();
        return changed;
    }

    @Override
    public SentenceAlign getCurrentAlign() {
        return subEnumManager.getCurrentAlign();
    }

    @Override
    public SentenceLayout getCurrentLayout() {
        return subEnumManager.getCurrentLayout();
    }

    @Override
    public SentenceText getSubStyleCurrentSentence() {
        return subEnumManager.getSubStyleCurrentSentence();
    }

    // Defaults to false, so a newly created dissolve sticker is GONE unless this has been set.
    private boolean isShow = false;

}
