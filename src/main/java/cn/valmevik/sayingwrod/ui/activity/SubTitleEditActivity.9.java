package cn.valmevik.sayingwrod.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import butterknife.BindView;
import cn.valmevik.sayingwrod.R;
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
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.ProgressBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TimingBehaviorNew;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter> implements SubTitleEditContract.View, TitleManager.TitleAction,
        DrawpadChartletManager.ChartletAction,
        BaseLayerManager.ViewStateChange, View.OnClickListener, VolumeLineFragment.OnVolumeChange, ScreenRatioFragment.OnRatioChange,
        InputFragment.OnInputChange, LyricsFontFragment.OnLyricsFontChange, TitleTextFragment.OnTextChange,
        TitleStrokeFragment.OnStrokeChange, TitleShadowFragment.OnShadowChange, TitleTemplateFragment2.OnTemplateChange,
        TimeLineFragment.OnRangeChange, ChartletFragment.OnChartletChange, ChartletContainerFragment.OnChartletContainerChange,
        AnimFragment.OnAnimChange, BgContainerFragment.OnBgContainerChange, PureBgFragment.OnPureBgChange, DissovleFragment.OnDissovleChange,
        ImgRemoteFragment.ImgRemoteChange, SubTextStyleFragment.OnStyleChange, SubTextColorFragment.OnTextColorChange,
        NoteFragment.OnNoteChange, JadeSubtitleFragment.OnJadeSubtitleChange, KaraokeFragment.OnKaraokeChange, BarrageFragment.OnBarrageChange,
        AddSubFragment.OnAddSubChange, FragmentSelectStartPoint.OnSelectStartPointChange, CardPointNewFragment.CardPointMediaPlayerCallback,
        CardRowFragment.CardRowMediaPlayerCallback, TitleAnimFragment.OnTitleAnimChange, ConfigAdapterFragment.OnConfigChange,
        ProgressFragment.OnProgressChange, SubThemeFragment.OnThemeChangeListener, SubSpecialFragment.OnAnimChange, Mv3DManager.Mv3DAction,
        SubTitleColorFragment.OnTitleColorChange, SubTitleStyleFragment.OnTitleStyleChange, DazzlingTitleFragment.OnDazzlingTitleChange,
        AnimIconFragment.OnSnowAnimationChange, TimingFragment.OnTimingChange, ChartletAnimFragment.OnChartletAnimChange,
        HandWritingFragment.OnHandWritingChange, DubFragment.OnDubChange, FgEffectRemoteFragment.FgEffectRemoteChange,
        ThreeDTextManager.TitleAction, TypefaceFragment.OnTypefaceChange, ThreeDTextColorFragment.OnThreeDColorChange,
        ThreeDTextInputFragment.On3DTextInputChange, SubJadeFragment.OnEffectJadeChange {

    // When false, the next resetSubView leaves the views and display transform as they are.
    private boolean resetStyle = true;
    @BindView(R.id.subtitle_edit_videocontainer)
    RelativeLayout videoContainer;                          // 视频展示层
    private SubEditVideoObject subVideoObject;

    private DrawpadChartletManager chartletManager;
    private TitleManager titleManager;//字幕管理
    private SubEnumManager subEnumManager;//字幕管理
    private ThreeDTextManager threeDTextManager;
    private Mv3DManager mv3DManager;

    @BindView(R.id.subtitle_edit_videolayout)
    RelativeLayout videoLayout;                                 //视频最外层容器
    @BindView(R.id.subtitle_edit_bottomconfig)
    LinearLayout bottomConfig;                                  //可变区域（按钮区域+功能选择区域）
    @BindView(R.id.subtitle_edit_bottomlayout)
    RelativeLayout bottomLayout;                                //底部选择区域，配置区域容器

    @BindView(R.id.subtitle_edit_ranger)
    SeekBarSubtitleView<SentenceText> seekBarSubtitleView;      //波形图和时间轴
    @BindView(R.id.subtitle_edit_toolbar)
    Toolbar toolbar;                                            //最顶部工具栏



    private int bottomPannelExpendHeight = 0;
    private int bottomCommomPannelExpendHeight = 0;
    private int bottomInputPannelExpendHeight = 0;
    private int bottomPannelInitHeight = 0;
    private int videoContainerInitHeight = 0;
    private int toolbarHeight = 0;

    TextStickerView<ProgressBehaviorNew> progressView = null;
    private TextStickerView<TimingBehaviorNew> timingView = null;


    // This returns the caption tab height in pixels, resolved from the theme attribute
    // window_tablayout_height.
    private int getCaptionTabHeight() {
        // The value is cached after the first lookup. If the theme attribute cannot be resolved it
        // stays 0 and the lookup is repeated on every call.
        if (tabHeight == 0) {
            TypedValue typedValue = new TypedValue();
            if (getTheme().resolveAttribute(R.attr.window_tablayout_height, typedValue, true))
                tabHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return tabHeight;
    }


    /**
     * 裁剪框尺寸
     *
     * @param w 宽度
     * @param h 高度
     */
    @Override
    public void switch2Ratio(float w, float h, BaseLayerManager.SizeChangeListener s) {
        // This relies on videoLayout having been measured already. Before the first layout both
        // sizes are 0 and the ratio is not a finite number.
        int conw = videoLayout.getMeasuredWidth();
        int conh = videoLayout.getMeasuredHeight();
        int width, height;
        float scr_ratio = conw * 1.0f / conh;
        float need_ratio = w * 1.0f / h;
        // This fits the requested ratio inside the container. For example, a 1080x1500 container
        // (0.72) with 16:9 gives 1080x607, and with 9:16 gives 843x1500.
        if (need_ratio < scr_ratio) {
            width = (int) (conh * 1.0f * need_ratio);
            height = conh;
        } else {
            width = conw;
            height = (int) (conw / need_ratio);
        }
        setVideoLayoutSize(width, height, s);
    }

    @Override
    public void resetSubView() {
        // All view updates are posted to the UI thread, so this may be called from any thread.
        runOnUiThread(() -> {
            // A false resetStyle skips exactly one reset, because it is set back to true after
            // every call, whether or not the reset ran.
            if (videoContainer != null && resetStyle) {
                if (subEnumManager != null) {
                    subEnumManager.resetView(videoContainer.getWidth(), videoContainer.getHeight());
                }
                if (titleManager != null) {
                    titleManager.resetViews(videoContainer.getWidth(), videoContainer.getHeight());
                }
                if (threeDTextManager != null) {
                    threeDTextManager.resetViews(videoContainer.getWidth(), videoContainer.getHeight());
                }
                if (chartletManager != null) {
                    chartletManager.resetViews(videoContainer.getWidth(), videoContainer.getHeight());
                }
                if (mv3DManager != null) {
                    mv3DManager.resetViews(videoContainer.getWidth(), videoContainer.getHeight());
                }

                if (progressView != null) {
                    progressView.setCenter(videoContainer.getWidth() / 2f, videoContainer.getHeight() / 2f);
                    progressView.setScale(1.0f);
                    progressView.setDegree(0f);
                    progressView.invalidate();
                }

                if (timingView != null) {
                    timingView.setCenter(videoContainer.getWidth() / 2f, videoContainer.getHeight() / 2f);
                    timingView.setScale(1.0f);
                    timingView.setDegree(0f);
                    timingView.invalidate();
                }
                // The display transform is reset to the same values as the views: container
                // centre, scale 1 and no rotation.
                subVideoObject.getDisCenter().set(videoContainer.getWidth() / 2f, videoContainer.getHeight() / 2f);
                subVideoObject.setDisScale(1.0f);
                subVideoObject.setDisDegree(0f);
            }
            resetStyle = true;
        });
    }


    @Override
    public void showProxyLoading() {
        runOnUiThread(() -> {
            showLoading("加载中...");
        });
    }

    @Override
    public void loadProxyComplete() {
        runOnUiThread(() -> loadingCompelete());
    }

    @Override
    public void onVideoSizeChange(int wid, int hei) {
        // The new size in the arguments is not used; only saveManual is called.
        saveManual();
    }

    @Override
    public void showProxyError(String errr) {
        runOnUiThread(() -> {
            showError(errr);
        });
    }


    // This applies w x h to the video container and reports the laid-out size to s, if s is not
    // null.
    private int[] setVideoLayoutSize(int w, int h, BaseLayerManager.SizeChangeListener s) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params.height = h;
        params.width = w;
        videoContainer.setLayoutParams(params);
        // The listener removes itself on its first call, so the callback fires once with the size
        // the new params actually produced.
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (s != null) {
                    s.onSizeChange(videoContainer.getWidth(), videoContainer.getHeight());
                }
            }
        });
        // The returned pair is the requested size, not the size after layout.
        return new int[]{w, h};
    }

    // This fits the source aspect ratio into width x height, makes both sides even and applies the
    // result to the video container.
    private int[] measureVideoContainer(int width, int height, BaseLayerManager.SizeChangeListener s) {
        float widthRatio;
        float heigthRatio;

        // The aspect ratio comes from the real video size when there is a video, and from the
        // chosen screen ratio otherwise.
        if (getPresenter().getConfig().isHasVideo()) {
            widthRatio = getPresenter().getConfig().getVideoOrignalWidth() * 1.0f;
            heigthRatio = getPresenter().getConfig().getVideoOrignalHeight();
        } else {
            widthRatio = getPresenter().getConfig().getScreenRatioEnum().getWidth() * 1.0f;
            heigthRatio = getPresenter().getConfig().getScreenRatioEnum().getHeight();
        }

        //根据像素比设置视频窗口大小
        float scr_ratio = widthRatio / heigthRatio;//视频的宽高比

        // If the height at full width would exceed the space, the width is scaled down by height /
        // (width / scr_ratio) and the height is derived again. For example, 1080x1000 of space
        // with a 9:16 source gives 1080 / 0.5625 = 1920 > 1000, so width = 562 and height = 999.
        if (width / scr_ratio > height) {
            width = (int) (width * (height * 1.0f / (width / scr_ratio)));
            height = (int) (width / scr_ratio);
        } else {
            // Otherwise the full width is kept and only the height shrinks. For example, 1080x1200
            // of space with a 1920x1080 source gives height 607.
            height = (int) (width / scr_ratio);
        }

        //宽高保持为偶数
        if (width % 2 != 0) {
            width = width + 1;
        }
        if (height % 2 != 0) {
            height = height + 1;
        }
        setVideoLayoutSize(width, height, s);
        return new int[]{width, height};
    }


    // -1 means no effect panel is open.
    private boolean isShowEffect() {
        return currentEffectId != -1;
    }

    private void updateEffectID(int id) {
        currentEffectId = id;
    }

    private void hideEffectID() {
        currentEffectId = -1;
    }


    // This expands the bottom panel for the given view id while shrinking the video above it, and
    // pauses playback when the animation starts.
    @Override
    public void showEffectPanel(int id) {
        final int temptid = id;
        // The title and 3D text panels use the input panel height, and every other panel uses the
        // common height. The chosen value is kept for hideEffectPanel to reverse.
        if (id == R.id.subtitle_edit_btn_title
                || id == R.id.subedit_titleview
                || id == R.id.subedit_3d_textview) {
            bottomPannelExpendHeight = bottomInputPannelExpendHeight;
        } else {
            bottomPannelExpendHeight = bottomCommomPannelExpendHeight;
        }

        AnimatorSet set = new AnimatorSet();
        ValueAnimator animator1 = ValueAnimator.ofInt(bottomPannelInitHeight, bottomPannelExpendHeight);
        animator1.addUpdateListener(animation -> {
            try {
                if (bottomLayout != null) {
                    int height = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
                    layoutParams.height = height;
                    bottomLayout.setLayoutParams(layoutParams);
                }
            } catch (Exception e) {

            }
        });
        // The scale makes the video fit the height left above the expanded panel. For example, a
        // view height of 2000, a panel of 900 and an initial container height of 1400 give 0.786.
        float ratio = (getViewHeight() - bottomPannelExpendHeight) * 1.0f / videoContainerInitHeight;
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(videoLayout, View.SCALE_X, 1.0f, ratio);
        // The pivot is the top centre, so the video shrinks toward the top edge and stays
        // horizontally centred.
        videoLayout.setPivotX(videoLayout.getWidth() / 2f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(videoLayout, View.SCALE_Y, 1.0f, ratio);
        videoLayout.setPivotY(0f);
        // The video moves up by the toolbar height into the space the toolbar leaves as it fades.
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(videoLayout, View.TRANSLATION_Y, toolbarHeight, 0f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(toolbar, View.ALPHA, 1.0f, 0.0f);
        set.playTogether(animator2, animator3, animator4, animator1, animator5);
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                toolbar.setVisibility(View.GONE);
                bottomConfig.setVisibility(View.GONE);
                mediaPause();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The effect id is set only when the animation ends. Until then isShowEffect() is
                // false, so a hideEffectPanel call during the opening animation does nothing.
                updateEffectID(temptid);
                showCaptions(temptid);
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

    // This collapses the open panel and restores the video and toolbar, hiding the soft keyboard
    // when the animation starts.
    @Override
    public void hideEffectPanel() {
        // This returns when no panel is open, so repeated hide calls do not replay the closing
        // animation once it has finished.
        if (!isShowEffect()) {
            return;
        }
        showDiss(false);
        AnimatorSet set = new AnimatorSet();
        ValueAnimator animator1 = ValueAnimator.ofInt(bottomPannelExpendHeight, bottomPannelInitHeight);
        animator1.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            if (bottomLayout != null) {
                ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
                layoutParams.height = height;
                bottomLayout.setLayoutParams(layoutParams);
            }
        });
        // The same formula and bottomPannelExpendHeight as the last showEffectPanel are used, so
        // the video starts from the scale the opening animation ended at.
        float ratio = (getViewHeight() - bottomPannelExpendHeight) * 1.0f / videoContainerInitHeight;
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(videoLayout, View.SCALE_X, ratio, 1.0f);
        videoLayout.setPivotX(videoLayout.getWidth() / 2f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(videoLayout, View.SCALE_Y, ratio, 1.0f);
        videoLayout.setPivotY(0f);
        // This is the reverse of the opening animation: the video scales back to 1, moves down by
        // the toolbar height and the toolbar fades back in.
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(videoLayout, View.TRANSLATION_Y, 0f, toolbarHeight);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(toolbar, View.ALPHA, 0.0f, 1.0f);
        set.playTogether(animator2, animator3, animator4, animator5, animator1);
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                SystemUtil.hideSoftInput(getViewContext(), bottomLayout);
                toolbar.setVisibility(View.VISIBLE);
                showCaptions(bottomConfig.getId());
                if (seekBarSubtitleView != null) {
                    seekBarSubtitleView.setShowSubtitleView(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The id is cleared only at the end, so a second hide while this animation runs
                // starts another closing animation. If the animation is cancelled, the id is not
                // cleared at all.
                hideEffectID();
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


    // -1 means no panel is open. Otherwise this holds the view id the open panel was shown for.
    int currentEffectId = -1;
    int tabHeight = 0;
}
