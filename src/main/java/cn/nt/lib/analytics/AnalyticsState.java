package cn.nt.lib.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Process-wide SDK state: the Application context saved by preInit and the switches set before
 * init.
 */
public final class AnalyticsState {
    public static Context context;
    /** setInitOaid: whether the oaid SDK is started. */
    public static boolean initOaid = true;
    /** setInitLocalOaid: whether the local (synchronous) oaid is read. */
    public static boolean initLocalOaid = true;
    public static Activity permissionActivity;
    public static boolean useChannelSdk;
}
