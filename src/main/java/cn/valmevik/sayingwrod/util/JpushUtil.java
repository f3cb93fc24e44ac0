/*
 * Every method here has an empty body, so alias, notification-report and plugin start/stop calls
 * all return without doing anything.
 */
package cn.valmevik.sayingwrod.util;

import android.app.Activity;

public class JpushUtil {
    public static void setAlias(Activity context, String alias) {
    }

    public static void deleteAlias(Activity context, int tag) {
    }

    public static void reportNotificationOpened(Activity context, String msgId, byte whichPushSDK) {
    }

    public static class JPluginInterface {

        public JPluginInterface(Activity context) {
        }

        public void onStart(Activity act) {
        }

        public void onStop(Activity act) {
        }
    }

}
