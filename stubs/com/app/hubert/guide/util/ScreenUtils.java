// Stand-in for NewbieGuide (not served here), as the code calls it: screen helpers.
package com.app.hubert.guide.util;

import android.content.Context;

public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
