// Stand-in for ByteDance BDConvert (not served here): ad conversion. The click id comes from the
// ad that brought the user to the app; no ad platform reaches this app here, so there is none ("").
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

public class BDConvert {

    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        Log.i("BDConvert", "init");
    }

    public static String getClickId(Context context) {
        return "";
    }
}
