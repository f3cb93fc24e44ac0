/*
 * Shows short or long toasts through ToastCompat, either centered or with a gravity the caller
 * chooses. Any exception while building or showing a toast is caught and dropped, so a failure
 * just means no toast appears.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.view.Gravity;

import cn.valmevik.sayingwrod.App;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtil {

    public static void showToast(String text, int gravity) {
        try {
            // Uses the static App.instance rather than a passed context; the gravity offsets are
            // 0, 0.
            ToastCompat toast = ToastCompat.makeText(App.instance, text, ToastCompat.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        } catch (Exception ex) {

        }
    }

    public static void showTextLong(Context context, String stringToast) {
        try {
            ToastCompat toast = ToastCompat.makeText(context, stringToast, ToastCompat.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception ex) {

        }
    }

    public static void showText(Context mContext, String stringToast) {
        try {
            // No gravity is set, so the toast appears at its default position.
            ToastCompat toast = ToastCompat.makeText(mContext, stringToast, ToastCompat.LENGTH_SHORT);
            toast.show();

        } catch (Exception ex) {

        }
    }

    public static void showTextCenter(Context mContext, String toastString) {
        try {
            ToastCompat toast = ToastCompat.makeText(mContext, toastString, ToastCompat.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } catch (Exception ex) {

        }
    }
}
