/*
 * Gathers device, OS and app details for analytics requests: signed request headers, an OS version
 * string, MD5 hex digests and a filled LogEntity event record. buildEventRecord first sets only
 * the event fields and stops there unless privacy consent is recorded in AnalyticsPrefs. With
 * consent it adds identifiers from DeviceIds, stored preference values and package metadata, plus
 * codes comparing the OAID sources. getImei reads the telephony identifier and caches what it
 * finds in preferences.
 */
package cn.nt.lib.analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ads.convert.ConvertClickId;
import okhttp3.Headers;

public final class DeviceInfo {

    /**
     * Adds three headers: appid, timeStamp and token. The token is the MD5 hex of app id, stored
     * app key and server time, joined in that order; for example app id "a", key "k" and time 123
     * sign the string "ak123".
     */
    public static Headers buildHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        String sign = "";

        headerBuilder.add("appid", AnalyticsPrefs.getInstance().getAppId());

        // Read once and reused for both the header and the signature, so the token always matches
        // the timeStamp the server receives even if a second passes in between.
        String serverTime = String.valueOf(TimeUtil2.getServerTime());
        headerBuilder.add("timeStamp", serverTime);

        StringBuilder headBuilder = new StringBuilder();
        headBuilder.append(AnalyticsPrefs.getInstance().getAppId());
        headBuilder.append(AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_APPKEY", ""));
        headBuilder.append(serverTime);
        sign = DeviceInfo.md5(headBuilder.toString());

        headerBuilder.add("token", sign);

        return headerBuilder.build();
    }

    public static String getDeviceModel() {
        return android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;
    }

    /**
     * Uses the reflected getOsBrand call: on the matching brand it returns the
     * hw_sc.build.platform.version system property, or "" when that property is empty or
     * unreadable. For any other brand, or when the brand class is missing or reflection throws, it
     * returns Build.VERSION.RELEASE.
     */
    public static String getOsVersion() {
        try {
            Class cls = Class.forName("com.huawei.system.BuildEx");
            Method method = cls.getMethod("getOsBrand");
            if ("Harmony".equalsIgnoreCase(method.invoke(cls).toString())) {
                try {
                    @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
                    //SystemProperties.get
                    Method get = c.getDeclaredMethod("get", String.class);
                    String versionName = (String) get.invoke(c, "hw_sc.build.platform.version");
                    if (!TextUtils.isEmpty(versionName)) {
                        return versionName;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return "";
            } else {
                return Build.VERSION.RELEASE;
            }
        } catch (Throwable e) {
            return Build.VERSION.RELEASE;
        }
    }

    /**
     * Returns null for null input; otherwise the lowercase 32-character hex MD5 of the UTF-8
     * bytes. If hashing throws, the stack trace is printed and null is returned.
     */
    public static String md5(String string) {
        if (string == null) {
            return null;
        } else {
            String sign = null;
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(string.getBytes("UTF-8"));
                byte[] encryption = instance.digest();
                StringBuffer stringBuffer = new StringBuffer("");

                for (int i = 0; i < encryption.length; ++i) {
                    int temp = encryption[i];
                    // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; without
                    // this, byte -1 would print as "ffffffff" instead of "ff".
                    if (temp < 0) {
                        temp += 256;
                    }

                    // Left-pads single-digit values so every byte takes exactly two characters;
                    // for example byte 10 gives "0a", not "a".
                    if (temp < 16) {
                        stringBuffer.append("0");
                    }

                    stringBuffer.append(Integer.toHexString(temp));
                }

                sign = stringBuffer.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sign;
        }
    }

    /**
     * Click-id type, behavior, both times (as decimal strings) and the SDK version are always set.
     * Without recorded privacy consent the method returns at that point, so appid and every device
     * identifier stay unset on the record.
     */
    public static LogEntity buildEventRecord(String behavior, long timeBefore, long timeHappen) {
        LogEntity report = new LogEntity();
        //选择clickId
        report.setClickIdType(ConvertClickId.checkClickId(AnalyticsState.context));
        report.setBehavior(behavior);
        report.setTimeBefore(timeBefore + "");
        report.setTimeHappen(timeHappen + "");
        report.useSdkVersion();
        //不上传敏感数据
        if (!AnalyticsPrefs.getInstance().isPrivacyAgreed()) {
            Logger2.log("未同意隐私，预处理数据");
            return report;
        }
        report.setAppid(AnalyticsPrefs.getInstance().getAppId());
        String system = "";
        try {
            // system becomes the lowercase brand label only when the reflected brand equals the
            // same string getOsVersion checks; a missing class or any reflection error falls back
            // to "android".
            Class cls = Class.forName("com.huawei.system.BuildEx");
            Method method = cls.getMethod("getOsBrand");
            if ("Harmony".equalsIgnoreCase(method.invoke(cls).toString())) {
                system = "harmony";
            } else {
                system = "android";
            }
        } catch (Throwable e) {
            system = "android";
        }
        report.setSystem(system);
        String deviceId = DeviceIds.getDeviceId();
        // The same device id fills both imei and idfa, and a null or empty id becomes "" in both
        // fields.
        report.setImei(TextUtils.isEmpty(deviceId) ? "" : deviceId);
        report.setIdFrom(AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_ID_FROM", ""));
        report.setIdfa(TextUtils.isEmpty(deviceId) ? "" : deviceId);
        report.setChannel(AnalyticsPrefs.getInstance().getChannel());
        String deviceModel = DeviceInfo.getDeviceModel();
        report.setDevice(TextUtils.isEmpty(deviceModel) ? "" : deviceModel);
        String versionName = "";
        try {
            // versionName stays "" when the package lookup throws.
            PackageManager manager = AnalyticsState.context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(AnalyticsState.context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        report.setAppVersion(versionName);
        report.setSystemVersion(DeviceInfo.getOsVersion());

        String uid = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_USER_ID", "");
        report.setUid(TextUtils.isEmpty(uid) ? "" : uid);
        // imeiO carries the MD5 of the IMEI through HashUtil rather than the raw value, while
        // androidId is set unhashed here.
        if (TextUtils.isEmpty(DeviceIds.getImei())) {
            report.setImeiO("");
        } else {
            report.setImeiO(HashUtil.md5(DeviceIds.getImei()));
        }
        if (TextUtils.isEmpty(DeviceIds.getAndroidId())) {
            report.setAndroidId("");
        } else {
            report.setAndroidId(DeviceIds.getAndroidId());
        }
        report.setOaid(DeviceIds.getOaid());
        if (TextUtils.isEmpty(DeviceIds.getOaid())) {
            report.setOaidMd5("");
        } else {
            report.setOaidMd5(HashUtil.md5(DeviceIds.getOaid()));
        }
        // Every call also writes the http.agent property to preferences; if that throws, ua is
        // sent as "".
        String userAgent = "";
        try {
            userAgent = System.getProperty("http.agent");
            AnalyticsPrefs.getInstance().editor.putString("NT_ANALYTICS_DEVICE_UA", userAgent).commit();
        } catch (Exception e) {
            e.printStackTrace();
            userAgent = "";
        }
        report.setUa(userAgent);
        report.setVip(AnalyticsPrefs.getInstance().prefs.getInt("NT_ANALYTICS_VIP", 0));
        report.markTagged();
        report.setZtid(AnalyticsPrefs.getInstance().prefs.getString("nt_device_ztid", ""));
        String aaid = "";
        try {
            aaid = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_AAID", "");
        } catch (Exception e) {
        }
        report.setAaid(aaid);
        report.setIpv6(DeviceIds.getIpv6());
        report.setLocalOaid(DeviceIds.getOaidCn());

        // 脱敏oaid
        String mOaid = DeviceIds.getOaid();
        String cnOaid = DeviceIds.getOaidCn();
        Logger2.logError("安全联盟oaid->" + mOaid + "======cnoaid异步->" + cnOaid, null);
        if (mOaid.equals(cnOaid)) {
            report.setLocalEquality("1");//没脱敏的oaid === 本地脱敏oaid
        } else if ((TextUtils.isEmpty(mOaid)) && (!TextUtils.isEmpty(cnOaid))) {
            report.setLocalEquality("2");//安全联盟oaid空 有本地脱敏oaid
        } else if ((!TextUtils.isEmpty(mOaid)) && (TextUtils.isEmpty(cnOaid))) {
            report.setLocalEquality("3");//安全联盟oaid有 本地脱敏oaid空
        } else if ((!TextUtils.isEmpty(mOaid)) && (!TextUtils.isEmpty(cnOaid))) {
            report.setLocalEquality("0");//没脱敏的oaid != 本地脱敏oaid
        }
        // Same coding scheme as above, this time comparing the raw OAID with the synchronously
        // obtained one; for example "" and "x" give "2".
        String syncOaid = DeviceIds.getSyncOaid();
        Logger2.logError("cnoaid同步->" + syncOaid, null);
        report.setLocalSyncOaid(syncOaid);
        if (mOaid.equals(syncOaid)) {
            report.setLocalSyncEquality("1");//没脱敏的oaid === 本地脱敏同步oaid
        } else if ((TextUtils.isEmpty(mOaid)) && (!TextUtils.isEmpty(syncOaid))) {
            report.setLocalSyncEquality("2");//安全联盟oaid空 有本地脱敏同步oaid
        } else if ((!TextUtils.isEmpty(mOaid)) && (TextUtils.isEmpty(syncOaid))) {
            report.setLocalSyncEquality("3");//安全联盟oaid有 本地脱敏同步oaid空
        } else if ((!TextUtils.isEmpty(mOaid)) && (!TextUtils.isEmpty(syncOaid))) {
            report.setLocalSyncEquality("0");//没脱敏的oaid != 本地脱敏同步oaid
        }
        return report;
    }

    /**
     * A non-empty cached value is returned directly. Otherwise TelephonyManager is asked:
     * getDeviceId below API 26, and getImei on API 26 and 27 only with READ_PHONE_STATE granted.
     * API 28 and later, a missing permission or a null manager all yield "". The result is cached,
     * but an empty cached value fails the check above, so later calls query again. An exception
     * returns "" without caching.
     */
    public static String getImei(Context context) {
        try {
            if (!TextUtils.isEmpty(AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_REAL_IMEI", ""))) {
                return AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_REAL_IMEI", "");
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            if (tm != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    imei = tm.getDeviceId();
                } else {
                    int permissionCheck = ContextCompat.checkSelfPermission(context,
                            Manifest.permission.READ_PHONE_STATE);
                    if (PackageManager.PERMISSION_GRANTED == permissionCheck) {
                        // >=android9.0 不获取
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            imei = "";
                        } else {
                            imei = tm.getImei();
                        }
                    } else {
                        imei = "";
                    }
                }
            }
            AnalyticsPrefs.getInstance().editor.putString("NT_ANALYTICS_REAL_IMEI", imei).commit();
            return imei;
        } catch (Exception e) {
            return "";
        }
    }
}
