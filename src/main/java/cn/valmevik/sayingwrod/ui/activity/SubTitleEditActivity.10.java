package cn.valmevik.sayingwrod.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;
import butterknife.BindView;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.mvp.contract.SubTitleEditContract;
import cn.valmevik.sayingwrod.mvp.presenter.SubTitleEditPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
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
import cn.valmevik.sayingwrod.ui.model.ThreeDTextManager;
import cn.valmevik.sayingwrod.ui.model.TitleManager;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.ProgressBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TimingBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TitleTextBehaviorNew;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

import com.google.android.material.tabs.TabLayout;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * Subtitle editing screen. It implements every fragment and manager callback used by the editor,
 * so each of those components reads player state from here and writes edits back to this activity.
 */
public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter>
        implements SubTitleEditContract.View, TitleManager.TitleAction, DrawpadChartletManager.ChartletAction,
        BaseLayerManager.ViewStateChange, View.OnClickListener, VolumeLineFragment.OnVolumeChange,
        ScreenRatioFragment.OnRatioChange, InputFragment.OnInputChange, LyricsFontFragment.OnLyricsFontChange,
        TitleTextFragment.OnTextChange, TitleStrokeFragment.OnStrokeChange, TitleShadowFragment.OnShadowChange,
        TitleTemplateFragment2.OnTemplateChange, TimeLineFragment.OnRangeChange, ChartletFragment.OnChartletChange,
        ChartletContainerFragment.OnChartletContainerChange, AnimFragment.OnAnimChange,
        BgContainerFragment.OnBgContainerChange, PureBgFragment.OnPureBgChange, DissovleFragment.OnDissovleChange,
        ImgRemoteFragment.ImgRemoteChange, SubTextStyleFragment.OnStyleChange, SubTextColorFragment.OnTextColorChange,
        NoteFragment.OnNoteChange, JadeSubtitleFragment.OnJadeSubtitleChange, KaraokeFragment.OnKaraokeChange,
        BarrageFragment.OnBarrageChange, AddSubFragment.OnAddSubChange,
        FragmentSelectStartPoint.OnSelectStartPointChange, CardPointNewFragment.CardPointMediaPlayerCallback,
        CardRowFragment.CardRowMediaPlayerCallback, TitleAnimFragment.OnTitleAnimChange,
        ConfigAdapterFragment.OnConfigChange, ProgressFragment.OnProgressChange, SubThemeFragment.OnThemeChangeListener,
        SubSpecialFragment.OnAnimChange, Mv3DManager.Mv3DAction, SubTitleColorFragment.OnTitleColorChange,
        SubTitleStyleFragment.OnTitleStyleChange, DazzlingTitleFragment.OnDazzlingTitleChange,
        AnimIconFragment.OnSnowAnimationChange, TimingFragment.OnTimingChange,
        ChartletAnimFragment.OnChartletAnimChange, HandWritingFragment.OnHandWritingChange, DubFragment.OnDubChange,
        FgEffectRemoteFragment.FgEffectRemoteChange, ThreeDTextManager.TitleAction, TypefaceFragment.OnTypefaceChange,
        ThreeDTextColorFragment.OnThreeDColorChange, ThreeDTextInputFragment.On3DTextInputChange,
        SubJadeFragment.OnEffectJadeChange {
    // Off-screen offset of the start/card point panel. It starts at 0, and while it is 0 the show
    // and hide slides have no visible movement.
    private int bottomPannelExpendHeight = 0;

    DrawpadViewProxy drawpadViewProxy;
    private SubEditVideoObject subVideoObject;

    @BindView(R.id.ll_card_start_point)
    LinearLayout llCradStartPoint;

    @BindView(R.id.point_tablayout)
    TabLayout pointTablayout;

    @BindView(R.id.point_vp)
    ViewPager vpPoint;

    CusFragmentPagerAdapter pointPagerAdapter;

    public ArrayList<SentenceText> realTimeCardPointLyrics = new ArrayList<>();
    public ArrayList<SentenceText> cardPointTimeLyrics = new ArrayList<>();

    ArrayList<SentenceText> cardPointLyrics = new ArrayList<>();
    ArrayList<SentenceText> cardRowLyrics = new ArrayList<>();


    // Records which mode the panel was last opened in, start point (true) or card point (false).
    boolean isStartPoint = false;

    // Hides the lyric row, then slides the panel from bottomPannelExpendHeight up to 0 over 300
    // ms. The panel is made visible, and its content built, only once the slide ends.
    private void startOrCardPointShow(final boolean isStartPoint) {
        this.isStartPoint = isStartPoint;
        seekBarSubtitleView.setShowSubtitleView(false);//取消显示歌词行
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(llCradStartPoint, "translationY", bottomPannelExpendHeight, 0));
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                llCradStartPoint.setVisibility(View.VISIBLE);
                if (isStartPoint){
                    // The TabLayout is linked to the pager before the adapter is set, so it picks
                    // up the adapter change and builds its tabs from the new pages.
                    pointTablayout.setupWithViewPager(vpPoint);
                    pointPagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(),getPresenter().getStartPoint());
                    vpPoint.setAdapter(pointPagerAdapter);
                }else{
                    // Card point mode fills the panel from the current sentence list instead of
                    // building the start point pager.
                    cardPointDataInit(subVideoObject.getSentenceList());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    // Reverse of startOrCardPointShow. It restores the lyric row and slides the panel back down to
    // bottomPannelExpendHeight.
    private void hideStartOrCardPoint() {
        seekBarSubtitleView.setShowSubtitleView(true);//显示歌词行
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(llCradStartPoint, "translationY",  0,bottomPannelExpendHeight));
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Teardown happens only after the slide finishes, so the panel keeps its content
                // while it moves out. Clearing the listeners, tabs and adapter means the next show
                // always builds a fresh pager.
                llCradStartPoint.setVisibility(View.GONE);
                pointTablayout.clearOnTabSelectedListeners();
                pointTablayout.removeAllTabs();
                pointTablayout.setupWithViewPager(null);
                vpPoint.removeAllViews();
                vpPoint.setAdapter(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    private DrawpadChartletManager chartletManager;
    private TitleManager titleManager;
    private Mv3DManager mv3DManager;
    private ThreeDTextManager threeDTextManager;

    // Removes the view only when it is a direct child of videoContainer. Returns false for a null
    // container, a null target or a view that is not in it.
    @Override
    public boolean removeTitleView(View target) {
        if (videoContainer != null && target != null && videoContainer.indexOfChild(target) != -1) {
            videoContainer.removeView(target);
            return true;
        } else {
            return false;
        }
    }

    // Each bringToFront call lands above the previous ones, so this order sets the final stacking:
    // chartlets at the bottom, subView on top. chartletManager and mv3DManager are called without
    // null checks. Any exception stops the reordering at that step and is ignored.
    private void bringSubView() {
        try {
            chartletManager.bringAllFront();
            mv3DManager.bringAllFront();
            if (progressView != null) {
                progressView.bringToFront();
            }
            if (timingView != null) {
                timingView.bringToFront();
            }
            if (titleManager != null) {
                titleManager.bringAllTitleFront();
            }
            if (threeDTextManager != null) {
                threeDTextManager.bringAllTitleFront();
            }
            if (transView != null) {
                transView.bringToFront();
            }
            if (subView != null) {
                subView.bringToFront();
            }
        }catch (Exception e){

        }
    }

    // Clears cardPointTimeLyrics so it no longer holds timings from the old sentences, then
    // returns playback to the start.
    @Override
    public void sentencesUpdated() {
        if (seekBarSubtitleView != null && subVideoObject != null) {
            seekBarSubtitleView.refreshSubtitles(subVideoObject.getSentenceList());
        }

        if (cardPointTimeLyrics != null) {
            cardPointTimeLyrics.clear();
        }

        if (drawpadViewProxy != null) {
            drawpadViewProxy.seekTo(0, true);
        }
    }

    @BindView(R.id.subtitle_edit_ranger)
    SeekBarSubtitleView<SentenceText> seekBarSubtitleView;

    @BindView(R.id.subtitle_edit_transview)
    TextStickerView<TextTouchBehaviorNew<SentenceText>> transView;

    @BindView(R.id.subtitle_edit_sublanson)
    TextStickerView<TextTouchBehaviorNew<SentenceText>> subView;

    @BindView(R.id.subtitle_edit_videocontainer)
    RelativeLayout videoContainer;

    // Refreshes the stickers and the timeline from subVideoObject's sentence list, then closes the
    // effect panel.
    @Override
    public void convertSuccess(List<SentenceText> data) {
        if (this.subView != null) {
            this.subView.update();
        }
        if (this.transView != null) {
            this.transView.update();
        }
        if (seekBarSubtitleView != null) {
            seekBarSubtitleView.refreshSubtitles(subVideoObject.getSentenceList());
        }
        hideEffectPanel();
    }

    // Returns the field itself, not a copy, so a caller's changes alter this activity's list.
    @Override
    public ArrayList<SentenceText> wordCardLyrics() {
        return cardPointLyrics;
    }

    // Same as wordCardLyrics: the live list is returned.
    @Override
    public ArrayList<SentenceText> rowCardLyrics() {
        return cardRowLyrics;
    }

    @Override
    public void pauseMedia() {
        drawpadViewProxy.pauseMedia();
    }

    @Override
    public boolean isPlayer() {
        return isMediaPlaying();
    }

    @Override
    public void startMedia() {
        drawpadViewProxy.startMedia();
    }

    // The timeline scrolls first, then the player seeks, then onProgress syncs the rest of the UI.
    // The int cast wraps for positions above 2,147,483,647 ms.
    @Override
    public void seekTo(long position) {
        seekBarSubtitleView.scrollToPosition(position);//重置时间轴
        drawpadViewProxy.seekTo((int) position, false);
        onProgress(position);
    }

    // Returns the live list, not a copy.
    @Override
    public ArrayList<SentenceText> realTimeCardPointLyrics() {
        return realTimeCardPointLyrics;
    }

    @Override
    public long getMediaDuration() {
        return getMeduaDuration();
    }

    // Returns 0 before drawpadViewProxy exists.
    @Override
    public long getMediaCurrent() {
        if (drawpadViewProxy != null) {
            return drawpadViewProxy.getCurrent();
        }
        return 0;
    }

    @Override
    public void setSpeed(float mSpeed) {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.setSpeed(mSpeed);
        }
    }

    // False when there is no drawpadViewProxy.
    @Override
    public boolean speedEnable() {
        return drawpadViewProxy != null && drawpadViewProxy.speedEnable();
    }

    // Returns 0 when there is no drawpadViewProxy. getMediaDuration delegates here.
    @Override
    public long getMeduaDuration() {
        if (drawpadViewProxy != null) {
            return drawpadViewProxy.getDuration();
        }
        return 0;
    }

    TextStickerView<ProgressBehaviorNew> progressView = null;
    private TextStickerView<TimingBehaviorNew> timingView = null;

    // Returns null and adds nothing when data is null. Every title view gets the id
    // R.id.subedit_titleview, the same id later passed to showEffectPanel.
    @Override
    public TextStickerView<TitleTextBehaviorNew> addTitleView(AddTitleEvent data) {
        if (data != null) {
            TextStickerView<TitleTextBehaviorNew> stickerView = new TextStickerView<>(this);
            stickerView.setGuideLineShow(false);
            stickerView.setId(R.id.subedit_titleview);
            stickerView.setLeftTopBitmap(getDrawable(R.mipmap.icon_red_controller_edit));
            stickerView.setRightBottomBitmap(getDrawable(R.mipmap.icon_red_controller_draw));
            stickerView.setRightTopBitmap(getDrawable(R.mipmap.icon_red_controller_del));
            stickerView.setRotateLocation(9);
            // Overrides the setGuideLineShow(false) above, so guide lines end up shown.
            stickerView.setGuideLineShow(true);
            stickerView.setGuideLineColor(getResources().getColor(R.color.video_guideline_color));
            // Gives the sticker live playback state (running, position, duration) taken from this
            // activity.
            stickerView.setListener(new TextStickerView.TextSubListener<TitleTextBehaviorNew>() {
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
                public void onActionStart(TextStickerView<TitleTextBehaviorNew> view, TitleTextBehaviorNew data, int action, float nScale, float rotate, PointF movePoint) {

                }

                @Override
                public void onActionEnd(TextStickerView<TitleTextBehaviorNew> view, TitleTextBehaviorNew data, int action, float scale, float degree, PointF movePoint) {
                    // action 8: delete, 6: edit, 9: scale/rotate, 3: move
                    if (action == 8) {
                        try {
                                if (titleManager.removeTitle(view)) {
                                    hideEffectPanel();
                                    removeTitleView(view);
                                    SystemUtil.hideSoftInput(getViewContext(), view);
                                }
                        }catch (Exception e){
                            Logger.wtf("删除标题错误:%s",e.getMessage());
                        }
                    } else {
                        try {
                            if (action == 6) {
                                    // -1 means the title is not managed by titleManager, and then
                                    // no panel is shown.
                                    int ix = titleManager.getTitleIndex(data);
                                    if (ix != -1) {
                                        titleManager.setCurrentTitleIndex(ix);
                                        showEffectPanel(R.id.subedit_titleview);
                                    }
                            } else if (action == 9) {
                                    // Scale and rotation are stored in the title's event before
                                    // saveManual, so the saved state matches the gesture.
                                    data.getAddTitleEvent().setmScael(scale);
                                    data.getAddTitleEvent().setDegree(degree);
                                    saveManual();
                            } else if (action == 3) {
                                // The event's center point is updated in place rather than
                                // replaced.
                                data.getAddTitleEvent().getCenter().set(movePoint.x, movePoint.y);
                                saveManual();
                            }
                        }catch (Exception e){
                            Logger.wtf("标题位置改变错误:%s",e.getMessage());
                        }
                    }
                }
            });

            TitleTextBehaviorNew bv = new TitleTextBehaviorNew();
            bv.setAddTitleEvent(data);
            bv.setStyleBean(new TextStyleBean());
            stickerView.setBehavior(bv);
            videoContainer.addView(stickerView);
            // The center, scale and rotation stored in the event are applied after the view is
            // attached to the container.
            stickerView.setCenter(data.getCenter().x, data.getCenter().y);
            stickerView.setScale(data.getmScael());
            stickerView.setDegree(data.getDegree());
            titleManager.saveTitleView(stickerView);//添加一个
            // Puts the other overlays back above the newly added title.
            bringSubView();
            return stickerView;
        }
        return null;
    }

}
