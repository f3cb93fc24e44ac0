/*
 * Lets the user edit one still image, such as a cut-out figure over a background, then export it.
 * obtainData restores a MattingVideoObject from saved state or the intent, reads the image bounds,
 * forces a 9:16 ratio, and builds a drawpad proxy, a chartlet manager and a text manager that all
 * share that object and call back into this activity. After the first layout passes, initView
 * sizes the image container and starts the drawpad. Bottom buttons animate a panel open; its
 * fragment pages call back here, and those calls are forwarded to the proxy or the text manager.
 * Saving runs on an io thread and paints background, foreground stickers, figure, chartlets and
 * texts onto a bitmap, writing a PNG, or a 31-frame GIF when any text or chartlet is a GIF.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.bean.KaraokeColorBean;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import cn.valmevik.sayingwrod.bean.MattingThemeBean;
import cn.valmevik.sayingwrod.bean.MattingThemeConfigBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.bean.event.ChartletEvent;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.contract.MattingContract;
import cn.valmevik.sayingwrod.mvp.presenter.MattingImgPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BgContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.HandWritingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.HotPicBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.KaraokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingSubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingSubTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingThemeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.NoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PicBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PureBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ScreenRatioFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubJadeFragment;
import cn.valmevik.sayingwrod.ui.model.BaseLayerManager;
import cn.valmevik.sayingwrod.ui.model.ChartletManager;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.ui.model.KeyboardManager;
import cn.valmevik.sayingwrod.ui.model.MattingImageDrawpadViewProxy;
import cn.valmevik.sayingwrod.ui.model.MattingTextManager;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.GifMakeUtils;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.view.ED;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.CommomTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MattingTextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerMirrorableView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import com.google.android.material.tabs.TabLayout;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片抠图进行编辑
 */
public class MattingImageActivity extends BaseActivity<MattingImgPresenter>
        implements MattingContract.View, View.OnClickListener, BaseLayerManager.ViewStateChange
        , ConfigAdapterFragment.OnConfigChange, ScreenRatioFragment.OnRatioChange
        , PureBgFragment.OnPureBgChange, PicBgFragment.OnPicBgChange2, ChartletFragment.OnChartletChange
        , ChartletContainerFragment.OnChartletContainerChange, BgContainerFragment.OnBgContainerChange
        , MattingThemeFragment.OnThemeChangeListener, HotPicBgFragment.OnHotPicBgChange, ChartletManager.ChartletAction
        , MattingImageDrawpadViewProxy.MattingImageViewStateChange
        , MattingSubTextStyleFragment.OnStyleChange
        , MattingSubTextColorFragment.OnTextColorChange
        , AnimFragment.OnAnimChange, NoteFragment.OnNoteChange
        , KaraokeFragment.OnKaraokeChange, HandWritingFragment.OnHandWritingChange
        , SubJadeFragment.OnEffectJadeChange, MattingTextManager.TitleAction {


    /**
     * 视频对象的额外值
     */
    public static final String EXTRA_KEY = "extra_key";

    /**
     * 添加了特效之后的底部操作栏的高度变小
     */
    private int bottomPannelExpendHeight = 0;

    /**
     * 常规的特效，底部操作窗占用4/10
     */
    private int bottomCommomPannelExpendHeight = 0;

    /**
     * 初始的底部操作栏的高度
     */
    private int bottomPannelInitHeight = 0;

    /**
     * 视频原始的高度
     */
    private int videoContainerInitHeight = 0;

    /**
     * 应用的视频的对象
     */
    private MattingVideoObject subVideoObject = null;

    /**
     * 头部的高度
     */
    private int toolbarHeight = 0;

    /***
     * 当前显示的高度
     */
    private int viewHeight = 0;

    /**
     * 静态图片代理
     */
    MattingImageDrawpadViewProxy drawpadViewProxy;

    /**
     * 图片贴纸
     */
    ChartletManager chartletManager;

    /**
     * 静态字幕
     */
    MattingTextManager staticTextManager;

    /**
     * 头部的工具栏
     */
    @BindView(R.id.matting_toolbar)
    Toolbar toolbar;

    /**
     * 底部操作栏的父布局
     */
    @BindView(R.id.matting_bottomlayout)
    RelativeLayout bottomLayout;

    /**
     * 视频的父布局
     */
    @BindView(R.id.matting_videolayout)
    RelativeLayout videoLayout;

    /**
     * 底部操作栏的标题
     */
    @BindView(R.id.matting_caption_title)
    TextView captionTitle;

    /**
     * 底阶段图片
     */
    @BindView(R.id.matting_bgimg)
    AppCompatImageView bgImg;

    /**
     * 前阶段图片
     */
    @BindView(R.id.matting_fgimg)
    AppCompatImageView fgImg;

    /**
     * 底部操作栏tag的位置
     */
    @BindView(R.id.bottomtag)
    View bottomTag;

    /**
     * 底部操作栏的容器
     */
    @BindView(R.id.matting_caption_container)
    LinearLayout captionContainer;

    /**
     * 底部文字操作的容器
     */
    @BindView(R.id.matting_caption_text_container)
    LinearLayout captionTextContainer;

    /**
     * 底部文本操作的viewpager
     */
    @BindView(R.id.matting_caption_text_vp)
    ViewPager captionTextVp;

    /**
     * 底部操作栏的viewpager
     */
    @BindView(R.id.matting_caption_vp)
    ViewPager captionVP;

    /**
     * 底部操作栏的tablayout
     */
    @BindView(R.id.caption_text_tablayout)
    TabLayout captionTextTablayout;

    /**
     * 底部首页面
     */
    @BindView(R.id.matting_bottomconfig)
    LinearLayout bottomConfig;

    /**
     * Box that holds the image layers. setVideoLayoutSize resizes it, its measured size places new
     * chartlets at its centre and bounds resetViews, and it is handed to MattingTextManager as the
     * parent of the title views.
     */
    @BindView(R.id.matting_videocontainer)
    RelativeLayout videoContainer;

    /**
     * 背景的文字
     */
    @BindString(R.string.matting_bg)
    String strCaptionBg;

    /***
     * 比例的文字
     */
    @BindString(R.string.matting_ratio)
    String strCaptionRatio;

    /***
     * 贴纸的文字
     */
    @BindString(R.string.matting_chartlet)
    String strCaptionChartlet;

    /**
     * 主题的文字
     */
    @BindString(R.string.matting_theme)
    String strCaptionTheme;

    /**
     * Title string that initToolbar puts on the action bar.
     */
    @BindString(R.string.matting_img_title)
    String strCaptionText;

    /***
     * 控制键盘
     */
    final KeyboardManager keyboardManager = new KeyboardManager();


    /**
     * 底部tab的高度
     */
    int tabHeight = 0;

    /**
     * 是否存在视频的面板
     */
    private boolean isVideoPanelExpaned = false;

    /**
     * 底部操作栏适配器
     */
    CusFragmentPagerAdapter pagerAdapter;

    /**
     * 底部操作栏需要展示的tab列表
     */
    List<CaptionTabBeans> captionTabBeans = new ArrayList<>();

    /**
     * 底部文字输入框
     */
    @BindView(R.id.caption_text_input)
    ED textInput;

    /***
     * 填充文本监听
     */
    final TextWatcher onCaptionTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Sends the whole current text to the text manager after every edit. The watcher is
        // attached only while the text page is shown, so typing elsewhere does not reach the
        // manager, and any exception from the manager is caught and printed so typing keeps
        // working.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (staticTextManager != null) {
                    staticTextManager.onChange(s.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 底部操作栏tab监听
     */
    TabLayout.OnTabSelectedListener onCaptionTextTabSelectLisenter = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Asks SystemUtil.hideSoftInput to hide the keyboard whenever a style tab is chosen,
            // so the pages under the tabs are not covered while the user picks options.
            SystemUtil.hideSoftInput(getApplicationContext(), textInput);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Returns the shared object typed as the SubEditVideoObject the contract needs. It is null
     * until obtainData has loaded it.
     */
    @Override
    public SubEditVideoObject getVideoObject() {
        return subVideoObject;
    }

    /**
     * Creates the presenter only when none is set yet, so an instance assigned earlier is kept.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new MattingImgPresenter();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the object under EXTRA_KEY so that obtainData can restore it from the saved
        // bundle when the activity is recreated. The object must be Serializable for
        // putSerializable.
        if (subVideoObject != null) {
            outState.putSerializable(EXTRA_KEY, subVideoObject);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks the object from the saved bundle first and from the intent second, then fills in its
     * size fields. When this method returns false the activity is already finishing, so the
     * managers are never built.
     */
    @Override
    protected boolean obtainData(Bundle bundle) {
        try {
            // A saved bundle means the activity is being recreated, and the object saved there
            // wins over the one in the launching intent.
            if (bundle != null && bundle.containsKey(EXTRA_KEY)) {
                subVideoObject = (MattingVideoObject) bundle.getSerializable(EXTRA_KEY);
            } else if (getIntent() != null && getIntent().hasExtra(EXTRA_KEY)) {
                subVideoObject = (MattingVideoObject) getIntent().getSerializableExtra(EXTRA_KEY);
            }
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and does
            // not allocate the pixels, which is enough to record the original image size cheaply.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // If neither source held EXTRA_KEY, subVideoObject is still null here, the call
            // throws, and the catch below sets it to null, which leads to the error path.
            BitmapFactory.decodeFile(subVideoObject.getFilePath(), options);
            // The ratio is set to 9:16 every time, including on restore, and the export width and
            // height are then taken from that enum's dimensions.
            subVideoObject.setScreenRatioEnum(ScreenRatioEnum.ratio_9_16);
            subVideoObject.setVideoOrignalWidth(options.outWidth);
            subVideoObject.setVideoOrignalHeight(options.outHeight);
            subVideoObject.setVideoWidth((int) subVideoObject.getScreenRatioEnum().getWidth());
            subVideoObject.setVideoHeight((int) subVideoObject.getScreenRatioEnum().getHeight());
            // Marking the object as having no video makes measureVideoContainer fit the container
            // to the ratio enum rather than to the original image size.
            subVideoObject.setHasVideo(false);
        } catch (Exception e) {
            subVideoObject = null;
        }
        // Opening also requires that the image file still exists on disk.
        boolean openSuccess = subVideoObject != null && FileUtil.isFileExists(subVideoObject.getFilePath());
        if (!openSuccess) {
            // Shows the error, closes the activity and returns false, which leaves
            // drawpadViewProxy, chartletManager and staticTextManager null. Other methods check
            // for null because of this.
            showError(App.instance.getResources().getString(R.string.commom_resource_passed_null));
            finish();
            return false;
        }
        // The proxy gets the container and both image views. It uses the same subVideoObject as
        // the two managers, so a ratio, background or theme change made through one is seen by the
        // others.
        drawpadViewProxy = new MattingImageDrawpadViewProxy(videoContainer, bgImg, fgImg, subVideoObject, MattingImageActivity.this);
        //图片贴纸
        chartletManager = new ChartletManager(subVideoObject, MattingImageActivity.this);
        staticTextManager = new MattingTextManager(subVideoObject, MattingImageActivity.this, videoContainer);
        return true;
    }

    @Override
    protected void onViewCreated() {
        // Registers with EventBus before the views are set up. onDestroy unregisters, so
        // registration and unregistration stay paired.
        super.onViewCreated();
        EventBus.getDefault().register(this);
        initToolbar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Each collaborator is released only if obtainData created it, because a failed open
        // finishes the activity without building them.
        if (drawpadViewProxy != null) {
            drawpadViewProxy.destory();
        }
        if (chartletManager != null) {
            chartletManager.destory();
        }
        if (staticTextManager != null) {
            staticTextManager.onDestory();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on whatever thread posts the PayEvent (POSTING mode). Event code 4 records a statistic
     * carrying the combo title, and code 3 records another carrying the combo title plus the
     * new-user and VIP flags from LoginLogic.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent event) {
        if (event.getCode() == 4) {
            onStatis("12_3_save_govip", event.getComboTitle());
        }
        if (event.getCode() == 3) {
            StatUtil.onStat("12_3_save_govip_succes", "name", event.getComboTitle()
                    , "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so leaving from the toolbar also asks for
        // confirmation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化头部的工具栏
     */
    private void initToolbar() {
        // Any failure while setting up the action bar, such as getSupportActionBar returning null,
        // is swallowed and the screen stays usable without a title.
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(strCaptionText);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {

        }

    }

    /**
     * 初始化底部页面和视频的布局大小
     */
    private void initView() {
        // Uses two one-shot layout listeners. The first measures the toolbar, the bottom panel and
        // the usable height, then resizes videoLayout. The second waits for that resize to lay out
        // before the real container size is worked out.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the measuring runs once and does not repeat on every later
                // layout pass.
                bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                toolbarHeight = toolbar.getHeight();
                // The Y position of bottomTag is used as the usable screen height that all panel
                // and scale maths below rely on.
                viewHeight = (int) bottomTag.getY();
                bottomPannelInitHeight = bottomLayout.getHeight();
                // Space left for the image area. For example, with a usable height of 2000, a
                // bottom panel of 400 and a toolbar of 150, the result is 1450.
                videoContainerInitHeight = getViewHeight() - bottomPannelInitHeight - toolbarHeight;
                // An opened panel takes 40% of the usable height, so 800 for a height of 2000.
                // This value is also kept as the default in bottomCommomPannelExpendHeight.
                bottomPannelExpendHeight = (int) (getViewHeight() * 0.4f);
                bottomCommomPannelExpendHeight = bottomPannelExpendHeight;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                lp.height = videoContainerInitHeight;
                videoLayout.setLayoutParams(lp);
                // Shifts the image area down by the toolbar height so it starts below the toolbar.
                // showEffectPanel animates this translation to 0 and hideEffectPanel animates it
                // back.
                videoLayout.setTranslationY(toolbarHeight);
                // The new height only takes effect after the next layout, so the width and height
                // are read inside this second listener.
                videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int measureWidth = videoLayout.getWidth();
                        int measureHeight = videoLayout.getHeight();
                        // An object that already has a config uses its stored width and height as
                        // is. Otherwise the ratio is fitted into the measured area. Both paths
                        // start the drawpad only once the container has its final size.
                        if (subVideoObject.isHasConfig()) {
                            //视频宽度是配置文件应用之后的比例
                            setVideoLayoutSize(subVideoObject.getVideoWidth(), subVideoObject.getVideoHeight(), (sizeWidth, sizeHeight) -> drawpadViewProxy.startDrawpad());
                        } else {
                            //自动适配会比例宽高进行适配
                            measureVideoContainer(measureWidth, measureHeight, (newWidth, newHeight) -> drawpadViewProxy.startDrawpad());
                        }
                    }
                });

            }
        });
    }

    /**
     * 测量图片的填充的容器大小
     *
     * @param availableWidth
     * @param availableHeight
     * @param sc
     */
    private void measureVideoContainer(int availableWidth, int availableHeight, BaseLayerManager.SizeChangeListener sc) {
        // Fits the object's ratio inside the given area and rounds each side up to an even number.
        // For 9:16 (0.5625) in 1080x1450: 1080/0.5625 = 1920 is too tall, so width =
        // (int)(1080*1450/1920) = 815 and height = (int)(815/0.5625) = 1448. Rounding then gives
        // 816x1448.
        float videoWidth, videoHeight;
        // With hasVideo set to false by obtainData, the ratio enum's size is used here and not the
        // decoded image size.
        if (subVideoObject.isHasVideo()) {
            videoWidth = subVideoObject.getVideoOrignalWidth() * 1.0f;
            videoHeight = subVideoObject.getVideoOrignalHeight();
        } else {
            videoWidth = subVideoObject.getScreenRatioEnum().getWidth() * 1.0f;
            videoHeight = subVideoObject.getScreenRatioEnum().getHeight();
        }
        float ratio = videoWidth / videoHeight;
        float resultWidth = availableWidth;
        float resultHeight = availableWidth / ratio;
        if (resultHeight > availableHeight) {
            resultWidth = (int) (availableWidth * (availableHeight / resultHeight));
            resultHeight = (int) (resultWidth / ratio);

        }
        int resultWidthInt = (int) resultWidth;
        int resultHeightInt = (int) resultHeight;
        // Odd sides grow by one pixel, so both sides passed on are even.
        if (resultWidthInt % 2 != 0) {
            resultWidthInt = resultWidthInt + 1;
        }
        if (resultHeightInt % 2 != 0) {
            resultHeightInt = resultHeightInt + 1;
        }
        setVideoLayoutSize(resultWidthInt, resultHeightInt, sc);
    }

    /**
     * 测量的视频容器大小
     *
     * @param resultWidthInt
     * @param resultHeightInt
     * @param sc
     */
    private void setVideoLayoutSize(int resultWidthInt, int resultHeightInt, BaseLayerManager.SizeChangeListener sc) {
        // Applies the size and reports the laid-out size through sc. The reported size can differ
        // from the requested one if the parent constrains it. sc may be null, in which case
        // nothing is reported.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        layoutParams.height = resultHeightInt;
        layoutParams.width = resultWidthInt;
        videoContainer.setLayoutParams(layoutParams);
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot: the listener removes itself so sc is called once for each resize.
                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (sc != null) {
                    sc.onSizeChange(videoContainer.getWidth(), videoContainer.getHeight());
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_img_matting;
    }

    /**
     * Restarts chartlet playback and the text GIF ticker when the screen comes back. onPause stops
     * both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (chartletManager != null) {
            chartletManager.resume();
        }
        startTextStickerView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (chartletManager != null) {
            chartletManager.pause();
        }
        stopTextStickerView();
    }

    /**
     * Only chartlet playback is paused. The text ticker keeps its own state.
     */
    @Override
    public void mediaPaused() {
        if (chartletManager != null) {
            chartletManager.pause();
        }
    }

    @Override
    public void addMainRectView(RectF innerRect, RectF outerRect) {

    }

    @Override
    public void removeMainRectView() {

    }

    @Override
    public void mediaStarted() {

    }

    @Override
    public void mediaStoped() {

    }

    @Override
    public void onProgress() {

    }


    @Override
    public void onProgressTimeLine(boolean needUpdateRangerBar) {

    }

    @Override
    public void removeTitleView(List<String> titleIds) {

    }


    @Override
    public void onVideoSizeChange(int videoWidth, int videoHeitht) {

    }

    /**
     * Fits a new ratio into videoLayout's measured box, shrinking only one side. For a 1080x1450
     * box (0.745): 1:1 is wider, so height becomes 1080/1 = 1080, giving 1080x1080. 9:16 (0.5625)
     * is narrower, so width becomes (int)(1450*0.5625) = 815, giving 815x1450. Unlike
     * measureVideoContainer, the sides are not rounded to even.
     */
    @Override
    public void switch2Ratio(float setWidth, float setHeight, BaseLayerManager.SizeChangeListener sizeChangeListener) {
        int currentWidth = videoLayout.getMeasuredWidth();
        int currentHeight = videoLayout.getMeasuredHeight();
        float ratioCurrent = (currentWidth * 1.0f) / currentHeight;
        float ratioSet = (setWidth * 1.0f) / setHeight;
        if (ratioSet < ratioCurrent) {
            currentWidth = (int) (1.0f * currentHeight * ratioSet);
        } else {
            currentHeight = (int) (currentWidth / ratioSet);
        }
        setVideoLayoutSize(currentWidth, currentHeight, sizeChangeListener);
    }

    @Override
    public void onProgress(long current) {

    }

    @Override
    public void resetSubView() {
        // Posted to the UI thread because it touches views. The chartlets are re-laid to the
        // container's current size only when both the container and the manager exist.
        runOnUiThread(() -> {
            if (videoContainer != null && chartletManager != null) {
                chartletManager.resetViews(videoContainer.getWidth(), videoContainer.getHeight());
            }
        });
    }

    @Override
    public void showProxyLoading() {
        // Loading, completion and error calls from the proxy are each posted to the UI thread
        // before the dialogs are touched.
        runOnUiThread(() -> showLoading("智能抠像系统正在启动,首次进入需加载"));
    }

    @Override
    public void loadProxyComplete() {
        runOnUiThread(this::loadingCompelete);
    }

    @Override
    public void showProxyError(String errr) {
        runOnUiThread(() -> showError(errr));
    }

    @Override
    public long getMediaCurrent() {
        // Reports 0 for position and duration when the proxy was never created.
        return drawpadViewProxy != null ? drawpadViewProxy.getCurrent() : 0;
    }

    @Override
    public long getMeduaDuration() {
        return drawpadViewProxy != null ? drawpadViewProxy.getDuration() : 0;
    }


    /**
     * 获取底部操作栏tab的高度
     *
     * @return
     */
    private int getCaptionTabHeight() {
        // The height is resolved from the theme attribute once and cached. A value of 0 means it
        // is not cached yet, so a failed resolve is retried on the next call.
        if (tabHeight == 0) {
            TypedValue typedValue = new TypedValue();
            boolean resolved = getTheme().resolveAttribute(R.attr.window_tablayout_height, typedValue, true);
            if (resolved) {
                tabHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
        }
        return tabHeight;
    }

    @Override
    public void showEffectPanel(int id) {
        // The default opening uses the 40% height and shrinks the image area to fit above the
        // panel.
        showEffectPanel(id, bottomCommomPannelExpendHeight, true);
    }

    /***
     * 展示底部操作栏
     */
    public void showEffectPanel(int id, int setHeight, boolean needShowVideoPanel) {
        // Both values are kept so hideEffectPanel can play the reverse animation from this exact
        // height and with the same choice of scaling.
        isVideoPanelExpaned = needShowVideoPanel;
        bottomPannelExpendHeight = setHeight;
        AnimatorSet set = new AnimatorSet();
        // Grows the bottom panel from its initial height to setHeight. The null check covers
        // updates that arrive after the view has been released.
        ValueAnimator rbAnimator = ValueAnimator.ofInt(bottomPannelInitHeight, setHeight);
        rbAnimator.addUpdateListener(animation -> {
            if (bottomLayout != null) {
                int w = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
                layoutParams.height = w;
                bottomLayout.setLayoutParams(layoutParams);
            }
        });
        if (needShowVideoPanel) {
            ObjectAnimator toolbarAlpha = ObjectAnimator.ofFloat(toolbar, "alpha", 1.0f, 0f);
            // Scale that makes the image area fit above the open panel. For a usable height of
            // 2000, a panel of 800 and an initial image height of 1450, scale = 1200/1450 ≈ 0.83.
            float scale = (getViewHeight() - setHeight) * 1.0f / videoContainerInitHeight;
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(videoLayout, "scaleX", 1.0f, scale);
            // Pivot at the top centre, so the image shrinks toward the top middle while it slides
            // up by the toolbar height into the space the fading toolbar leaves.
            videoLayout.setPivotX(videoLayout.getWidth() / 2f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(videoLayout, "scaleY", 1.0f, scale);
            videoLayout.setPivotY(0);
            ObjectAnimator animY = ObjectAnimator.ofFloat(videoLayout, "translationY", toolbarHeight, 0f);
            set.playTogether(scaleXAnimator, scaleYAnimator, animY, rbAnimator, toolbarAlpha);
        } else {
            // Without scaling, the image area only slides up under the growing panel.
            ObjectAnimator animY = ObjectAnimator.ofFloat(videoLayout, "translationY", toolbarHeight, 0f);
            set.playTogether(animY, rbAnimator);
        }
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The toolbar and the home button row are hidden as soon as the animation starts.
                toolbar.setVisibility(View.GONE);
                bottomConfig.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The current id is recorded and the page contents for it are built only after the
                // animation ends.
                updateEffectID(id);
                showCaptions(id);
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

    /**
     * 当前的编辑操作
     */
    int currentEffectId = -1;

    private boolean isShowEffect() {
        return currentEffectId != -1;
    }

    private void updateEffectID(int id) {
        currentEffectId = id;
    }

    private void hideEffectID() {
        currentEffectId = -1;
    }

    /**
     * Only the theme panel records a statistic on close, and only when a theme that is not a clear
     * item was chosen.
     */
    private void onSaveStat(int id) {
        if (id == R.id.matting_btn_theme) {
            if (mattingThemeBean != null && !mattingThemeBean.isClear()) {
                onStatis("12_3_theme_done", mattingThemeBean.getTitle());
            }
        }
    }

    /***
     * 隐藏底部操作栏
     */
    @Override
    public void hideEffectPanel() {
        // Reverses showEffectPanel: the panel shrinks back to its initial height and, if the image
        // was scaled, it grows back to 1 and returns below the toolbar. When done, the home button
        // row is shown again through showCaptions.
        if (!isShowEffect()) {
            return;
        }
        onSaveStat(currentEffectId);
        AnimatorSet set = new AnimatorSet();
        ValueAnimator rbAnimator = ValueAnimator.ofInt(bottomPannelExpendHeight, bottomPannelInitHeight);
        rbAnimator.addUpdateListener(animation -> {
            try {
                int w = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
                layoutParams.height = w;
                bottomLayout.setLayoutParams(layoutParams);
            } catch (Exception e) {

            }

        });
        if (isVideoPanelExpaned) {
            // Uses the same formula and the stored panel height as the opening animation, so the
            // reverse starts from exactly the scale the image was left at.
            float scale = (getViewHeight() - bottomPannelExpendHeight) * 1.0f / videoContainerInitHeight;
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(videoLayout, "scaleX", scale, 1.0f);
            videoLayout.setPivotX(videoLayout.getWidth() / 2f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(videoLayout, "scaleY", scale, 1.0f);
            videoLayout.setPivotY(0);
            ObjectAnimator animY = ObjectAnimator.ofFloat(videoLayout, "translationY", 0f, toolbarHeight);
            ObjectAnimator toolbarAlpha = ObjectAnimator.ofFloat(toolbar, "alpha", 0, 1.0f);
            set.playTogether(scaleXAnimator, scaleYAnimator, animY, toolbarAlpha, rbAnimator);
        } else {
            ObjectAnimator animY = ObjectAnimator.ofFloat(videoLayout, "translationY", 0f, toolbarHeight);
            set.playTogether(animY, rbAnimator);
        }
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Asks for the keyboard to be hidden at the start, so a text panel does not close
                // with the keyboard still open.
                SystemUtil.hideSoftInput(getViewContext(), bottomLayout);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the id so later hide calls return early. Passing bottomConfig's id makes
                // showCaptions run clearCaption.
                hideEffectID();
                toolbar.setVisibility(View.VISIBLE);
                showCaptions(bottomConfig.getId());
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

    @Override
    public int getViewHeight() {
        // Filled in lazily from bottomTag. A result of 0 (before layout) means it is read again on
        // the next call.
        if (viewHeight == 0) {
            viewHeight = (int) bottomTag.getY();
        }
        return viewHeight;
    }

    @Override
    public void onBackPressed() {
        // Every back press asks first. Confirming finishes the activity, and cancelling only
        // closes the dialog.
        List<DialogConfirm.ChooseItem> chooseItems = new ArrayList<>();
        chooseItems.add(DialogConfirm.ChooseItem.itemcancel);
        chooseItems.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(getResources().getString(R.string.abandon_edit_hint), getResources().getColor(R.color.text_black))
                .items(chooseItems)
                .listener((dialogFragment, item) -> {
                    //点击事件
                    dialogFragment.dismissAllowingStateLoss();
                    //点击确定
                    if (item == DialogConfirm.ChooseItem.itemsure) {
                        MattingImageActivity.this.finish();
                    }
                })
                .build().show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the menu for the matting-image target with a tutorial entry and a save entry. The
        // save path runs only for an id that isClickNext accepts.
        FunctionMenuDispatcher functionMenuDispatcher = new FunctionMenuDispatcher();
        functionMenuDispatcher.createOptionMenu(MattingImageActivity.this, menu, TargetType.TARGET_MATTING_IMAGE, true, "教程", getString(R.string.commom_save)
                , (dispatcher, id) -> {
                    if (dispatcher.isClickNext(id)) {
                        clickSave();
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    /***
     * 点击保存
     */
    private void clickSave() {
        // Sends one of two statistic events depending on whether any chartlet is placed. SaveLogic
        // then decides whether saving may go ahead. isSaving stops a second export while one is
        // running, and the text ticker and chartlet playback are stopped before export begins.
        if (chartletManager.getSingleTouchViews() != null &&
                chartletManager.getSingleTouchViews().size() > 0) {
            onStatis("12_picture_save");
        }else{
            StatUtil.onStat("12_3_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
        SaveLogic.instance().save(this, (result) -> {
            if (result && !isSaving) {
                isSaving = true;
                stopTextStickerView();
                if (chartletManager != null) {
                    chartletManager.pause();
                }
                exportImg();
            }
        }, "12_3_save_vip", "12_3_save_pop");
    }

    /**
     * bg and ratio buttons open their panel. The chartlet and theme buttons also record a
     * statistic first. The three done or close buttons close the panel. The text button adds a new
     * title, colours it white and opens the text page at a keyboard-sized height.
     */
    @OnClick({R.id.matting_btn_bg, R.id.matting_btn_ratio, R.id.matting_btn_text, R.id.matting_btn_chartlet
            , R.id.matting_btn_theme, R.id.matting_caption_close, R.id.matting_caption_done
            , R.id.caption_text_done})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.matting_btn_bg:
            case R.id.matting_btn_ratio:
                showEffectPanel(view.getId());
                break;
            case R.id.matting_btn_chartlet:
                StatUtil.onStat("12_picture");
                showEffectPanel(view.getId());
                break;
            case R.id.matting_btn_theme:
                onStatis("12_3_theme");
                showEffectPanel(view.getId());
                break;
            case R.id.matting_caption_done:
            case R.id.matting_caption_close:
            case R.id.caption_text_done:
                hideEffectPanel();
                break;
            case R.id.matting_btn_text:
                // If addTitle returns false, or the manager is missing, no panel opens.
                if (staticTextManager != null && staticTextManager.addTitle(0, 3000, 3000, false)) {
                    //获取当前的编辑ID
                    AddTitleEvent addTitleEvent = staticTextManager.getCurrentTitleEvent();
                    //设置当前的编辑颜色
                    if (addTitleEvent != null) {
                        addTitleEvent.setColor(Color.WHITE);
                    }
                    onCreateOrModifyStaticText(R.id.matting_btn_text);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    /***
     * 展示底部操作面板
     * @param id
     */
    private void showCaptions(int id) {
        // The home row id resets the pages. static_titleview, the id every title sticker gets in
        // addTitleView, shares the text page with the text button, so editing an existing title
        // opens the same page.
        if (id == R.id.matting_bottomconfig) {
            //清空缓存的数据
            clearCaption();
        } else {
            if (id == R.id.matting_btn_bg) {
                showBgView();
            } else if (id == R.id.matting_btn_ratio) {
                showRatios();
            } else if (id == R.id.matting_btn_chartlet) {
                showChartlet();
            } else if (id == R.id.matting_btn_theme) {
                showTheme();
            } else if (id == R.id.matting_btn_text || id == R.id.static_titleview) {
                showText();
            }
        }

    }

    /**
     * 清空底部文字操作栏的页面
     */
    private void clearCaption() {
        // Detaches adapters, tabs and both listeners, so the next page set starts empty and typing
        // no longer reaches the text manager while the panel is closed.
        bottomConfig.setVisibility(View.VISIBLE);
        captionContainer.setVisibility(View.GONE);
        captionVP.removeAllViews();
        captionVP.setAdapter(null);
        captionTextContainer.setVisibility(View.GONE);
        captionTextVp.removeAllViews();
        captionTextVp.setAdapter(null);
        captionTextTablayout.clearOnTabSelectedListeners();
        captionTextTablayout.removeAllTabs();
        captionTextTablayout.setupWithViewPager(null);
        textInput.removeTextChangedListener(onCaptionTextWatcher);
        captionTextTablayout.removeOnTabSelectedListener(onCaptionTextTabSelectLisenter);
    }

    /**
     * 展示字幕页面
     */
    private void showText() {
        // Both listeners are removed before setText so the loaded text is not sent back to the
        // manager as an edit. They are added again at the end, and removing first keeps them from
        // being registered twice.
        textInput.removeTextChangedListener(onCaptionTextWatcher);
        captionTextTablayout.removeOnTabSelectedListener(onCaptionTextTabSelectLisenter);
        //绑定文本框需要展示的内容
        textInput.setText(staticTextManager.getCurrentText());
        //显示字体操作栏
        captionTextContainer.setVisibility(View.VISIBLE);
        bottomConfig.setVisibility(View.GONE);
        captionTextTablayout.setVisibility(View.VISIBLE);
        //清空所有的页
        captionTextTablayout.removeAllTabs();
        // The tabs are linked to the pager before the adapter is set, and the tab list is taken
        // from the presenter's text pages.
        captionTextTablayout.setupWithViewPager(captionTextVp);
        captionTabBeans.clear();
        //添加需要展示的tab
        captionTabBeans.addAll(presenter.getText());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionTextVp.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so switching style tabs
        // does not rebuild them.
        captionTextVp.setOffscreenPageLimit(4);
        //添加文本监听
        textInput.addTextChangedListener(onCaptionTextWatcher);
        //tab监听
        captionTextTablayout.addOnTabSelectedListener(onCaptionTextTabSelectLisenter);
    }

    /***
     * 展示主题页面
     */
    private void showTheme() {
        // The theme, chartlet, background and ratio pages work the same way: show the generic
        // container with a title, replace captionTabBeans with the presenter's list, and set a new
        // adapter on captionVP.
        captionContainer.setVisibility(View.VISIBLE);
        bottomConfig.setVisibility(View.GONE);
        captionTitle.setVisibility(View.VISIBLE);
        captionTitle.setText(strCaptionTheme);
        captionTabBeans.clear();
        captionTabBeans.addAll(presenter.getTheme());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionVP.setOffscreenPageLimit(3);
    }

    /**
     * 展示贴纸页面
     */
    private void showChartlet() {
        // Same steps as showTheme, with the chartlet title and the presenter's chartlet tabs.
        captionContainer.setVisibility(View.VISIBLE);
        bottomConfig.setVisibility(View.GONE);
        captionTitle.setVisibility(View.VISIBLE);
        captionTitle.setText(strCaptionChartlet);
        captionTabBeans.clear();
        captionTabBeans.addAll(presenter.getChartlets());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionVP.setOffscreenPageLimit(3);
    }

    /**
     * 展示背景页面
     */
    private void showBgView() {
        // Same steps as showTheme, with the background title and the presenter's background tabs.
        captionContainer.setVisibility(View.VISIBLE);
        bottomConfig.setVisibility(View.GONE);
        captionTitle.setVisibility(View.VISIBLE);
        captionTitle.setText(strCaptionBg);
        captionTabBeans.clear();
        captionTabBeans.addAll(presenter.getBgs());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionVP.setOffscreenPageLimit(3);
    }

    /***
     * 展示比例页面
     */
    private void showRatios() {
        // Same steps as showTheme, with the ratio title and the presenter's ratio tabs.
        captionContainer.setVisibility(View.VISIBLE);
        bottomConfig.setVisibility(View.GONE);
        captionTitle.setVisibility(View.VISIBLE);
        captionTitle.setText(strCaptionRatio);
        captionTabBeans.clear();
        captionTabBeans.addAll(presenter.getRatios());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionVP.setOffscreenPageLimit(3);
    }

    /**
     * true 保存中
     */
    private boolean isSaving = false;

    /**
     * 导出Gif和图片
     */
    private void exportImg() {
        // The work is built as an Observable on the io thread and its result is handled on the
        // main thread. Subscribing shows the saving dialog, a path opens ExportResultActivity
        // under VIDEO_PATH, and any error goes to exportErrorJump.
        if (getPresenter() != null) {
            getPresenter().addTask(Observable.create((ObservableOnSubscribe<String>) emitter -> {
                if (subVideoObject != null) {
                    List<MattingTextStickerView<BaseSubTextTouchBehaviorNew>> texts = staticTextManager.getTitleView();
                    List<StickerView> chartlets = chartletManager.getSingleTouchViews();
                    List<StickerMirrorableView> fgViews = drawpadViewProxy.getStickerViews();
                    // One GIF text or one GIF chartlet is enough to make the whole export a GIF.
                    // Otherwise a single PNG is written.
                    if (isExistGifText(texts) || isExistGifChartlet(chartlets)) {
                        exportToGif(texts, chartlets, fgViews, emitter);
                    } else {
                        exportToImg(texts, chartlets, fgViews, emitter);
                    }
                } else {
                    // Without an object, the stream ends in an error and the error path runs.
                    emitter.onError(new NotSupportedException("不支持的图片格式"));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(path -> {
                        isSaving = false;
                        loadingCompelete();
                        Bundle bundle = new Bundle();
                        bundle.putString("VIDEO_PATH", path);
                        LoginLogic.jump(MattingImageActivity.this, ExportResultActivity.class, bundle);
                    }, throwable -> {
                        exportErrorJump("导出失败:" + throwable.getMessage());
                    }, () -> {

                    }, disposable1 -> {
                        showLoading(App.instance.getResources().getString(R.string.commom_saving));
                    }));
        }
    }

    /***
     * 导出gif图片
     * @param texts
     * @param chartlets
     * @param fgViews
     * @param emitter
     */
    private void exportToGif(List<MattingTextStickerView<BaseSubTextTouchBehaviorNew>> texts, List<StickerView> chartlets, List<StickerMirrorableView> fgViews, ObservableEmitter<String> emitter) {
        // Renders 31 frames 100 ms apart, so mediaTime runs 0, 100, …, 3000. The frames are joined
        // into a GIF with a 100 ms delay.
        long interval = 100;
        List<Bitmap> imgs = new ArrayList<>();
        int index = 0;
        int mediaTime = 0;
        // 3秒
        while (index < 31) {
            // A fresh ARGB_4444 bitmap at export size is made for each frame. It is filled white
            // so uncovered areas come out white.
            Bitmap blankBitmap = Bitmap.createBitmap((int) subVideoObject.getExportWidth(), (int) subVideoObject.getExportHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(blankBitmap);
            canvas.drawColor(Color.WHITE);
            //背景图片
            drawBg(canvas);
            //前阶段贴纸
            drawFg(canvas, fgViews);
            //背景图片后的模特图片
            drawFgImage(canvas);
            //图片贴纸
            drawChartletGif(canvas, chartlets, mediaTime);
            //文字贴纸
            drawText(canvas, texts, mediaTime);
            index++;
            mediaTime += interval;
            // Each frame is passed through BitmapUtil.decodeAbsSizeBitmap with 600 by 600 before
            // it is kept.
            imgs.add(BitmapUtil.decodeAbsSizeBitmap(blankBitmap, 600, 600, true));
        }
        // The file goes to the gallery path and is named with the current time in milliseconds.
        String gifPath = FileUtil.getGallaryPath() + File.separator + "matting_gif_" + System.currentTimeMillis() + ".gif";
        boolean isSuccess = GifMakeUtils.onBitmapToGif(gifPath, imgs, (int) interval);
        // Every kept frame is recycled after the GIF is written, whether or not writing succeeded.
        for (int i = 0; i < imgs.size(); i++) {
            BitmapUtil.recycleBitmap(imgs.get(i));
        }
        if (isSuccess) {
            emitter.onNext(gifPath);
            emitter.onComplete();
        } else {
            emitter.onError(new NotSupportedException("保存失败"));
        }
    }

    /***
     * 画贴纸动画
     * @param canvas
     * @param chartlets
     * @param mediaTime
     */
    private void drawChartletGif(Canvas canvas, List<StickerView> chartlets, int mediaTime) {
        // GIF chartlets are decoded and drawn at the frame's time. Other chartlets fall back to
        // the static drawable path.
        for (int i = 0; chartlets != null && i < chartlets.size(); i++) {
            StickerView stickerView = chartlets.get(i);
            //gif绘制
            if (FileUtil.isGifDocument(stickerView.getResPath())) {
                // The GIF file is decoded again for every frame, and each frame's two bitmaps are
                // recycled at the end of the loop.
                Movie gifMovie = Movie.decodeFile(stickerView.getResPath());
                //当前绘制时间
                int curTime = gifMovie.duration() > 0 ? mediaTime % gifMovie.duration() : 0;
                // The frame is drawn at the GIF's own size first, then scaled to the sticker's
                // export rectangle.
                Bitmap originGif = Bitmap.createBitmap(gifMovie.width(), gifMovie.height(), Bitmap.Config.ARGB_4444);
                Canvas gifCanvas = new Canvas(originGif);
                gifMovie.setTime(curTime);
                gifMovie.draw(gifCanvas, 0, 0);
                float degree = stickerView.getRotateAngle();
                // Export size is content size × sticker scale × export scale. For example, 200x100
                // content, scale 1.5 and export scale 2 give 600x300. A centre of (300,400) maps
                // to (600,800), so the rectangle is (300,650)-(900,950).
                float width = stickerView.getContentWidth() * stickerView.getScale() * subVideoObject.getExportScale();
                float height = stickerView.getContentHeight() * stickerView.getScale() * subVideoObject.getExportScale();
                float cx = stickerView.getCenter().x * subVideoObject.getExportScale();
                float cy = stickerView.getCenter().y * subVideoObject.getExportScale();
                Rect targetRect = new Rect((int) (cx - width / 2), (int) (cy - height / 2), (int) (cx + width / 2), (int) (cy + height / 2));
                Bitmap scaleOne = Bitmap.createScaledBitmap(originGif, targetRect.width(), targetRect.height(), true);
                canvas.save();
                // Rotating the canvas around the sticker centre, between save and restore, turns
                // only this sticker.
                canvas.rotate(degree, cx, cy);
                canvas.drawBitmap(scaleOne, targetRect.left, targetRect.top, null);
                canvas.restore();
                BitmapUtil.recycleBitmap(scaleOne);
                BitmapUtil.recycleBitmap(originGif);
            } else {
                drawStaticChartlet(canvas, stickerView);
            }

        }
    }

    /***
     * 绘制静态贴纸
     * @param canvas
     * @param stickerView
     */
    private void drawStaticChartlet(Canvas canvas, StickerView stickerView) {
        // Only BitmapDrawable content is drawn. setBounds stretches it to the export rectangle
        // worked out the same way as in drawChartletGif.
        if (stickerView.getCurrentDrawable() != null && stickerView.getCurrentDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) stickerView.getCurrentDrawable();
            if (bitmapDrawable != null) {
                float degree = stickerView.getRotateAngle();
                float width = stickerView.getContentWidth() * stickerView.getScale() * subVideoObject.getExportScale();
                float height = stickerView.getContentHeight() * stickerView.getScale() * subVideoObject.getExportScale();
                float widthScale = width * 1.0f / bitmapDrawable.getIntrinsicWidth();
                float heightScale = height * 1.0f / bitmapDrawable.getIntrinsicHeight();
                float scale = Math.max(widthScale, heightScale);
                float cx = stickerView.getCenter().x * subVideoObject.getExportScale();
                float cy = stickerView.getCenter().y * subVideoObject.getExportScale();
                Rect targetRect = new Rect((int) (cx - width / 2), (int) (cy - height / 2), (int) (cx + width / 2), (int) (cy + height / 2));
                canvas.save();
                canvas.rotate(degree, cx, cy);
                bitmapDrawable.setBounds(targetRect);
                bitmapDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    /***
     * 导出静态图片
     * @param texts
     * @param chartlets
     * @param fgViews
     * @param emitter
     */
    private void exportToImg(List<MattingTextStickerView<BaseSubTextTouchBehaviorNew>> texts, List<StickerView> chartlets, List<StickerMirrorableView> fgViews, ObservableEmitter<String> emitter) {
        // A single full-quality ARGB_8888 bitmap is used with no white fill, so areas nothing
        // paints stay transparent in the PNG.
        boolean isSuccess = false;
        Bitmap blankBitmap = Bitmap.createBitmap((int) subVideoObject.getExportWidth(), (int) subVideoObject.getExportHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blankBitmap);
        //背景图片
        drawBg(canvas);
        //前阶段贴纸
        drawFg(canvas, fgViews);
        //背景图片后的模特图片
        drawFgImage(canvas);
        //图片贴纸
        drawChartlet(canvas, chartlets);
        //文字贴纸
        drawText(canvas, texts, 0);
        String imgPath = FileUtil.getGallaryPath() + File.separator + "matting_img_" +
                System.currentTimeMillis() + ".png";
        try {
            boolean compressed;
            // try-with-resources closes the stream, and isSuccess is set only after that block
            // finishes without error. For PNG the quality value of 100 has no effect, since PNG is
            // lossless.
            try (FileOutputStream fos = new FileOutputStream(imgPath)) {
                compressed = blankBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            //只有文件成功关闭后才算保存成功
            isSuccess = compressed;
        } catch (Exception e) {

        }
        // The bitmap is recycled before the result is emitted, because only the path is passed on.
        BitmapUtil.recycleBitmap(blankBitmap);
        if (isSuccess) {
            emitter.onNext(imgPath);
            emitter.onComplete();
        } else {
            emitter.onError(new NotSupportedException("保存失败"));
        }
    }

    /***
     * 绘制文字
     * @param canvas
     * @param texts
     * @param mediaTime
     */
    private void drawText(Canvas canvas, List<MattingTextStickerView<BaseSubTextTouchBehaviorNew>> texts, int mediaTime) {
        // Each text's behaviour draws itself onto the export canvas at its scaled centre. GIF
        // texts get the frame time and other texts get 0. An exception on one text is swallowed so
        // the others and the export still go ahead.
        for (int i = 0; texts != null && i < texts.size(); i++) {
            try {
                MattingTextStickerView<BaseSubTextTouchBehaviorNew> stickerView = texts.get(i);
                if (stickerView != null && stickerView.getBehavior() != null) {
                    PointF center = new PointF(stickerView.getCenter().x * subVideoObject.getExportScale(),
                            stickerView.getCenter().y * subVideoObject.getExportScale());
                    float scale = stickerView.getScale();
                    float degree = stickerView.getRotateAngle();
                    if (stickerView.isTextGif()) {
                        stickerView.getBehavior().onProgress(canvas, center, scale, subVideoObject.getExportScale(), degree, mediaTime, 1, true);
                    } else {
                        stickerView.getBehavior().onProgress(canvas, center, scale, subVideoObject.getExportScale(), degree, 0, 1, true);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 绘制配置上贴纸
     *
     * @param canvas
     * @param chartlets
     */
    private void drawChartlet(Canvas canvas, List<StickerView> chartlets) {
        // Static export of chartlets. Drawables that are not bitmaps are logged and skipped, so
        // they are missing from the PNG.
        for (int i = 0; chartlets != null && i < chartlets.size(); i++) {
            StickerView stickerView = chartlets.get(i);
            if (stickerView.getCurrentDrawable() != null && stickerView.getCurrentDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) stickerView.getCurrentDrawable();
                if (bitmapDrawable != null) {
                    float degree = stickerView.getRotateAngle();
                    float width = stickerView.getContentWidth() * stickerView.getScale() * subVideoObject.getExportScale();
                    float height = stickerView.getContentHeight() * stickerView.getScale() * subVideoObject.getExportScale();
                    float widthScale = width * 1.0f / bitmapDrawable.getIntrinsicWidth();
                    float heightScale = height * 1.0f / bitmapDrawable.getIntrinsicHeight();
                    float scale = Math.max(widthScale, heightScale);
                    float cx = stickerView.getCenter().x * subVideoObject.getExportScale();
                    float cy = stickerView.getCenter().y * subVideoObject.getExportScale();
                    Rect targetRect = new Rect((int) (cx - width / 2), (int) (cy - height / 2), (int) (cx + width / 2), (int) (cy + height / 2));
                    canvas.save();
                    canvas.rotate(degree, cx, cy);
                    bitmapDrawable.setBounds(targetRect);
                    bitmapDrawable.draw(canvas);
                    canvas.restore();
                }
            } else {
                Logger.w("do not support gif for chartlet");
            }
        }
    }

    /***
     * 绘制模特图片 图片占用应用的大小 按照长框的比例
     * @param canvas
     */
    private void drawFgImage(Canvas canvas) {
        // Draws the figure only when the object has a foreground and fgImg is showing a drawable.
        // The larger of the two scale factors makes it cover the canvas. For a 1080x1920 export
        // and a 1000x1000 image, max(1.08, 1.92) = 1.92, so it becomes 1920x1920 and the width is
        // cropped around the centre.
        if (subVideoObject.getForceGround() != null && fgImg.getDrawable() != null) {
            Drawable drawable = fgImg.getDrawable();
            canvas.save();
            float scale = Math.max(subVideoObject.getExportWidth() / drawable.getIntrinsicWidth(), subVideoObject.getExportHeight() / drawable.getIntrinsicHeight());
            canvas.scale(scale, scale, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The bitmap is placed centred at its own pixel size, and the canvas scale around
                // the centre then enlarges it.
                canvas.drawBitmap(bitmap, null, new RectF(canvas.getWidth() / 2.0f - bitmap.getWidth() / 2.0f, canvas.getHeight() / 2.0f - bitmap.getHeight() / 2.0f, canvas.getWidth() / 2.0f + bitmap.getWidth() / 2.0f, canvas.getHeight() / 2.0f + bitmap.getHeight() / 2.0f), null);
            } else {
                drawable.draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * 绘制前阶段的贴纸
     *
     * @param canvas
     * @param fgViews
     */
    private void drawFg(Canvas canvas, List<StickerMirrorableView> fgViews) {
        // The proxy's foreground stickers are drawn before drawFgImage, so the figure paints over
        // them where they overlap.
        for (int i = 0; fgViews != null && i < fgViews.size(); i++) {
            StickerMirrorableView stickerView = fgViews.get(i);
            BitmapDrawable bitmapDrawable = stickerView.getCurrentDrawable();
            if (bitmapDrawable != null) {
                float degree = stickerView.getRotateAngle();
                float width = stickerView.getContentWidth() * stickerView.getScale() * subVideoObject.getExportScale();
                float height = stickerView.getContentHeight() * stickerView.getScale() * subVideoObject.getExportScale();
                float widthScale = width * 1.0f / bitmapDrawable.getIntrinsicWidth();
                float heightScale = height * 1.0f / bitmapDrawable.getIntrinsicHeight();
                float scale = Math.max(widthScale, heightScale);
                float cx = stickerView.getCenter().x * subVideoObject.getExportScale();
                float cy = stickerView.getCenter().y * subVideoObject.getExportScale();
                Rect targetRect = new Rect((int) (cx - width / 2), (int) (cy - height / 2), (int) (cx + width / 2), (int) (cy + height / 2));
                canvas.save();
                canvas.rotate(degree, cx, cy);
                bitmapDrawable.setBounds(targetRect);
                bitmapDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * 绘制背景 纯色背景直接填充,图片背景按比例铺满画布
     *
     * @param canvas
     */
    private void drawBg(Canvas canvas) {
        // Nothing is drawn unless a background is set and bgImg has a drawable, even for a colour
        // background. A colour type fills the whole canvas. Otherwise the image is scaled to cover
        // the canvas around its centre, as in drawFgImage.
        if (subVideoObject.getBlurVideoBackground() != null && bgImg.getDrawable() != null) {
            if (subVideoObject.getBlurVideoBackground().getBackgroundType() == BackgroundType.color) {
                canvas.save();
                canvas.drawColor(subVideoObject.getBlurVideoBackground().getColor());
                canvas.restore();
            } else {
                Drawable drawable = bgImg.getDrawable();
                canvas.save();
                float scale = Math.max(subVideoObject.getExportWidth() / drawable.getIntrinsicWidth(), subVideoObject.getExportHeight() / drawable.getIntrinsicHeight());
                canvas.scale(scale, scale, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    canvas.drawBitmap(bitmap, null, new RectF(canvas.getWidth() / 2.0f - bitmap.getWidth() / 2.0f, canvas.getHeight() / 2.0f - bitmap.getHeight() / 2.0f, canvas.getWidth() / 2.0f + bitmap.getWidth() / 2.0f, canvas.getHeight() / 2.0f + bitmap.getHeight() / 2.0f), null);
                } else {
                    drawable.draw(canvas);
                }
                canvas.restore();
            }
        }

    }

    /***
     * true 如果存在gif文字
     * @param texts
     * @return
     */
    private boolean isExistGifText(List<MattingTextStickerView<BaseSubTextTouchBehaviorNew>> texts) {
        // True as soon as one text reports isTextGif. A null or empty list gives false.
        boolean result = false;
        if (texts != null && texts.size() > 0) {
            for (MattingTextStickerView<BaseSubTextTouchBehaviorNew> stickerView : texts) {
                if (stickerView.isTextGif()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /***
     * 判断是否存在gif图片
     * @param chartlets
     * @return
     */
    private boolean isExistGifChartlet(List<StickerView> chartlets) {
        // True as soon as one chartlet's resource path is a GIF file. A null or empty list gives
        // false.
        boolean result = false;
        if (chartlets != null && chartlets.size() > 0) {
            for (StickerView stickerView : chartlets) {
                if (FileUtil.isGifDocument(stickerView.getResPath())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Undoes what clickSave paused: restarts the text ticker and chartlets, clears isSaving, hides
     * the loading dialog and opens the feedback dialog. Any exception here is swallowed.
     */
    private void exportErrorJump(String errorMessage) {
        try {
            startTextStickerView();
            if (chartletManager != null) {
                chartletManager.resume();
            }
            isSaving = false;
            loadingCompelete();
            DialogErrorFeedback.showDialog(MattingImageActivity.this, "", "图片抠图");
        } catch (Exception e) {

        }
    }


    @Override
    public void onConfigChange(String fromType, ConfigAdapterBean bean) {
        // The source is chosen by the config file name. Other names are ignored.
        switch (fromType) {
            case "bg_pure.json":
                try {
                    if (bean.isClear()) {
                        onClearBg();
                    } else if (!TextUtils.isEmpty(bean.getExtra())) {
                        // valueOf throws for a name the enum lacks, and that is caught and
                        // reported through the error message shown.
                        onChange(PureBackgroundEnum.valueOf(bean.getExtra()));
                    }
                } catch (Exception e) {
                    showError("应用纯色背景失败");
                }
                break;
            case "sub_effect.json":
                if (staticTextManager != null) {
                    // A text effect switches off handwriting, karaoke and note modes. hasEffect is
                    // true unless the bean names the plain CommomTextTouchBehaviorNew behaviour.
                    // The ticker is then rechecked.
                    staticTextManager.onEffectChange(bean);
                    staticTextManager.setHasHandWritingPath(false);
                    staticTextManager.setHasHandWritingEffect(false);
                    staticTextManager.setHasKaroke(false);
                    staticTextManager.setHasNote(false);
                    staticTextManager.setHasEffect(bean != null && (!CommomTextTouchBehaviorNew.class.getName().equals(bean.getShowName())));
                    startTextStickerView();
                }
                break;
            default:
                break;

        }
    }


    @Override
    public void onHotChange(ResourceBean picBackgroundEnum) {
        // A clear item removes the background. Any other item is passed to the proxy.
        if (picBackgroundEnum.isClear()) {
            onClearBg();
        } else {
            if (drawpadViewProxy != null) {
                drawpadViewProxy.onHotChange(picBackgroundEnum);
            }
        }
    }

    @Override
    public void onChange(ImgBeans picBackgroundEnum) {
        if (picBackgroundEnum.isClear()) {
            onClearBg();
        } else {
            if (drawpadViewProxy != null) {
                drawpadViewProxy.onChange(picBackgroundEnum);
            }
        }
    }

    @Override
    public void onChange(PureBackgroundEnum pureBackgroundEnum) {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.onChange(pureBackgroundEnum);
        }
    }

    @Override
    public void onRatioChange(ScreenRatioEnum screenRatioEnum) {
        // The proxy is told only when the ratio really changes, so choosing the current ratio
        // again does nothing.
        if (subVideoObject.getScreenRatioEnum() != screenRatioEnum) {
            if (drawpadViewProxy != null) {
                drawpadViewProxy.onRatioChange(screenRatioEnum);
            }
        }
    }

    @Override
    public ScreenRatioEnum getRatioFromLayer() {
        return subVideoObject.getScreenRatioEnum();
    }

    @Override
    public void onClearBg() {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.onClearBg();
        }
    }

    @Override
    public void onExtraBg(BlurVideoBackground bg) {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.onExtraBg(bg);
        }
    }

    @Override
    public void onBlurBg(PureBackgroundEnum level) {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.onBlurBg(level);
        }
    }


    @Override
    public void onExtraChartlet(BookResPicBean bg) {
        onChartletChange(bg);
    }

    /**
     * Adds the chartlet from its local file at the container's centre with scale 1 and no
     * rotation. bringSubView then restacks the views so titles sit above it.
     */
    @Override
    public void onChartletChange(BookResPicBean bookResPicBean) {
        if (bookResPicBean != null) {
            ChartletEvent addChartletEvent = new ChartletEvent(bookResPicBean.getLocalPath());
            addChartletEvent.setScale(1.0f);
            addChartletEvent.setDegree(0f);
            addChartletEvent.setCenter(new BgPoint(videoContainer.getMeasuredWidth() / 2.0f, videoContainer.getMeasuredHeight() / 2.0f));
            chartletManager.addChartlet(videoContainer, addChartletEvent, false);
            //保证字幕既在前景之前 又在贴纸图之上
            bringSubView();
        }
    }

    /**
     * Last theme chosen, read by onSaveStat when the theme panel closes. onClearTheme does not
     * reset it.
     */
    MattingThemeBean mattingThemeBean;

    @Override
    public void onThemeChange(MattingThemeConfigBean configBean, MattingThemeBean bean) {
        mattingThemeBean = bean;
        if (drawpadViewProxy != null) {
            drawpadViewProxy.onThemeChange(configBean, bean);
        }
    }

    @Override
    public void onClearTheme() {
        if (drawpadViewProxy != null) {
            drawpadViewProxy.onClearTheme();
        }
    }

    /**
     * 贴纸复制后保持贴纸和字幕在最上层
     */
    @Override
    public void onActionCopyChange() {
        this.bringSubView();
    }

    /**
     * 移动子View达到最上层
     */
    private void bringSubView() {
        // Chartlets are raised first and titles second, so titles end up above chartlets. Any
        // failure, such as a missing manager, is ignored.
        try {
            chartletManager.bringAllFront();
            staticTextManager.bringAllTitleFront();
        } catch (Exception e) {
        }
    }

    /**
     * This method and the style and colour calls after it forward to the text manager. When no
     * manager exists they do nothing, and getters return a fixed default.
     */
    @Override
    public void onSubColorChange(MattingSubTextColorFragment.Type type, int color) {
        if (staticTextManager != null) {
            staticTextManager.onSubColorChange(type, color);
        }
    }

    @Override
    public void onColorfulChange(ColorfulBean colorfulBean) {
        if (staticTextManager != null) {
            staticTextManager.onColorfulChange(colorfulBean);
        }
    }


    @Override
    public void onSubGradualChange(GradualEnum gradualEnum, int oritentation) {
        if (staticTextManager != null) {
            staticTextManager.onSubGradualChange(gradualEnum, oritentation);
        }
    }

    @Override
    public void onSubHoriGradualChange(GradualHoriEnum gradualEnum, int oritentation) {
        if (staticTextManager != null) {
            staticTextManager.onSubHoriGradualChange(gradualEnum, oritentation);
        }
    }

    @Override
    public void onSubAlphaChange(int alpha) {
        if (staticTextManager != null) {
            staticTextManager.onSubAlphaChange(alpha, true);
        }
    }

    @Override
    public void onSubStrokeWidthChange(int progressStroke) {
        if (staticTextManager != null) {
            staticTextManager.onSubStrokeWidthChange(progressStroke);
        }
    }


    /**
     * Returns null when there is no manager, so callers must handle a missing colour.
     */
    @Override
    public Integer getCurrentColor(MattingSubTextColorFragment.Type type) {
        if (staticTextManager != null) {
            return staticTextManager.getCurrentColor(type);
        }
        return null;
    }

    @Override
    public GradualEnum getCurrentGradual() {
        return staticTextManager != null ? staticTextManager.getCurrentGradual() : GradualEnum.Color_clear;
    }

    @Override
    public int getCurrentStrokeWidth() {
        return staticTextManager != null ? staticTextManager.getCurrentStrokeWidth() : 0;
    }

    @Override
    public float getCurrentColorAlpha() {
        return staticTextManager != null ? staticTextManager.getCurrentColorAlpha() : 1.0f;


    }

    @Override
    public void onSubMaskChange(ConfigAdapterBean maskColor) {
        if (staticTextManager != null) {
            staticTextManager.onSubMaskChange(maskColor);
        }
    }

    @Override
    public void onSubFontChange(FontBean fontBean) {
        if (staticTextManager != null) {
            staticTextManager.onSubFontChange(fontBean);
        }
    }


    @Override
    public float getCurrentLetterSpace() {
        return staticTextManager != null ? staticTextManager.getCurrentLetterSpace() : 0f;
    }

    @Override
    public void onSubLetterSpaceChange(float letterSpaceFloat) {
        if (staticTextManager != null) {
            staticTextManager.onSubLetterSpaceChange(letterSpaceFloat);
        }
    }

    @Override
    public boolean onSubItalicChange(boolean italic) {
        // The manager's result is returned. Without a manager the requested value is echoed back.
        // Bold, hollow and underline below do the same.
        return staticTextManager != null ? staticTextManager.onSubItalicChange(italic) : italic;
    }

    @Override
    public boolean onSubHollowChange(boolean hollow) {
        return staticTextManager != null ? staticTextManager.onSubHollowChange(hollow) : hollow;
    }

    @Override
    public boolean onSubBoldChange(boolean bold) {
        return staticTextManager != null ? staticTextManager.onSubBoldChange(bold) : bold;
    }

    @Override
    public boolean onSubUnderlineChange(boolean underLine) {
        return staticTextManager != null ? staticTextManager.onSubUnderlineChange(underLine) : underLine;
    }

    @Override
    public void onSubTextSizeChange(int textSize) {
        if (staticTextManager != null) {
            staticTextManager.onSubTextSizeChange(textSize);
        }
    }

    @Override
    public boolean onAlignChange(SentenceAlign sentenceAlign) {
        // Returns false when no manager exists. The result of onCurrentTextLayoutChange below is
        // passed on the same way.
        return staticTextManager != null ? staticTextManager.onAlignChange(sentenceAlign) : false;
    }

    @Override
    public boolean onLayoutChange(SentenceLayout textLayout) {
        if (staticTextManager != null) {
            return staticTextManager.onCurrentTextLayoutChange(textLayout);
        }
        return false;
    }

    @Override
    public SentenceAlign getCurrentAlign() {
        // Start is the default alignment when no manager exists.
        return staticTextManager != null ? staticTextManager.getCurrentAlign() : SentenceAlign.Start;
    }

    @Override
    public SentenceLayout getCurrentLayout() {
        return staticTextManager.getCurrentTextLayout();
    }

    @Override
    public boolean isUnderLine() {
        return staticTextManager != null && staticTextManager.isUnderLine();
    }

    @Override
    public boolean isBold() {
        return staticTextManager != null && staticTextManager.isBold();
    }

    @Override
    public boolean isItalic() {
        return staticTextManager != null && staticTextManager.isItalic();
    }

    @Override
    public boolean isHollow() {
        return staticTextManager != null && staticTextManager.isHollow();
    }

    @Override
    public int getTextSize() {
        return staticTextManager != null ? staticTextManager.getTextSize() : 0;
    }

    @Override
    public String getCurrentFont() {
        return staticTextManager != null ? staticTextManager.getCurrentFont() : "";
    }

    public void onCreateOrModifyStaticText(int effectId) {
        // With a keyboard height of 900 px and 98 dp equal to 294 px at density 3, the panel opens
        // at 1194 px. If the measured height is 0 or less, the default 40% height is used.
        keyboardManager.measureKeyboardHeight(textInput, (keyboardHeight) -> {
            if (keyboardHeight > 0) {
                showEffectPanel(effectId, (keyboardHeight + ScreenUtils.dp2px(98)), true);
            } else {
                showEffectPanel(effectId, bottomCommomPannelExpendHeight, true);
            }
        });
    }

    @Override
    public void onAnimChange(int enterOrExit, Type animType, AnimAction subAnimEnum) {
        // hasAnim is true for any action except def. The ticker is then rechecked.
        if (staticTextManager != null) {
            staticTextManager.onAnimChange(enterOrExit, animType, subAnimEnum);
            staticTextManager.setHasAnim(AnimAction.def != subAnimEnum);
            startTextStickerView();
        }
    }

    @Override
    public void onAnimRangeChange(int enterOrExit, Type animType, long duration) {
        if (staticTextManager != null) {
            staticTextManager.onAnimRangeChange(enterOrExit, animType, duration);
        }
    }

    @Override
    public AnimAction getCurrentAnim(int enterOrExit, Type animType) {
        return staticTextManager != null ? staticTextManager.getCurrentAnim(enterOrExit, animType) : AnimAction.def;
    }

    @Override
    public long getCurrentRange(int enterOrExit, Type animType) {
        return staticTextManager != null ? staticTextManager.getCurrentRange(enterOrExit, animType) : AnimAction.getDefaultAnimRange(animType);
    }

    @Override
    public void onHandWritingPathChange(HandWritingBean handWritingEnum) {
        // The text modes switch each other off. Picking a handwriting path turns off karaoke, note
        // and effect, and turns on its own flag only for a bean that is not clear. The handwriting
        // effect, karaoke and note handlers below follow the same pattern.
        if (staticTextManager != null) {
            staticTextManager.onHandWritingPathChange(handWritingEnum);
            staticTextManager.setHasKaroke(false);
            staticTextManager.setHasNote(false);
            staticTextManager.setHasEffect(false);
            //设置是否启动动画
            staticTextManager.setHasHandWritingPath(handWritingEnum != null && (!handWritingEnum.isClear()));
            startTextStickerView();
        }
    }

    @Override
    public void onHandWritingEffectChange(HandWritingBean handWritingEnum, HandWritingConfigBean configBean) {
        if (staticTextManager != null) {
            staticTextManager.onHandWritingEffectChange(handWritingEnum, configBean);
            staticTextManager.setHasKaroke(false);
            staticTextManager.setHasNote(false);
            staticTextManager.setHasEffect(false);
            //设置是否开启动画
            staticTextManager.setHasHandWritingEffect(handWritingEnum != null && (!handWritingEnum.isClear()));
            startTextStickerView();
        }
    }

    @Override
    public void onKarokePicChange(KarokeBean bg) {
        // Karaoke turns on only when the bean has a non-empty local path.
        if (staticTextManager != null) {
            staticTextManager.onKarokePicChange(bg);
            //是否关闭笔记模式
            staticTextManager.setHasNote(false);
            //是否关闭手写模式
            staticTextManager.setHasHandWritingPath(false);
            staticTextManager.setHasHandWritingEffect(false);
            staticTextManager.setHasEffect(false);
            //设置卡拉OK
            staticTextManager.setHasKaroke(bg != null && (!TextUtils.isEmpty(bg.getLocalPath())));
            startTextStickerView();
        }
    }

    @Override
    public void onKarokeColorChange(KaraokeColorBean color) {
        if (staticTextManager != null) {
            staticTextManager.onKarokeColorChange(color);
        }
    }

    @Override
    public void onNoteChange(NoteBean bg) {
        // Note mode turns on only for a bean that is not clear.
        if (staticTextManager != null) {
            staticTextManager.onNoteChange(bg);
            //是否关闭卡拉OK
            staticTextManager.setHasKaroke(false);
            //是否关闭手写
            staticTextManager.setHasHandWritingPath(false);
            staticTextManager.setHasHandWritingEffect(false);
            staticTextManager.setHasEffect(false);
            //是否开启笔记模式
            staticTextManager.setHasNote(bg != null && (!bg.isClear()));
            startTextStickerView();
        }
    }

    @Override
    public boolean isPhantomSwitch() {
        if (staticTextManager != null) {
            return staticTextManager.isPhantomSwitch();
        }
        return false;
    }

    @Override
    public void onPhantomChange(boolean isOn) {
        if (staticTextManager != null) {
            staticTextManager.onPhantomChange(isOn);
        }
    }

    @Override
    public void onNoteSizeChange(float percent) {
        if (staticTextManager != null) {
            staticTextManager.onNoteSizeChange(percent);
        }
    }

    @Override
    public float getNoteSize() {
        if (staticTextManager != null) {
            return staticTextManager.getNoteSize();
        }
        return 0f;
    }

    @Override
    public void onNoteColorChange(ConfigAdapterBean color) {
        if (staticTextManager != null) {
            staticTextManager.onNoteColorChange(color);
        }
    }

    @Override
    public void effectJadeChange(JadeSubtitleBean bg) {
        if (staticTextManager != null) {
            staticTextManager.effectJadeChange(bg);
        }
    }

    @Override
    public MattingTextStickerView addTitleView(AddTitleEvent addTitleEvent, boolean enableTwoPoint, boolean needRotate, boolean enableRotate) {
        if (addTitleEvent != null) {
            MattingTextStickerView<BaseSubTextTouchBehaviorNew> textSubView = new MattingTextStickerView<>(this);
            textSubView.setGuideLineShow(false);
            // This id is what makes showCaptions open the text page when a title is edited.
            textSubView.setId(R.id.static_titleview);
            textSubView.setLeftTopBitmap(getDrawable(R.mipmap.icon_red_controller_edit));
            textSubView.setRightBottomBitmap(getDrawable(R.mipmap.icon_red_controller_draw));
            textSubView.setRightTopBitmap(getDrawable(R.mipmap.icon_red_controller_del));
            textSubView.setRotateLocation(MattingTextStickerView.RIGHT_BOTTOM_MODE);
            textSubView.setGuideLineShow(true);
            textSubView.setGuideLineColor(getResources().getColor(R.color.video_guideline_color));
            textSubView.setListener(new MattingTextStickerView.TextSubListener<BaseSubTextTouchBehaviorNew>() {
                @Override
                public boolean isRunning() {
                    return drawpadViewProxy.isMediaPlaying();
                }

                @Override
                public long getTextCurrent() {
                    return mCurTextDuration;
                }

                @Override
                public void onActionStart(MattingTextStickerView<BaseSubTextTouchBehaviorNew> myView, BaseSubTextTouchBehaviorNew myBehavior, int oper, float currentScale, float currentDegree, PointF center) {

                }

                @Override
                public void onActionEnd(MattingTextStickerView<BaseSubTextTouchBehaviorNew> myView, BaseSubTextTouchBehaviorNew myBehavior, int oper, float currentScale, float currentDegree, PointF point) {
                    try {
                        // Operation 6 selects this title and opens the text page, 8 deletes it, 9
                        // saves the new scale and angle back to the event, and 3 saves the new
                        // centre. Errors are logged and not thrown.
                        switch (oper) {
                            //编辑
                            case 6:
                                if (staticTextManager != null) {
                                    int index = staticTextManager.getTitleIndex(myBehavior);
                                    // A negative index means the manager does not know this
                                    // behaviour, so no edit starts.
                                    if (index >= 0) {
                                        staticTextManager.setCurrentIndex(index);
                                        onCreateOrModifyStaticText(R.id.static_titleview);
                                    }
                                }
                                break;
                            //删除
                            case 8:
                                try {
                                    // After a successful removal the panel and keyboard close. The
                                    // ticker is rechecked and stops if no GIF title remains.
                                    if (staticTextManager.removeTitle(myView, false)) {
                                        hideEffectPanel();
                                        SystemUtil.hideSoftInput(App.instance, myView);
                                        startTextStickerView();
                                    }
                                } catch (Exception e) {
                                    Logger.wtf("删除标题错误:%s", e.getMessage());
                                }
                                break;
                            //缩放旋转
                            case 9:
                                if (myBehavior.getFirst() instanceof AddTitleEvent) {
                                    myBehavior.getFirst().setScale(currentScale);
                                    //同步旋转角度
                                    ((AddTitleEvent) myBehavior.getFirst()).setDegree(currentDegree);
                                }
                                break;
                            //移动
                            case 3:
                                if (myBehavior.getFirst() instanceof AddTitleEvent) {
                                    ((AddTitleEvent) myBehavior.getFirst()).getCenter().set(point.x, point.y);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        Logger.wtf("标题位置改变错误:%s", e.getMessage());
                    }
                }

                @Override
                public long getTextDuration() {
                    return 3000;
                }
            });
            // The view starts from the event's centre, scale and angle. Turning off degree
            // adjustment keeps the exact angle the event holds.
            textSubView.setCenter(addTitleEvent.getCenter().x, addTitleEvent.getCenter().y);
            textSubView.setScale(addTitleEvent.getmScael());
            textSubView.setDegree(addTitleEvent.getDegree());
            //关闭旋转角度矫正
            textSubView.setEnableAutoAdjustDegree(false);
            // The view is registered with the manager before bringSubView, so the restacking
            // includes the new title.
            staticTextManager.saveTitleView(textSubView, addTitleEvent);
            textSubView.invalidate();
            bringSubView();
            return textSubView;
        }
        return null;
    }

    /**
     * 当前进行到的贴纸的时长 文字GIF贴纸使用
     */
    private long mCurTextDuration;

    /**
     * 检查播放gif状态
     */
    private void startTextStickerView() {
        //开启存在gif的文本贴纸工作
        if (staticTextManager == null || !isExistGifText(staticTextManager.getTitleView())) {
            stopTextStickerView();
        } else {
            getPresenter().getTextStickerViewCurDuration(new MattingImgPresenter.OnTextDurationChangeListener() {
                @Override
                public void onTextDurationChange(long duration) {
                    mCurTextDuration = duration;
                    if (staticTextManager.getTitleView() != null && staticTextManager.getTitleView().size() > 0) {
                        for (MattingTextStickerView<BaseSubTextTouchBehaviorNew> myView : staticTextManager.getTitleView()) {
                            myView.invalidate();
                        }
                    }
                }
            });
        }
    }

    /**
     * 停止字幕动画
     */
    private void stopTextStickerView() {
        //停止发送动画
        getPresenter().removeStickerDisposable();
        mCurTextDuration = 0;
        if (staticTextManager.getTitleView() != null && staticTextManager.getTitleView().size() > 0) {
            for (MattingTextStickerView<BaseSubTextTouchBehaviorNew> myView : staticTextManager.getTitleView()) {
                myView.invalidate();
            }
        }
    }

}
