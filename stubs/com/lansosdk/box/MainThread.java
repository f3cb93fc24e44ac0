/*
 * Part of the stand-in for the LanSo video SDK (the LanSo video SDK is not served here): the SDK
 * reports to the app's listeners on the main thread.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    public static void post(Runnable r) {
        HANDLER.post(r);
    }
}
