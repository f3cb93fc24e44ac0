/*
 * Static entry points of an analytics and ad-attribution SDK. preInit stores the Application
 * context and starts AnalyticsManager, and setPrivacyAgree records consent and starts a
 * network-time check. init then checks its inputs, saves appId, appKey, channel and vip in
 * AnalyticsPrefs, picks a device identifier into OaidCache, and finally fetches or reuses an oaid
 * certificate. report, reportEvent, reportSls and getSubscribeStatus build payloads from saved
 * prefs and device ids and pass them to HttpRequests.enqueue with endpoints from ApiConfig. State
 * is shared through AnalyticsState, the AnalyticsPrefs singleton and the static fields below, so
 * calls must run in order: preInit, then setPrivacyAgree(true), then init.
 */
package cn.nt.lib.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.OAIDLog;
import com.kwai.monitor.payload.TurboHelper;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import ads.convert.ConvertClickId;
import device.DeviceIdHasher;
import device.OaidCache;
import device.StringChecker;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告归因,数据埋点sdk
 */
public class NTAnalytics {
    /**
     * Login flag sent by reportSls; it stays 0 until setIsLogin is called on some instance,
     * because that setter writes this static field.
     */
    private static int isLogin;
    private static boolean updateTest;
    /**
     * Starts as true; only stored and returned through isInterceptAppList and
     * setIsInterceptAppList.
     */
    private static boolean isInterceptAppList = true;

    /**
     * Only stored by setBackstageReport and returned by isBackstageReport.
     */
    private static boolean backstageReport;

    /**
     * User id and event id that reportSls copies into each SlsRecord; both stay null until the
     * instance setters run.
     */
    private static String UID;
    private static String eventId;

    /**
     * 校验参数并保存配置
     */
    private static boolean checkInfo(Context context, String appId,
                                     String appKey, ChannelConfig channleConfig, int vip, String otherChannel) {

        // Init fails unless preInit has already stored an Application context in AnalyticsState.
        if (AnalyticsState.context == null) {
            Logger2.logError("未预初始化，请查看文档，确认api调用流程", null);
            return false;
        }

        // Consent has to be saved through setPrivacyAgree(true) before init, or init stops here
        // with false.
        if (!AnalyticsPrefs.getInstance().isPrivacyAgreed()) {
            Logger2.logError("初始化前未同意隐私", null);
            return false;
        }

        if (context == null) {
            Logger2.logError("context is null", null);
            return false;
        }

        // Compares the oaid helper library's version string exactly; any other version makes init
        // fail.
        if (!MdidSdkHelper.SDK_VERSION.equals("2.5.1")) {
            Logger2.logError("请使用此版本的oaid：2.5.1", null);
            return false;
        }

        if (AnalyticsState.context == null) {
            if (context instanceof Activity) {
                AnalyticsState.context = context.getApplicationContext();
            } else {
                AnalyticsState.context = context;
            }
        }

        if (TextUtils.isEmpty(appId)) {
            Logger2.logError("appid is empty", null);
            return false;
        }

        if (TextUtils.isEmpty(appKey)) {
            Logger2.logError("appKey is empty", null);
            return false;
        }

        // appId and appKey are each written with commit, which blocks until the prefs are on disk.
        // Later report calls read them back through AnalyticsPrefs.
        AnalyticsPrefs preferences = AnalyticsPrefs.getInstance();
        preferences.editor.putString("NT_ANALYTICS_APPID", appId);
        preferences.editor.commit();
        preferences = AnalyticsPrefs.getInstance();
        preferences.editor.putString("NT_ANALYTICS_APPKEY", appKey);
        preferences.editor.commit();

        //--------------------支持多渠道sdk--start
        String humeChannel = "";
        String turboChannel = "";
        String gdtChannel = "";
        // Each of the three channel readers runs only when useChannelSdk(true) was set. A reader
        // that throws is logged and leaves its value empty.
        if (AnalyticsState.useChannelSdk) {
            try {
                humeChannel = HumeSDK.getChannel(AnalyticsState.context);
                Logger2.log("HumeChannel : " + humeChannel);
            } catch (Exception e) {
                Logger2.log("HumeChannel : " + e.getMessage());
            }
        }
        if (AnalyticsState.useChannelSdk) {
            try {
                turboChannel = TurboHelper.getChannel(AnalyticsState.context);
                Logger2.log("TurboChannel : " + turboChannel);
            } catch (Exception e) {
                Logger2.log("TurboChannel : " + e.getMessage());
            }
        }
        if (AnalyticsState.useChannelSdk) {
            try {
                gdtChannel = ChannelReaderUtil.getChannel(AnalyticsState.context);
                Logger2.log("GdtChannel : " + gdtChannel);
            } catch (Exception e) {
                Logger2.log("GdtChannel : " + e.getMessage());
            }
        }
        // The first non-empty SDK channel wins, in the order Hume, Turbo, Gdt. When one is found,
        // channelConfig and otherChannel are ignored.
        if (!TextUtils.isEmpty(humeChannel)) {
            preferences = AnalyticsPrefs.getInstance();
            preferences.editor.putString("NT_ANALYTICS_CHANNEL", humeChannel);
            preferences.editor.commit();
            Logger2.log("保存 humeChannel : " + humeChannel);
        } else if (!TextUtils.isEmpty(turboChannel)) {
            preferences = AnalyticsPrefs.getInstance();
            preferences.editor.putString("NT_ANALYTICS_CHANNEL", turboChannel);
            preferences.editor.commit();
            Logger2.log("保存 turboChannel : " + turboChannel);
        } else if (!TextUtils.isEmpty(gdtChannel)) {
            preferences = AnalyticsPrefs.getInstance();
            preferences.editor.putString("NT_ANALYTICS_CHANNEL", gdtChannel);
            preferences.editor.commit();
            Logger2.log("保存 gdtChannel : " + gdtChannel);
        } else {
            //--------------------支持多渠道sdk--end
            if (channleConfig == ChannelConfig.OTHER
                    && !TextUtils.isEmpty(otherChannel)) {
                // 自己设置的渠道不处理了
            } else {
                // 单渠道包渠道改
                otherChannel = channleConfig.toString();
                // Reached when no SDK channel was found and either channelConfig is not OTHER or
                // otherChannel is empty. The channel name then comes from
                // channelConfig.toString().
                Logger2.log("渠道修改，appId = " + appId + ", channelName = " + otherChannel);
                try {
                    // Maps appId to per-channel renames. For example, appId "241" with channel
                    // name "xiaomi" saves "xiami", while an appId missing from the map keeps
                    // "xiaomi" unchanged.
                    JSONObject obj = new JSONObject("{  \"135\": {    \"baidu\": \"BAIDU_STORE\",    \"yingyongbao\": \"TENCENT\"  },  \"241\": {    \"xiaomi\": \"xiami\",    \"samsung\": \"sanxing\",    \"qqyingyongbao\": \"yingyongbao\"  },  \"213\": {    \"xiaomi\": \"xiami\",    \"samsung\": \"sanxing\",    \"360\": \"qh360\",    \"qqyingyongbao\": \"yingyongbao\"  },  \"233\": {    \"360\": \"m360\"  },  \"82\": {    \"360\": \"m360\"  },  \"314\": {    \"360\": \"m360\"  },  \"203\": {    \"360\": \"m360\"  },  \"281\": {    \"360\": \"m360\"  },  \"279\": {    \"360\": \"m360\"  },  \"129\": {    \"360\": \"m360\"  },  \"66\": {    \"360\": \"m360\"  },  \"321\": {    \"360\": \"m360\"  },  \"312\": {    \"360\": \"qh360\"  },  \"258\": {    \"360\": \"m360\"  },  \"272\": {    \"360\": \"qh360\"  },  \"206\": {    \"360\": \"jdc_360\",    \"qqyingyongbao\": \"yingyongbao\"  },  \"86\": {    \"kedaxunfei\": \"kedaxf\"  },  \"315\": {    \"qqyingyongbao\": \"tencent\"  },  \"55\": {    \"qqyingyongbao\": \"tencent\"  },  \"221\": {    \"360\": \"m360\"  },  \"109\": {    \"qqyingyongbao\": \"tencent\"  },  \"51\": {    \"360\": \"m360\"  },  \"228\": {    \"360\": \"m360\"  },  \"94\": {    \"360\": \"m360\"  },  \"262\": {    \"360\": \"m360\"  }}");
                    if (obj.has(appId)) {
                        JSONObject info = obj.getJSONObject(appId);
                        if (info.has(otherChannel)) {
                            String channel = info.getString(otherChannel);
                            Logger2.log("渠道修改，" + otherChannel + "渠道修改为：" + channel);
                            otherChannel = channel;
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure only logs; the unmapped channel name is still saved below.
                    Logger2.logError("渠道白名单json解析异常", e);
                }
            }
            // Saves either the caller's otherChannel (OTHER with a non-empty value) or the
            // possibly renamed channelConfig name.
            preferences = AnalyticsPrefs.getInstance();
            preferences.editor.putString("NT_ANALYTICS_CHANNEL", otherChannel);
            preferences.editor.commit();
            Logger2.log("保存 channel : " + otherChannel);
        }
        // vip is saved on every path. Returning true lets init go on to pick the device id and
        // fetch the certificate.
        preferences = AnalyticsPrefs.getInstance();
        preferences.editor.putInt("NT_ANALYTICS_VIP", vip);
        preferences.editor.commit();
        return true;
    }

    /**
     * Reuses the cached certificate while it is non-empty and the current time in seconds is at or
     * before the saved expiry. With expiry 1000, a check at 999 or 1000 reuses it and a check at
     * 1001 fetches again.
     */
    private static void getOaidPem(final AnalyticsOaidPemCallBack callback) {
        if (!AnalyticsPrefs.getInstance().getOaidPem().isEmpty()
                && System.currentTimeMillis() / 1000L <= AnalyticsPrefs.getInstance().prefs.getLong("sp_key_oaid_pem_time_new", 0L)) {
            Logger2.logError("本地有证书", null);
            // With a valid certificate, the oaid SDK is started only if no oaid is saved yet, and
            // success is reported after it completes. Otherwise success is reported at once.
            // callback may be null, as getNetTime passes null.
            if (TextUtils.isEmpty(AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_OAID", ""))) {
                DeviceIds.initOaid(new OaidInitCallback() {
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onGetOaidPemSucess();
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onGetOaidPemSucess();
                }
            }
        } else {
            AnalyticsPrefs preferences = AnalyticsPrefs.getInstance();
            if (StringChecker.hasMeaningfulValue("")) {
                preferences.editor.putString("NT_ANALYTICS_DEVICE_OAID", "");
                preferences.editor.commit();
            }
            // Sends a request to ApiConfig.endpointPem with no payload. The PemLoadTask handler
            // keeps the caller's callback for PemCallbackAdapter.
            HttpRequests.enqueue(HttpRequests.buildRequest(ApiConfig.endpointPem, (RequestPayload) null, DeviceInfo.buildHeaders()), DataResponse.class, new PemLoadTask(callback) {
                @Override
                public void onSuccess(BaseResponse response) {
                    DataResponse dataResponse = (DataResponse) response;
                    if (dataResponse.getData() != null && dataResponse.getData().getSecretKey() != null) {
                        // An expiry that has already passed marks oaid as unsupported (0) and
                        // stores nothing. The callback is not called on this path.
                        if (System.currentTimeMillis() / 1000L > dataResponse.getData().getExpTime()) {
                            Logger2.logError("OAID证书过期，请联系中台", null);
                            AnalyticsPrefs supportPrefs = AnalyticsPrefs.getInstance();
                            supportPrefs.editor.putInt("NT_ANALYTICS_DEVICE_SUPPORT_OAID", 0);
                            supportPrefs.editor.commit();
                        } else {
                            // Expiry and certificate content are both saved before the oaid SDK
                            // starts, so a later call to this method finds a complete cache.
                            AnalyticsPrefs timePrefs = AnalyticsPrefs.getInstance();
                            long expireTime = dataResponse.getData().getExpTime();
                            timePrefs.editor.putLong("sp_key_oaid_pem_time_new", expireTime);
                            timePrefs.editor.commit();
                            AnalyticsPrefs pemPrefs = AnalyticsPrefs.getInstance();
                            String pemContent = dataResponse.getData().getSecretKey();
                            pemPrefs.editor.putString("sp_key_oaid_pem_content", pemContent);
                            pemPrefs.editor.commit();
                            Logger2.logError("OAID证书获取成功", null);
                            DeviceIds.initOaid(new PemCallbackAdapter(this));
                        }
                    } else {
                        // A response with no data, like a failed request, posts OaidTimerStarter
                        // to the main thread. Neither path calls the callback.
                        OaidTimerStarter runnable = new OaidTimerStarter();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(runnable);
                        Logger2.logError("OAID后台返回数据是空", null);
                    }

                }

                @Override
                public void onFailure(String errorMessage) {
                    Logger2.logError("拉取OAID证书失败:" + errorMessage, null);
                    OaidTimerStarter runnable = new OaidTimerStarter();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(runnable);
                }
            });
        }
    }

    private static String getEventId() {
        return eventId;
    }

    /**
     * Boxes the static int; reportSls unboxes it again.
     */
    private static Integer getIsLogin() {
        return isLogin;
    }

    /**
     * Does nothing before preInit. Otherwise it blanks both the saved user id and the uid on the
     * manager's live LogEntity, if there is one.
     */
    public static void clearUserId() {
        if (AnalyticsState.context == null) {
            return;
        }
        AnalyticsPrefs preferences = AnalyticsPrefs.getInstance();
        preferences.editor.putString("NT_ANALYTICS_USER_ID", "");
        preferences.editor.commit();
        LogEntity logEntity = AnalyticsManager.getInstance().logEntity;
        if (logEntity != null) {
            logEntity.setUid("");
        }
    }

    /**
     * Fixed SDK version code that goes with getVersionName.
     */
    public static int getVersionCode() {
        return 182;
    }

    public static String getVersionName() {
        return "1.8.2";
    }

    /**
     * 获取渠道
     *
     * @return 返回渠道id，值为空代表 未获取到或者未接入渠道sdk
     */
    public static String getChannel() {
        // All three channel SDKs are queried here whatever the useChannelSdk setting, but a
        // channel saved by init takes priority. The fallback order is Hume, Turbo, Gdt, and any
        // exception yields "".
        try {
            if (AnalyticsState.context == null) {
                Logger2.log("context为空，检查是否预初始化前获取渠道");
                return "";
            }
            String spChannel = AnalyticsPrefs.getInstance().getChannel();
            String humeChannel = "";
            String gdtChannel = "";
            String turboChannel = "";
            try {
                humeChannel = HumeSDK.getChannel(AnalyticsState.context);
                Logger2.log("HumeChannel : " + humeChannel);
            } catch (Exception e) {
                Logger2.log("HumeChannel : " + e.getMessage());
            }
            try {
                turboChannel = TurboHelper.getChannel(AnalyticsState.context);
                Logger2.log("TurboChannel : " + turboChannel);
            } catch (Exception e) {
                Logger2.log("TurboChannel : " + e.getMessage());
            }
            try {
                gdtChannel = ChannelReaderUtil.getChannel(AnalyticsState.context);
                Logger2.log("GdtChannel : " + gdtChannel);
            } catch (Exception e) {
                Logger2.log("GdtChannel : " + e.getMessage());
            }
            if (!TextUtils.isEmpty(spChannel)) {
                return spChannel;
            }
            if (!TextUtils.isEmpty(humeChannel)) {
                return humeChannel;
            }
            if (!TextUtils.isEmpty(turboChannel)) {
                return turboChannel;
            }
            if (!TextUtils.isEmpty(gdtChannel)) {
                return gdtChannel;
            }
            return "";
        } catch (Exception e) {
            Logger2.log(e.getMessage());
        }
        return "";
    }

    /**
     * 获取设备标识
     *
     * @return
     */
    public static String getIMEI() {
        // Without saved consent this returns "" instead of reading the id. report and reportEvent
        // therefore send blank ids before consent.
        if (!AnalyticsPrefs.getInstance().isPrivacyAgreed()) {
            Logger2.logError("未同意隐私", null);
            return "";
        }
        return DeviceIds.getDeviceId();
    }

    /**
     * 获取设备标识
     *
     * @return
     */
    public static String getZt() {
        // Needs both consent and a context, then returns DeviceIdHasher's hash of the device id.
        if (!AnalyticsPrefs.getInstance().isPrivacyAgreed()) {
            Logger2.logError("未同意隐私", null);
            return "";
        }
        if (AnalyticsState.context == null) {
            Logger2.log("context为空，检查是否预初始化前获取");
            return "";
        }
        return DeviceIdHasher.getHashedDeviceId(AnalyticsState.context);
    }

    private static String getUID() {
        return UID;
    }

    /**
     * 初始化
     */
    public static void init(Context context, String appId, String appKey,
                            ChannelConfig channelConfig, int vip, AnalyticsOaidPemCallBack callback) {
        // Passes otherChannel as null, so the channel comes from a channel SDK or from
        // channelConfig.
        init(context, appId, appKey, channelConfig, vip, null, callback);
    }

    /**
     * 初始化
     */
    public static void init(Context context, String appId, String appKey,
                            ChannelConfig channelConfig, int vip, String otherChannel, AnalyticsOaidPemCallBack callback) {
        // Nothing else in init runs unless every check in checkInfo passes and the configuration
        // was saved.
        if (checkInfo(context, appId, appKey, channelConfig, vip, otherChannel)) {
            // The Application is taken from the context passed to init, so an Activity is accepted
            // too.
            Application application = (Application) context.getApplicationContext();
            Logger2.debug("register: ");
            // Fallback chain for the device id: library unique id, then DeviceIds.getOaid,
            // getOaidCn and getSyncOaid, then Android id, and finally a GUID. Each step writes
            // OaidCache.deviceId and idType, and the three oaid steps also set OaidCache.oaid.
            if (null != application) {
                String oaid = DeviceID.getUniqueID(application);
                Logger2.debug("register: uniqueID = " + oaid);
                if (!TextUtils.isEmpty(oaid)) {
                    OaidCache oaidCache = OaidCache.InstanceHolder.instance;
                    oaidCache.deviceId = oaid;
                    oaidCache.idType = "realimei";
                } else {
                    Logger2.debug("getNTOaid: ");

                    String ntoaid = DeviceIds.getOaid();
                    Logger2.debug("getNTOaid: oaid = " + ntoaid);
                    // From here on, a candidate counts only if StringChecker.hasMeaningfulValue
                    // accepts it, not just when it is non-empty.
                    if (StringChecker.hasMeaningfulValue(ntoaid)) {
                        OaidCache oaidCache = OaidCache.InstanceHolder.instance;
                        oaidCache.deviceId = ntoaid;
                        oaidCache.oaid = ntoaid;
                        oaidCache.idType = "ntoaid";
                    } else {
                        String cnoaid = DeviceIds.getOaidCn();
                        Logger2.debug("getNTOaid: cnoaid = " + cnoaid);
                        if (StringChecker.hasMeaningfulValue(cnoaid)) {
                            OaidCache oaidCache = OaidCache.InstanceHolder.instance;
                            oaidCache.deviceId = cnoaid;
                            oaidCache.oaid = cnoaid;
                            oaidCache.idType = "ntoaid";
                        } else {
                            String syncCnoaid = DeviceIds.getSyncOaid();
                            Logger2.debug("getNTOaid: syncCnoaid = " + syncCnoaid);
                            if (StringChecker.hasMeaningfulValue(syncCnoaid)) {
                                OaidCache oaidCache = OaidCache.InstanceHolder.instance;
                                oaidCache.deviceId = syncCnoaid;
                                oaidCache.oaid = syncCnoaid;
                                oaidCache.idType = "ntoaid";
                            } else {
                                //都为空则走其他获取方式
                                Exception exception = new Exception("oaid获取失败");
                                Logger2.debug("getOtherId: ");
                                String androidid = DeviceID.getAndroidID(application);
                                Logger2.debug("getOtherId: androidid = " + androidid);
                                if (!TextUtils.isEmpty(androidid)) {
                                    OaidCache oaidCache = OaidCache.InstanceHolder.instance;
                                    oaidCache.deviceId = androidid;
                                    oaidCache.idType = "androidid";
                                } else {
                                    // Last resort: the GUID is stored unconditionally, with idType
                                    // "guid".
                                    String uuid = DeviceID.getGUID(application);
                                    Logger2.debug("getOtherId: uuid = " + uuid);
                                    OaidCache oaidCache = OaidCache.InstanceHolder.instance;
                                    oaidCache.deviceId = uuid;
                                    oaidCache.idType = "guid";
                                }
                            }
                        }
                    }
                }
            }
            Logger2.logError("开始初始化", null);
            DeviceIds.getIpv6();
            // The certificate fetch comes last, so the caller's callback runs only after the
            // device id has been chosen.
            getOaidPem(callback);
        }
    }

    /**
     * 预初始化
     */
    public static void preInit(Context context) {
        // A null context is ignored without logging. Any other non-Application context is rejected
        // with an error log, and an exception from manager init is printed and swallowed.
        if (null != context) {
            if (context instanceof Application) {
                AnalyticsState.context = context;
                try {
                    Logger2.logError("开始预初始化", null);
                    AnalyticsManager.getInstance().init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger2.logError("预初始化失败，请在application中进行预初始化", null);
            }
        }
    }

    /**
     * 初始化巨量引擎转化sdk
     */
    public static void initBdConvert(Context context, String bdAppId) {
        // ConvertClickId.bdConvertInited records whether setup succeeded; it is false when bdAppId
        // is empty or any step throws. The config takes its channel from prefs, so the channel
        // that init saves is only available if init runs first.
        try {
            if (!TextUtils.isEmpty(bdAppId)) {
                InitConfig config = new InitConfig(bdAppId, AnalyticsPrefs.getInstance().getChannel());
                config.setUriConfig(0);
                config.setImeiEnable(false);
                config.setAutoTrackEnabled(true);
                config.setLogEnable(true);
                AppLog.setEncryptAndCompress(true);
                config.setEnablePlay(true);
                BDConvert.getInstance().init(context, AppLog.getInstance());
                AppLog.init(context, config);
                ConvertClickId.bdConvertInited = Boolean.TRUE;
                Logger2.log("巨量引擎初始化成功");
            } else {
                ConvertClickId.bdConvertInited = Boolean.FALSE;
                Logger2.log("未接入巨量引擎sdk,因为bdAppid为空");
            }
        } catch (Exception e) {
            ConvertClickId.bdConvertInited = Boolean.FALSE;
            Logger2.log("未接入巨量引擎sdk，因为初始化崩溃：" + e.getMessage());
        }
    }

    /**
     * Instance method that sends the static event id, uid and login flag set through the instance
     * setters. It creates a new SlsReporter on the manager for every call.
     */
    public void reportSls(Context context, Map<String, Object> data, ResponseCallBack back) {
        if (!AnalyticsPrefs.getInstance().isPrivacyAgreed()) {
            Logger2.log("未同意隐私，不做数据处理");
            return;
        }
        AnalyticsManager manager = AnalyticsManager.getInstance();
        String eventId = getEventId();
        String uid = getUID();
        // Unboxes the Integer from getIsLogin; the underlying static int is never null.
        int isLogin = getIsLogin();
        SlsRecord slsRecord = new SlsRecord();
        manager.slsReporter = new SlsReporter();
        try {
            slsRecord.userId = uid;
            slsRecord.eventId = eventId;
            slsRecord.isLogin = isLogin;
            slsRecord.time = TimeUtil2.getServerTime();
            slsRecord.data = JsonUtil.toJson(data);
            manager.slsReporter.report(slsRecord, back);
        } catch (Exception e) {
            e.printStackTrace();
            SlsReporter.cacheRecord(slsRecord);
        }
    }

    /**
     * 上报行为事件
     *
     * @param behavior 传入的事件行为类型
     */
    public static void report(String behavior) {
        // Builds one LogEntity from saved prefs and device ids. Any exception aborts the report
        // silently after printing the stack trace.
        try {
            if (TextUtils.isEmpty(behavior)) {
                Logger2.log("操作未传入");
                return;
            }
            long time = TimeUtil2.getServerTime();
            LogEntity logEntity = new LogEntity();
            logEntity.setAppid(AnalyticsPrefs.getInstance().getAppId());
            boolean isHarmony = false;
            try {
                // Reflectively asks the BuildEx class for its OS brand. Any Throwable, such as the
                // class not existing, leaves the system as "android".
                @SuppressLint("PrivateApi") Class<?> BuildEx = Class.forName("com.huawei.system.BuildEx");
                @SuppressLint("PrivateApi") Method method = BuildEx.getMethod("getOsBrand");
                Object osBrand = method.invoke(BuildEx);
                isHarmony = "Harmony".equalsIgnoreCase(osBrand.toString());
            } catch (Throwable e) {
            }
            logEntity.setSystem(isHarmony ? "harmony" : "android");
            // The same consent-gated id fills both imei and idfa.
            String deviceId = getIMEI();
            logEntity.setImei(TextUtils.isEmpty(deviceId) ? "" : deviceId);
            logEntity.setIdFrom("1");
            logEntity.setIdfa(TextUtils.isEmpty(deviceId) ? "" : deviceId);
            logEntity.setChannel(AnalyticsPrefs.getInstance().getChannel());

            logEntity.setDevice(Build.MANUFACTURER + "-" + Build.MODEL);
            String appVersion = "";
            try {
                // Any failure here, including a context that is not set yet, sends an empty app
                // version.
                PackageInfo info = AnalyticsState.context.getPackageManager().getPackageInfo(AnalyticsState.context.getPackageName(), 0);
                appVersion = info.versionName;
            } catch (Exception e) {
                e.printStackTrace();
                appVersion = "";
            }
            logEntity.setAppVersion(appVersion);

            // Prefers DeviceInfo's OS version and falls back to Build.VERSION.RELEASE when it is
            // empty.
            String osVersion = DeviceInfo.getOsVersion();
            if (TextUtils.isEmpty(osVersion))
                logEntity.setSystemVersion(Build.VERSION.RELEASE);
            else
                logEntity.setSystemVersion(osVersion);
            logEntity.setBehavior(behavior);
            String userId = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_USER_ID", "");
            logEntity.setUid(TextUtils.isEmpty(userId) ? "" : userId);
            // Both time fields carry the same server time.
            logEntity.setTimeBefore("" + time);
            logEntity.setTimeHappen("" + time);
            logEntity.useSdkVersion();
            String imeiO = DeviceIds.getImei();

            if (TextUtils.isEmpty(imeiO)) {
                logEntity.setImeiO("");
            } else {
                // The raw imei is sent only as an MD5 hash.
                logEntity.setImeiO(HashUtil.md5(imeiO));
            }

            String androidId = DeviceIds.getAndroidId();
            if (TextUtils.isEmpty(androidId)) {
                logEntity.setAndroidId("");
            } else {
                logEntity.setAndroidId(androidId);
            }
            String oaid = DeviceIds.getOaid();
            if (TextUtils.isEmpty(oaid)) {
                logEntity.setOaid("");
                logEntity.setOaidMd5("");
            } else {
                logEntity.setOaid(oaid);
                logEntity.setOaidMd5(HashUtil.md5(oaid));
            }

            String ua = "";
            try {
                // The user agent is also saved to prefs on every report.
                ua = System.getProperty("http.agent");
                AnalyticsPrefs uaPrefs = AnalyticsPrefs.getInstance();
                uaPrefs.editor.putString("NT_ANALYTICS_DEVICE_UA", ua);
                uaPrefs.editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                ua = "";
            }
            logEntity.setUa(ua);
            logEntity.setVip(AnalyticsPrefs.getInstance().prefs.getInt("NT_ANALYTICS_VIP", 0));
            logEntity.markTagged();
            logEntity.setZtid(AnalyticsPrefs.getInstance().prefs.getString("nt_device_ztid", ""));

            String aaid = "";
            try {
                aaid = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_AAID", "");
            } catch (Exception e) {
            }
            logEntity.setAaid(aaid);
            logEntity.setIpv6(DeviceIds.getIpv6());
            String nowOaid = DeviceIds.getOaidCn();
            logEntity.setLocalOaid(nowOaid);
            // Compares the reported oaid with the locally read one. "1" means equal, "2" means
            // only the local one is set, "3" means only the reported one is set, and "0" means
            // both are set but differ. For example, "a" against "b" gives "0".
            if (oaid.equals(nowOaid)) {
                logEntity.setLocalEquality("1");
            } else if (TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(nowOaid)) {
                logEntity.setLocalEquality("2");
            } else if (!TextUtils.isEmpty(oaid) && TextUtils.isEmpty(nowOaid)) {
                logEntity.setLocalEquality("3");
            } else if (!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(nowOaid)) {
                logEntity.setLocalEquality("0");
            }
            String nowSyncOaid = DeviceIds.getSyncOaid();
            logEntity.setLocalSyncOaid(nowSyncOaid);
            // The same four-way code, this time against the synchronously read oaid.
            if (oaid.equals(nowSyncOaid)) {
                logEntity.setLocalSyncEquality("1");
            } else if (TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(nowSyncOaid)) {
                logEntity.setLocalSyncEquality("2");
            } else if (!TextUtils.isEmpty(oaid) && TextUtils.isEmpty(nowSyncOaid)) {
                logEntity.setLocalSyncEquality("3");
            } else if (!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(nowSyncOaid)) {
                logEntity.setLocalSyncEquality("0");
            }
            logEntity.setClickIdType(ConvertClickId.checkClickId(AnalyticsState.context));
            logEntity.setDeviceIdStep(AnalyticsPrefs.getInstance().prefs.getString("sp_key_device_id_step", ""));
            logEntity.setZt(DeviceIdHasher.getHashedDeviceId(AnalyticsState.context));
            // No callback is given, so the outcome of the log upload is not passed back to anyone.
            HttpRequests.enqueue(HttpRequests.buildRequest(ApiConfig.endpointLog, logEntity, DeviceInfo.buildHeaders()), DataResponse.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each event type to a server event id. An empty value is sent as "1".
     */
    public static void reportEvent(AnalyticsEventType eventId, String value, final ResponseCallBack back) {
        Map<String, Object> fields = new HashMap<>();
        String id = "";
        switch (eventId) {
            case NTStatisticsPageShow://页面访问
                id = "f_page_show";
                break;
            case NTStatisticsFunctionShow://功能访问
                id = "f_function_show";
                break;
            case NTStatisticsPageStay://页面停留
                id = "f_page_stay";
                break;
            case NTStatisticsFunctionStay://功能停留
                id = "f_function_stay";
                break;
            case NTStatisticsResultAction://结果页操作
                id = "f_result_action";
                break;
            case NTStatisticsClickAction://点击行为
                id = "f_click_action";
                break;
            case NTStatisticsNumOrder://生成订单号
                id = "f_num_order";
                break;
            case NTStatisticsPayOrder://支付主订单
                id = "f_pay_order";
                break;
            case NTStatisticsPaySubOrder://支付子订单
                id = "f_pay_sub_order";
                break;
        }
        if (TextUtils.isEmpty(value)) {
            value = "1";
        }
        // An event type missing from the switch leaves id empty. onError is then called
        // synchronously, so back must not be null.
        if (TextUtils.isEmpty(id)) {
            Logger2.log("上报事件id无效");
            back.onError("上报事件id无效");
            return;
        }
        // Sends the consent-gated device id as uuid, which is "" before consent.
        fields.put("uuid", getIMEI());
        boolean isHarmony = false;
        try {
            @SuppressLint("PrivateApi") Class<?> BuildEx = Class.forName("com.huawei.system.BuildEx");
            @SuppressLint("PrivateApi") Method method = BuildEx.getMethod("getOsBrand");
            Object osBrand = method.invoke(BuildEx);
            isHarmony = "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
        }
        fields.put("system", isHarmony ? "harmony" : "android");
        fields.put("event_id", id);
        fields.put("value", value);
        // Success passes the response result to back; failure logs the message and forwards it.
        HttpRequests.enqueue(HttpRequests.buildRequest(ApiConfig.endpointEvent, fields, DeviceInfo.buildHeaders()), DataResponse.class, new ResponseHandler<DataResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                DataResponse dataResponse = (DataResponse) response;
                back.onSucess(dataResponse.getResult());
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger2.log(errorMessage);
                back.onError(errorMessage);
            }
        });
    }

    /**
     * Writes the global ApiConfig.errorTime without checking the value.
     */
    public static void setErrorTime(int errorTime) {
        ApiConfig.errorTime = errorTime;
    }

    /**
     * 设置userId
     *
     * @param userId
     */
    public static void setUserId(String userId) {
        // An empty id is ignored, since clearUserId is what blanks it. Before preInit the call
        // does nothing.
        if (!TextUtils.isEmpty(userId)) {
            if (AnalyticsState.context != null) {
                AnalyticsPrefs preferences = AnalyticsPrefs.getInstance();
                preferences.editor.putString("NT_ANALYTICS_USER_ID", userId);
                preferences.editor.commit();
                LogEntity logEntity = AnalyticsManager.getInstance().logEntity;
                if (logEntity != null) {
                    logEntity.setUid(userId);
                }
            }
        }
    }

    /**
     * 设置vip
     */
    public static void setVip(int vip) {
        // Before preInit nothing is saved. Afterwards the value goes to prefs and to the live
        // LogEntity, and report reads it from prefs.
        if (AnalyticsState.context != null) {
            AnalyticsPrefs preferences = AnalyticsPrefs.getInstance();
            preferences.editor.putInt("NT_ANALYTICS_VIP", vip);
            preferences.editor.commit();
            LogEntity logEntity = AnalyticsManager.getInstance().logEntity;
            if (logEntity != null) {
                logEntity.setVip(vip);
            }
        }
    }

    /**
     * 获取订阅状态
     */
    public static void getSubscribeStatus(final AnalyticsSubscribeStatusCallBack callback) {
        // Failure is only logged; callback is called only on success, with the server's subscribe
        // flag.
        Map<String, Object> fields = new HashMap<>();
        fields.put("uuid", getIMEI());
        HttpRequests.enqueue(HttpRequests.buildRequest(ApiConfig.endpointSubscribe, fields, DeviceInfo.buildHeaders()), DataResponse.class, new ResponseHandler<DataResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                DataResponse dataResponse = (DataResponse) response;
                Logger2.log("获取到状态 ： " + dataResponse.getData().isSubscribeStatus());
                callback.onReceive(dataResponse.getData().isSubscribeStatus());
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger2.log(errorMessage);
            }
        });
    }

    public static void setBackstageReport(boolean back) {
        backstageReport = back;
    }

    /**
     * Returns the certificate text cached by getOaidPem.
     */
    public static String getOaidPemContent() {
        return AnalyticsPrefs.getInstance().getOaidPem();
    }

    /**
     * 设置渠道sdk开关
     *
     * @param use 是否使用渠道sdk
     */
    public static void useChannelSdk(boolean use) {
        // Only checkInfo looks at this flag; getChannel queries the channel SDKs either way.
        AnalyticsState.useChannelSdk = use;
    }

    public static void getNetTime() {
        try {
            Logger2.log("获取网络时间");
            // Runs on a new background thread, so the caller never waits for the network.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(ApiConfig.netTimeUrl);
                        URLConnection uc = url.openConnection();
                        //获取服务器时间戳
                        long serverTime;
                        try {
                            // Uses the response's Date header in seconds. A missing header gives 0
                            // and skips the rest.
                            serverTime = (Long.valueOf(uc.getDate()) / 1000L);
                        } finally {
                            if (uc instanceof HttpURLConnection) {
                                ((HttpURLConnection) uc).disconnect();
                            }
                        }
                        if (serverTime > 0) {
                            Logger2.logError("------------检查证书------------" + serverTime, null);
                            // Server time minus local time in seconds. For example, server 1301
                            // and local 1000 give 301, which is over the 300 limit and leads to a
                            // certificate fetch when none is cached, while a difference of exactly
                            // 300 does not.
                            long diffTime = Long.valueOf(serverTime) - Long.valueOf(System.currentTimeMillis() / 1000L);
                            AnalyticsPrefs preferences = AnalyticsPrefs.getInstance();
                            preferences.editor.putLong("sp_key_net_time_diff", diffTime);
                            preferences.editor.commit();
                            if (diffTime > 300 && TextUtils.isEmpty(getOaidPemContent())) {
                                Logger2.log("------------检查证书------------");
                                // Called from the background thread with null callbacks, so only
                                // the caches are refreshed.
                                getOaidPem(null);
                                AnalyticsManager.getInstance().getOaid(null);
                                Logger2.log("------------检查缓存------------");
                            }
                        }
                    } catch (Exception e) {
                        Logger2.logError("------------检查证书------------" + e.getMessage(), null);
                        e.printStackTrace();
                    }

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean isUpdateTest() {
        return updateTest;
    }

    /**
     * Writes the static field through an instance; the value is shared by every instance and read
     * by reportSls.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setIsLogin(Integer isLogin) {
        this.isLogin = isLogin;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public static boolean isInterceptAppList() {
        return isInterceptAppList;
    }

    public static boolean isBackstageReport() {
        return backstageReport;
    }

    /**
     * Writes the static flag returned by isUpdateTest.
     */
    public void setUpdateTest(boolean updateTest) {
        NTAnalytics.updateTest = updateTest;
    }

    public static void setIsInterceptAppList(boolean isInterceptAppList) {
        NTAnalytics.isInterceptAppList = isInterceptAppList;
    }

    /**
     * 设置是否使用本地pem证书
     * @param isLocalPemContent
     */
    public static void setUserLocalPemContent(boolean isLocalPemContent) {
        // Only assigns Logger2.debugEnabled.
        Logger2.debugEnabled = isLocalPemContent;
    }

    /**
     * 设置调试模式
     */
    public static void setDebug(boolean debug) {
        // Turns the SDK log on or off, but oaid library logging is only ever switched on here,
        // never off.
        Logger2.enabled = debug;
        AnalyticsManager.getInstance();
        if (debug) {
            OAIDLog.enable();
        }
    }

    /**
     * 设置是否初始化Oaid
     */
    public static void setInitOaid(boolean isInitOaid) {
        // Only stores the flag in AnalyticsState.
        AnalyticsState.initOaid = isInitOaid;
    }


    /**
     * 设置是否初始化LocalOaid
     */
    public static void setInitLocalOaid(boolean isInitLocalOaid) {
        AnalyticsState.initLocalOaid = isInitLocalOaid;
    }

    /**
     * 设置用于申请权限的Activity，只设置一次
     */
    public static void setPermissionActivity(Activity activity) {
        // Only the first non-null activity is kept; later calls are ignored once one is stored.
        if (null == AnalyticsState.permissionActivity)
            AnalyticsState.permissionActivity = activity;
    }

    /**
     * 设置是否同意隐私协议
     */
    public static void setPrivacyAgree(boolean agree) {
        Logger2.logError(agree ? "同意隐私协议" : "未同意隐私协议", null);
        AnalyticsPrefs preferences = AnalyticsPrefs.getInstance();
        // Saved under privacy_agree, which isPrivacyAgreed reads for the consent checks in init,
        // getIMEI, getZt and reportSls.
        preferences.editor.putBoolean("privacy_agree", agree);
        preferences.editor.commit();
        // The network time check starts only when agree is true.
        if (agree) {
            getNetTime();
        }
    }


    /**
     * 设置环境基地址
     * @param url
     */
    public static void setReportBaseUrl(String url) {
        // Saves the base URL as given, with no validation.
        AnalyticsPrefs preferences = AnalyticsPrefs.getInstance();
        preferences.editor.putString("sp_key_base_url", url);
        preferences.editor.commit();
    }

    /**
     * The certificate request's handler. It keeps the caller's callback, which PemCallbackAdapter
     * reads once the oaid SDK has started with the new certificate.
     */
    abstract static class PemLoadTask extends ResponseHandler<DataResponse> {
        /**
         * May be null when getOaidPem was called without a callback, as getNetTime does.
         */
        final AnalyticsOaidPemCallBack callback;

        PemLoadTask(AnalyticsOaidPemCallBack callback) {
            this.callback = callback;
        }
    }
}
