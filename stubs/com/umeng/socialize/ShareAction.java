// Stand-in for Umeng U-Share (not served here): shares a web card (title, description, link) as
// text: share() to the platform's app when it is installed (else the listener gets an error),
// open() through the system share sheet. The listener hears onStart, then onResult or onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.MORE;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    static boolean installed(Context context, SHARE_MEDIA platform) {
        return platform.getAppPackage() != null
                && context.getPackageManager().getLaunchIntentForPackage(platform.getAppPackage()) != null;
    }

    public void share() {
        send(platform);
    }

    /** The share board: the system share sheet, where the apps of the display list are offered. */
    public void open() {
        send(SHARE_MEDIA.MORE);
    }

    private void send(SHARE_MEDIA target) {
        if (listener != null) {
            listener.onStart(target);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (web != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(web.getDescription())
                    ? web.toUrl() : web.getTitle() + "\n" + web.getDescription() + "\n" + web.toUrl());
        }
        try {
            if (target == SHARE_MEDIA.MORE) {
                activity.startActivity(Intent.createChooser(intent, web == null ? null : web.getTitle()));
            } else if (installed(activity, target)) {
                intent.setPackage(target.getAppPackage());
                activity.startActivity(intent);
            } else {
                throw new ActivityNotFoundException("未安装" + target.getName() + "客户端");
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(target, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(target);
        }
    }
}
