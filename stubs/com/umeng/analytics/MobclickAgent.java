// Stand-in for Umeng analytics (not served here): records the app's events, page pauses and
// resumes and reported errors in the log (tag "MobclickAgent"); nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "event " + eventId + " " + map);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context);
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "error", error);
    }
}
