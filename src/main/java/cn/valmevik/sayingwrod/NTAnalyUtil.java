package cn.valmevik.sayingwrod;

import cn.nt.lib.analytics.NTAnalytics;

/**
 * The app's user facts for the analytics SDK.
 */
public class NTAnalyUtil {
    public static void setUserId(String userId) {
        NTAnalytics.setUserId(userId);
    }

    public static void setVip(int vip) {
        NTAnalytics.setVip(vip);
    }

    public static void clearUserId() {
        NTAnalytics.clearUserId();
    }
}
