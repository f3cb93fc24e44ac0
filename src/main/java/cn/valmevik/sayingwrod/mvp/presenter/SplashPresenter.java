/*
 * Runs the splash screen's startup work: a timed wait, a one-time activation report, and loading
 * the remote system config. fetchConfig requests the config, caches the raw result, then fans its
 * config_info out to static constants, AdConstant, shared preferences and launcher shortcuts
 * through a chain of private helpers, all inside one flatMap on the response. The view learns the
 * outcome through fetchConfigDone, and the end of the wait through delayDone, in both cases only
 * while it is attached. attachView must run before any request because it creates the Api and Gson
 * that the other methods use.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.content.Intent;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.VEConstant;
import cn.valmevik.sayingwrod.bean.VELicenseBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.AIFaceConfig;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.DialogAdConfigBean;
import cn.valmevik.sayingwrod.http.bean.ShortcutConfigBean;
import cn.valmevik.sayingwrod.http.bean.SystemAuditModeBean;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SplashContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ChannelUtil;
import cn.valmevik.sayingwrod.util.GlobalShortcutManager;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static cn.valmevik.sayingwrod.util.GlobalShortcutManager.ShortcutAction.FREE_MEMBER;
import static cn.valmevik.sayingwrod.util.GlobalShortcutManager.ShortcutAction.UNINSTALL_LEAVE;

public class SplashPresenter extends RxPresenter<SplashContract.View> implements SplashContract.Presenter<SplashContract.View> {


    /**
     * Both are set in attachView, so calling fetchConfig or a parsing helper before the view is
     * attached fails on a null field.
     */
    private Api api;
    private Gson gson;

    @Override
    public void attachView(SplashContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    @Override
    public void registePermission() {
    }


    /**
     * Calls delayDone on the view once mill milliseconds have passed; the emitted value is
     * ignored, and only completion or error matter. A zero or negative mill skips the timer and
     * calls delayDone straight away on the calling thread.
     */
    public void delay(long mill) {
        if (mill > 0) {
            addDisposable(Observable.just(2000)
                    .delay(mill, TimeUnit.MILLISECONDS)
                    .compose(commonObserableScheduler())
                    .subscribe(o -> {
                            },
                            throwable -> {
                                // An error ends the wait the same way completion does, so a failed
                                // timer still releases the splash.
                                if (isAttach()) {
                                    getView().delayDone();
                                }
                            },
                            () -> {
                                if (isAttach()) {
                                    getView().delayDone();
                                }
                            }, disposable -> {

                            }));
        } else {
            if (isAttach()) {
                getView().delayDone();
            }
        }
    }

    /**
     * Sends the AddDevice stat only on the first run. The isActivitionApp flag and
     * activitionAppTime (the current time in milliseconds as a decimal string) are written right
     * after it, so later launches only log.
     */
    public void reportActivitionApp() {
        try {
            boolean isActivitionApp = SPUtil.getInstance().getAppPreferences().getBoolean("isActivitionApp", false);
            if (!isActivitionApp) {
                StatUtil.onStat("AddDevice");
                SPUtil.getInstance().getAppPreferences().put("isActivitionApp", true);
                String activitionAppTime = String.valueOf(System.currentTimeMillis());
                SPUtil.getInstance().getAppPreferences().put("activitionAppTime", activitionAppTime);
                Logger.wtf("记录激活时间:%s", activitionAppTime);
            } else {
                Logger.wtf("已经记录过激活时间了");
            }
        } catch (Exception e) {
            // Any failure from the stat or preference calls is logged and swallowed, so startup
            // continues.
            Logger.wtf("上报激活失败:%s", e.getMessage());
        }
    }

    /**
     * Requests the system config. On status "1" with a non-null config_info it applies every
     * setting before emitting true. Any other status becomes an ApiCodeException carrying the
     * server message, and a missing result becomes one with a fixed message. Because the helpers
     * run inside flatMap, an exception from a helper that does not catch its own errors
     * (auditModeTask, adAudioTask) turns the whole fetch into fetchConfigDone(false) and skips
     * every helper after it.
     */
    public void fetchConfig() {

        addDisposable(api.systemConfig()
                .compose(observable -> observable.flatMap((Function<BaseResponse<SystemConfig>, ObservableSource<Boolean>>) res -> {
                    if (res.getStatus().equals("1")) {
                        if (res.getResult() != null && res.getResult().getConfig_info() != null) {
                            //缓存
                            ACache.get(App.instance).put("static_system_config", gson.toJson(res.getResult(), new TypeToken<SystemConfig>() {
                            }.getType()));
                            // The full result is cached under static_system_config before any
                            // field is applied, so a later failure in a helper still leaves the
                            // new config in the cache.
                            SystemConfig.ConfigInfoBean json = res.getResult().getConfig_info();
                            if (json != null) {
                                Constant.mediaAuditLeve = json.getMedia_audit();
                                Constant.APP_ICP = json.getApp_icp();
                            }
                            //审核模式
                            auditModeTask(json);
                            //广告审核模式
                            adAudioTask(json);
                            //弹窗广告
                            dialogAdConfig(json);
                            //AI换脸水印与安全模式的配置
                            aiFaceWatermark(json);
                            //保存微信客服
                            saveWxContact(json);

                            //开屏广告间隔
                            Constant.splash_ad_interval = NumberUtil.strToLong(json.getSplash_ad_interval());

                            //启动快加载广告时间间隔
                            AdConstant.instance().setFastAdDelayMs( NumberUtil.strToLong(json.getMain_fastad_delay_mill()));

                            AdConstant.instance().setMainInsertAdFirstNotShown(json.isMain_insert_ad_first_show());

                            //长按应用名称弹出的快捷方式
                            shortcutTask(json);
                            //卸载挽留快捷方式
                            shortcutTasks2(json);

                            //第三方视频编辑SDK
                            veLicenseConfig(json);

                            // true is the only value emitted; failures reach the subscriber as
                            // errors instead.
                            return createObservable(true);
                        } else {
                            return Observable.error(new ApiCodeException(Integer.valueOf("0"), "服务器数据异常"));
                        }
                    }
                    return Observable.error(new ApiCodeException(Integer.valueOf("0"), res.getMsg()));
                }))
                .compose(commonObserableScheduler())
                .subscribe(aBoolean -> {
                            if (isAttach()) {
                                if (aBoolean) {
                                    getView().fetchConfigDone(true);
                                } else {
                                    getView().fetchConfigDone(false);
                                }
                            }
                        },
                        throwable -> {
                            // Every error, whether from the network, a non-"1" status or a helper
                            // exception, is reported as fetchConfigDone(false).
                            if (isAttach()) {
                                getView().fetchConfigDone(false);
                            }
                        }));

    }

    /**
     * Parses system_audit_mode as a JSON list of per-channel entries and takes isAudit_on from the
     * first entry whose channel equals this build's channel. With no match, Constant.SysAuditMode
     * keeps its earlier value. Malformed JSON throws out of this method into the fetchConfig
     * stream.
     */
    private void auditModeTask(SystemConfig.ConfigInfoBean bean) {

        if (bean == null || bean.getSystem_audit_mode() == null)
            return;

        String audit_mode = bean.getSystem_audit_mode();
        List<SystemAuditModeBean> be = gson.fromJson(audit_mode, new TypeToken<List<SystemAuditModeBean>>() {
        }.getType());
        for (int i = 0; be != null && i < be.size(); i++) {
            if (TextUtils.equals(be.get(i).getChannel(), ChannelUtil.getUmengChannel(App.instance))) {
                Constant.SysAuditMode = be.get(i).isAudit_on();
                break;
            }
        }

    }

    /**
     * 长按跳转会员中心应用名称
     * */
    private void shortcutTask(SystemConfig.ConfigInfoBean json) {
        try {
            // needshow_shortcut defaults to true, so the FREE_MEMBER shortcut is removed only when
            // that preference was set false or the config has no shortcut entry. Any exception
            // here is swallowed.
            boolean needShowShortcut = SPUtil.getInstance().getAppPreferences().getBoolean("needshow_shortcut",true);

            if(TextUtils.isEmpty(json.getShortcut()) || !needShowShortcut){
                GlobalShortcutManager.getInstance().removeShortcutByID(FREE_MEMBER.name());
            } else {
                //增加配置参数
                ShortcutConfigBean shortcutConfigBean =  new Gson().fromJson(json.getShortcut(),ShortcutConfigBean.class);
                // A JSON null parses to null and returns here without removing an existing
                // shortcut.
                if(shortcutConfigBean == null) return;

                GlobalShortcutManager.getInstance().removeShortcutByID(FREE_MEMBER.name());

                Intent toActivity = new Intent(FREE_MEMBER.getAction());
                toActivity.putExtra("shortcut_action", FREE_MEMBER.name());
                GlobalShortcutManager.getInstance().addShortcut(toActivity, shortcutConfigBean.getName(), FREE_MEMBER, FREE_MEMBER.getIcon());

            }

        } catch (Exception e) {

        }
    }

    /**
     * 挽留的长按快捷方式
     * */
    private void shortcutTasks2(SystemConfig.ConfigInfoBean json){
        try{
            boolean needShowShortcut = SPUtil.getInstance().getAppPreferences().getBoolean("needshow_shortcut_leave",true);

            // Same rules as shortcutTask, with its own preference key plus removal for permanent
            // VIP users. The UNINSTALL_LEAVE shortcut is added only when the config has it, the
            // preference allows it and the user is not a permanent VIP.
            if(TextUtils.isEmpty(json.getShortcut_leave()) || !needShowShortcut || LoginLogic.isPermanentVip()){
                GlobalShortcutManager.getInstance().removeShortcutByID(UNINSTALL_LEAVE.name());
            } else {
                //增加配置参数
                ShortcutConfigBean shortcutConfigBean =  new Gson().fromJson(json.getShortcut_leave(),ShortcutConfigBean.class);
                if(shortcutConfigBean == null) return;

                GlobalShortcutManager.getInstance().removeShortcutByID(UNINSTALL_LEAVE.name());

                Intent toActivity = new Intent(UNINSTALL_LEAVE.getAction());
                toActivity.putExtra("shortcut_action", UNINSTALL_LEAVE.name());
                GlobalShortcutManager.getInstance().addShortcut(toActivity, shortcutConfigBean.getName(), UNINSTALL_LEAVE, UNINSTALL_LEAVE.getIcon());
            }

        } catch (Exception e){

        }
    }

    /**
     * Stores the parsed dialog ad config in AdConstant. An empty entry or a parse error leaves the
     * previous AdConstant value in place.
     */
    private void dialogAdConfig(SystemConfig.ConfigInfoBean json) {
        //弹窗广告
        if (json == null || TextUtils.isEmpty(json.getDialog_ad_config()))
            return;

        Logger.e("弹窗广告配置 ：%s", String.valueOf(json.getDialog_ad_config()));
        try {
            DialogAdConfigBean dialogAdConfig = gson.fromJson(json.getDialog_ad_config(), DialogAdConfigBean.class);
            AdConstant.instance().setDialogAdConfigBean(dialogAdConfig);
        } catch (Exception e) {
        }
    }

    private void veLicenseConfig(SystemConfig.ConfigInfoBean json) {
        //视频编辑SDK授权
        if (json == null || TextUtils.isEmpty(json.getVe_config()))
            return;

        try {
            VELicenseBean veLicenseBean = gson.fromJson(json.getVe_config(), VELicenseBean.class);
            // A parse error, or a null bean from a JSON null, is swallowed, and remoteLicense
            // keeps its previous value.
            VEConstant.remoteLicense = veLicenseBean.getLicense();
        } catch (Exception e) {
        }
    }

    /**
     * Writes AI face settings to preferences when aiface_watermark is present. The watermark
     * switch is written only if the user has not set it by hand (ai_face_watermark_manualed). The
     * nofacecheck channel forces safe mode off and leaves the stored level alone, while other
     * channels get safe mode on unless the level is closed. img_safe_mode always follows the
     * config. A parse failure is logged and skips all of these.
     */
    private void aiFaceWatermark(SystemConfig.ConfigInfoBean config) {
        if (config != null) {
            if (!TextUtils.isEmpty(config.getAiface_watermark())) {
                Logger.e("AI换脸配置 ：%s", String.valueOf(config.getAiface_watermark()));
                try {
                    AIFaceConfig aiFaceConfig = gson.fromJson(config.getAiface_watermark(), AIFaceConfig.class);
                    boolean aiface_watermark_manualed = SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_watermark_manualed", false);
                    Logger.e("AI换脸配置 ：%s,是否已经手动设置过：%s", String.valueOf(config.getAiface_watermark()), aiface_watermark_manualed);
                    if (!aiface_watermark_manualed) {
                        SPUtil.getInstance().getAppPreferences().put("ai_face_watermark", aiFaceConfig.isSwitchOn());
                    }
                    if (TextUtils.equals(ChannelUtil.getUmengChannel(App.instance), "nofacecheck")) {
                        SPUtil.getInstance().getAppPreferences().put("ai_face_safe_mode", false);
                    } else {
                        SPUtil.getInstance().getAppPreferences().put("ai_face_safe_mode", !aiFaceConfig.isAiSafeModeLevelClose());
                        SPUtil.getInstance().getAppPreferences().put("ai_face_safe_mode_level", aiFaceConfig.getAi_safe_mode_level());
                    }
                    SPUtil.getInstance().getAppPreferences().put("img_safe_mode", aiFaceConfig.isImg_safe_mode());
                } catch (Exception e) {
                    Logger.e("AI换脸配置 ：%s,应用失败：%s", String.valueOf(config.getAiface_watermark()), e.getMessage());
                }
            }
        }
        // These two are written whenever config is non-null, even if aiface_watermark is empty. A
        // missing preview video stores an empty string, and local detection is on only for the
        // exact string "1".
        if (config != null) {
            SPUtil.getInstance().getAppPreferences().put("aiface_preview_video", !TextUtils.isEmpty(config.getAiface_preview_video()) ? config.getAiface_preview_video() : "");
        }
        if (config != null) {
            SPUtil.getInstance().getAppPreferences().put("ai_face_detect_local", TextUtils.equals(config.getAifacedetect_local(), "1"));
        }
    }

    private void saveWxContact(SystemConfig.ConfigInfoBean config) {
        try {
            // A null config throws here and is swallowed, leaving contactKeFuH5 unchanged.
            Constant.contactKeFuH5 = config.getContact_h5_kefu();
        } catch (Exception e) {
        }
    }

    private void adAudioTask(SystemConfig.ConfigInfoBean bean) {

        if (bean == null)
            return;

        // is_review above zero, for example 1, turns ad audit mode on; 0 or a negative value turns
        // it off.
        AdConstant.instance().setSysAdAuditMode(bean.getIs_review() > 0);

        AdConstant.instance().setSysAdForceShow(bean.isAd_force_show());

        Logger.e("信息流间隔 ：%s", String.valueOf(bean.getVideoTemp_feedAd_interval()));

        AdConstant.instance().setVideoTemplateFeedAdInterval(bean.getVideoTemp_feedAd_interval());

        String audit_mode = bean.getAd_audit_mode();
        // Gson returns null for a null ad_audit_mode, so the loop is skipped; malformed JSON
        // throws into the fetchConfig stream.
        List<SystemAuditModeBean> be = gson.fromJson(audit_mode, new TypeToken<List<SystemAuditModeBean>>() {
        }.getType());
        // Unlike auditModeTask, this loop does not stop at a match, so if several entries carry
        // this channel, the last one's flags win.
        for (int i = 0; be != null && i < be.size(); i++) {
            if (TextUtils.equals(be.get(i).getChannel(), ChannelUtil.getUmengChannel(App.instance))) {

                AdConstant.instance().setNeedUnLockTemplate(be.get(i).isNeedShowTemplateUnLockAd());
                AdConstant.instance().setPureAd(be.get(i).isPureAd());
                AdConstant.instance().setExportDialogTitle(be.get(i).getExportTitle());
                AdConstant.instance().setMemberAd(be.get(i).isMemberAd());

            }
        }

        Logger.wtf("广告审核模式:%s,是否强制显示:%s",AdConstant.instance().isSysAdAuditMode(),AdConstant.instance().isSysAdForceShow());
    }


}
