/*
 * Watches every posted notification and keeps only those from the two dialer packages that carry
 * actions, and only while call show is enabled. From each one it takes the title as the caller's
 * name and sends it to CallShowService under EXTRA_CALL_NOTIFICATION. Missing notification data or
 * an empty title ends the handling silently.
 */
package cn.valmevik.sayingwrod.ui.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import cn.valmevik.sayingwrod.util.CallShowManager;

/**
 * 监听通知栏消息
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationMonitorService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        if (sbn == null) {
            return;
        }

        // isCall also rejects a null notification. The enable flag is read through a static call
        // on every post.
        if (!isCall(sbn) || !CallShowManager.callShowEnable()) {
            return;
        }

        Notification notification = sbn.getNotification();
        if (notification == null) {
            return;
        }

        Bundle bundle = notification.extras;
        if (bundle == null) {
            return;
        }
        // getCharSequence returns the empty default when the title is missing or null, so the
        // emptiness check below catches both cases.
        String person = String.valueOf(bundle.getCharSequence(Notification.EXTRA_TITLE, ""));

        if (TextUtils.isEmpty(person)) {
            return;
        }

        Intent service = new Intent(this, CallShowService.class);
        service.putExtra(CallShowService.EXTRA_CALL_NOTIFICATION,person);
        // On Android O and later a background start needs startForegroundService. CallShowService
        // meets it by calling startForeground in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(service);
        } else {
            startService(service);
        }
    }

    /**
     * 判断是否存在通知消息，是否是拨打电话、接听的通知
     * @param sbn 通知消息对象
     */
    public boolean isCall(StatusBarNotification sbn){
        // A notification counts as a call only when it comes from a listed dialer package and has
        // a non-null actions array.
        return  sbn != null &&
                sbn.getNotification() != null &&
                checkPackage(sbn.getPackageName()) &&
                sbn.getNotification().actions != null;
    }

    /**
     * 判断是否为谷歌电话或系统来电界面的包名
     */
    private boolean checkPackage(String PackageName){
        return "com.google.android.dialer".equals(PackageName)||"com.android.incallui".equals(PackageName);
    }

    /**
     * Removal and connection events only defer to the base class, so the monitor reacts to posts
     * alone.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }
}
