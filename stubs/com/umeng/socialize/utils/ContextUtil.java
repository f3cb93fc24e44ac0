// Stand-in for Umeng U-Share (not served here): the application's context, taken from the running
// app (ActivityThread.currentApplication()).
package com.umeng.socialize.utils;

import android.app.ActivityThread;
import android.content.Context;

public class ContextUtil {

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
