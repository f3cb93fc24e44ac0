/*
 * Opens a support page in the browser, appending app name and user ID with '&', so url should
 * already hold a query.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;

import cn.valmevik.sayingwrod.ui.LoginLogic;

public class KeFuUtils {

    //打开客服界面
    public static void openKeFuService(final Context context, final String url) {
        SystemUtil.openBrowser(context, url + "&custom_field_2=" + SystemUtil.getAppName(context) + "&custom_field_1=" + LoginLogic.getUserID());
    }
}
