/*
 * Wraps one SharedPreferences file, opened in multi-process mode, and one Editor made from it, and
 * shares both through a lazily built singleton. Other classes read keys through the getters or
 * write through the public editor. Each write method here puts one value and commits it before
 * returning. A missing key reads back as an empty string, false or zero.
 */
package cn.nt.lib.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public final class AnalyticsPrefs {
    public static AnalyticsPrefs sInstance;

    public final SharedPreferences prefs;
    /**
     * This one editor is reused by every writer, including classes that put and commit on it
     * directly, so pending puts from different callers stay in one batch until someone calls
     * commit.
     */
    public final SharedPreferences.Editor editor;

    public AnalyticsPrefs(Context context) {
        prefs = context.getSharedPreferences("NT_ANALYTICS", Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    /**
     * AnalyticsState.context must be set before the first call. It is captured once and never
     * replaced.
     */
    public static AnalyticsPrefs getInstance() {
        // The outer check avoids the lock once the instance exists; the inner check, under the
        // class lock, stops two racing threads from each building an instance.
        if (sInstance == null) {
            synchronized (AnalyticsPrefs.class) {
                if (sInstance == null) {
                    sInstance = new AnalyticsPrefs(AnalyticsState.context);
                }
            }
        }
        return sInstance;
    }

    public final String getAppId() {
        return prefs.getString("NT_ANALYTICS_APPID", "");
    }

    public final String getChannel() {
        return prefs.getString("NT_ANALYTICS_CHANNEL", "");
    }

    public final String getOaidPem() {
        return prefs.getString("sp_key_oaid_pem_content", "");
    }

    /**
     * 从 SharedPreferences 读取隐私协议同意标记
     */
    public final boolean isPrivacyAgreed() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("privacy_agree", false);
    }

    public final boolean hasImeiFetched() {
        return prefs.getBoolean("privacy_has_get_ime", false);
    }

    public final String getImei() {
        return prefs.getString("privacy_imei", "");
    }

    public final long getWifiTime() {
        return prefs.getLong("privacy_wifi_time", 0L);
    }

    public final void markImeiFetched() {
        editor.putBoolean("privacy_has_get_ime", true);
        // commit writes synchronously and returns only once the value is stored, so a read made
        // afterwards in this process sees it.
        editor.commit();
    }

    public final void saveDeviceIdFrom(String value) {
        editor.putString("NT_ANALYTICS_DEVICE_ID_FROM", value);
        editor.commit();
    }

    public final void saveLog(String value) {
        editor.putString("NT_ANALYTICS_LOG", value);
        editor.commit();
    }

    public final void saveImei(String value) {
        editor.putString("privacy_imei", value);
        editor.commit();
    }
}
