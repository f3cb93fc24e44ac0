package cn.nt.lib.analytics;

import android.text.TextUtils;

import device.StringChecker;

/**
 * OaidStore - oaid 和支持状态持久化。
 *
 * <p>负责将 oaid 支持状态和 oaid 字符串保存到 {@link AnalyticsPrefs}。
 * 如果当前存在待上报的日志，保存后触发上报。
 */
public final class OaidStore {

    /**
     * 保存 oaid 支持状态和 oaid 值。
     *
     * @param isSupport 是否支持 oaid（1=支持，0=不支持）
     * @param oaid      oaid 值，仅在有效时保存
     */
    public static void saveOaid(int isSupport, String oaid) {
        Logger2.logError("检查缓存", null);
        // The support flag is always written, so saveOaid(0, "") records "unsupported" and leaves
        // any stored oaid untouched.
        AnalyticsPrefs.getInstance().editor.putInt("NT_ANALYTICS_DEVICE_SUPPORT_OAID", isSupport);
        AnalyticsPrefs.getInstance().editor.commit();

        if (StringChecker.hasMeaningfulValue(oaid)) {
            AnalyticsPrefs.getInstance().editor.putString("NT_ANALYTICS_DEVICE_OAID", oaid);
            AnalyticsPrefs.getInstance().editor.commit();
        }

        // A non-empty saved log under NT_ANALYTICS_LOG triggers a report as soon as the oaid state
        // has been stored.
        if (!TextUtils.isEmpty(AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_LOG", ""))) {
            EventUploader.getInstance().report(null);
        }
    }
}
