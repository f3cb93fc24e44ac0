/*
 * Stand-in for the LanSo video SDK's LSOLog (the LanSo video SDK is not served here): the SDK's
 * log, on android.util.Log.
 */
package com.lansosdk.box;

import android.util.Log;

public class LSOLog {
    private static final String TAG = "LanSongSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
