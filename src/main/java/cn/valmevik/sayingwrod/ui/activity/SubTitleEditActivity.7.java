package cn.valmevik.sayingwrod.ui.activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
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
import cn.valmevik.sayingwrod.ui.model.DrawpadViewProxy;
import cn.valmevik.sayingwrod.ui.model.Mv3DManager;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.ui.model.ThreeDTextManager;
import cn.valmevik.sayingwrod.ui.model.TitleManager;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

/**
 * Subtitle editing screen. It implements the callback interface of each caption fragment and layer
 * manager, so those parts report their changes straight to this activity.
 */
public class SubTitleEditActivity extends BaseVideoObjectActivity<SubTitleEditPresenter> implements SubTitleEditContract.View, TitleManager.TitleAction, DrawpadChartletManager.ChartletAction, BaseLayerManager.ViewStateChange, View.OnClickListener, VolumeLineFragment.OnVolumeChange, ScreenRatioFragment.OnRatioChange, InputFragment.OnInputChange, LyricsFontFragment.OnLyricsFontChange, TitleTextFragment.OnTextChange, TitleStrokeFragment.OnStrokeChange, TitleShadowFragment.OnShadowChange, TitleTemplateFragment2.OnTemplateChange, TimeLineFragment.OnRangeChange, ChartletFragment.OnChartletChange, ChartletContainerFragment.OnChartletContainerChange, AnimFragment.OnAnimChange, BgContainerFragment.OnBgContainerChange, PureBgFragment.OnPureBgChange, DissovleFragment.OnDissovleChange, ImgRemoteFragment.ImgRemoteChange, SubTextStyleFragment.OnStyleChange, SubTextColorFragment.OnTextColorChange, NoteFragment.OnNoteChange, JadeSubtitleFragment.OnJadeSubtitleChange, KaraokeFragment.OnKaraokeChange, BarrageFragment.OnBarrageChange, AddSubFragment.OnAddSubChange, FragmentSelectStartPoint.OnSelectStartPointChange, CardPointNewFragment.CardPointMediaPlayerCallback, CardRowFragment.CardRowMediaPlayerCallback, TitleAnimFragment.OnTitleAnimChange, ConfigAdapterFragment.OnConfigChange, ProgressFragment.OnProgressChange, SubThemeFragment.OnThemeChangeListener, SubSpecialFragment.OnAnimChange, Mv3DManager.Mv3DAction, SubTitleColorFragment.OnTitleColorChange, SubTitleStyleFragment.OnTitleStyleChange, DazzlingTitleFragment.OnDazzlingTitleChange, AnimIconFragment.OnSnowAnimationChange, TimingFragment.OnTimingChange, ChartletAnimFragment.OnChartletAnimChange, HandWritingFragment.OnHandWritingChange, DubFragment.OnDubChange, FgEffectRemoteFragment.FgEffectRemoteChange, ThreeDTextManager.TitleAction, TypefaceFragment.OnTypefaceChange, ThreeDTextColorFragment.OnThreeDColorChange, ThreeDTextInputFragment.On3DTextInputChange, SubJadeFragment.OnEffectJadeChange {

    DrawpadViewProxy drawpadViewProxy;
    private SubEditVideoObject subVideoObject;
    private SubEnumManager subEnumManager;


    @BindView(R.id.bottomtag)
    View bottomTag;
    @BindView(R.id.subtitle_edit_rectview)
    VideoRectView rectView;
    @BindView(R.id.subtitle_edit_ranger)
    SeekBarSubtitleView<SentenceText> seekBarSubtitleView;
    private float viewHeight;
    @BindView(R.id.subtitle_edit_bottomlayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.subtitle_edit_btn_text)
    TextView btnSub;
    @BindView(R.id.subtitle_edit_btn_title)
    TextView btnTitle;
    @BindView(R.id.subtitle_edit_btn_chartlet)
    TextView btnChartlet;
    @BindView(R.id.subtitle_edit_btn_bg)
    TextView btnBg;
    @BindView(R.id.subtitle_edit_btn_music)
    TextView btnMusic;
    @BindView(R.id.subtitle_edit_btn_bganim)
    TextView btnBgAnim;
    @BindView(R.id.subtitle_edit_btn_theme)
    TextView btnTheme;
    @BindView(R.id.subtitle_edit_btn_progress)
    TextView btnProgress;
    @BindView(R.id.subtitle_edit_btn_jade)
    TextView btnJade;
    @BindView(R.id.subtitle_edit_btn_dub)
    TextView btnDub;

    @BindView(R.id.subedit_vp)
    ViewPager captionVP;

    @BindView(R.id.subtitle_edit_progresslayout)
    RelativeLayout timeProgressll;
    @BindView(R.id.subtitle_edit_time_rl)
    RelativeLayout timeShowll;
    @BindView(R.id.subedit_apply_all)
    CheckBox applyAll;
    @BindView(R.id.subtitle_edit_toolbar)
    Toolbar toolbar;
    @BindView(R.id.subtitle_edit_videolayout)
    RelativeLayout videoLayout;

    private int bottomPannelExpendHeight = 0;// 底部扩展面板高度-普通面板
    private int bottomCommomPannelExpendHeight = 0;// 底部扩展面板高度-缓存 普通面板
    private int bottomInputPannelExpendHeight = 0;// 底部扩展面板高度-编辑面板

    private int bottomPannelInitHeight = 0;// 底部扩展面板初始高度
    private int videoContainerInitHeight = 0;// 视频容器初始高度
    private int toolbarHeight = 0;

    // Wires the editor views. subVideoObject must be set before this runs, because the apply-all
    // box reads it at once. Everything that depends on measured sizes waits for global layout
    // callbacks, since views report zero height before their first layout.
    private void initView() {
        // One-shot listener. It waits until the seek bar has been laid out, then loads the frames
        // and sentence list once.
        seekBarSubtitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before any work so that the relayout caused by initFrame cannot run this
                // callback again.
                seekBarSubtitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                seekBarSubtitleView.initFrame(subVideoObject.getFilePath(), subVideoObject.getDuration(), subVideoObject.getSentenceList(), false);
                seekBarSubtitleView.setShowSubtitleView(false);
            }
        });
        seekBarSubtitleView.setSeekBarProgresListener(new SeekBarSubtitleView.SeekBarProgresListener<SentenceText>() {
            @Override
            public void progress(SentenceText current, long progress, boolean isDrag) {
                // The current sentence is tracked on every progress change, including while
                // playing, not only on drags.
                subEnumManager.setCurrentSentence(current);
                // 拖动进度条时跳转视频进度
                if (isDrag) {
                    // Pause first so that playback does not move the position again right after
                    // the seek.
                    mediaPause();
                    drawpadViewProxy.seekTo((int) progress, false);
                }
            }

            @Override
            public void touchDragSubtitleView() {
                mediaPause();// 拖动字幕时视频需要暂停
            }

            @Override
            public void touchDragSubtitleViewEnd() {
                onProgress();
            }

            @Override
            public void onTouchStart() {
                mediaPause();// 拖动滚动条的时候要暂停视频
            }

            @Override
            public void onTouchEnd() {

            }
        });
        rectView.setVideoMotionAction(drawpadViewProxy);// 视频区域点击事件绑定
        captionVP.addOnPageChangeListener(captionPageChangeLisenter);// ViewPager页面切换监听
        // The listener is attached before the initial state is set, so setChecked may call back
        // and write the same value into subVideoObject.
        applyAll.setOnCheckedChangeListener((buttonView, isChecked) -> subVideoObject.setApplyAll(isChecked));// 是否应用到全部
        applyAll.setChecked(subVideoObject.isApplyAll());
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each tab button gets 2/11 of the screen width. For example, 1080 px / 11 =
                // 98.18, and (int)(98.18 * 2) = 196 px. The ten buttons together span about 1.8
                // screen widths. Each cast assumes the button's parent is a LinearLayout.
                Float width = ScreenUtils.getScreenWidth() / 11f;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnTheme.getLayoutParams();
                layoutParams.width = (int) (width * 2);
                btnTheme.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) btnSub.getLayoutParams();
                layoutParams.width = (int) (width * 2);
                btnSub.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) btnTitle.getLayoutParams();
                layoutParams.width = (int) (width * 2);
                btnTitle.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) btnChartlet.getLayoutParams();
                layoutParams.width = (int) (width * 2);
                btnChartlet.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) btnProgress.getLayoutParams();
                layoutParams.width = (int) (width * 2);
                btnProgress.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) btnBg.getLayoutParams();
                layoutParams.width = (int) (width * 2);
                btnBg.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) btnMusic.getLayoutParams();
                layoutParams.width = (int) (width * 2);
                btnMusic.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) btnBgAnim.getLayoutParams();
                layoutParams.width = (int) (width * 2);
                btnBgAnim.setLayoutParams(layoutParams);
                // 配音
                layoutParams = (LinearLayout.LayoutParams) btnDub.getLayoutParams();
                layoutParams.width = (int) (width * 2);
                btnDub.setLayoutParams(layoutParams);
                //翡翠窗
                layoutParams = (LinearLayout.LayoutParams) btnJade.getLayoutParams();
                layoutParams.width = (int) (width * 2);
                btnJade.setLayoutParams(layoutParams);
                // Removed inside the callback, so the setLayoutParams calls above cannot start the
                // sizing again.
                bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // These heights are read only after layout, when they are non-zero.
                toolbarHeight = toolbar.getHeight();
                viewHeight = bottomTag.getY();
                bottomPannelInitHeight = bottomLayout.getHeight();
                // The video area is whatever the bottom panel and toolbar leave over. For example,
                // 2000 - 600 - 150 = 1250.
                videoContainerInitHeight = getViewHeight() - bottomPannelInitHeight - toolbarHeight;
                // The expanded panel takes half the view height, e.g. 1000 for 2000.
                bottomPannelExpendHeight = (int) (getViewHeight() * 0.5f);
                // Keeps the common panel height so it can be restored after the input panel height
                // is used.
                bottomCommomPannelExpendHeight = bottomPannelExpendHeight;
                // The input panel is 88dp plus the time row, the progress row and the caption tab
                // height.
                bottomInputPannelExpendHeight = ScreenUtils.dp2px(88) + timeShowll.getHeight() + timeProgressll.getHeight() + getCaptionTabHeight();
                // 设置视频区域现有高度
                RelativeLayout.LayoutParams videoShowItemLP = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                videoShowItemLP.height = videoContainerInitHeight;
                videoLayout.setLayoutParams(videoShowItemLP);
                // Translation shifts the video below the toolbar without changing layout. Its
                // height already excludes the toolbar.
                videoLayout.setTranslationY(toolbarHeight);// toolbar的高度
                // 视频区域改变大小时
                videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int videoViewW = videoLayout.getWidth();
                        int videoViewH = videoLayout.getHeight();
                        // With a config, the area is sized from the config's video dimensions.
                        // Otherwise it is sized from the measured container.
                        if (subVideoObject.isHasConfig()) {// 有配置时按配置中的视频尺寸设置视频区域
                            int videoW = getPresenter().getConfig().getVideoWidth();
                            int videoH = getPresenter().getConfig().getVideoHeight();
                            // Subtitle views are created before the drawpad starts, in both
                            // branches, and only after the area has its final size.
                            setVideoLayoutSize(videoW, videoH, (w, h) -> {
                                initSubView();
                                drawpadViewProxy.startDrawpad();
                            });
                        } else {
                            measureVideoContainer(videoViewW, videoViewH, (w, h) -> {
                                initSubView();
                                drawpadViewProxy.startDrawpad();
                            });
                        }
                    }
                });
            }
        });
    }

}
