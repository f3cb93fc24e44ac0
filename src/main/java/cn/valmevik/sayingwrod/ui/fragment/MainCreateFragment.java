/*
 * Builds the creation home screen: a rotating banner, a five-column hot grid, three recommendation
 * grids and a tab banner ad, all filled by MainCreatePresenter through the MainCreateContract.View
 * callbacks. initView sets up the views, asks the presenter for banner and action data, and
 * watches scrolling so the host activity's floating view closes while the user scrolls and reopens
 * two seconds after scrolling stops. Clicks on the banner and on every grid first pass a privacy
 * check, then go to MainFunctionJumpDispatcher or to the presenter's jump logic. The fields
 * disposable and mBannerBeans carry state between callbacks: the pending reopen task and the first
 * non-empty banner list.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.DelayInitSDK;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.BannerBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.bean.MainActionBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MainCreateContract;
import cn.valmevik.sayingwrod.mvp.presenter.MainCreatePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.NTAdManager;
import cn.valmevik.sayingwrod.ui.adapter.MainCreateBigFunctionAdapter;
import cn.valmevik.sayingwrod.ui.adapter.MainCreateFunctionAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogSecretSimple;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQ;
import cn.valmevik.sayingwrod.ui.model.MainFloatingBehavior;
import cn.valmevik.sayingwrod.ui.model.MainFunctionJumpDispatcher;
import cn.valmevik.sayingwrod.util.GsonUtils;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.ObserveNestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;

/**
 * 类的功能描述：创作主页主界面
 */
public class MainCreateFragment extends BaseFragment<MainCreatePresenter> implements MainCreateContract.View, OnBannerListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.iv_default_banner)
    ImageView ivDefaultBanner;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.main_recommand_items)
    RecyclerView mainRecommandItems;
    @BindView(R.id.main_recommand_items2)
    RecyclerView mainRecommandItems2;
    @BindView(R.id.main_recommand_items3)
    RecyclerView mainRecommandItems3;
    @BindView(R.id.ll_ad_container)
    LinearLayout llAdContainer;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.scroll)
    ObserveNestedScrollView scrollView;

    private MainCreateFunctionAdapter hotAdapter;
    private MainCreateBigFunctionAdapter recommandAdapter;
    private MainCreateBigFunctionAdapter recommand2Adapter;
    private MainCreateBigFunctionAdapter recommand3Adapter;

    /**
     * Set in initView and used for every function click, activity result and delayed jump; each
     * use checks it for null.
     */
    private MainFunctionJumpDispatcher jumpDispatcher;
    /**
     * When true, refreshHot inserts a video-edit entry and refreshRecommand inserts a subtitle
     * entry at the front of the incoming list.
     */
    boolean hasOnshottitle = false;
    /**
     * Holds only the latest delayed floating-reopen task, so cancelFloatingTask can stop it before
     * a new one is scheduled or the view is destroyed.
     */
    private Disposable disposable;
    /**
     * Stays null until the first non-empty banner result arrives; it then blocks later banner
     * updates and gives OnBannerClick its data by position.
     */
    private List<BannerBean> mBannerBeans;

    @Override
    protected void inject() {
        presenter = new MainCreatePresenter();
    }

    @Override
    protected void initView() {
        // Created first because grid clicks, banner jumps and onFunctionJump all route through
        // this dispatcher.
        jumpDispatcher = new MainFunctionJumpDispatcher(getLifecycleActivity());
        // A pull to refresh reloads the action configs; without a presenter the spinner is stopped
        // at once so it does not spin forever.
        refreshLayout.setOnRefreshListener(() -> {
            if (getPresenter() != null) {
                getPresenter().getMainActionConfigs(true);
            } else {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        //初始化轮播图
        initBanner();
        //初始化热门
        initGrid();
        //初始化推荐
        initRecommend();

        //访问接口获取首页数据
        getPresenter().getMainActionConfigs(true);

        //加载banner广告
        showBannderTabAd();

        //监听滚动状态：滚动时关闭悬浮窗，停止滚动 2 秒后重新打开
        scrollView.setScrollStateChange((nestedScrollView, state) -> {
            // Each scroll-state change is first reported to the host activity, if it supports
            // floating behaviour; states other than 1 and 0 are only reported.
            if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                ((MainFloatingBehavior) getLifecycleActivity()).updateCurrentState(state);
            }
            // State 1 hides the floating view at once and drops any pending reopen, so a reopen
            // scheduled by an earlier stop cannot show it mid-scroll.
            if (state == 1) {
                if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                    ((MainFloatingBehavior) getLifecycleActivity()).closeFloating(state);
                    cancelFloatingTask();
                }
            } else if (state == 0) {
                if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                    // Any earlier reopen task is cancelled before a new one is scheduled, so
                    // repeated stops yield only one reopen, two seconds after the last stop.
                    cancelFloatingTask();
                    disposable = Observable.just(1).delay(2000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(integer -> {
                                // The reopen runs on the main thread; the presenter and activity
                                // checks skip it if the fragment has lost them during the delay.
                                if (getPresenter() != null) {
                                    if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                                        ((MainFloatingBehavior) getLifecycleActivity()).openFloating(state);
                                    }
                                }
                            }, throwable -> {
                            });
                }
            }
        });
    }

    private void cancelFloatingTask() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes a pending reopen so it cannot reach the activity after this view is gone.
        cancelFloatingTask();
        if (jumpDispatcher != null) {
            jumpDispatcher.onDestory();
        }
    }

    /**
     * 初始化tab条横幅
     */
    public void showBannderTabAd() {
        NTAdManager manager = new NTAdManager();
        // The ad view arrives through callbacks: onBannerAdShow replaces the container's contents,
        // onBannerAdClose empties and hides it, and returning false from onBannerAdClicked is the
        // only reply to clicks.
        manager.showTabBannerAd(getLifecycleActivity(), llAdContainer, new NTAdManager.MyBannerAdCallBack() {
            @Override
            public void onBannerAdClose() {
                llAdContainer.removeAllViews();
                llAdContainer.setVisibility(View.GONE);
            }

            @Override
            public boolean onBannerAdClicked(String posId, String price, boolean isClassic, boolean isRealTime) {
                return false;
            }

            @Override
            public void bannerAdPrice(String ecpm, String adId) {

            }

            @Override
            public void onBannerAdError(String err) {

            }

            @Override
            public void onBannerAdShow(View adView) {
                if (adView != null) {
                    llAdContainer.removeAllViews();
                    llAdContainer.addView(adView);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Ad-container visibility is checked again whenever the fragment becomes visible to
            // the user.
            refreshFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFragment();
        if (isVisible()) {
            // Action configs are reloaded on each resume, but only while the fragment is visible.
            getPresenter().getMainActionConfigs(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshFragment();
        }
        if (!hidden) {
            getPresenter().getMainActionConfigs(false);
        }
    }

    /**
     * 根据广告开关决定是否显示广告容器
     */
    private void refreshFragment() {
        // This can run from setUserVisibleHint before the views are bound, so an unbound container
        // is skipped.
        if (llAdContainer == null) {
            return;
        }
        if (AdConstant.instance().baseNeedShowAd()) {
            llAdContainer.setVisibility(View.VISIBLE);
        } else {
            llAdContainer.setVisibility(View.GONE);
        }
    }

    private void initRecommend() {
        // 创作首页推荐功能
        recommandAdapter = new MainCreateBigFunctionAdapter(true, RatioDatumMode.DATUM_WIDTH, 166f, 72);
            // The three recommendation grids use 2, 4 and 2 columns; all share this fragment as
            // click listener, so onItemClick tells them apart by adapter identity.
            mainRecommandItems.setLayoutManager(new GridLayoutManager(getLifecycleActivity(), 2));
            mainRecommandItems.setAdapter(recommandAdapter);
            recommandAdapter.setOnItemClickListener(this);
        recommand2Adapter = new MainCreateBigFunctionAdapter(false, RatioDatumMode.DATUM_WIDTH, 78f, 75);
            mainRecommandItems2.setLayoutManager(new GridLayoutManager(getLifecycleActivity(), 4));
            mainRecommandItems2.setAdapter(recommand2Adapter);
            recommand2Adapter.setOnItemClickListener(this);
        recommand3Adapter = new MainCreateBigFunctionAdapter(false, RatioDatumMode.DATUM_WIDTH, 166f, 78);
            mainRecommandItems3.setLayoutManager(new GridLayoutManager(getLifecycleActivity(), 2));
            mainRecommandItems3.setAdapter(recommand3Adapter);
            recommand3Adapter.setOnItemClickListener(this);
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        banner.setBannerAnimation(Transformer.Default);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        // The banner is as wide as the screen less a margin on both sides, and its height follows
        // a 345:90 ratio; for a 1080px screen and a 45px margin the width is 990px and the height
        // 990 / 345 * 90 ≈ 258px.
        float margin = getResources().getDimension(R.dimen.dp_15);
        float space = getResources().getDimension(R.dimen.dp_20);
        // 按 345 * 90 的宽高比计算出 banner 高度
        float bannerWidth = ScreenUtil.getScreenWidth(App.instance) - margin * 2;
        // 初始化轮播图高度
        float bannerHeight = bannerWidth / (345f) * 90;
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // The banner view is made taller than the image by the extra space value, while the
        // default image gets the exact width and height.
        params.height = (int) (bannerHeight + space);
        banner.setLayoutParams(params);

        // 初始化默认图，设置宽高
        ViewGroup.LayoutParams layoutParams = ivDefaultBanner.getLayoutParams();
        layoutParams.width = (int) (bannerWidth);
        layoutParams.height = (int) (bannerHeight);
        ivDefaultBanner.setLayoutParams(layoutParams);

        // 设置view复用的最大页面数量
        banner.setOffscreenPageLimit(4);
        banner.setImageLoader(new ImageLoader() {

            @Override
            public ImageView createImageView(Context context, Object path) {
                RoundedImageView view = new RoundedImageView(context);
                view.setCornerRadius(getResources().getDimension(R.dimen.dp_10));
                // The horizontal padding is half of what the screen width exceeds the banner width
                // by, which is the margin again; in the 1080px example it is (1080 − 990) / 2 =
                // 45px on each side.
                int padding = (int) (ScreenUtil.getScreenWidth(App.instance) - bannerWidth) / 2;
                view.setPadding(padding, 0, padding, 0);
                return view;
            }

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each banner element comes in as path; its toString() is parsed as JSON into a
                // BannerBean, and a null result leaves the image view unloaded.
                BannerBean bannerBean = GsonUtils.fromJson(path.toString(), BannerBean.class);
                if (bannerBean == null) {
                    return;
                }

                // The error picture serves as both placeholder and failure image for the
                // thumbnail.
                RequestOptions options = RequestOptions.placeholderOf(R.mipmap.pic_banner_error).error(R.mipmap.pic_banner_error);
                Glide.with(context).load(bannerBean.getThumbimages()).apply(options).into(imageView);
            }
        });
        banner.setOnBannerListener(this);
        // 请求轮播图数据
        presenter.getBanner();
    }


    /**
     * 初始化热门
     */
    private void initGrid() {
        hotAdapter = new MainCreateFunctionAdapter();
        // Hot functions are laid out five per row.
        rvContent.setLayoutManager(new GridLayoutManager(getLifecycleActivity(), 5));
        rvContent.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(this);
    }

    @Override
    public void getBannerSuccess(List<BannerBean> bannerBeans) {
        GsonUtils.toJson(bannerBeans);
        // Only the first non-empty list is applied; later results are ignored once mBannerBeans is
        // set, and a null or empty list leaves the default image showing.
        boolean result = (mBannerBeans == null && bannerBeans != null && bannerBeans.size() > 0);
        if (result) {
            mBannerBeans = bannerBeans;
            // The old banner pages are released before the new list is loaded, and the default
            // image is hidden once real data replaces it.
            banner.releaseBanner();
            ivDefaultBanner.setVisibility(View.GONE);
            banner.update(mBannerBeans);
            banner.start();
        }
    }

    @Override
    public void onRefresh(boolean flag) {
        // The presenter drives the spinner state through this callback; after the views are
        // unbound it is ignored.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(flag);
    }

    /**
     * 功能点击回调
     *
     * @param actionBean 该功能点击数据
     */
    public void onViewClicked(MainActionBean actionBean) {
        if (jumpDispatcher != null)
            jumpDispatcher.startFunctionClick(this, actionBean);
    }

    @Override
    public void onStart() {
        // Autoplay runs only between onStart and onStop, so the banner does not rotate while the
        // screen is not visible.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止轮播
        banner.stopAutoPlay();
    }

    @Override
    public void OnBannerClick(int position) {
        // Blocked when the privacy dialog is shown; the size check guards against a position
        // beyond the stored list.
        if (checkNoAgreePrivacy()) return;

        if (mBannerBeans != null && mBannerBeans.size() > position) {
            // Records a banner_click statistic with the item's related id before the presenter
            // performs the jump.
            onStatis("banner_click", mBannerBeans.get(position).getRelated_id());
            presenter.jumpTargetLogic(mBannerBeans.get(position));
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void refreshRecommand(List<MainActionBean> actionBeans) {
        if (recommandAdapter != null) {
            // If the list holds a video-cut entry, the first one is removed and a subtitle entry
            // goes in at index 0; for example [A, cut, B] becomes [subtitle, A, B]. The caller's
            // list is changed in place.
            if (hasOnshottitle && actionBeans != null) {
                int position = -1;
                for (int i = 0; i < actionBeans.size(); i++) {
                    if (TargetType.TARGET_VIDEP_CUT.getValue() == actionBeans.get(i).getFunctionType()) {
                        position = i;
                        break;
                    }
                }
                MainActionBean subEditAction = new MainActionBean(0, "一键字幕", "icon_onshottitle", "", "",
                        TargetType.TARGET_SUBEDIT.getValue());
                if (position > -1) {
                    actionBeans.remove(position);
                }
                actionBeans.add(0, subEditAction);
            }
            recommandAdapter.replaceData(actionBeans);
        }
    }

    @Override
    public void refreshRecommand2(List<MainActionBean> actionBeans) {
        if (recommand2Adapter != null) {
            recommand2Adapter.replaceData(actionBeans);
        }
    }

    @Override
    public void refreshRecommand3(List<MainActionBean> actionBeans) {
        if (recommand3Adapter != null) {
            recommand3Adapter.replaceData(actionBeans);
        }
    }

    @Override
    public void refreshHot(List<MainActionBean> actionBeans) {
        if (hotAdapter != null) {
            if (hasOnshottitle && actionBeans != null) {
                // Puts a video-edit entry at the front of the caller's list, ahead of the server
                // items.
                MainActionBean actionBean = new MainActionBean(0, "视频编辑", "icon_onshottitle_hot", "", "",
                        TargetType.TARGET_VIDEP_CUT.getValue());
                actionBeans.add(0, actionBean);
            }
            hotAdapter.replaceData(actionBeans);
        }
    }

    /**
     * 功能跳转
     *
     * @param behavior 该功能的分发model
     */
    @Override
    public boolean onFunctionJump(MainFunctionJumpDispatcher.MainFunctionDispachModelBehavior behavior) {
        if (jumpDispatcher != null) {
            // After a 1000ms delay it registers a one-off observer on MainSceneMQ for the host
            // activity; when that observer fires, the jump runs and the observer removes itself,
            // so it runs only once.
            addDisposable(Observable.just(1).delay(1000, TimeUnit.MILLISECONDS).compose(RxPresenter.commonObserableScheduler()).subscribe(integer -> {
                MainSceneMQ.getInstance().addObserver(getLifecycleActivity(), activity -> {
                    jumpDispatcher.startFunctionClick(this, behavior);
                    MainSceneMQ.getInstance().removeObserver(activity);
                }, null);
            }, throwable -> {
            }));

            // The return value is the login state at call time, not the outcome of the delayed
            // jump.
            return LoginLogic.isLogin();
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Blocked when the privacy dialog is shown; adapters are matched by identity to find which
        // grid was clicked.
        if (checkNoAgreePrivacy()) return;

        MainActionBean actionBean;
        if (adapter == hotAdapter) {
            actionBean = hotAdapter.getItem(position);
            if (actionBean != null) {
                // Only hot-grid clicks record a home_hot statistic, with the item id as its value.
                onStatis("home_hot", String.valueOf(actionBean.getId()));
                onViewClicked(actionBean);
            }
        } else if (adapter == recommandAdapter) {
            actionBean = recommandAdapter.getItem(position);
            if (actionBean != null) {
                onViewClicked(actionBean);
            }
        } else if (adapter == recommand2Adapter) {
            actionBean = recommand2Adapter.getItem(position);
            if (actionBean != null) {
                onViewClicked(actionBean);
            }
        } else if (adapter == recommand3Adapter) {
            actionBean = recommand3Adapter.getItem(position);
            if (actionBean != null) {
                onViewClicked(actionBean);
            }
        }
    }

    public void refresh(boolean isNeedRefresh) {
        //有网络且还没有轮播图数据时重新请求
        if (isNeedRefresh && mBannerBeans == null && presenter != null)
            presenter.getBanner();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_main_create;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the dispatcher, which started the activities for the function
        // jumps.
        if (jumpDispatcher != null)
            jumpDispatcher.onActivityForResult(this, requestCode, resultCode, data);
    }

    /**
     * 功能点击时检查是否同意隐私协议
     * true 弹 dialog
     * false 正常走业务逻辑
     */
    private boolean checkNoAgreePrivacy() {
        // When DelayInitSDK.checkAgreePrivacy() returns true the dialog is shown and the caller
        // gives up the click; otherwise the normal action goes ahead.
        if (DelayInitSDK.checkAgreePrivacy()) {
            showDialogSecretSimple();
            return true;
        } else {
            return false;
        }
    }

    private void showDialogSecretSimple() {
        DialogSecretSimple dialogSecret = DialogSecretSimple.instance();
        // Sure records agreement, simple records non-agreement, and cancel only closes the dialog;
        // each choice dismisses the dialog while allowing state loss.
        dialogSecret.setOnSecretCheck(new DialogSecretSimple.OnSecretCheck() {
            @Override
            public void sure(DialogSecretSimple dialogSecretSimple) {
                dialogSecretSimple.dismissAllowingStateLoss();
                DelayInitSDK.simpleToAgree();
            }

            @Override
            public void cancel(DialogSecretSimple dialogSecretSimple) {
                dialogSecretSimple.dismissAllowingStateLoss();
            }

            @Override
            public void simple(DialogSecretSimple dialogSecretSimple) {
                dialogSecretSimple.dismissAllowingStateLoss();
                DelayInitSDK.simpleNotToAgree();
            }
        });
        // DialogSecretSimple.instance() may return a fragment already on screen, so it is shown
        // only when it is not added, visible or being removed, to avoid adding it twice.
        if (!dialogSecret.isAdded() && !dialogSecret.isVisible() && !dialogSecret.isRemoving()) {
            dialogSecret.show(getChildFragmentManager(), "dialog_secret_simple_alert");
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
