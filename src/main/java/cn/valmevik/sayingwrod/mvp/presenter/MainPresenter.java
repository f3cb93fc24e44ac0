/*
 * Drives the main screen's startup work: it fetches remote config and resources into the ACache
 * disk cache, replays the cached system config through a series of parsing tasks that set Constant
 * flags, write preferences and post EventBus events, and runs side requests for user info,
 * marketing popups, sales offers, square updates and a 30-tick timer. attachView must run first,
 * since it creates the api and gson that every other method uses. Every subscription goes through
 * addDisposable so the base presenter owns its lifetime, and most error handlers are empty, so
 * most failures end silently.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.AppManager;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.GuideTrafficBean;
import cn.valmevik.sayingwrod.bean.event.MarketingStaticEvent;
import cn.valmevik.sayingwrod.db.DraftDBManager;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ResourceCat;
import cn.valmevik.sayingwrod.http.bean.SplashBean;
import cn.valmevik.sayingwrod.http.bean.SystemAuditModeBean;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.bean.SystemMainGuideBean;
import cn.valmevik.sayingwrod.http.bean.SystemSignInBean;
import cn.valmevik.sayingwrod.http.bean.VersionBean;
import cn.valmevik.sayingwrod.http.bean.VipComboRecommandBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MainContracat;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ChannelUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.vipupgrade.DialogGloableVipUpgrade;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends RxPresenter<MainContracat.View> implements MainContracat.Presenter<MainContracat.View> {


    public static final long MIN_MEDIA_DURATION = Constant.MIN_MEDIA_DURATION;
    Api api;
    Gson gson;

    /**
     * 权限
     */
    protected RxPermissions permissions;

    @Override
    public void attachView(MainContracat.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();

        // Built from the view's context, so each attach creates a new instance.
        permissions = new RxPermissions(view.getViewContext());
    }


    /**
     * 拉取配置信息
     */
    @Override
    public void fetchConfig() {
        // Status "1" marks success; only then is the template list serialized back to JSON with
        // TitleTemplateListType and stored under "static_template", so a failed or non-"1"
        // response leaves the previous cache entry in place.
        addDisposable(api.getTitleTemplates().compose(commonObserableScheduler())
                .subscribe((listBaseResponse) -> {
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        ACache.get(App.instance).put("static_template", gson.toJson(listBaseResponse.getResult(), new TitleTemplateListType().getType()));
                    }
                }, (throwable) -> {
                }));


        // Categories are cached under "static_resource_cats", then each category with a non-empty
        // key gets its own fetchResourceList request whose result is stored under that key, so a
        // category with key "x" ends up readable as ACache entry "x".
        addDisposable(api.resourceCat().compose(commonObserableScheduler())
                .compose((ob) -> ob.flatMap((resourceCatBaseResponse) -> {
                    if (resourceCatBaseResponse.getStatus().equals("1")) {
                        ACache.get(App.instance).put("static_resource_cats", gson.toJson(resourceCatBaseResponse.getResult(), new ResourceCatListType().getType()));
                        //逐个拉取各分类的资源信息
                        final List<ResourceCat> cats = resourceCatBaseResponse.getResult();
                        for (int i = 0; (cats != null && i < cats.size()); i++) {
                            String catID = cats.get(i).getId();
                            String catKey = cats.get(i).getKey();
                            if (!TextUtils.isEmpty(catKey)) {
                                fetchResourceList(catID, catKey);
                            }
                        }
                    }
                    // Emits true whatever the status; the per-category requests are separate
                    // disposables and nothing here waits for them.
                    return createObservable(true);
                }))
                .subscribe((aBoolean) -> {
                }, (throwable) -> {
                }, () -> {
                }, (disposable) -> {
                }));
    }

    /**
     * 获取app的相关业务
     */
    public void appTask() {
        //启动的时候,拉取一下配置
        AtomicInteger retryCount = new AtomicInteger(3);
        //拉取弹窗配置
        addDisposable(api.saveDialogConfig().compose(commonObserableScheduler())
                .retryWhen(throwableObservable -> throwableObservable.takeWhile(throwable -> {
                    // Each error lowers the count before the check: errors one to three leave 2,
                    // 1, 0 and trigger a retry, the fourth leaves -1, takeWhile completes, and the
                    // request then completes without reaching the error handler, so at most four
                    // attempts are made.
                    retryCount.set(retryCount.get() - 1);
                    return retryCount.get() >= 0;
                }))
                .subscribe((saveDialogConfigBeanBaseResponse) -> {
                    if (saveDialogConfigBeanBaseResponse.getResult() != null) {
                        // Only a non-null result replaces the ad config; the status is not checked
                        // here.
                        AdConstant.instance().setSaveDialogConfigBean(saveDialogConfigBeanBaseResponse.getResult());
                    }
                }, throwable -> {
                }));

        //先解析缓存的服务器配置
        addDisposable(Observable.create((emitter) -> {
            //草稿箱: needs no config, so it runs before the cache is read
            draftTask();
            // Reads the config last stored under "static_system_config"; this class never writes
            // that key, so the tasks below act on whatever an earlier run left there.
            String jsonByCache = ACache.get(App.instance).getAsString("static_system_config");
            SystemConfig systemConfig = gson.fromJson(jsonByCache, new SystemConfigType().getType());
            // With nothing cached Gson returns null for the null string and this call throws, so
            // the error reaches the empty handler and none of the tasks below run, while draftTask
            // above has already run.
            SystemConfig.ConfigInfoBean configInfoBean = systemConfig.getConfig_info();
            //直接保存配置项
            saveDirectTask(configInfoBean);
            //解析导流量参数
            mainGuideTask(configInfoBean);
            //检查更新
            checkVersionTask(configInfoBean);
            //签到参数处理
            mainSignInTask(configInfoBean);
            //解析首页流量
            mainCurseTask(configInfoBean);
            //记录渠道信息
            StatUtil.channelStat();

            //解析首页启动页
            splashTask(configInfoBean);

            // Only one value is emitted and the subscriber ignores it; the stream exists to run
            // the tasks above in order.
            emitter.onNext(true);
            emitter.onComplete();
        })
                .compose(commonObserableScheduler())
                .subscribe((aBoolean) -> {
                }, (throwable) -> {
                }));
    }

    /**
     * 启动页slpash
     *
     * @param response
     */
    private void splashTask(SystemConfig.ConfigInfoBean response) {
        if (response != null) {
            try {
                String splashBgStr = response.getSplash_bg();
                if (!TextUtils.isEmpty(splashBgStr)) {
                    // The splash_bg config value is itself a JSON object, parsed into SplashBean
                    // whose own splash_bg field holds the image URL.
                    final SplashBean splashBean = gson.fromJson(splashBgStr, new TypeToken<SplashBean>() {
                    }.getType());
                    if (!TextUtils.isEmpty(splashBean.getSplash_bg())) {
                        // Keeps the last path segment with its leading slash, e.g. "a/b/c.jpg"
                        // gives "/c.jpg", which is appended directly to the picture cache path; a
                        // URL without any slash makes substring(-1) throw and lands in the catch
                        // below.
                        String fileName = splashBean.getSplash_bg().substring(splashBean.getSplash_bg().lastIndexOf("/"));
                        String filePath = FileUtil.getPicCachePath() + fileName;
                        // An already cached file is reused without downloading, so a new image is
                        // fetched only when its file name differs.
                        if (FileUtil.isFileExists(filePath)) {
                            //文件存在
                            SPUtil.getInstance().getAppPreferences().put("splash_bg", filePath);
                        } else {
                            //缓存图片文件
                            File file = Glide.with(App.instance)
                                    .load(splashBean.getSplash_bg())
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();
                            // Glide's get() above blocks until the download finishes, and
                            // Integer.MIN_VALUE asks for the original size; only when the copy
                            // into the cache path succeeds is the preference set and Glide's file
                            // deleted, so a failed copy leaves the old preference value.
                            boolean copyWin = FileUtil.copyFile(file, new File(filePath));
                            if (copyWin) {
                                SPUtil.getInstance().getAppPreferences().put("splash_bg", filePath);
                                FileUtil.deleteFile(file);
                            }
                        }
                    } else {
                        // An empty image URL and an empty config entry both store an empty path.
                        SPUtil.getInstance().getAppPreferences().put("splash_bg", "");
                    }
                } else {
                    SPUtil.getInstance().getAppPreferences().put("splash_bg", "");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 更新用户信息,获取用户vip过期时间
     */
    public void refreshUserInfo() {
        //更新vip的过期时间
        addDisposable(api.getUserInfo().concatMap(userBeanBaseResponse -> {
            // Any status other than "1" clears the saved login; vipExpireTask runs in both cases,
            // after the login data has been updated.
            if (userBeanBaseResponse.getStatus().equals("1")) {
                LoginLogic.saveLoginData(userBeanBaseResponse.getResult());
            } else {
                LoginLogic.clearLoginData();
            }
            LoginLogic.vipExpireTask();
            // Passes the response on unchanged; the subscriber ignores it.
            return createObservable(userBeanBaseResponse);
        }).compose(commonObserableScheduler()).subscribe((userBeanBaseResponse) -> {
        }, (throwable) -> {
        }, () -> {
        }, (disposable -> {
        })));
    }


    /**
     * 拉取资源信息
     *
     * @param catID
     * @param catKey
     */
    private void fetchResourceList(String catID, String catKey) {
        addDisposable(api.resourceList(catID).compose(commonObserableScheduler())
                .subscribe((listBaseResponse -> {
                    // Stores the list under the category key passed in from fetchConfig; a non-"1"
                    // status leaves that key as it was.
                    if (listBaseResponse.getStatus().equals("1")) {
                        ACache.get(App.instance).put(catKey, gson.toJson(listBaseResponse.getResult(), new ResourceListType().getType()));
                    }
                }), (throwable -> {
                }), () -> {
                }, (disposable -> {
                })));
    }


    /**
     * 控制图片是否直接保存的配置
     *
     * @param Response
     */
    private void saveDirectTask(SystemConfig.ConfigInfoBean Response) {
        if (Response != null) {
            try {
                String saveDirectStr = Response.getSave_direct();
                if (!TextUtils.isEmpty(saveDirectStr)) {
                    // save_direct is a JSON array of channel names; saveDirect is set true only
                    // when the current Umeng channel appears in it and is never set back to false
                    // here, so a true value from earlier stays.
                    final List<String> chengeM = gson.fromJson(saveDirectStr, new TypeToken<List<String>>() {
                    }.getType());
                    for (int i = 0; (chengeM != null && i < chengeM.size()); i++) {
                        if (TextUtils.equals(chengeM.get(i), ChannelUtil.getUmengChannel(App.instance))) {
                            Constant.saveDirect = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 签到参数处理
     *
     * @param configInfoBean
     */
    private void mainSignInTask(SystemConfig.ConfigInfoBean configInfoBean) {
        if (configInfoBean != null) {
            try {
                String mainSignInStr = configInfoBean.getMain_signin();
                if (!TextUtils.isEmpty(mainSignInStr)) {
                    final SystemSignInBean responseBean = gson.fromJson(mainSignInStr, new TypeToken<SystemSignInBean>() {
                    }.getType());
                    if (responseBean != null) {
                        // Posted sticky, so a subscriber that registers after startup still
                        // receives the latest sign-in config.
                        EventBus.getDefault().postSticky(responseBean);
                    }
                }
            } catch (Exception e) {
                Logger.d("解析签到数据错误:%s", e.getMessage());
            }
        }
    }

    /**
     * 草稿箱
     */
    private void draftTask() {
        try {
            DraftDBManager manager = new DraftDBManager();
            DraftBean draftBean = manager.getByNeedRestore();
            manager.close();
            //有视频草稿,恢复数据进行上传处理
            if (draftBean != null) {
                // Only a draft flagged for restore is posted, as a plain event, so only
                // subscribers already registered receive it.
                EventBus.getDefault().post(draftBean);
            }
        } catch (Exception e) {
            Logger.d("解析草稿箱失败:%s", e.getMessage());
        }
    }

    /**
     * 检查版本更新
     *
     * @param Response
     */
    private void checkVersionTask(SystemConfig.ConfigInfoBean Response) {
        if (Response != null) {
            try {
                String checkVersionStr = Response.getCheck_versions();
                final List<VersionBean> checkVersions = gson.fromJson(checkVersionStr, new TypeToken<List<VersionBean>>() {
                }.getType());
                int myVersionCode = SystemUtil.getVersionCode(App.instance);
                // Only the first entry whose channel equals the current Umeng channel is
                // considered; the break ends the loop whether or not that entry is newer.
                for (int i = 0; (checkVersions != null && i < checkVersions.size()); i++) {
                    if (TextUtils.equals(checkVersions.get(i).getChannel(), ChannelUtil.getUmengChannel(App.instance))) {
                        if (checkVersions.get(i).getVersion_code() > myVersionCode) {
                            // The event fires when the server version code exceeds the installed
                            // one and either more than 86,400,000 ms (one day) passed since the
                            // stored check time or the entry forces the update; e.g. a non-forced
                            // update last checked ten hours ago is skipped.
                            long lastCheckTime = Long.parseLong(SPUtil.getInstance().getAppPreferences().getString("last_version", "0"));
                            if ((System.currentTimeMillis() - lastCheckTime) > (24 * 3600 * 1000)
                                    || checkVersions.get(i).isForce_update()) {
                                // The timestamp is refreshed for forced updates too, which
                                // restarts the one-day window.
                                SPUtil.getInstance().getAppPreferences().put("last_version", System.currentTimeMillis());
                                EventBus.getDefault().post(checkVersions.get(i));
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.d("解析更新数据失败:%s", e.getMessage());
            }
        }
    }


    /**
     * vip兑换列表
     */
    public void vipComboInfo() {
    }

    /**
     * 显示vip优惠的弹窗dialog
     */
    private static void showVipComboDialog(BaseResponse<VipComboRecommandBean> stringBaseResponse) throws Exception {
        final VipComboRecommandBean vipComboRecommand = stringBaseResponse.getResult();
        if (vipComboRecommand != null) {
            // Shows only when title and content are both non-empty and enabled equals 1.
            if (!TextUtils.isEmpty(vipComboRecommand.getTitle())
                    && !TextUtils.isEmpty(vipComboRecommand.getContent())
                    && vipComboRecommand.getEnabled() == 1) {
                //每隔7天弹出一次弹窗
                long lastMillis = SPUtil.getInstance().getAppPreferences().getLong("global_vipupgrade_mill", 0);
                // 7 * 24 * 3600 * 1000 = 604,800,000 ms, still within int range; the time is
                // stored before the dialog is shown on the current activity.
                if ((System.currentTimeMillis() - lastMillis) > (7 * 24 * 3600 * 1000)) {
                    SPUtil.getInstance().getAppPreferences().put("global_vipupgrade_mill", System.currentTimeMillis());
                    //显示弹窗提醒
                    DialogGloableVipUpgrade.getInstance().show(AppManager.getAppManager().currentActivity()
                            , stringBaseResponse.getResult().getTitle(), stringBaseResponse.getResult().getContent());
                }
            }
        }
    }


    /**
     * 首页运营弹窗
     */
    public void marketingTask() {
        // Both subscribeOn and observeOn use the io scheduler, so the blocking Glide download and
        // file copy below run off the main thread; only the final subscriber moves to the main
        // thread.
        addDisposable(
                api.indexSkip().subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .concatMap(marketingBeanBaseResponse -> {
                            // A response that is not ok, or lacks skip data or an image URL,
                            // becomes an error and ends at the logging handler below, so no event
                            // is posted.
                            if (marketingBeanBaseResponse.isOk() &&
                                    marketingBeanBaseResponse.getResult() != null &&
                                    marketingBeanBaseResponse.getResult().getSkip() != null
                                    && !TextUtils.isEmpty(marketingBeanBaseResponse.getResult().getSkip().getThumbimages())) {
                                return createObservable(marketingBeanBaseResponse.getResult().getSkip());
                            } else {
                                return Observable.error(new NullPointerException("未获取到营销数据"));
                            }
                        })
                        .concatMap(marketingBean -> {
                            //上次打开弹窗的时间戳
                            long marketingShowTimeMillis = SPUtil.getInstance().getAppPreferences().getLong("mainMarketingDialogOpenedMills", 0);
                            // Same naming as splashTask: the image's last path segment, slash
                            // included, placed under the picture cache path.
                            String fileName = marketingBean.getThumbimages().substring(marketingBean.getThumbimages().lastIndexOf("/"));
                            String filePath = FileUtil.getPicCachePath() + fileName;
                            //预加载图片
                            boolean copyWin = true;
                            // copyWin stays true for an already cached file, so only a failed copy
                            // of a fresh download suppresses the event.
                            if (FileUtil.isFileExists(filePath)) {
                                //文件存在
                            } else {
                                //缓存图片文件
                                File file = Glide.with(App.instance)
                                        .load(marketingBean.getThumbimages())
                                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                        .get();
                                copyWin = FileUtil.copyFile(file, new File(filePath));
                            }
                            if (copyWin) {
                                // The bean's image URL is replaced by the local path before the
                                // bean goes into the event.
                                marketingBean.setThumbimages(filePath);
                                MarketingStaticEvent marketingStaticEvent = new MarketingStaticEvent();
                                // The bean is attached only when alwaysShow or show is set; with
                                // neither flag the event goes out without it and with showDialog
                                // false.
                                if (marketingBean.isAlwaysShow() || marketingBean.isShow()) {
                                    marketingStaticEvent.setMarketingBean(marketingBean);
                                }
                                // showDialog is true for alwaysShow, or for show when at least
                                // 86,400,000 ms passed since the time under
                                // mainMarketingDialogOpenedMills, which this method reads but
                                // never writes; e.g. last opened 30 hours ago gives true, 5 hours
                                // ago gives false.
                                if (marketingBean.isAlwaysShow() || (marketingBean.isShow() && (System.currentTimeMillis() - marketingShowTimeMillis) >= 24 * 3600 * 1000)) {
                                    marketingStaticEvent.setShowDialog(true);
                                } else {
                                    marketingStaticEvent.setShowDialog(false);
                                }

                                // The event is not posted for the five listed channels; the chain
                                // still emits the bean either way.
                                if (!(TextUtils.equals(ChannelUtil.getUmengChannel(App.instance), "douyin-TD-A-1") ||
                                        TextUtils.equals(ChannelUtil.getUmengChannel(App.instance), "douyin-TD-A-2") ||
                                        TextUtils.equals(ChannelUtil.getUmengChannel(App.instance), "douyin-TD-A-3") ||
                                        TextUtils.equals(ChannelUtil.getUmengChannel(App.instance), "douyin-TD-A-4") ||
                                        TextUtils.equals(ChannelUtil.getUmengChannel(App.instance), "douyin-TD-A-5"))) {
                                    EventBus.getDefault().post(marketingStaticEvent);
                                }
                            }
                            return createObservable(marketingBean);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((marketingBean) -> {
                        }, (throwable -> {
                            Logger.d("解析首页营销徐弹窗异常:%s", throwable.getMessage());
                        }))
        );
    }

    /**
     * 首页引导弹窗
     *
     * @param Response
     */
    private void mainCurseTask(SystemConfig.ConfigInfoBean Response) {
        if (Response != null) {
            try {
                String mainGuideStr = Response.getMain_guide();
                final SystemMainGuideBean responseBean = gson.fromJson(mainGuideStr, new TypeToken<SystemMainGuideBean>() {
                }.getType());
                // The null check on the string comes before isAudit, so a missing main_guide posts
                // nothing, and a guide in audit mode is not posted either.
                if (mainGuideStr != null && !responseBean.isAudit()) {
                    // Sticky, so a screen registering later still gets the guide.
                    EventBus.getDefault().postSticky(responseBean);
                }
            } catch (Exception e) {
                Logger.wtf("解析首页导流量失败:%s", e.getMessage());
            }
        }
    }


    /**
     * 首页引导
     *
     * @param Response
     */
    private void mainGuideTask(SystemConfig.ConfigInfoBean Response) {
        if (Response != null) {
            try {
                String mainGuideTrafficStr = Response.getMain_guide_traffic();
                final List<SystemAuditModeBean> responseBean = gson.fromJson(mainGuideTrafficStr, new TypeToken<List<SystemAuditModeBean>>() {
                }.getType());
                // Defaults keep the current link and an empty icon; the first entry for the
                // current channel sets SysGuideTraffic and overrides link and icon only when its
                // link is non-empty.
                String linkUrl = Constant.SysGuideTrafficLink;
                String iconUrl = "";
                for (int i = 0; (responseBean != null && i < responseBean.size()); i++) {
                    if (TextUtils.equals(responseBean.get(i).getChannel(), ChannelUtil.getUmengChannel(App.instance))) {
                        Constant.SysGuideTraffic = responseBean.get(i).isAudit_on();
                        if (!TextUtils.isEmpty(responseBean.get(i).getLink())) {
                            //link为空时保留默认链接
                            Constant.SysGuideTrafficLink = responseBean.get(i).getLink();
                            linkUrl = responseBean.get(i).getLink();
                            iconUrl = responseBean.get(i).getIcon();
                        }
                        break;
                    }
                }
                // Posted even when no entry matches, carrying whatever SysGuideTraffic already
                // held and the default link.
                GuideTrafficBean guideTrafficBean = new GuideTrafficBean(Constant.SysGuideTraffic, linkUrl, iconUrl);
                EventBus.getDefault().post(guideTrafficBean);
            } catch (Exception e) {
                Logger.d("解析首页导流量失败:%s", e.getMessage());
            }
        }
    }


    /**
     * 获取销售列表
     */
    public void fetchSale() {
        // VIP users skip the sales request entirely.
        if (LoginLogic.isVip()) {
            return;
        }
        addDisposable(api.vipSale()
                .compose(commonObserableScheduler())
                .subscribe(response -> {
                    if (!isAttach()) return;
                    if (response != null && response.getResult().getCombos() != null &&
                            response.getResult().getCombos().size() > 0) {
                        // Only the first combo is passed, together with the interval in days from
                        // the same result; an empty combo list shows nothing.
                        getView().vipSale(response.getResult().getCombos().get(0), response.getResult().getIntervalDay());
                    }
                }, throwable -> {
                }));
    }

    /**
     * 第30秒时调用sendMember接口
     */
    public void showTimer() {
        // interval(0, 1 s) ticks 0, 1, 2 and so on starting at once, and take(30) stops after tick
        // 29, which arrives about 29 seconds after subscribing; only that tick triggers
        // sendMember.
        addDisposable(Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).take(30).observeOn(Schedulers.io())
                .compose(ob -> ob.flatMap(aLong -> {
                    if (aLong == 29) {
                        return api.sendMember().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    } else {
                        return createObservable(aLong);
                    }
                })).subscribe(object -> {
                }, throwable -> {
                }, () -> {
                }));
    }

    /**
     * 获取广场更新信息
     */
    public void getSquareDynamicNewMsg() {
        // The last-seen time is read from preferences with a default of 0; this method does not
        // update it.
        int lastTime = SPUtil.getInstance().getAppPreferences().getInt("main_square_time", 0);
        addDisposable(
                api.getSquareDynamicNewMsg(lastTime)
                        .flatMap(response -> {
                            if (response.isOk()) {
                                return createObservable(response.getResult());
                            }
                            // A non-ok status becomes an ApiCodeException, which the empty error
                            // handler drops.
                            return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                        })
                        .compose(commonObserableScheduler())
                        .subscribe(dynamicNewMsgBean -> {
                            if (!isAttach()) return;
                            // The result goes out as an EventBus event rather than through the
                            // view, and only while a view is attached.
                            EventBus.getDefault().post(dynamicNewMsgBean);
                        }, throwable -> {
                        })
        );
    }

    /**
     * Empty handlers shaped like RxJava error, completion and subscription callbacks.
     */
    private static void ignoreThrowable(Throwable ignoreThrowable) throws Exception {

    }

    private static void ignoreComplete() throws Exception {

    }

    private static void ignoreDisposable(Disposable ignoreDisposable) throws Exception {

    }

}
