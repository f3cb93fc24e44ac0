/*
 * Finds the ROM by reading a system property through reflection, and builds intents that open this
 * app's settings screens. systemProperty returns an empty string when reflection fails, and
 * jumpPermissionSetting returns false when the launch throws. gotoNotificationSetting uses the
 * caller's activity and lets launch exceptions reach the caller.
 */
package cn.valmevik.sayingwrod.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;

/**
 * The phone's ROM, and its settings screens for this app.
 */
public class Rom {

    /** Whether the ROM is Huawei's EMUI. */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(systemProperty("ro.build.version.emui"));
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is looked up by name; any failure
            // gives "", which isEmui reads as false.
            Class<?> props = Class.forName("android.os.SystemProperties");
            return (String) props.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    /** Opens this app's settings page; false when nothing could open it. */
    public static boolean jumpPermissionSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + App.instance.getPackageName()));
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.instance.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens this app's notification settings. */
    public static void gotoNotificationSetting(Activity activity) {
        Intent intent;
        // API 26 and up have a screen just for notification settings; older versions fall back to
        // the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }
}
