/*
 * Lets the user replace the sky in one still image and export the result as an image, a GIF or a
 * video. obtainData reads the image path, measures its pixel size and fills one SkyChangeObject.
 * That object is shared by reference with SkyChangeViewProxy, SkyChangeManager and every panel
 * callback. Setup then runs through a chain of one-shot layout listeners: it sizes the bottom
 * panel, then the video area, then a container fitted to the image ratio, and only then creates
 * the LSOEditPlayer. Once the player exists, init builds the main layer and gets a sky cutout,
 * which is either cached or requested from the presenter. The bottom radio group opens one of
 * three caption panels (sky picker, smear, colour adjust). Each panel reports back through the
 * listener interfaces this class implements, and those callbacks change the shared model and ask
 * the proxy to redraw.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.enu.AdjustFilterType;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.SkyChangeContract;
import cn.valmevik.sayingwrod.mvp.presenter.SkyChangePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.dialog.OldPictureSaveDialog;
import cn.valmevik.sayingwrod.ui.fragment.caption.BaseGrideFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PatternFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SkyAdjustFilterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SkySmearConfigFragment;
import cn.valmevik.sayingwrod.ui.model.BaseCompositionManager;
import cn.valmevik.sayingwrod.ui.model.BaseLayerManager;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.ui.model.SkyChangeManager;
import cn.valmevik.sayingwrod.ui.model.SkyChangeViewProxy;
import cn.valmevik.sayingwrod.ui.model.layer.TotalLayer;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.TextStrokeUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.LayerTouchView;
import cn.valmevik.sayingwrod.view.SkySmearView;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.SkyChangeObject;
import cn.valmevik.sayingwrod.view.bean.SubMusicBGEvent;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import com.google.android.material.tabs.TabLayout;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLanSongSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnLanSongSDKDurationChangedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKLayerTouchEventListener;
import com.lansosdk.box.OnLanSongSDKPlayProgressListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOEditPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 换天空
 */

public class SkyChangeActivity extends BaseActivity<SkyChangePresenter> implements SkyChangeContract.View,
        BaseGrideFragment.OnImageChange,
        PatternFragment.OnPatternImageChange,
        SkySmearConfigFragment.OnSkySmearConfigChange,
        SkyAdjustFilterFragment.OnSkyAdjustFilterChange,
        SkyChangeViewProxy.ViewStateChange,
        RadioGroup.OnCheckedChangeListener {

    /**
     * The one model object for this screen. Fragments and the presenter change it through this
     * activity's callbacks, and the view proxy and text manager are built with the same object in
     * obtainData.
     */
    private SkyChangeObject subVideoObject = null;
    public static final String CAPTION_SHOW_RATIO_TAB = "show_ratio_tab";
    public static final String CAPTION_APPLYALL_KEY = "apply_all";
    @BindView(R.id.btn_qa)
    ImageView btnQa;
    @BindView(R.id.tv_save)
    TextView saveBtn;
    @BindView(R.id.sky_change_video_layout)
    RelativeLayout videoLayout;
    @BindView(R.id.sky_change_play_state)
    ImageView playState;
    @BindView(R.id.sky_change_time_layout)
    View timeLayout;
    @BindView(R.id.sky_change_progress_time)
    TextView timeCurrentTv;
    @BindView(R.id.sky_change_total_time)
    TextView timeTotalTv;
    @BindView(R.id.sky_change_bottom_tag)
    View bottomTag;
    //caption
    @BindView(R.id.sky_change_caption_config_layout)
    View captionLayout;
    @BindView(R.id.sky_change_caption_config_done)
    ImageView captionDone;
    @BindView(R.id.sky_change_caption_config_vp)
    ViewPager captionVP;
    @BindView(R.id.sky_change_caption_config_tablayout)
    TabLayout captionTabLayout;
    @BindView(R.id.sky_change_caption_title_layout)
    View captionTitleLayout;
    @BindView(R.id.sky_change_caption_config_title)
    TextView captionTitle;
    @BindView(R.id.sky_change_video_container)
    RelativeLayout videoContainer;
    //menu
    @BindView(R.id.sky_change_bottom_layout)
    LinearLayout bottomConfigLayout;
    @BindView(R.id.sky_change_bottom_radio_group)
    RadioGroup bottomRadioGroup;
    @BindView(R.id.sky_change_edit_player)
    LSOEditPlayer lsoEditPlayer;
    @BindView(R.id.sky_change_layer_touch)
    LayerTouchView layerTouchView;

    @BindView(R.id.sky_smear_v)
    SkySmearView skySmearView;

    /**
     * Wraps the player and the model. It calls back into this activity through the ViewStateChange
     * methods near the end of the class.
     */
    private SkyChangeViewProxy viewProxy;
    CusFragmentPagerAdapter pagerAdapter;

    /**
     * Backs the caption ViewPager. Each panel clears and refills it before setting a new adapter,
     * and onPageSelected indexes into it, so it must always match the adapter in use.
     */
    List<CaptionTabBeans> captionTabBeans = new ArrayList<>();
    /**
     * Current expanded height of the bottom panel. specialInputShow switches it between the common
     * and input heights below, and showBottomMenu resets it to the common one.
     */
    private int bottomPannelExpendHeight = 0;
    private int bottomCommomPannelExpendHeight = 0;
    private int bottomInputPannelExpendHeight = 0;
    /**
     * Collapsed panel height, equal to the time bar height. Zero until the first layout pass;
     * hideCaption fills it lazily if still zero.
     */
    private int bottomPannelInitHeight = 0;
    /**
     * Unscaled height of the video area. Every scale factor divides by it, so code that scales
     * checks it or sets it first.
     */
    private int videoContainerInitHeight = 0;
    /**
     * Cached Y of bottomTag, used as the usable screen height; see getViewHeight.
     */
    private int viewHeight = 0;
    private int tabHeight = 0;
    private int VIDEO_EXPORT_OFFSET = 0;

    private int currentEffectId = -1;
    private boolean isSaving = false;
    /**
     * Remembers the last auto_size mode so specialInputShow does nothing on a repeat.
     * showBottomMenu puts it back to false whenever a panel opens.
     */
    private boolean lastAutoSize = false;

    private SkyChangeManager textManager;

    @Override
    protected void inject() {
        // Creates the presenter only when none exists yet, so a repeated inject call keeps the
        // current presenter and its state.
        if (presenter == null)
            presenter = new SkyChangePresenter();
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        // A saved bundle wins over the launch intent; both use the same key. A failed cast or read
        // leaves the model null, which the check below turns into an early finish.
        try {
            if (bundle != null && bundle.containsKey("extra_param_key")) {
                subVideoObject = (SkyChangeObject) bundle.getSerializable("extra_param_key");
            } else if (getIntent() != null && getIntent().hasExtra("extra_param_key")) {
                subVideoObject = (SkyChangeObject) getIntent().getSerializableExtra("extra_param_key");
            }
        } catch (Exception e) {
            subVideoObject = null;
        }

        // The screen can only run with an existing file. Any failure here, or while reading the
        // size below, closes the activity and returns false.
        boolean hasRes = subVideoObject != null && FileUtil.isFileExists(subVideoObject.getFilePath());
        if (hasRes) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the header, so outWidth and outHeight are filled without allocating
                // pixels. These values become both the original and the working size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(subVideoObject.getFilePath(), options);
                // Every image gets the same fixed duration of 3000000, which the player then uses
                // as the clip length.
                subVideoObject.setDuration(3000000L);
                subVideoObject.setHasConfig(true);
                subVideoObject.setVideoOrignalWidth(options.outWidth);
                subVideoObject.setVideoOrignalHeight(options.outHeight);
                subVideoObject.setVideoWidth(options.outWidth);
                subVideoObject.setVideoHeight(options.outHeight);
                subVideoObject.setHasVideo(true);
            } catch (Exception ex) {
                hasRes = false;
            }
        }

        if (!hasRes) {
            showError(App.instance.getResources().getString(R.string.commom_resource_passed_null));
            finish();
            return false;
        }

        // Built only after the model has passed the checks above, because the proxy reads its path
        // and sizes.
        viewProxy = new SkyChangeViewProxy(lsoEditPlayer, subVideoObject, this);
        // A fresh SubMusicBGEvent is attached before the manager below is built, so the manager
        // sees the model with this field already set.
        subVideoObject.setSubMusicBGEvent(new SubMusicBGEvent());

        textManager = new SkyChangeManager(subVideoObject);
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Registration matches the unregister in onDestroy; vipBuriedPointEvent only receives
        // events between the two.
        EventBus.getDefault().register(this);
        TextStrokeUtil.getInstance().open();
        initView();
        new FunctionMenuDispatcher().bindQaListener(this, TargetType.TARGET_MAGIC_SKY, true, btnQa);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lsoEditPlayer != null) {
            // Resuming is asynchronous. The callback marks the button as paused (selected means
            // paused, as in pausePlayback) and pauses a running player, so the preview always
            // comes back paused. Any failure shows an error and also pauses.
            lsoEditPlayer.onResumeAsync(new OnResumeListener() {
                @Override
                public void onResume() {
                    try {
                        if (playState != null) {
                            playState.setSelected(true);
                        }
                        if (lsoEditPlayer.isPlaying()) {
                            lsoEditPlayer.pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("加载失败！");
                        pause();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lsoEditPlayer != null) {
            // Lets the player release or suspend its rendering while the activity is not in front;
            // onResume above undoes this.
            lsoEditPlayer.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The player is told to destroy itself after super.onDestroy; the null check covers a
        // screen that finished in obtainData before any player setup.
        if (lsoEditPlayer != null) {
            lsoEditPlayer.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        //先判断有没有其他的打开的菜单，关闭最上层菜单
        if (captionLayout.getVisibility() == View.VISIBLE) {
            hideCaption();
            return;
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipBuriedPointEvent(PayEvent event) {
        // Codes 4 and 3 each record a different statistic with the combo title. Code 3 also
        // records the new-user and VIP flags, and other codes are ignored.
        if (event.getCode() == 4) {
            onStatis("19_5_save_govip", event.getComboTitle());
        }
        if (event.getCode() == 3) {
            StatUtil.onStat("19_5_save_govip_succes", "name", event.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    /**
     * Starts a three-step layout chain: the bottom layout measures the heights, videoLayout then
     * gets its height, and after its layout initViewInternal fits the container and finally
     * creates the player.
     */
    public void initView() {
        playState.setSelected(true);
        captionVP.addOnPageChangeListener(captionPageChangeLisenter);
        skySmearView.setEnabled(false);
        skySmearView.setClickable(false);
        layerTouchView.setTouchEnable(false);
        bottomRadioGroup.setOnCheckedChangeListener(this);
        bottomConfigLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every pass. Removing the listener first makes these
                // measurements, and the player creation further down the chain, run exactly once.
                bottomConfigLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                viewHeight = (int) bottomTag.getY();
                bottomPannelInitHeight = timeLayout.getHeight();
                // The video area is what remains above bottomTag after the time bar, the radio
                // group and a 48dp margin.
                videoContainerInitHeight = getViewHeight() - bottomPannelInitHeight - bottomRadioGroup.getHeight() - ScreenUtils.dp2px(48);
                // The common expanded panel takes a third of the usable height; for example a
                // usable height of 1600 gives 533.
                bottomPannelExpendHeight = getViewHeight() / 3;

                bottomCommomPannelExpendHeight = bottomPannelExpendHeight;

                // The input-style panel height is 38dp plus the play button plus the theme's tab
                // height.
                bottomInputPannelExpendHeight = ScreenUtils.dp2px(38) + playState.getHeight() + getCaptionTabHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                params.height = videoContainerInitHeight;
                videoLayout.setLayoutParams(params);

                videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Also a one-shot listener. It waits until videoLayout has its new height,
                        // because initViewInternal reads its width and height.
                        videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        initViewInternal();
                    }
                });
            }
        });
    }

    private void initViewInternal() {
        // The fitted container size is reported through the callback only after the container has
        // been laid out, and that size goes to initEditPlayer.
        measureVideoContainer(videoLayout.getWidth(), videoLayout.getHeight(), (width, height) -> initEditPlayer(width, height));
    }

    /**
     * Fits the image ratio inside the box. For example, a 1080x1200 box and a 1000x2000 image give
     * ratio 0.5 and fit_height 2160, which is above 1200. Width then becomes 1080*1200/2160 = 600
     * and height 600/0.5 = 1200. A 4000x3000 image gives 1080x810.
     */
    private int[] measureVideoContainer(int maxWidth, int maxHeight, BaseLayerManager.SizeChangeListener sizeChangeListener) {
        float weight = maxWidth;
        float height = maxHeight;
        float orignal_radio = subVideoObject.getVideoOrignalWidth() * 1.0f / subVideoObject.getVideoOrignalHeight();
        // height needed to show the whole width at the original ratio
        float fit_height = weight / orignal_radio;

        int ret_weight = maxWidth;
        int ret_height;
        // When the full width would need too much height, the width shrinks by the same factor and
        // the height is derived again from the ratio; otherwise the full width is kept.
        if (fit_height > height) {
            ret_weight = (int) (weight * (height / fit_height));
            ret_height = (int) (ret_weight / orignal_radio);
        } else {
            ret_height = (int) fit_height;
        }

        // Odd sizes are rounded up by one pixel, so the result can be one pixel larger than the
        // given box. For example 811 becomes 812.
        if (ret_weight % 2 != 0) {
            ret_weight += 1;
        }

        if (ret_height % 2 != 0) {
            ret_height += 1;
        }

        // Returns the requested size at once; the size the container really gets arrives later
        // through the listener.
        return setVideoLayoutSize(ret_weight, ret_height, sizeChangeListener);
    }

    private int[] setVideoLayoutSize(int maxWidth, int maxHeight, BaseLayerManager.SizeChangeListener sizeChangeListener) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params.height = maxHeight;
        params.width = maxWidth;
        videoContainer.setLayoutParams(params);
        // The listener reports the width and height after layout, which can differ from the
        // request if the parent limits them, and it removes itself so it fires once.
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (sizeChangeListener != null) {
                    sizeChangeListener.onSizeChange(videoContainer.getWidth(), videoContainer.getHeight());
                }
            }
        });

        return new int[]{maxWidth, maxHeight};
    }

    public int getViewHeight() {
        // Before layout bottomTag's Y is still 0, so the cache stays 0 and the next call tries
        // again.
        if (viewHeight == 0) {
            viewHeight = (int) bottomTag.getY();
        }
        return viewHeight;
    }

    private int getCaptionTabHeight() {
        if (tabHeight == 0) {
            TypedValue typedValue = new TypedValue();
            // If the theme lacks the attribute, tabHeight stays 0 and is looked up again on the
            // next call.
            if (getTheme().resolveAttribute(R.attr.window_tablayout_height, typedValue, true))
                tabHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return tabHeight;
    }

    private void specialInputShow(boolean autoSize) {
        // Nothing happens when the mode is unchanged, which avoids resizing and rescaling on every
        // page change.
        if (lastAutoSize == autoSize) {
            return;
        }

        lastAutoSize = autoSize;

        // auto_size true selects the input panel height, false the common one. Both were measured
        // in initView.
        if (autoSize) {
            bottomPannelExpendHeight = bottomInputPannelExpendHeight;
        } else {
            bottomPannelExpendHeight = bottomCommomPannelExpendHeight;
        }

        ViewGroup.LayoutParams params = bottomConfigLayout.getLayoutParams();
        params.height = bottomPannelExpendHeight;
        bottomConfigLayout.setLayoutParams(params);
        // The video is scaled about its top centre into the space left above the panel. Example:
        // 1600 - 533 - 150 - 144 = 773, 773 / 1186 ≈ 0.65. Both axes use the same factor to keep
        // the aspect ratio.
        float targetHeight = getViewHeight() - bottomPannelExpendHeight - bottomRadioGroup.getHeight() - ScreenUtils.dp2px(48);
        // One factor is applied to both axes, so the video keeps its ratio while it shrinks into
        // the space left over.
        float scaleY = targetHeight * 1.0f / videoContainerInitHeight;
        videoLayout.setPivotX(videoLayout.getWidth() / 2f);
        // Pivot at the top centre, so the video stays against the top edge and shrinks toward the
        // middle.
        videoLayout.setPivotY(0);
        videoLayout.setScaleX(scaleY);
        videoLayout.setScaleY(scaleY);
    }

    ViewPager.OnPageChangeListener captionPageChangeLisenter = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            try {
                // Guards against an index outside the current tab list, which can happen while the
                // list is being refilled.
                if (captionTabBeans != null
                        && position >= 0
                        && position < captionTabBeans.size()
                        && captionTabBeans.get(position) != null) {
                    boolean autoSize = false;
                    if (captionTabBeans.get(position).getParams() != null
                            && captionTabBeans.get(position).getParams().containsKey("auto_size")) {
                        // A tab without the auto_size param counts as false and uses the common
                        // panel height.
                        autoSize = (boolean) captionTabBeans.get(position).getParams().get("auto_size");
                    }
                    // Any panel whose selected tab sets auto_size true gets the shorter panel; the
                    // others get the third-of-screen panel.
                    specialInputShow(autoSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initEditPlayer(int videoWidth, int videoHeight) {
        // The player starts from one black bitmap of the fitted size. The actual image layer is
        // added later by initMainLayer in init.
        List<LSOAsset> list = new ArrayList<>();
        try {
            Bitmap bitmap = BitmapUtil.drawColorFrameBitmap(Color.BLACK, videoWidth, videoHeight);
            list.add(new LSOAsset(bitmap));
        } catch (Exception e) {
            // If the bitmap fails, the list stays empty and the player is still created with no
            // asset.
            e.printStackTrace();
        }
        layerTouchView.setTouchPlayer(lsoEditPlayer);
        lsoEditPlayer.setOnDurationChangedListener(new OnLanSongSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long durationUs) {
                if (!isDestroyed()) {
                    refreshTime();
                }
            }
        });
        // Loops the preview. startPlayback seeks back to 0 when the position is at the end, so
        // each completion starts over.
        lsoEditPlayer.setOnPlayCompletedListener(() -> {
            if (lsoEditPlayer != null && !isDestroyed()) {
                startPlayback();
            }
        });
        lsoEditPlayer.setOnBeforeRenderFrameListener(new OnLanSongSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long timeUs) {
            }
        });
        lsoEditPlayer.setOnLayerTouchEventListener(new OnLanSongSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {

            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float x, float y) {

            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float angle) {

            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float x, float y, float z) {

            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float scaleX, float scaleY) {

            }

            @Override
            public void onLayerTouchUp() {

            }
        });
        lsoEditPlayer.setActivity(this);
        // All the listeners above are set before creation. init runs when the player is ready, and
        // its errors are shown as a message, not thrown.
        lsoEditPlayer.onCreateAsync(list, new OnCreateListener() {
            @Override
            public void onCreate() {
                try {
                    init();
                } catch (Exception e) {
                    e.printStackTrace();
                    showError("初始化错误");
                }
            }
        });
    }

    private void init() throws IOException, LSOFileNotSupportException {
        // The touch overlay is matched to the player's view size first, so touches line up with
        // the rendered frame.
        resetLayerTouchView();

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(lsoEditPlayer.getWidth(), lsoEditPlayer.getHeight());
        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
        lsoEditPlayer.setDisableTouchEvent(true);
        // Proxy listeners go on before the main layer is built, so the events raised while
        // building are delivered.
        initCompositionManager();
        initVideo();
        startPreview();
        // A sky cutout file still on disk is reused directly. Otherwise the presenter computes one
        // and answers through onCutoutSkyComplete or onCutoutSkyError.
        if (subVideoObject.getSkyImageBean() != null
                && FileUtil.isFileExists(subVideoObject.getSkyImageBean().getLocalPath())
        ) {
            onCutoutSkyComplete(subVideoObject.getSkyImageBean().getLocalPath());
        } else {
            presenter.onCutoutSky(subVideoObject.getFilePath());
        }
    }

    private void startPreview() {
        // This error listener is only for preview; exportVideo replaces it with its own listener.
        lsoEditPlayer.setOnErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int errorCode) {
                showError("合成失败：" + errorCode);
            }
        });

        lsoEditPlayer.setOnLanSongSDKPlayProgressListener(new OnLanSongSDKPlayProgressListener() {

            @Override
            public void onLanSongSDKPlayProgress(long timeUs, int percent) {
                if (timeCurrentTv != null) {
                    // Progress only updates the current time; the total comes from refreshTime on
                    // duration changes.
                    timeCurrentTv.setText(TimeUtil.generateTime(timeUs));
                }
            }
        });
        lsoEditPlayer.startPreview(true);
    }

    private void refreshTime() {
        if (timeCurrentTv != null) {
            // Shows the total as " / " plus the formatted duration, next to the current time.
            timeTotalTv.setText(" / " + TimeUtil.generateTime(lsoEditPlayer.getDurationUs()));
            timeCurrentTv.setText(TimeUtil.generateTime(lsoEditPlayer.getCurrentTimeUs()));
        }
    }

    private void initVideo() throws IOException, LSOFileNotSupportException {
        try {
            // Failures are caught here and shown, so the later steps of init still run.
            viewProxy.initMainLayer();
        } catch (Exception e) {
            e.printStackTrace();
            showError("初始化失败！");
        }
    }

    private void initCompositionManager() {
        // A change of current layer only reaches onCancelCheckStatus; the added-layer and most
        // video events are ignored.
        viewProxy.setOnCurrentLayerChangeListener(new BaseCompositionManager.OnCurrentLayerChangeListener() {
            @Override
            public void onCurrentLayerChange(int newCurrentPosition, int oldPositon, boolean isFromTouch) {
                onCancelCheckStatus();
            }
        });

        viewProxy.setOnAddedLayerListener(new BaseCompositionManager.OnAddedLayerListener() {

            @Override
            public void onAddLayer(TotalLayer layer, String types) {

            }

            @Override
            public void onDeleteAddedLayer(TotalLayer layer) {

            }
        });

        viewProxy.setOnConnectVideoEventListener(new BaseCompositionManager.OnConnectVideoEventListener() {
            @Override
            public void onReplaceVideo(int replacePostion) {
                // Replacing the video can change the duration, so the time labels are refreshed.
                refreshTime();
            }

            @Override
            public void onAddVideo(int[] updateIndex) {

            }

            @Override
            public void onDeleteVideo(int deletePostion) {

            }

            @Override
            public void onInsertVideo(int insertPostion) {

            }
        });
    }

    public void onCancelCheckStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void resetLayerTouchView() {
        ViewGroup.LayoutParams params = layerTouchView.getLayoutParams();
        // Params are set only when the size differs, which saves a layout pass when it already
        // matches.
        if (params.height != lsoEditPlayer.getViewHeight() || params.width != lsoEditPlayer.getViewWidth()) {
            params.height = lsoEditPlayer.getViewHeight();
            params.width = lsoEditPlayer.getViewWidth();
            layerTouchView.setLayoutParams(params);
        }
    }

    @OnClick({R.id.iv_back, R.id.sky_change_caption_config_done, R.id.sky_change_play_state, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.sky_change_caption_config_done:
                hideCaption();
                break;
            case R.id.sky_change_play_state:
                if (lsoEditPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                break;
            case R.id.tv_save: {
                // Saving needs a chosen sky; without one the user is asked to add a sky first.
                if (subVideoObject.getSkyImageBean() == null) {
                    showToast("请先添加天空！");
                    return;
                }
                StatUtil.onStat("19_5_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // Export starts only when SaveLogic's callback reports true; a false result does
                // nothing here.
                SaveLogic.instance().save(this, vip -> {
                    if (vip) {
                        startExport(subVideoObject.getSkyImageBean());
                    }
                }, "19_5_save_vip", "19_5_save_pop");
            }
            break;
        }
    }

    private void startExport(ImgBeans imgBeans) {
        // The sky file decides the format. A video sky longer than MAX_GIF_DURATION exports as
        // video: a 15 s sky is 15000000 us, above 10000000. An image sky exports as an image.
        // Everything else, such as an 8 s video sky, asks the user to choose GIF or video.
        if (FileUtil.isVideoDocument(imgBeans.getLocalPath())
                && lsoEditPlayer.getDurationUs() > MAX_GIF_DURATION) {
            onStatis("19_5_save_video");
            exportVideo(TYPE_EXPORT_VIDEO);
        } else if (FileUtil.isImgDocument(imgBeans.getLocalPath())) {
            onStatis("19_5_save_gif");
            exportVideo(TYPE_EXPORT_IMAGE);
        } else {
            OldPictureSaveDialog.showDialog(this, "您可以保存为\nGIF动态图片，或者视频", "GIF图片", "视频", new OldPictureSaveDialog.ClickDialogCallBack() {
                @Override
                public void onLeftClick() {
                    onStatis("19_5_save_gif");
                    exportVideo(TYPE_EXPORT_GIF);
                }

                @Override
                public void onRightClick() {
                    onStatis("19_5_save_video");
                    exportVideo(TYPE_EXPORT_VIDEO);
                }
            });
        }
    }

    public void play() {
        // Starting playback always closes any open caption panel first.
        hideCaption();
        if (lsoEditPlayer != null) {
            startPlayback();
        }
    }

    public void pause() {
        if (lsoEditPlayer != null) {
            pausePlayback();
        }
    }

    private void startPlayback() {
        // At the end position, start would begin at the end, so it seeks to 0 first.
        if (lsoEditPlayer.getDurationUs() == lsoEditPlayer.getCurrentPositionUs()) {
            lsoEditPlayer.seekToTimeUs(0);
        }
        lsoEditPlayer.start();
        // Selected false marks the button as playing; pausePlayback sets it back to true.
        playState.setSelected(false);
    }

    private void pausePlayback() {
        lsoEditPlayer.pause();
        playState.setSelected(true);
    }


    //导出进度比例：视频渲染占 80%，其余占 20%
    private static final float SUROUND_EXPORT_PROGRESS_RATIO = 0.2f;
    private static final float VIDEO_EXPORT_PROGRESS_RATIO = 1.0f - SUROUND_EXPORT_PROGRESS_RATIO;
    /**
     * Export modes: IMAGE and GIF both render a video first and convert it through the presenter;
     * VIDEO uses the rendered file directly.
     */
    private static final int TYPE_EXPORT_IMAGE = 0;
    private static final int TYPE_EXPORT_VIDEO = 1;
    private static final int TYPE_EXPORT_GIF = 2;
    /**
     * 10 * 1000 * 1000 = 10000000, compared with getDurationUs, so it is ten seconds in
     * microseconds.
     */
    private static final long MAX_GIF_DURATION = 10 * 1000 * 1000;

    private void exportVideo(int typeExportVideo) {
        // The loading dialog stays until a completion, conversion result or error path calls
        // loadingCompelete.
        showLoading("导出中...");

        lsoEditPlayer.setOnExportProgressListener((ptsUs, frameIndex) -> {
            if (frameIndex > 0) {
                if (typeExportVideo == TYPE_EXPORT_GIF
                        || typeExportVideo == TYPE_EXPORT_IMAGE
                ) {
                    // For image and GIF modes the reported progress is half the frame index; for
                    // example frame 120 reports 60.
                    uploadProgress(frameIndex / 2);
                } else {
                    uploadProgress(frameIndex);
                }
            }
        });
        lsoEditPlayer.setOnExportCompletedListener(dstVideoPath -> {
            // Only an existing output file goes on. Image and GIF modes hand it to the presenter,
            // which later calls onExportCompleted.
            if (FileUtil.isFileExists(dstVideoPath)) {
                if (typeExportVideo == TYPE_EXPORT_IMAGE) {
                    presenter.exportVideo2Image(dstVideoPath);
                } else if (typeExportVideo == TYPE_EXPORT_GIF) {
                    presenter.exportVideo2Gif(dstVideoPath);
                } else {
                    loadingCompelete();
                    toResult(dstVideoPath);
                }
            }
        });
        // Replaces the preview error listener set in startPreview, so errors during export show
        // the feedback dialog instead.
        lsoEditPlayer.setOnErrorListener(errorCode -> {
            loadingCompelete();
            exportErrorJump("导出异常");
        });
        // Every mode renders at the library's 540P export type.
        lsoEditPlayer.startExport(LSOExportType.TYPE_540P);
    }

    private void toResult(String path) {
        try {
            // The exported path goes to the result screen under VIDEO_PATH; any exception here is
            // swallowed after the loading dialog is dismissed.
            loadingCompelete();
            Bundle args = new Bundle();
            args.putString("VIDEO_PATH", path);
            LoginLogic.jump(this, ExportResultActivity.class, args, true);
        } catch (Exception e) {
        }
    }

    private void exportErrorJump(String errorMessage) {
        try {
            loadingCompelete();
            // Errors are caught here as well, so a dialog failure cannot crash the export
            // callback.
            DialogErrorFeedback.showDialog(this, errorMessage, "魔法换天");
        } catch (Exception e) {
        }
    }


    private void showBottomMenu() {

        // Each panel opens at the common height, and lastAutoSize is cleared so that a later
        // specialInputShow(true) is not skipped.
        bottomPannelExpendHeight = bottomCommomPannelExpendHeight;
        lastAutoSize = false;

        ViewGroup.LayoutParams params = bottomConfigLayout.getLayoutParams();
        params.height = bottomPannelExpendHeight;
        bottomConfigLayout.setLayoutParams(params);
        int videoContainerCurrentHeight = getViewHeight() - bottomPannelExpendHeight - bottomRadioGroup.getHeight() - ScreenUtils.dp2px(48);
        // Recomputed here if opened before initView measured it, using the time bar in place of
        // the expanded panel.
        if (videoContainerInitHeight == 0) {
            videoContainerInitHeight = getViewHeight() - timeLayout.getHeight() - bottomRadioGroup.getHeight() - ScreenUtils.dp2px(48);
        }
        // Scaling only happens with a non-zero base height, which avoids dividing by zero.
        if (videoContainerInitHeight != 0) {
            float scaleY = videoContainerCurrentHeight * 1.0f / videoContainerInitHeight;
            videoLayout.setPivotX(videoLayout.getWidth() / 2f);
            videoLayout.setPivotY(0);
            videoLayout.setScaleX(scaleY);
            videoLayout.setScaleY(scaleY);
        }
    }

    //显示换天空菜单
    private void showSkyImageMenu() {
        // Opens the sky picker: the save button is hidden, the tabs are shown and linked to the
        // pager, and the tabs fetched from the presenter fill a new adapter.
        showBottomMenu();
        saveBtn.setVisibility(View.GONE);
        captionLayout.setVisibility(View.VISIBLE);
        captionTitleLayout.setVisibility(View.GONE);
        captionTabLayout.setVisibility(View.VISIBLE);
        captionTabLayout.removeAllTabs();
        captionTabLayout.setupWithViewPager(captionVP);

        captionTabBeans.clear();
        captionTabBeans.addAll(presenter.fetchSkyTabs(null));
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        // Calls the page listener by hand, so the first tab's auto_size setting takes effect right
        // away.
        captionPageChangeLisenter.onPageSelected(0);
    }

    private void showSkySmearConfig() {
        // The smear view is made visible and touchable only while this panel is open; hideCaption
        // disables it again.
        skySmearView.setVisibility(View.VISIBLE);
        skySmearView.setEnabled(true);
        skySmearView.setClickable(true);
        showBottomMenu();
        saveBtn.setVisibility(View.GONE);
        captionLayout.setVisibility(View.VISIBLE);
        captionTitleLayout.setVisibility(View.GONE);
        // Only one tab page is used here, so the tab strip is hidden but still linked to the
        // pager.
        captionTabLayout.setVisibility(View.GONE);
        captionTabLayout.removeAllTabs();
        captionTabLayout.setupWithViewPager(captionVP);
        captionTabBeans.clear();
        captionTabBeans.addAll(presenter.getSmearConfigTab());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);
    }

    /**
     * The colour adjust panel shows a title in place of tabs. INVISIBLE keeps the tab bar's space
     * in the layout.
     */
    private void showSkyAdjustConfig() {
        showBottomMenu();
        saveBtn.setVisibility(View.GONE);
        captionLayout.setVisibility(View.VISIBLE);
        captionTitleLayout.setVisibility(View.VISIBLE);
        captionTitle.setText(R.string.sky_change_config_filter);
        captionTitle.setVisibility(View.VISIBLE);
        captionTabLayout.setVisibility(View.INVISIBLE);
        captionTabLayout.removeAllTabs();
        captionTabBeans.clear();
        captionTabBeans.addAll(presenter.getAdjustConfigTab());
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), captionTabBeans);
        captionVP.setAdapter(pagerAdapter);
        captionPageChangeLisenter.onPageSelected(0);
    }

    private void hideCaption() {
        // The check listener is detached while clearing, so clearCheck cannot trigger
        // onCheckedChanged and reopen a panel.
        bottomRadioGroup.setOnCheckedChangeListener(null);
        bottomRadioGroup.clearCheck();
        bottomRadioGroup.setOnCheckedChangeListener(this);

        if (bottomPannelInitHeight == 0) {
            bottomPannelInitHeight = timeLayout.getHeight();
        }

        ViewGroup.LayoutParams params = bottomConfigLayout.getLayoutParams();
        // The panel returns to the time bar height and the video to scale 1, which undoes
        // showBottomMenu and specialInputShow.
        params.height = bottomPannelInitHeight;
        bottomConfigLayout.setLayoutParams(params);
        videoLayout.setPivotX(videoLayout.getWidth() / 2f);
        videoLayout.setPivotY(0);
        videoLayout.setScaleX(1f);
        videoLayout.setScaleY(1f);

        captionLayout.setVisibility(View.GONE);
        saveBtn.setVisibility(View.VISIBLE);
        captionTabLayout.clearOnTabSelectedListeners();
        captionTabLayout.removeAllTabs();
        // The tabs are unlinked and the pager emptied, so the next panel starts from a clean
        // adapter.
        captionTabLayout.setupWithViewPager(null);
        captionVP.removeAllViews();
        captionVP.setAdapter(null);

        // Smear drawing is switched off on every close, whichever panel was open.
        skySmearView.setVisibility(View.INVISIBLE);
        skySmearView.setEnabled(false);
        skySmearView.setClickable(false);
    }

    @Override
    public void onCutoutSkyComplete(String cutOutPath) {
        // The cutout path is kept as the base for later smearing, and it is also set as the bitmap
        // foreground the proxy draws above the sky.
        subVideoObject.setRemoveSkyPath(cutOutPath);
        VideoBackground videoBackground = new VideoBackground();
        videoBackground.setBackgroundType(BackgroundType.bitmap);
        videoBackground.setPath(cutOutPath);
        subVideoObject.setForceGround(videoBackground);
        viewProxy.updateCutoutSkyLayer();
    }

    @Override
    public void onCutoutSkyError() {
        // Without a cutout the screen cannot work, so it closes.
        loadingCompelete();
        finish();
    }

    @Override
    public void onExportCompleted(String gifPath) {
        loadingCompelete();
        toResult(gifPath);
    }

    @Override
    public void onImageChange(int type, ImgBeans path) {
        // GIF skies are refused with a message; any other image becomes the new sky, and layer
        // touch is enabled so it can be moved.
        if (path.isGif()) {
            showError("暂不支持GIF");
            return;
        }
        layerTouchView.setTouchEnable(true);
        subVideoObject.setSkyImageBean(path);
        viewProxy.changeSkyLayer();
    }

    @Override
    public void onClickDone() {
        hideCaption();
    }

    @Override
    public void onLocalImage(ImgBeans path) {
        if (path.isGif()) {
            showError("暂不支持GIF");
            return;
        }
        layerTouchView.setTouchEnable(true);
        subVideoObject.setSkyImageBean(path);
        viewProxy.changeSkyLayer();
    }

    @Override
    public void onSkySmearSizeChange(SkySmearView.SkySmearSize currentSize) {
        skySmearView.setSize(currentSize);
    }

    @Override
    public void onSkySmearRevoke() {
        // An empty stroke list means nothing to undo. After the last stroke is removed, the
        // untouched cutout is restored through onSmearCompleted.
        if (Utils.isEmptyList(skySmearView.getPathData())) {
            return;
        }
        skySmearView.removeLastShade();
        if (Utils.isEmptyList(skySmearView.getPathData())) {
            onSmearCompleted(subVideoObject.getRemoveSkyPath());
        }
    }

    @Override
    public void onSkySmearDone() {
        hideCaption();
        skySmearView.setVisibility(View.INVISIBLE);
        // With no strokes the panel just closes. Otherwise playback pauses and the presenter
        // applies all strokes to the original cutout, answering through onSmearCompleted.
        if (Utils.isEmptyList(skySmearView.getPathData())) {
            return;
        }
        pause();
        presenter.smearImage(skySmearView, subVideoObject.getRemoveSkyPath(), skySmearView.getPathData());
    }

    @Override
    public void onSmearCompleted(String smearPath) {
        // Only the foreground changes; removeSkyPath stays the original cutout, so each smear
        // starts again from it with the full stroke list.
        VideoBackground videoBackground = new VideoBackground();
        videoBackground.setBackgroundType(BackgroundType.bitmap);
        videoBackground.setPath(smearPath);
        subVideoObject.setForceGround(videoBackground);
        viewProxy.updateCutoutSkyLayer();
    }

    @Override
    public void onSkyAdjustFilter(AdjustFilterType type, float value) {
        // The value is stored in the model first, then pushed to the proxy for the live preview.
        subVideoObject.setFilterValue(type, value);
        viewProxy.onUpdateAdjustFilter(type, value);
    }

    @Override
    public SkyChangeObject getSkyChangeObject() {
        return subVideoObject;
    }


    @Override
    public void showProxyError(String message) {
        showError(message);
    }

    @Override
    public void showProxyLoading() {
        // Posted to the UI thread, so the proxy can call it from any thread; loadProxyComplete
        // does the same.
        runOnUiThread(() -> {
            showLoading("加载中...");
        });
    }

    @Override
    public void loadProxyComplete() {
        runOnUiThread(() -> {
            loadingCompelete();
        });
    }

    @Override
    public void skyChangeComplete(boolean useBg) {
        if (timeLayout != null) {
            // useBg true hides the time bar. Otherwise the bar is shown and a paused preview is
            // started again.
            if (useBg) {
                timeLayout.setVisibility(View.INVISIBLE);
            } else {
                timeLayout.setVisibility(View.VISIBLE);
                if (lsoEditPlayer != null) {
                    if (!lsoEditPlayer.isPlaying()) {
                        startPlayback();
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each of the three buttons opens its panel; any other id, including the empty selection
        // from clearCheck, is ignored.
        switch (checkedId) {
            case R.id.sky_change_btn_bg:
                showSkyImageMenu();
                break;
            case R.id.sky_change_btn_smear:
                showSkySmearConfig();
                break;
            case R.id.sky_change_btn_adjust_color:
                showSkyAdjustConfig();
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sky_change;
    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }

    @Override
    public VideoObject getVideoObject() {
        return null;
    }
}
