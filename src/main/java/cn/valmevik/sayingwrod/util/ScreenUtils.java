/*
 * Converts between dp, sp and pixels, and reports the screen size and status bar height. The
 * overloads without a Context read metrics from App.instance, so they work only after the
 * application object is set. The Context overloads use that context's resources instead.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import cn.valmevik.sayingwrod.App;

/**
 * Screen size and unit conversions, from the app's display metrics.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return App.instance.getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: at density
        // 2.75, 3 dp is 8.25 + 0.5 = 8.75, giving 8, and 5 dp is 14.25, giving 14.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        // Divides by scaledDensity, so the user's font scale counts: 42 px at scaledDensity 3 is
        // 14 + 0.5, truncated to 14.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(App.instance);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name; returns 0 when no such
        // resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether a requested orientation is a landscape one. */
    public static boolean isLandscape(int orientation) {
        // Only these four requested orientations count, so sensor, unspecified or behind
        // orientations return false even when the screen is wide.
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }
}
