// Stand-in for Android_CN_OAID 4.x (not served here): turns on the log of the OAID lookups.
package com.github.gzuliyujiang.oaid;

import android.util.Log;

public class OAIDLog {

    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    static void print(String message) {
        if (enabled) {
            Log.d("OAID", message);
        }
    }
}
