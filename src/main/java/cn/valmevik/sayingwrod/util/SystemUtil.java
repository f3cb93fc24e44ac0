/*
 * Static helpers for the device and system around the app: soft keyboard, network state,
 * clipboard, media scanning, package version, device identity, and launching other apps, the store
 * or a browser. Methods without a Context use App.instance, so they need the application object to
 * exist. Lookup failures such as a missing package, a missing system service or a null setting
 * return defaults like 0, "" or false. Launch methods do not catch exceptions, except that openWx
 * checks for a launch intent first.
 */
package cn.valmevik.sayingwrod.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationManagerCompat;

import cn.valmevik.sayingwrod.App;

import com.valmevik.market.android.sdk.AppMarketHelper;

/**
 * The phone and the system around the app: keyboard, network, clipboard, gallery scan, app
 * version, and opening other apps.
 */
public class SystemUtil {
    /**
     * Package name used to get the target app's launch intent from the PackageManager.
     */
    private static final String WX_PACKAGE = "com.tencent.mm";

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the view is null; hiding works through the view's window token, not
        // through the view itself.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        // The IME opens for the focused view, so focus is requested first; unlike KeyboardUtils,
        // the view is not made focusable, so a view that cannot take focus may not get the
        // keyboard.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service is missing or there is no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dp2px(float dp) {
        return ScreenUtils.dp2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    /** Tells the media scanner about a new file, so the gallery shows it. */
    public static void updateGallery(String path) {
        // Null MIME types let the scanner infer the type from the file extension; the null
        // callback means the caller gets no notice when scanning ends.
        MediaScannerConnection.scanFile(App.instance, new String[]{path}, null, null);
    }

    public static boolean isActivityEnable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The throwable's class and message, for an error text. */
    public static String formatThrowable(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // An IOException with message "disk full" gives "IOException: disk full"; with no message
        // it gives just "IOException".
        return throwable.getClass().getSimpleName() + (throwable.getMessage() == null ? "" : ": " + throwable.getMessage());
    }

    /** The clipboard's text, or "". */
    public static String getPasteString() {
        ClipboardManager manager = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // Checked in this order so getPrimaryClip is not called when there is no clip; only the
        // first item is read below.
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns items that hold only a URI or an intent into text.
        CharSequence text = manager.getPrimaryClip().getItemAt(0).coerceToText(App.instance);
        return text == null ? "" : text.toString();
    }

    public static void clearPaste() {
        // Clears by putting an empty plain-text clip, not by removing the clip, so hasPrimaryClip
        // stays true afterwards.
        copyToClipBoard(App.instance, "");
    }

    public static void copyToClipBoard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** Opens WeChat; false when it is not installed. */
    public static boolean openWx(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
        // Without a launch intent, shows a centred toast and returns false instead of throwing.
        if (intent == null) {
            ToastUtil.showToast("请先安装微信", android.view.Gravity.CENTER);
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /** Opens this app's page in the phone's store. */
    public static void openMarket(Activity activity) {
        AppMarketHelper.of(activity).start(activity.getPackageName());
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets any Context, including the application one, start the activity; launch
        // failures are not caught here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask only for basic package info; NameNotFoundException becomes null, which
            // both version getters map to their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** The device named for feedback: "android brand model". */
    public static String deviceType() {
        return "android " + Build.BRAND + " " + Build.MODEL;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The setting can be null, so "" is returned in that case.
        return id == null ? "" : id;
    }

    public static boolean checkForFreeStorage(long bytes) {
        return FileUtil.checkForFreeStorage(bytes);
    }

    public static boolean checkNotificationEnable(Context context) {
        // Returns false when the user has blocked all notifications for the app.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
