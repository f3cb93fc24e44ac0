/*
 * Hosts the home screen: a bottom RadioGroup whose create and mine buttons swap MainCreateFragment
 * and MainMineFragment inside fl_content, while the template and square buttons only record
 * statistics here. onViewCreated registers the activity with EventBus and with a connectivity
 * receiver, then asks MainPresenter for app, marketing, VIP and sale data. The @Subscribe handlers
 * and the vipSale view callback then update tab icons, the marketing image, the sale countdown and
 * dialogs. Most dialogs are handed to MainSceneMQ rather than shown directly. Flags such as
 * isOpened, currentState, netEnable and isVisiable coordinate the floating panel and network
 * refreshes, and onDestroy undoes the registrations made in onViewCreated.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.jzvd.Jzvd;
import cn.valmevik.sayingwrod.AIFaceConstant;
import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.DelayInitSDK;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.DynamicNewMsgBean;
import cn.valmevik.sayingwrod.bean.VipSaleBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.FirstInEvent;
import cn.valmevik.sayingwrod.bean.event.LoginSuccessEvent;
import cn.valmevik.sayingwrod.bean.event.MarketingStaticEvent;
import cn.valmevik.sayingwrod.bean.event.ShowTemplateEvent;
import cn.valmevik.sayingwrod.bean.event.VipExpireEvent;
import cn.valmevik.sayingwrod.bean.event.VipSaleEvent;
import cn.valmevik.sayingwrod.db.DraftDBManager;
import cn.valmevik.sayingwrod.db.DraftUtil;
import cn.valmevik.sayingwrod.http.bean.MainTabActionCombinBean;
import cn.valmevik.sayingwrod.http.bean.VersionBean;
import cn.valmevik.sayingwrod.mvp.contract.MainContracat;
import cn.valmevik.sayingwrod.mvp.presenter.MainPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.NTAdManager;
import cn.valmevik.sayingwrod.ui.NTGroupAdManager;
import cn.valmevik.sayingwrod.ui.PreviewActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogActivityMQ;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.dialog.DialogFirstIn;
import cn.valmevik.sayingwrod.ui.dialog.DialogSecretSimple;
import cn.valmevik.sayingwrod.ui.dialog.DialogUpdate;
import cn.valmevik.sayingwrod.ui.fragment.MainCreateFragment;
import cn.valmevik.sayingwrod.ui.fragment.MainMineFragment;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQ;
import cn.valmevik.sayingwrod.ui.model.MainFloatingBehavior;
import cn.valmevik.sayingwrod.ui.service.CallShowService;
import cn.valmevik.sayingwrod.util.AutoTimer;
import cn.valmevik.sayingwrod.util.CallShowManager;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.GlobalShortcutManager;
import cn.valmevik.sayingwrod.util.JpushUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.badgeview.BadgeRadioButton;
import cn.valmevik.sayingwrod.view.bean.BookVideoObject;
import cn.valmevik.sayingwrod.view.bean.ChatMomentObject;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.Magic3DVideoObject;
import cn.valmevik.sayingwrod.view.bean.MultiScreenVideoObject;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersObject;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页Activity
 */
public class MainActivity extends BaseActivity<MainPresenter> implements MainContracat.View, MainFloatingBehavior {
    /**
     * Request codes mix hex and decimal literals: 0x100 is 256, so OPEN_AUDIO_REQUEST below is
     * 257. Compare codes by value, not by how they are written.
     */
    public static final int OPEN_VIDEO_REQUEST = 0x100;//打开视频请求码
    public static final int OPEN_AUDIO_REQUEST = OPEN_VIDEO_REQUEST + 1;//打开音频请求码
    public static final int OPEN_VIDEOONESHOT_REQUEST = 261;//打开视频一拍即合请求码
    public static final int OPEN_SUBMUSIC_REQUEST = 262;//打开视频配乐请求码
    public static final int OPEN_VIDEOLYRIC_REQUEST = 264;//打开视频歌词请求码
    public static final int EXTRA_VIDEO_SELECT = 265;//视频扩展选择
    public static final int OPEN_K_SONG_REQUEST = 265;//打开K歌请求码
    public static final int OPEN_TRIPTYCH_COVER_REQUEST = 278;//三联封面
    public static final int OPEN_SPLEETER = 280;//音乐人声分离
    /**
     * 0x000A is 10 and 0x000C is 12 in decimal; the VIDEO_TYPE_* values are small type codes, kept
     * apart from the request codes in the 256 to 288 range.
     */
    public static final int VIDEO_TYPE_GREENSENCE = 0x000A;//绿幕
    public static final int VIDEO_TYPE_IMG_MATTING = 0X000C;//抠像前提条件
    public static final int OPEN_MATTING_REQUEST = 274;//打开视频抠像(绿幕功能)
    public static final int OPEN_MATTING_IMG_REQUEST = 276;//打开图片抠像
    public static final int OPEN_MATTING_GREEN_REQUEST = 275;//打开绿幕视频抠像(绿幕功能)
    public static final int OPEN_OLD_IMG_REQUEST = 277;//打开老照片
    public static final int OPEN_FLOW_PHOTO = 278;//视频打开流动
    public static final int REQUEST_TRANSITION_VIDEO = 263;
    /**
     * 0x111 is 273 and 0x110 on the next line is 272, which puts them in the same decimal range as
     * the codes 274 to 280 above.
     */
    public static final int OPEN_MULTISCREEN_REQUEST = 0x111;//视频打开分屏请求码
    public static final int OPEN_PICINPIC_REQUEST = 0X110;//画中画
    public static final int OPEN_GLASSFREE3D = 279;//裸眼3D
    public static final int REQUEST_MAGIC3D_VIDEO = 288;//透视视频
    public static final int FREEHAND_VIDEO_EXTRACTED_AUDIO_REQUEST = 512;
    public static final int FREEHAND_VIDEO_UNEXTRACTED_AUDIO_REQUEST = 513;
    public static final int VIDEO_TYPE_ROTATE = 0x0002;
    /**
     * 搜索歌词
     */
    public static final int VIDEO_TYPE_SEARCH_LYRICS = 0x0003;
    /**
     * 一拍即合
     */
    public static final int VIDEO_TYPE_ONESHOT = 0x0001;

    public static final int VIDEO_TYPE_BOOKLIST = 0x0004;

    public static final int VIDEO_TYPE_K_SONG = 0x0005;//K歌
    public static final int VIDEO_TYPE_SUBMUSIC = 0x0008;//字幕配乐
    public static final int VIDEO_PIC_IN_PIC = 0x0006;//画中画
    public static final int VIDEO_TYPE_MATTING = 0x0009;//视频抠像
    public static final int VIDEO_MULTI_SCREEN = 0X0007; //九宫格
    public static final int VIDEO_TYPE_CALL_SHOW = 0X000D; //来电秀颜色选择
    public static final int VIDEO_GLASSFREE3D = 0x000C;//裸眼3D
    public static final int VIDEO_TYPE_FREEHAND_VIDEO_FOR_VIDEO = 0x000B;
    /**
     * Maximum gap, in milliseconds, between two back presses for the second one to leave the
     * screen; see onBackPressed.
     */
    private static final long QUICK_CLICK_FINISH_INTERVAL = 1000L;
    /**
     * Created in onViewCreated and released in onDestroy; showAd and onBackPressed skip their ad
     * paths while it is still null.
     */
    private NTAdManager adManager;
    private NTGroupAdManager ntGroupAdManager;
    /**
     * Connectivity seen at the previous broadcast, or at onViewCreated; netReceiver compares
     * against it so that refresh runs only on an offline-to-online change.
     */
    private boolean netEnable = false;
    String guideLink = Constant.SysGuideTrafficLink;
    /**
     * Last value delivered to onUpdate, possibly null; onMarketingChange passes it along to
     * MainSceneMQ.
     */
    VersionBean versionBean = null;
    /**
     * Set by vipSale and read by showSale; while it is null the sale banner stays hidden.
     */
    VipSaleBean.VipSale vipSale;
    /**
     * Fragment currently shown in fl_content; showFragment compares against it to skip redundant
     * transactions.
     */
    Fragment currentFragment;
    @BindView(R.id.v_root)
    View vRoot;
    @BindView(R.id._ll_buttons)
    RadioGroup tabGroup;
    @BindView(R.id.br_template)
    BadgeRadioButton brTemplate;
    @BindView(R.id.br_create)
    BadgeRadioButton brCreate;
    @BindView(R.id.br_square)
    BadgeRadioButton brSquare;
    @BindView(R.id.br_mine)
    BadgeRadioButton brMine;

    /**
     * Corner icons over the tab buttons, filled from URLs in onReceiveMainTabActions; the square
     * tab also has a separate sign icon, toggled by onDynamicMsgUpdate.
     */
    @BindView(R.id.main_tab_corner_template)
    AppCompatImageView tabCornerTemplate;
    @BindView(R.id.main_tab_corner_create)
    AppCompatImageView tabCornerCreate;
    @BindView(R.id.main_tab_corner_mine)
    AppCompatImageView tabCornerMine;
    @BindView(R.id.main_tab_corner_square)
    AppCompatImageView tabCornerSquare;
    @BindView(R.id.main_tab_corner_square_sign)
    AppCompatImageView tabCornerSquareSign;

    @BindView(R.id.fl_content)
    FrameLayout contentFL;
    /**
     * Floating marketing image, shown by onMarketingChange and hidden in onResume when no user is
     * logged in.
     */
    @BindView(R.id.main_marketing_static)
    ImageView marketingStaticView;
    /**
     * Kept so fragments are reused across tab switches instead of being recreated; showCreate also
     * recovers them after the activity is recreated.
     */
    private MainCreateFragment mainCreateFragment;
    private MainMineFragment mainMineFragment;

    private RadioButton currentCheckedRadio = null;

    /**
     * Floating panel animated by openFloating and closeFloating; floatingMask is visible only
     * while the panel is closed, and tapping it reopens the panel.
     */
    @BindView(R.id.float_ll)
    LinearLayout floatLL;
    @BindView(R.id.floating_mask)
    View floatingMask;
    @BindView(R.id.tv_delay_timer)
    TextView tvDelayTimer;
    /**
     * Sale banner with its price and countdown texts, managed by showSale.
     */
    @BindView(R.id.cl_sale)
    ConstraintLayout clSale;
    @BindView(R.id.tv_price_sale)
    TextView tvPriceSale;

    /**
     * Container for the image ad that showAd fetches; refreshAd sets its visibility on every
     * resume.
     */
    @BindView(R.id.ll_icon_ad)
    ViewGroup llIconAd;

    /**
     * isOpened records whether the floating panel is out. currentState, supplied through
     * updateCurrentState, must be 0 before openFloating will run.
     */
    private boolean isOpened = false;
    private int currentState = 0;

    /**
     * Part of MainFloatingBehavior: any nonzero state blocks openFloating until it is set back to
     * 0, but it does not close a panel that is already open.
     */
    @Override
    public void updateCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * Returns false without animating when the panel is already open or currentState is nonzero,
     * so repeated calls do not replay the animation; true means the slide-in was started.
     */
    @Override
    public boolean openFloating(int delayTime) {
        if (isOpened || currentState != 0) {
            return false;
        }
        isOpened = true;
        // A GONE view takes no touches, so while the panel is open, taps go to the panel rather
        // than to the mask.
        floatingMask.setVisibility(View.GONE);
        AnimatorSet set = new AnimatorSet();
        // Both animators run together for 300 ms: floatLL slides from one full width to the right
        // back to its place, while its alpha rises from 0.5 to 1.
        set.playTogether(
                ObjectAnimator.ofFloat(floatLL, View.TRANSLATION_X, floatLL.getWidth(), 0f),
                ObjectAnimator.ofFloat(floatLL, View.ALPHA, 0.5f, 1.0f)
        );
        set.setDuration(300);
        set.start();
        return true;
    }

    /**
     * Countdown for the sale banner. showSale cancels any existing instance before creating a new
     * one, and onDestroy cancels it, so at most one ticks at a time.
     */
    AutoTimer autoTimer;

    /**
     * Shows the create tab, creating its fragment only when no instance exists in memory or in the
     * fragment manager.
     */
    private void showCreate() {
        if (mainCreateFragment == null) {
            // After a recreation the fragment manager already holds the restored fragments.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof MainCreateFragment) {
                    mainCreateFragment = (MainCreateFragment) restored;
                } else if (restored instanceof MainMineFragment) {
                    mainMineFragment = (MainMineFragment) restored;
                }
            }
        }
        // A new instance is created only when nothing was restored; adding a second
        // MainCreateFragment would leave the restored one still attached to the container.
        if (mainCreateFragment == null) {
            mainCreateFragment = new MainCreateFragment();
        }
        showFragment(mainCreateFragment);
    }

    /**
     * Does not search the fragment manager itself; it relies on showCreate, which onViewCreated
     * calls first, to have picked up a restored MainMineFragment.
     */
    private void showMine() {
        if (mainMineFragment == null) {
            mainMineFragment = new MainMineFragment();
        }
        showFragment(mainMineFragment);
    }

    /**
     * Shows one of the two tab fragments in a single transaction that also hides the other;
     * calling it again with the fragment already current does nothing.
     */
    private void showFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Only the create and mine fragments are known here; for any other fragment neither
            // branch runs and nothing is hidden.
            if (fragment == mainCreateFragment) {
                currentCheckedRadio = brCreate;
                hideFragment(mainMineFragment, ft);
            } else if (fragment == mainMineFragment) {
                currentCheckedRadio = brMine;
                hideFragment(mainCreateFragment, ft);
            }
            currentFragment = fragment;
            // The first display adds the fragment to fl_content; later displays only un-hide it,
            // which keeps its state. commitAllowingStateLoss lets the switch go through even after
            // the activity state was saved, but that change is then not part of the saved state.
            if (!fragment.isAdded()) {
                ft.add(R.id.fl_content, fragment).show(fragment).commitAllowingStateLoss();
            } else {
                ft.show(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Skips null fragments, such as a tab never opened, and ones already hidden, so no needless
     * hide is queued.
     */
    private void hideFragment(Fragment fragment, FragmentTransaction ft) {
        if (fragment != null && ft != null && !fragment.isHidden()) {
            ft.hide(fragment);
        }
    }

    /**
     * Mirror of openFloating: returns false if the panel is already closed, otherwise shows the
     * mask and slides the panel one width to the right while fading it to 0.5 alpha over 300 ms.
     * It does not check currentState.
     */
    @Override
    public boolean closeFloating(int delayTime) {
        if (!isOpened) {
            return false;
        }
        isOpened = false;
        floatingMask.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(floatLL, View.TRANSLATION_X, 0f, floatLL.getWidth()),
                ObjectAnimator.ofFloat(floatLL, View.ALPHA, 1.0f, 0.5f)
        );
        set.setDuration(300);
        set.start();
        return true;
    }

    /**
     * ButterKnife wires this listener to all four tab buttons.
     */
    @OnCheckedChanged({R.id.br_create, R.id.br_template, R.id.br_square, R.id.br_mine})
    public void onTitleCheckChange(CompoundButton compoundButton, boolean isChecked) {
        // A RadioGroup switch also fires for the button losing its check, so only the newly
        // checked button is acted on.
        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.br_create:
                    showCreate();
                    break;
                // The square and template tabs only log a statistic; no fragment is switched, and
                // the previously shown fragment stays visible.
                case R.id.br_square:
                    // The statistic carries whether the user is new and whether they are a VIP,
                    // both converted to strings.
                    StatUtil.onStat("home_37", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                    break;
                case R.id.br_mine:
                    onStatis("home_8");
                    showMine();
                    break;
                case R.id.br_template:
                    StatUtil.onStat("home_2", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * These programmatic checks go through the same listener as a tap, because setChecked fires
     * onTitleCheckChange. If the button is already checked, nothing changes and no event fires.
     */
    public void showMainCreate() {
        brCreate.setChecked(true);
    }

    public void showMainTemplate() {
        brTemplate.setChecked(true);
    }

    public void showMainMine() {
        brMine.setChecked(true);
    }

    public void showMainSquare() {
        brSquare.setChecked(true);
    }

    /**
     * Passes shortcut extras to GlobalShortcutManager before the base setup. A saved-state bundle
     * takes precedence over the launching intent's extras, and null is passed when neither exists.
     */
    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        GlobalShortcutManager.getInstance().handleShortcutAction(this,
                savedInstanceState != null ? savedInstanceState : (getIntent() != null ? getIntent().getExtras() : null));
        return super.obtainData(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Shortcut handling has priority; main_show_type is read only when GlobalShortcutManager
        // reports that it did not handle the extras.
        if (!GlobalShortcutManager.getInstance().handleShortcutAction(this, intent.getExtras())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String type = bundle.getString("main_show_type");
                if (type != null) {
                    // The value is matched against fragment class names. For example,
                    // main_show_type equal to MainMineFragment's full class name checks brMine,
                    // which leads to showMine; any other value is ignored.
                    if (MainCreateFragment.class.getName().equals(type)) {
                        showMainCreate();
                    } else if (MainMineFragment.class.getName().equals(type)) {
                        showMainMine();
                    }
                }
            }
        }
    }

    /**
     * Creates the presenter only when none exists, so a repeated call keeps the same instance.
     */
    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new MainPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected boolean needTranStatusBar() {
        return false;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    JpushUtil.JPluginInterface jPluginPlatformInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.parseColor("#222226"));
        // Created here so that it exists before onStart and onStop forward lifecycle calls to it.
        jPluginPlatformInterface = new JpushUtil.JPluginInterface(this);
        // The call-show service is started only when CallShowManager reports the feature enabled.
        // From Android 8.0 (API 26), startForegroundService is used, because the platform
        // restricts plain background service starts there and requires such a service to enter the
        // foreground promptly.
        if (CallShowManager.callShowEnable()) {
            Intent intent = new Intent(MainActivity.this, CallShowService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * The main_template_guide preference becomes true only inside the observer callback, so until
     * that callback runs, each call registers another observer.
     */
    private void toggleTemplateGuide() {
        boolean temGuide = SPUtil.getInstance().getAppPreferences().getBoolean("main_template_guide", false);
        if (!temGuide) {
            MainSceneMQ.getInstance().addObserver(this, am -> SPUtil.getInstance().getAppPreferences().put("main_template_guide", true), null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        jPluginPlatformInterface.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        jPluginPlatformInterface.onStop(this);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        // Registered before the presenter calls below, so any event they post finds this
        // subscriber; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        adManager = new NTAdManager();
        ntGroupAdManager = new NTGroupAdManager();
        showCreate();
        // Snapshot taken before the receiver is registered, so the first broadcast is compared
        // against the real current state rather than the field default.
        netEnable = SystemUtil.isNetworkConnected();
        registNetState();
        getPresenter().appTask();
        getPresenter().marketingTask();
        getPresenter().vipComboInfo();
        getPresenter().fetchSale();
        // VIP users trigger a vip_start statistic each time this view is created.
        if (LoginLogic.isVip()) {
            onStatis("vip_start");
        }
        // Slides the floating panel in at start-up, unless currentState has already been set to a
        // nonzero value.
        openFloating(0);
    }

    /**
     * True between onResume and onPause; netReceiver refreshes fragments only while it is set.
     */
    private boolean isVisiable;

    /**
     * EventBus delivers this on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMainTabActions(MainTabActionCombinBean combinBean) {
        if (combinBean == null) return;
        TextUtils.isEmpty(combinBean.getTemplate());
        // Each icon is loaded only when its URL is non-empty; an empty or missing URL leaves that
        // icon as it was rather than hiding it.
        if (!TextUtils.isEmpty(combinBean.getCreate())) {
            tabCornerCreate.setVisibility(View.VISIBLE);
            Glide.with(this).load(combinBean.getCreate()).into(tabCornerCreate);
        }
        if (!TextUtils.isEmpty(combinBean.getMine())) {
            tabCornerMine.setVisibility(View.VISIBLE);
            Glide.with(this).load(combinBean.getMine()).into(tabCornerMine);
        }
        // The square icon is loaded but not made visible here; hasSetSquare lets
        // onDynamicMsgUpdate choose between it and the new-message sign.
        if (!TextUtils.isEmpty(combinBean.getDynamic())) {
            Glide.with(this).load(combinBean.getDynamic()).into(tabCornerSquare);
            hasSetSquare = true;
        }
    }


    /**
     * Time of the last back press that only showed the exit hint; because it starts at 0, the
     * first press always shows the hint.
     */
    long lastBack = 0;

    /**
     * Offers to resume a saved draft. The dialog is built here but handed, together with its
     * builder, to MainSceneMQ instead of being shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDraftChange(DraftBean draftBean) {
        if (getViewContext() == null || draftBean == null) {
            return;
        }
        List<DialogConfirm.ChooseItem> chooseItems = new ArrayList<>();
        chooseItems.add(DialogConfirm.ChooseItem.itemabandon);
        chooseItems.add(DialogConfirm.ChooseItem.itemcontinue);
        DialogConfirm.Builder builder = new DialogConfirm.Builder()
                .cancel(true).cancelOutTouch(false)
                .title(App.instance.getString(R.string.commom_draft_continue_hint), App.instance.getResources().getColor(R.color.text_black))
                .items(chooseItems)
                .listener((dailog, item) -> {
                    // Whichever item is picked, the draft is saved back with needRestore cleared
                    // before any navigation, so choosing abandon or failing a check below still
                    // leaves the flag false.
                    dailog.dismissAllowingStateLoss();
                    // The manager is opened for this one write and closed right after it.
                    DraftDBManager<DraftBean> dbManager = new DraftDBManager<>();
                    draftBean.setNeedRestore(false);
                    dbManager.replaceModel(draftBean);
                    dbManager.close();
                    // Only the continue item navigates; abandon stops after the save above.
                    if (item == DialogConfirm.ChooseItem.itemcontinue) {
                        // Each case checks that the stored sub-object has the class its editor
                        // expects and, for most cases, that its file still exists. It then stores
                        // the draft in DraftUtil and opens the editor with the object under that
                        // editor's bundle key. A failed check shows the resource-missing error and
                        // breaks out of the switch.
                        switch (TargetType.getTargetType(draftBean.getTarget())) {
                            case TARGET_ANIM:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof VideoObject)
                                        || !FileUtil.isFileExists(draftBean.getSubVideoObject().getFilePath())) {
                                    showError("资源不存在");
                                    break;
                                }
                                // The draft is placed in the DraftUtil singleton before the jump,
                                // so it is already there when the editor starts.
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                Bundle bundle = new Bundle();
                                // PreviewActivity receives the object under extra_key. The bundle
                                // keys differ by editor (extra_key, extra_param_key, videoObject,
                                // extraVideoObject) and must match what each activity reads.
                                bundle.putSerializable("extra_key",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        PreviewActivity.class, bundle, true);
                                break;
                            case TARGET_BOOK:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof BookVideoObject)
                                        || !FileUtil.isFileExists(draftBean.getSubVideoObject().getFilePath())) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable("extra_param_key",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        BookviewActivity.class, bundle, true);
                                break;
                            case TARGET_MULTISCREEN:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof MultiScreenVideoObject)
                                        || !FileUtil.isFileExists(draftBean.getSubVideoObject().getFilePath())) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "videoObject",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        MultiScreenActivity.class, bundle, true);
                                break;
                            case TARGET_SUBEDIT:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof SubEditVideoObject)
                                        || !FileUtil.isFileExists(draftBean.getSubVideoObject().getFilePath())) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "extraVideoObject",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        SubTitleEditActivity.class, bundle, true);
                                break;
                            case TARGET_SUBMUSIC:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof MusicSubEditVideoObject)
                                        || !FileUtil.isFileExists(draftBean.getSubVideoObject().getFilePath())) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "extraVideoObject",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        SubMusicActivity.class, bundle, true);
                                break;
                            case TARGET_FREEHAND_VIDEO:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof FreehandEditVideoObject)
                                        || !FileUtil.isFileExists(draftBean.getSubVideoObject().getFilePath())) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "extraVideoObject",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        FreeHandForVideoActivity.class, bundle, true);
                                break;
                            // Cut, insert and video-book targets share one path: all three need a
                            // SubEditVideoObject and open VideoEditActivity.
                            case TARGET_VIDEP_CUT:
                            case TARGET_VIDEP_INSERT:
                            case TARGET_VIDEP_BOOK:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof SubEditVideoObject)
                                        || !FileUtil.isFileExists(draftBean.getSubVideoObject().getFilePath())) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "extraVideoObject",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        VideoEditActivity.class, bundle, true);
                                break;
                            // Chat, moment, spleeter and flow-photo drafts are checked only for
                            // null and class; no file-existence test is made for them.
                            case TARGET_CHAT_VIDEO:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof ChatVideoObject)) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "extraVideoObject",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        ChatVideoActivity.class, bundle, true);
                                break;
                            case TARGET_MOMENT_VIDEO:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof ChatMomentObject)) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "extraVideoObject",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        ChatMomentsActivity.class, bundle, true);
                                break;
                            case TARGET_SPLEETER:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof SpleeterBean)) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "extraVideoObject",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        SpleeterActivity.class, bundle, true);
                                break;
                            case TARGET_FLOW_PHOTO:
                                // Flow photo needs Android 6.0 (API 23). On older versions a toast
                                // appears and the listener returns, after the draft has already
                                // been saved with needRestore false.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    ToastUtil.showText(getViewContext(), "本功能不支持Android6.0以下的机型");
                                    return;
                                }
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof FlowPhotoBean)) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "extraVideoObject",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        FlowPhotoActivity.class, bundle, true);
                                break;
                            case TARGET_TRIPTYCH_COVER:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof TriptychCoverObject)
                                        || !FileUtil.isFileExists(draftBean.getSubVideoObject().getFilePath())) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "extra_param_key",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        TriptychCoverActivity.class, bundle, true);
                                break;
                            case TARGET_TRANSFER_FLOWERS:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof TransferFlowersObject)
                                        || !FileUtil.isFileExists(draftBean.getSubVideoObject().getFilePath())) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "extra_param_key",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        TransferFlowersActivity.class, bundle, true);
                                break;
                            // For Magic3D the file checked is the path of the foreground object,
                            // not getFilePath, and a null foreground counts as missing.
                            case TARGET_MAGIC3D:
                                if (draftBean.getSubVideoObject() == null
                                        || !(draftBean.getSubVideoObject() instanceof Magic3DVideoObject)
                                        || ((Magic3DVideoObject) draftBean.getSubVideoObject()).getForceGround() == null
                                        || !FileUtil.isFileExists(((Magic3DVideoObject) draftBean.getSubVideoObject()).getForceGround().getPath())) {
                                    showError("资源不存在");
                                    break;
                                }
                                DraftUtil.getInstance().setDraftBean(draftBean);
                                bundle = new Bundle();
                                bundle.putSerializable(
                                        "extra_param_key",
                                        draftBean.getSubVideoObject());
                                LoginLogic.jump(getViewContext(),
                                        Magic3DActivity.class, bundle, true);
                                break;
                            // Any target that TargetType maps to a constant not listed above ends
                            // here with the target-missing error.
                            default:
                                showError("目标不存在");
                                break;
                        }
                    }
                });
        DialogConfirm dialog = builder.build();
        MainSceneMQ.getInstance().addObserver(this, dialog, builder);
    }

    private void showWXDialig(String wx) {
        // The text is copied to the clipboard before the dialog appears, so it is available
        // whichever button is picked.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, wx));
        List<DialogConfirm.ChooseItem> chooseItems = new ArrayList<>();
        chooseItems.add(DialogConfirm.ChooseItem.itemcancel);
        chooseItems.add(DialogConfirm.ChooseItem.itemgored);
        // The message is the user_contact_message format string filled in with the same text.
        DialogConfirm.Builder builder = new DialogConfirm.Builder()
                .cancel(true).cancelOutTouch(false)
                .content(String.format(getString(R.string.user_contact_message), wx), getResources().getColor(R.color.text_black))
                .items(chooseItems)
                .listener((dailog, item) -> {
                    dailog.dismissAllowingStateLoss();
                    // Only the itemgored choice logs a click and calls SystemUtil.openWx;
                    // itemcancel just dismisses.
                    if (item == DialogConfirm.ChooseItem.itemgored) {
                        onStatis("home_popup_wx_click");
                        SystemUtil.openWx(MainActivity.this);
                    }
                });
        DialogConfirm dialog = builder.build();
        MainSceneMQ.getInstance().addObserver(this, dialog, builder);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        // After login, marketing and VIP combo data are requested again; the null check covers an
        // event that arrives when no presenter is set.
        if (getPresenter() != null) {
            getPresenter().marketingTask();
            getPresenter().vipComboInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketingChange(MarketingStaticEvent marketingStaticEvent) {
        // An event without a marketing bean is ignored entirely, so neither the image nor the
        // dialog changes.
        if (marketingStaticEvent == null || marketingStaticEvent.getMarketingBean() == null) {
            return;
        }
        MarketingStaticEvent marketingBean = marketingStaticEvent;
        onStatis("home_popup");
        // The view is made visible right away while Glide loads the thumbnail asynchronously.
        Glide.with(this).load(marketingBean.getMarketingBean().getThumbimages()).into(marketingStaticView);
        marketingStaticView.setVisibility(View.VISIBLE);
        // Clicks wait behind the privacy prompt. Otherwise getLinktype picks the route: 2 opens
        // MemberActivity, 1 copies and offers the wx text, 3 calls showTimer on the presenter and
        // then opens linkurl in WebActivity, and any other value opens linkurl in WebActivity
        // without the timer.
        marketingStaticView.setOnClickListener(v -> {
            if (checkNoAgreePrivacy()) {
                return;
            }
            if (marketingBean.getMarketingBean() != null) {
                StatUtil.onStat("home_popup_small_click", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                if (marketingBean.getMarketingBean().getLinktype() == 2) {
                    LoginLogic.jump(getViewContext(), MemberActivity.class, true);
                } else if (marketingBean.getMarketingBean().getLinktype() == 1) {
                    showWXDialig(marketingBean.getMarketingBean().getWx());
                } else if (marketingBean.getMarketingBean().getLinktype() == 3) {
                    getPresenter().showTimer();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_param_key", marketingBean.getMarketingBean().getLinkurl());
                    LoginLogic.jump(getViewContext(), WebActivity.class, bundle, true);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_param_key", marketingBean.getMarketingBean().getLinkurl());
                    LoginLogic.jump(getViewContext(), WebActivity.class, bundle, true);
                }

            }

        });
        // The dialog goes to MainSceneMQ only when isShowDialog is set. Its third argument is the
        // VersionBean that onUpdate stored last, which may be null.
        if (marketingStaticEvent.isShowDialog()) {
            DialogActivityMQ dialog = new DialogActivityMQ();
            Bundle bundle = new Bundle();
            // The bean is stored as a Parcelable under the input key, so DialogActivityMQ must
            // read that key.
            bundle.putParcelable("input", marketingStaticEvent.getMarketingBean());
            dialog.setArguments(bundle);
            MainSceneMQ.getInstance().addObserver(this, dialog, versionBean);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstInChange(FirstInEvent firstInEvent) {
        if (firstInEvent != null && firstInEvent.isFirstIn) {
            // Shown straight through the fragment manager rather than MainSceneMQ, and only when
            // isFirstIn is true.
            DialogFirstIn.instance().show(getSupportFragmentManager(), "dialog_first");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(VersionBean b) {
        // The bean is stored even when null, replacing the one that onMarketingChange would
        // otherwise pass on.
        versionBean = b;
        // The update dialog is queued only while this process is in the foreground according to
        // isTopActivity; otherwise only the stored bean changes.
        if (b != null && isTopActivity(getPackageName())) {
            DialogUpdate dailog = DialogUpdate.instance(null);
            dailog.setVersionBean(b);
            MainSceneMQ.getInstance().addObserver(this, dailog, b);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowTemplate(ShowTemplateEvent event) {
        // Checking the template button leads to onTitleCheckChange, which for this tab only logs a
        // statistic.
        showMainTemplate();
    }

    //判断本应用进程是否在前台
    private boolean isTopActivity(String packageName) {
        // Any exception, including a null list from getRunningAppProcesses, falls through to
        // false.
        try {
            List<ActivityManager.RunningAppProcessInfo> tasksInfo = ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (tasksInfo.size() == 0) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo ap : tasksInfo) {
                // A match needs foreground importance and a process name equal to the package
                // name, so a secondary process with a different name never matches.
                if (ap.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && ap.processName.equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdate(VipExpireEvent vipExpireEvent) {
    }

    @OnClick({R.id.cl_sale, R.id.floating_mask})
    public void onClick(View v) {
        switch (v.getId()) {
            // Both clicks must first pass the privacy gate; for the mask, a passed check slides
            // the floating panel back in.
            case R.id.floating_mask:
                if (checkNoAgreePrivacy()) {
                    return;
                }
                openFloating(0);
                break;
            case R.id.cl_sale:
                if (checkNoAgreePrivacy()) {
                    return;
                }
                break;

        }
    }

    /**
     * The two do-while(false) blocks serve as early-exit scopes: break skips the rest of one
     * block, and the icon-ad block still runs after the interstitial block bails out.
     */
    private void showAd() {
        if (getPresenter() == null) {
            return;
        }
        do {
            if (!AdConstant.instance().baseNeedShowAd()) {
                break;
            }
            if (adManager == null) {
                break;
            }
            // When the first-not-shown rule applies, the interstitial appears only if the stored
            // last time falls within today, and the current time is stored either way. Example:
            // the first open ever finds 0 and shows nothing. A second open the same day finds
            // today's time and shows the ad. The first open on the next day finds yesterday's time
            // and skips it.
            boolean firstNotShown = AdConstant.instance().isMainInsertAdFirstNotShown();
            if (firstNotShown) {
                //符合第一次不显示的条件，先拿到上次的展示时间
                long timeInMillis = SPUtil.getInstance().getAppPreferences().getLong("last_time_show_main_insert_ad", 0);
                // todayPoint and todayEnd bound the current day in the device's default time zone,
                // from 00:00:00 to 23:59:59.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(year, month, day, 0, 0, 0);
                long todayPoint = calendar.getTimeInMillis();
                calendar.set(year, month, day, 23, 59, 59);
                long todayEnd = calendar.getTimeInMillis();
                boolean isInsertShow = timeInMillis > 0 && timeInMillis >= todayPoint && timeInMillis <= todayEnd;
                Logger.wtf("显示首页插屏广告，今日起点:%s,上次显示:%s,是否显示广告:%s", todayPoint, timeInMillis, isInsertShow);
                //记录本次显示时间
                if (isInsertShow) {//该展示广告
                    adManager.showMainSceenAd(this);
                    SPUtil.getInstance().getAppPreferences().put("last_time_show_main_insert_ad", System.currentTimeMillis());
                } else {
                    SPUtil.getInstance().getAppPreferences().put("last_time_show_main_insert_ad", System.currentTimeMillis());
                }
            } else {
                Logger.wtf("显示首页插屏广告，不应用第一次不显示配置");
                adManager.showMainSceenAd(this);
            }
        } while (false);
        do {
            if (!AdConstant.instance().baseNeedShowAd()) {
                break;
            }
            if (ntGroupAdManager == null) {
                break;
            }
            // The image ad is fetched into llIconAd, whose visibility refreshAd controls.
            ntGroupAdManager.fetchImageAd(this, "612", llIconAd);
        } while (false);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resets the AIFaceConstant hold flag each time this screen returns to the front.
        AIFaceConstant.aiface_vip_check_hold = false;
        isVisiable = true;
        // One try covers these steps, so an exception in one skips the rest: a
        // NumberFormatException from the price in showSale, for example, leaves the ad container
        // and marketing image unchanged for this resume.
        try {
            getPresenter().refreshUserInfo();
            showSale();
            refreshAd();
            // Logged-out users never see the marketing image, even if an earlier event displayed
            // it.
            if (!LoginLogic.isLogin()) {
                if (marketingStaticView != null) {
                    marketingStaticView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignore) {
        }
        // Outside the try, so the group ad manager resumes even when the steps above fail.
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onResume();
        }
    }

    /**
     * Shows or hides the icon-ad container to match AdConstant's current decision, re-evaluated on
     * every resume.
     */
    private void refreshAd() {
        if (llIconAd == null) {
            return;
        }
        if (AdConstant.instance().baseNeedShowAd()) {
            llIconAd.setVisibility(View.VISIBLE);
        } else {
            llIconAd.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onPause();
        }
        // Clearing the flag stops netReceiver refreshes while paused. netEnable still tracks
        // connectivity, so a reconnection that happens in the background does not trigger a
        // refresh on return.
        isVisiable = false;
    }

    @Override
    protected void onDestroy() {
        MainSceneMQ.getInstance().clear();
        EventBus.getDefault().unregister(this);
        // The receiver is registered on the application context, which outlives this activity, so
        // it has to be removed here explicitly.
        unregistNetState();
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer = null;
        }
        if (adManager != null) {
            adManager.onDestory();
        }
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onDestroy();
        }
        // super.onDestroy runs last, after the listeners, the timer and the ad managers have been
        // released.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Jzvd gets the press first; when it returns true, the press is consumed.
        if (Jzvd.backPress()) {
            return;
        }
        if (adManager != null) {
            // transferGDTLoadingDialog returns true when it takes over. Both of its callbacks then
            // finish through super.onBackPressed directly, without the double-press check.
            boolean transfer = adManager.transferGDTLoadingDialog(new NTAdManager.MyGDTInstallDialogCallBack() {
                @Override
                public void install() {
                    MainActivity.super.onBackPressed();
                }

                @Override
                public void cancel() {
                    MainActivity.super.onBackPressed();
                }
            });
            if (!transfer) {
                long current = System.currentTimeMillis();
                // Double-press rule: with lastBack at 5000 ms, a press at 5600 ms (600 < 1000)
                // exits. A press at 6200 ms only shows the hint again and moves lastBack to 6200.
                if (current - lastBack < QUICK_CLICK_FINISH_INTERVAL) {
                    super.onBackPressed();
                } else {
                    showError("快速按下两次返回可退出应用");
                    lastBack = current;
                }
            }
        } else {
            // The same double-press rule applies when no ad manager exists.
            long current = System.currentTimeMillis();
            if (current - lastBack < QUICK_CLICK_FINISH_INTERVAL) {
                super.onBackPressed();
            } else {
                showError("快速按下两次返回可退出应用");
                lastBack = current;
            }
        }
    }

    @Override
    public void vipSale(VipSaleBean.VipSale vipSale, int delayDay) {
        this.vipSale = vipSale;
        // Posted sticky, so subscribers that register later still receive the latest sale and
        // delay.
        EventBus.getDefault().postSticky(new VipSaleEvent(vipSale, delayDay));
        showSale();
    }

    /**
     * Decides on each call whether the sale banner shows and, if so, restarts its countdown; it is
     * called from vipSale and onResume.
     */
    public void showSale() {
        if (!LoginLogic.isLogin()) {
            clSale.setVisibility(View.GONE);
            return;
        }
        boolean vip = LoginLogic.isVip();
        // Logged-out users, VIPs and the case with no sale data all hide the banner.
        if (vip || vipSale == null) {
            clSale.setVisibility(View.GONE);
            return;
        }
        //如果不是会员，判断是否有计时
        if (autoTimer != null) {
            // The previous countdown is stopped before deciding again, so repeated calls never
            // leave two timers updating the same views.
            autoTimer.cancel();
            autoTimer = null;
        }
        long startTime = SPUtil.getInstance().getAppPreferences().getLong("vipSalestartTime", 0l);
        // The banner shows only within one hour (3,600,000 ms) of the stored vipSalestartTime. A
        // stored 0 or an older start leaves the banner's visibility as it was, with no timer
        // running.
        if (startTime != 0l && System.currentTimeMillis() - startTime < 1000 * 60 * 60) {
            clSale.setVisibility(View.VISIBLE);
            // The label is the gap between getM_price and getPrice, cut to a whole number toward
            // zero: 99.9 and 68 give 31. Text that Double.parseDouble cannot read throws
            // NumberFormatException here.
            tvPriceSale.setText(((int) (Double.parseDouble(vipSale.getM_price()) - Double.parseDouble(vipSale.getPrice()))) + "");
            long startTime1 = SPUtil.getInstance().getAppPreferences().getLong("vipSalestartTime", 0l);
            // Remaining time in the one-hour window: a start 20 minutes ago gives 3,600,000 -
            // 1,200,000 = 2,400,000 ms.
            long finalDely = 1000 * 60 * 60 - (System.currentTimeMillis() - startTime1);
            autoTimer = new AutoTimer(1000) {
                @Override
                public void onTick(long millis) {
                    if (tvDelayTimer != null) {
                        // The code treats millis as time elapsed since the timer started. For
                        // example, finalDely - millis = 125,000 gives minutes = 2 and seconds = 5.
                        long minutes = (finalDely - millis) / (60 * 1000);
                        long seconds = ((finalDely - millis) % (60 * 1000)) / 1000;
                        if (tvDelayTimer != null) {
                            // Seconds are padded to two digits and minutes are not: 2 minutes 5
                            // seconds shows 2:05, and 45 seconds shows 0:45.
                            if (seconds < 10) {
                                tvDelayTimer.setText(minutes + ":0" + seconds);
                            } else {
                                tvDelayTimer.setText(minutes + ":" + seconds);
                            }
                        }
                    }
                    // Once elapsed time reaches the remaining window, the timer cancels itself and
                    // hides the banner.
                    if (millis >= finalDely) {
                        this.cancel();
                        if (clSale != null) {
                            clSale.setVisibility(View.GONE);
                        }
                    }
                }
            };
            autoTimer.start();
        } else {
            return;
        }
    }

    /**
     * Listens for Wi-Fi state, Wi-Fi network and general connectivity changes on the application
     * context; unregistNetState in onDestroy removes the receiver.
     */
    private void registNetState() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        App.instance.registerReceiver(netReceiver, filter);
    }

    private void unregistNetState() {
        App.instance.unregisterReceiver(netReceiver);
    }

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean nowNet = SystemUtil.isNetworkConnected();
            // refresh runs only when the screen is visible, the device is now connected, the
            // previous broadcast saw no connection, and the action is CONNECTIVITY_ACTION; the
            // Wi-Fi actions only update netEnable.
            if (isVisiable
                    && nowNet//当前有网络
                    && !netEnable//有网络以前，刚接入网络
                    && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = info.getState();
                // CONNECTING counts as connected here, so refresh(true) can be sent before the
                // link is fully up.
                final boolean netDeliver = state == NetworkInfo.State.CONNECTING || state == NetworkInfo.State.CONNECTED;
                refresh(netDeliver);
            }
            // Updated after every broadcast, visible or not, so the next broadcast compares
            // against the latest state.
            netEnable = SystemUtil.isNetworkConnected();
        }

    };

    /**
     * Forwards the network flag to whichever tab fragments have been created; a tab that was never
     * opened is skipped.
     */
    public void refresh(boolean hasNet) {
        if (mainCreateFragment != null) {
            mainCreateFragment.refresh(hasNet);
        }
        if (mainMineFragment != null) {
            mainMineFragment.refresh(hasNet);
        }
    }

    /**
     * Set once the square-tab icon has been loaded, so onDynamicMsgUpdate knows whether there is
     * an icon to show when no new messages are pending.
     */
    private boolean hasSetSquare = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicMsgUpdate(DynamicNewMsgBean bean) {
        // A count above zero shows the sign and hides the square icon. A null bean or a zero count
        // does the reverse, showing the icon only if it was loaded.
        if (bean != null && bean.getNewMsgNum() > 0) {
            tabCornerSquareSign.setVisibility(View.VISIBLE);
            tabCornerSquare.setVisibility(View.GONE);
        } else {
            tabCornerSquareSign.setVisibility(View.GONE);
            tabCornerSquare.setVisibility(hasSetSquare ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A true result from DelayInitSDK.checkAgreePrivacy is treated as not yet agreed: the privacy
     * dialog opens, and callers stop what they were doing.
     */
    private boolean checkNoAgreePrivacy() {
        boolean noAgree = DelayInitSDK.checkAgreePrivacy();
        if (noAgree) {
            showDialogSecretSimple();
            return true;
        }
        return false;
    }

    private void showDialogSecretSimple() {
        DialogSecretSimple secretSimple = DialogSecretSimple.instance();
        // sure agrees through simpleToAgree, simple records simpleNotToAgree, and cancel only
        // dismisses; each path closes the dialog first.
        secretSimple.setOnSecretCheck(new DialogSecretSimple.OnSecretCheck() {
            @Override
            public void sure(DialogSecretSimple dialogFragment) {
                dialogFragment.dismissAllowingStateLoss();
                DelayInitSDK.simpleToAgree();
            }

            @Override
            public void cancel(DialogSecretSimple dialogFragment) {
                dialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void simple(DialogSecretSimple dialogFragment) {
                dialogFragment.dismissAllowingStateLoss();
                DelayInitSDK.simpleNotToAgree();
            }
        });
        // Show is skipped when the fragment is already added, visible or being removed, because
        // FragmentManager throws IllegalStateException when an already added fragment is added
        // again.
        if (!secretSimple.isAdded() && !secretSimple.isVisible() && !secretSimple.isRemoving()) {
            secretSimple.show(getSupportFragmentManager(), "dialog_secret_simple_alert");
        }
    }

    private void showTemplate() {
    }

}
