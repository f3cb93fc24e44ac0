/*
 * Holds OAID and device-id fields in one process-wide instance and reads back a cached OAID. The
 * in-memory oaidCn is checked first, then two preference keys, and only values StringChecker
 * accepts are returned. OaidCallback writes the first of those keys.
 */
package device;

import cn.nt.lib.analytics.AnalyticsPrefs;

public final class OaidCache {
    public String oaid;
    public String oaidCn;
    public String oaidFallback;
    /** The id NTAnalytics.init chose, and where it came from (realimei, ntoaid, androidid, guid). */
    public String deviceId;
    public String idType;

    /**
     * 依次从内存和本地存储中读取OAID，均无有效值时返回空字符串
     */
    public static String readCachedOaid() {
        String oaid = InstanceHolder.instance.oaidCn;
        if (StringChecker.hasMeaningfulValue(oaid)) {
            return oaid;
        }
        AnalyticsPrefs analyticsPrefs = AnalyticsPrefs.getInstance();
        String cached = analyticsPrefs.prefs.getString("NT_ANALYTICS_DEVICE_OAID_CN", "");
        // The sync key is tried only when the primary key is empty or holds only zeros and
        // hyphens; if both fail, "" is returned rather than null.
        if (!StringChecker.hasMeaningfulValue(cached)) {
            cached = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_DEVICE_SYNC_OAID_CN", "");
            if (!StringChecker.hasMeaningfulValue(cached)) {
                return "";
            }
        }
        return cached;
    }

    public static final class InstanceHolder {
        /**
         * Holder-class idiom: the instance is created on first access to InstanceHolder, and class
         * initialization makes that creation thread-safe.
         */
        public static final OaidCache instance = new OaidCache();
    }
}
