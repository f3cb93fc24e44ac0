/*
 * Resolves and caches device identifiers in AnalyticsPrefs: a main device id, the Android ID, an
 * IMEI, an IPv6 address and several OAID values. getDeviceId reads the cached id or asks
 * DeviceIdProvider, and falls back to an id built from "unknown-", the model and the server time.
 * normalizeDeviceId then rejects fixed values and falls back to the OAID, the Android ID or a ua_
 * string. resolveDeviceId and stripOaidPrefix then replace or hash that result. Steps record a
 * source code through saveDeviceIdFrom, so the last step that writes one wins. initOaid starts the
 * OAID SDK, and either its callback or a five-second timer records whether OAID is supported.
 */
package cn.nt.lib.analytics;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import device.OaidHolder;
import device.StringChecker;
import cn.nt.lib.analytics.device.DeviceIdProvider;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 设备标识管理
 * 封装 DeviceId/IMEI/AndroidID/OAID/IPv6 的获取、生成与持久化
 */
public final class DeviceIds {
    /** OAID 回调是否已成功返回 */
    public static boolean oaidInitialized;

    /** 获取设备唯一标识，优先从 SP 读取，为空时生成 unknown 标识 */
    public static String getDeviceId() {
        String imei = "";
        try {
            SharedPreferences p = AnalyticsPrefs.getInstance().prefs;
            String device_id_tmp = p.getString("NT_ANALYTICS_DEVICE_ID", "");
            // A cached id is tagged with source "0" first, but normalizeDeviceId below may
            // overwrite that tag, for example with "1" when it accepts the id.
            if (TextUtils.isEmpty(device_id_tmp)) {
                device_id_tmp = DeviceIdProvider.getDeviceId(AnalyticsState.context);
            } else {
                AnalyticsPrefs.getInstance().saveDeviceIdFrom("0");
            }

            //如果设备号为空生成一个
            if (TextUtils.isEmpty(device_id_tmp)) {
                // The fallback takes the form "unknown-<model>-<server time>" and is then
                // normalized and cached like any other id.
                device_id_tmp = String.format("unknown-%s-%s",
                                                                                                DeviceInfo.getDeviceModel(),
                                                                                                TimeUtil2.getServerTime());
            }

            //处理设备号
            device_id_tmp = normalizeDeviceId(device_id_tmp);

            imei = device_id_tmp;
        } catch (Exception e) {
            // 出错时返回空字符串
        }
        return imei;
    }

    /** 处理带 ua_ 或 oaid_ 前缀的设备号，并保存结果 */
    public static String resolveDeviceId(String device_id_tmp) {
        // ua_ is matched anywhere in the string, not only at the start. Such an id is replaced by
        // the OAID (source 2), else by the Android ID (3), else by an empty string (4), and the
        // result is cached as the device id even when it is empty.
        if (!TextUtils.isEmpty(device_id_tmp) && device_id_tmp.contains("ua_")) {
            String oaid = getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                AnalyticsPrefs.getInstance().saveDeviceIdFrom("2");
                device_id_tmp = oaid;
            } else {
                String androidId = getAndroidId();
                if (!TextUtils.isEmpty(androidId)) {
                    AnalyticsPrefs.getInstance().saveDeviceIdFrom("3");
                    device_id_tmp = androidId;
                } else {
                    AnalyticsPrefs.getInstance().saveDeviceIdFrom("4");
                    device_id_tmp = "";
                }
            }
            // The replacement passes through stripOaidPrefix, so an OAID or Android ID longer than
            // 64 characters can end up stored as its MD5.
            device_id_tmp = stripOaidPrefix(device_id_tmp);

            SharedPreferences.Editor e = AnalyticsPrefs.getInstance().editor;
            e.putString("NT_ANALYTICS_DEVICE_ID", device_id_tmp);
            e.commit();
        }
        else if (!TextUtils.isEmpty(device_id_tmp) && device_id_tmp.contains("oaid_")) {
            device_id_tmp = stripOaidPrefix(device_id_tmp);
            SharedPreferences.Editor e = AnalyticsPrefs.getInstance().editor;
            e.putString("NT_ANALYTICS_DEVICE_ID", device_id_tmp);
            e.commit();
        }
        return device_id_tmp;
    }

    public static String getAndroidId() {
        try {
            String device_android_id;
            SharedPreferences p = AnalyticsPrefs.getInstance().prefs;
            String device_android_id_tmp = p.getString("NT_ANALYTICS_ANDROID_ID", "");
            // The Android ID is read from system settings only when the cache is empty, and the
            // value read is cached straight away.
            if (TextUtils.isEmpty(device_android_id_tmp)) {
                device_android_id = Settings.Secure.getString(AnalyticsState.context.getContentResolver(), Settings.Secure.ANDROID_ID);
                SharedPreferences.Editor e = AnalyticsPrefs.getInstance().editor;
                e.putString("NT_ANALYTICS_ANDROID_ID", device_android_id);
                e.commit();
            } else {
                device_android_id = device_android_id_tmp;
            }

            // A value that StringChecker.hasMeaningfulValue rejects is returned as an empty
            // string, but it stays in the cache.
            return StringChecker.hasMeaningfulValue(device_android_id) ? device_android_id : "";
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static String getIpv6() {
        try {
            SharedPreferences p = AnalyticsPrefs.getInstance().prefs;
            String v6 = p.getString("NT_ANALYTICS_DEVICE_IPV6", "");
            // A scan runs only when the cache is empty. The first address that is IPv6, not
            // link-local and not loopback is cached and returned, so later address changes are not
            // seen.
            if(TextUtils.isEmpty(v6)){
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    for (Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // 排除 LoopbackAddress 即127.0.0.1 和 link addresses(fe80开头的那类地址)
                        if (!inetAddress.isLinkLocalAddress() && !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                            v6 = inetAddress.getHostAddress();
                            Logger2.log("ipv6:" + v6);

                            SharedPreferences.Editor e = AnalyticsPrefs.getInstance().editor;
                            e.putString("NT_ANALYTICS_DEVICE_IPV6", v6);
                            e.commit();

                            return v6;
                        }
                    }
                }
            }else{
                return v6;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached when no address qualifies or an exception occurs. Nothing is cached
        // then, so the next call scans again.
        return "";
    }

    public static String getOaid() {
        try {
            SharedPreferences p = AnalyticsPrefs.getInstance().prefs;
            String local_oaid = p.getString("NT_ANALYTICS_DEVICE_OAID", "");

            // -1 means no support state was ever saved; 0 and 1 are written by OaidStore.saveOaid
            // and by the disabled branch below.
            int local_SUPPORT_OAID = p.getInt("NT_ANALYTICS_DEVICE_SUPPORT_OAID", -1);
            String local_APP_VERSION = p.getString("NT_ANALYTICS_APP_VERSION", "");

            PackageManager manager;
            PackageInfo info = null;
            String nowVersion = "";
            // If the package lookup fails, nowVersion stays empty and cannot match a stored
            // non-empty version.
            try {
                manager = AnalyticsState.context.getPackageManager();
                info = manager.getPackageInfo(AnalyticsState.context.getPackageName(), 0);
                nowVersion = info.versionName;
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                //禁止初始化oaid
                if(!AnalyticsState.initOaid){
                    //清除oaid缓存
                    AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                    // With OAID disabled, a meaningful cached OAID is wiped and the support state
                    // is forced to 0 on every call; the value returned is whatever remains in
                    // local_oaid.
                    if (StringChecker.hasMeaningfulValue(local_oaid)) {
                        local_oaid = "";
                        prefs.editor.putString("NT_ANALYTICS_DEVICE_OAID", "");
                        prefs.editor.commit();
                    }

                    //清除是否支持缓存
                    prefs.editor.putInt("NT_ANALYTICS_DEVICE_SUPPORT_OAID", 0);
                    prefs.editor.commit();

                    Logger2.logError("oaidHelper: 禁止初始化oaid", null);

                    return local_oaid;
                }

                //已有oaid，或不支持oaid且应用版本未变，直接返回
                if (!TextUtils.isEmpty(local_oaid) || local_SUPPORT_OAID == 0 && nowVersion.equals(local_APP_VERSION)) {
                    // && binds tighter than ||, so this reads: a cached OAID, or (support 0 and
                    // the same versionName). For example, support 0 saved under the current
                    // version returns an empty string without writing anything.
                    return local_oaid;
                }

                //记录当前应用版本
                SharedPreferences.Editor e = AnalyticsPrefs.getInstance().editor;
                // Only an empty cached OAID reaches this point. The current version is stored for
                // the next support-0 comparison, and the method returns an empty string.
                e.putString("NT_ANALYTICS_APP_VERSION", nowVersion);
                e.commit();
            } catch (Exception e) {
                Logger2.log("oaidHelper : " + e.getMessage());
                return "";
            }

            Logger2.logError("返回oaid", null);
            return local_oaid;
        } catch (Exception e) {
            Logger2.log(e.getMessage());
            return "";
        }
    }

    /** 获取真实 IMEI 并缓存 */
    public static String getImei() {
        try {
            SharedPreferences p = AnalyticsPrefs.getInstance().prefs;
            String real_imei = p.getString("NT_ANALYTICS_REAL_IMEI", "");
            String device_imei;
            // The IMEI from DeviceInfo is fetched once and cached whatever its value. Later calls
            // return the cached value if StringChecker accepts it, or an empty string otherwise.
            if (TextUtils.isEmpty(real_imei)) {
                device_imei = DeviceInfo.getImei(AnalyticsState.context);

                SharedPreferences.Editor e = AnalyticsPrefs.getInstance().editor;
                e.putString("NT_ANALYTICS_REAL_IMEI", device_imei);
                e.commit();
            } else {
                device_imei = real_imei;
            }

            if (StringChecker.hasMeaningfulValue(device_imei)) {
                return device_imei;
            }
        } catch (Exception e) {
            // 出错时返回空字符串
        }

        return "";
    }

    /**
     * OAID 同步接口（不走回调），用于异步回调未及时返回时的兜底
     */
    public static String getSyncOaid() {
        Logger2.log("getSyncAndroidCnOaid====");
        String oaid = "";
        try {
            SharedPreferences p = AnalyticsPrefs.getInstance().prefs;
            String local_sync_oaid = p.getString("NT_ANALYTICS_DEVICE_SYNC_OAID_CN", "");

            //优先使用sp的
            if (!TextUtils.isEmpty(local_sync_oaid)) {
                // A cached sync OAID always wins. Otherwise OaidHolder is asked only when
                // AnalyticsState.initLocalOaid is set, and only a value StringChecker accepts is
                // cached and returned.
                oaid = local_sync_oaid;
            } else {
                if (!AnalyticsState.initLocalOaid) return "";

                if (TextUtils.isEmpty(oaid)) {
                    String oaidSync = OaidHolder.getOaid();
                    if (StringChecker.hasMeaningfulValue(oaidSync)) {
                        Logger2.logError("保存同步获取oaid: " + oaidSync, null);
                        AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                        if (StringChecker.hasMeaningfulValue(oaidSync)) {
                            prefs.editor.putString("NT_ANALYTICS_DEVICE_SYNC_OAID_CN", oaidSync);
                            prefs.editor.commit();
                        }

                        return oaidSync;
                    }
                }
            }

            // This returns the cached value, or an empty string when OaidHolder gave nothing
            // acceptable. That empty result is not cached, so the next call asks again.
            return oaid;
        } catch (Exception e) {
            // 出错时返回空字符串
        }

        return "";
    }

    /** 读取缓存的 OAID_CN，读取失败时返回空 */
    public static String getOaidCn() {
        String oaid_imei = "";
        try {
            SharedPreferences p = AnalyticsPrefs.getInstance().prefs;
            oaid_imei = p.getString("NT_ANALYTICS_DEVICE_OAID_CN", "");
        } catch (Exception e) {
            // 出错时返回空字符串
        }
        return oaid_imei;
    }

    /**
     * 去除 oaid_ 前缀或对超长标识做 MD5
     *
     * oaid_abc123 -> abc123（或 MD5(abc123)，如果超过 64 位）
     * 不含 android_id 的超长值 -> MD5(raw)
     */
    public static String stripOaidPrefix(String device_id_tmp) {
        if(!TextUtils.isEmpty(device_id_tmp) && device_id_tmp.contains("oaid_")){
            // The prefix is removed by position: the first five characters, the length of "oaid_",
            // are dropped before the 64-character check.
            device_id_tmp = device_id_tmp.substring(5);
            if(!TextUtils.isEmpty(device_id_tmp) && device_id_tmp.length() > 64){
                device_id_tmp = HashUtil.md5(device_id_tmp);
            }
        }else if(!TextUtils.isEmpty(device_id_tmp) && !device_id_tmp.contains("android_id") && !device_id_tmp.contains("oaid_") && device_id_tmp.length() > 64){
            AnalyticsPrefs.getInstance().saveDeviceIdFrom("5");
            device_id_tmp = HashUtil.md5(device_id_tmp);
        }
        return device_id_tmp;
    }

    public static String normalizeDeviceId(String device_id_tmp) {
        // Empty input gives null, not an empty string; getDeviceId never passes empty input, since
        // it fills an empty id first.
        if(TextUtils.isEmpty(device_id_tmp)) return null;

        //已知无效值的替代方案
        boolean isInvalidFlag = device_id_tmp.equals("A7119F38410F2F8F7C9BD17202F09804");

        //有效值再看是不是小米安卓系统
        if (!isInvalidFlag && RomUtil.isMiui()) {
            // On MIUI a second fixed id is also rejected, but only when this system property, read
            // by reflection, equals "1". A failed read leaves the property empty, so the id is
            // kept.
            String ro_restrict_imei = "";
            try {
                Class props = Class.forName("android.os.SystemProperties");
                ro_restrict_imei = (String) props.getMethod("get", String.class).invoke(props,"ro.miui.restrict_imei");
            } catch (Exception e1) {
                // 读取失败时按未限制处理
            }

            //小米特例
            if ("1".equals(ro_restrict_imei)) {
                if(device_id_tmp.equals("DF5E08AD807B6EEAB453E507B651DC8E")){
                    AnalyticsPrefs.getInstance().saveDeviceIdFrom("6");
                    isInvalidFlag = true;
                }
            }
        }

        //有效值直接保存
        if(!isInvalidFlag){
            // An accepted id is tagged source 1 and cached raw before resolveDeviceId runs, which
            // may overwrite both the tag and the cache when the id contains ua_ or oaid_.
            AnalyticsPrefs.getInstance().saveDeviceIdFrom("1");

            SharedPreferences.Editor e = AnalyticsPrefs.getInstance().editor;
            e.putString("NT_ANALYTICS_DEVICE_ID", device_id_tmp);
            e.commit();

            return resolveDeviceId(device_id_tmp);
        }

        // A rejected id falls back to the OAID, then the Android ID, then "ua_" plus the OS
        // version and model. That last form always enters resolveDeviceId's ua_ branch, which
        // tries the OAID and Android ID again and may cache an empty id.
        String alternative_imei = getOaid();
        if (TextUtils.isEmpty(alternative_imei)) {
            alternative_imei = getAndroidId();
            if (TextUtils.isEmpty(alternative_imei)) {
                alternative_imei = "ua_" + DeviceInfo.getOsVersion() + DeviceInfo.getDeviceModel();
            }
        }

        return resolveDeviceId(alternative_imei);
    }

    /**
     * 初始化 OAID SDK 并注册回调
     *
     * <p>流程：
     * <ol>
     *   <li>检查 PEM 证书内容是否存在且允许初始化 oaid</li>
     *   <li>调用 {@link OaidHelperUtil#getDeviceIds} 注册回调并获取 oaid</li>
     *   <li>启动 5 秒超时计时器 {@link OaidCountDownTimer}</li>
     * </ol>
     *
     * @param callback 初始化回调，成功时通知外部
     */
    public static void initOaid(OaidInitListener callback) {
        String pemContent = AnalyticsPrefs.getInstance().getOaidPem();
        // With no stored PEM, or with OAID disabled, support is saved as 0 at once, and neither
        // the SDK call nor the timer happens.
        if(TextUtils.isEmpty(pemContent) || !AnalyticsState.initOaid) {
            //解析不到证书内容，认为不支持
            //保存不支持Oaid
            OaidStore.saveOaid(0, "");
            return;
        }

        try {
            OaidHelperUtil oaidHelperUtil = new OaidHelperUtil(new OaidHelperUtil.OaidListener() {
                @Override
                public final void onOaid(String deviceidStr) {
                    Logger2.logError("移动安全联盟，oaid回调：" + deviceidStr, null);
                    // Only a value StringChecker accepts marks the session, saves support 1 with
                    // the OAID and calls the callback; a rejected value is only logged, which
                    // leaves the outcome to the timer.
                    if(!StringChecker.hasMeaningfulValue(deviceidStr)){
                        Logger2.logError("设备不支持获取oaid", null);
                    }else{
                        //标记本APP生命周期, 本环境已初始化好oaid
                        oaidInitialized = true;

                        //保存OAID支持状态
                        OaidStore.saveOaid(1, deviceidStr);

                        Logger2.logError("获取oaid成功", null);

                        callback.onSuccess();
                    }
                }
            });

            Logger2.logError("调用oaidHelper.getDeviceIds()", null);
            // getDeviceIds may answer later through onOaid. The timer posted next limits the wait
            // to five seconds, and it is never posted if this call throws.
            oaidHelperUtil.getDeviceIds(AnalyticsState.context);

            //oaid回调响应延时法
            new Handler(Looper.getMainLooper()).post(new OaidTimerStarter());
        }catch (Exception e){
            Logger2.log("oaid初始化异常:" + e.getMessage());
        }
    }
}
