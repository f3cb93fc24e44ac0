// Stand-in for ByteDance AppLog (not served here): an analytics service. init records the settings
// in the log (tag "AppLog"); nothing is sent anywhere.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    private static final AppLog INSTANCE = new AppLog();
    private static boolean encryptAndCompress;
    private InitConfig config;

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig config) {
        INSTANCE.config = config;
        Log.i("AppLog", "init " + config + " encryptAndCompress=" + encryptAndCompress);
    }
}
