package com.valmevik.market.android.sdk.util;

import android.os.Build;

public final class DeviceChecks {
    /**
     * True below KitKat, where a WebView's script may start the jump on its own thread; newer
     * systems need the main thread.
     */
    public static boolean checkSystemVersion() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
