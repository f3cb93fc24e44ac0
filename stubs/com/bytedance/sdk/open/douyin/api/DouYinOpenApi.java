// Stand-in for the Douyin OpenSDK (not served here): share() hands the media to the Douyin app
// (ACTION_SEND to its package, files through the app's FileProvider, hashtags as text) when it is
// installed, and answers whether it was handed on. No Douyin app sends answers here, so
// handleIntent finds none in an intent and passes it to onErrorIntent.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

import java.io.File;
import java.util.ArrayList;

public class DouYinOpenApi {

    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean share(Share.Request request) {
        if (request == null || request.mMediaContent == null || request.mMediaContent.mMediaObject == null
                || activity.getPackageManager().getLaunchIntentForPackage(DOUYIN_PACKAGE) == null) {
            return false;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : request.mMediaContent.mMediaObject.paths()) {
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(request.mMediaContent.mMediaObject.mimeType());
        intent.setPackage(DOUYIN_PACKAGE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        if (request.mHashTagList != null && !request.mHashTagList.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, "#" + String.join(" #", request.mHashTagList));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (handler != null) {
            handler.onErrorIntent(intent);
        }
        return false;
    }
}
