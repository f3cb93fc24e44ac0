package cn.valmevik.sayingwrod;

import cn.nt.lib.analytics.ChannelConfig;
import cn.nt.lib.analytics.NTAnalytics;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ChannelUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

/**
 * The SDKs that may only start after the privacy agreement. In the simple (basic) mode chosen
 * instead of agreeing, nothing starts. No ad SDK is in this build, so initedAd stays false.
 */
public class DelayInitSDK {
    private static final String NT_APP_ID = "YOUR_APP_ID";
    private static final String NT_APP_KEY = "YOUR_APP_KEY";

    public static volatile boolean initedSDK = false;
    public static volatile boolean initedAd = false;

    /** True while the privacy agreement is not given: the simple mode is on. */
    public static boolean checkAgreePrivacy() {
        return SPUtil.getInstance().getAppPreferences().getBoolean("IS_SIMPLE_MODE", false);
    }

    /** Agreed from the simple-mode dialog: leave the simple mode and start the SDKs. */
    public static void simpleToAgree() {
        SPUtil.getInstance().getAppPreferences().put("IS_SIMPLE_MODE", false);
        delayInit();
    }

    /** Stays in the simple mode. */
    public static void simpleNotToAgree() {
        SPUtil.getInstance().getAppPreferences().put("IS_SIMPLE_MODE", true);
    }

    public static void delayInit() {
        if (checkAgreePrivacy() || SPUtil.getInstance().getAppPreferences().getBoolean("secretIn", true)) {
            return;
        }
        if (!initedSDK) {
            initNTAnalyrics();
        }
    }

    public static synchronized void initNTAnalyrics() {
        if (initedSDK) {
            return;
        }
        NTAnalytics.setPrivacyAgree(true);
        NTAnalytics.init(App.instance, NT_APP_ID, NT_APP_KEY, ChannelConfig.OTHER, LoginLogic.isVip() ? 1 : 0,
                ChannelUtil.getUmengChannel(App.instance), null);
        initedSDK = true;
    }
}
