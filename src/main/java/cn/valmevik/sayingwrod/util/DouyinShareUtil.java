/*
 * Wraps the Douyin open SDK to pass a single local image or video file to the Douyin app. Each
 * instance creates one DouYinOpenApi from the first Activity passed in and reuses it. Each method
 * then builds a Share.Request holding the file path and an optional hashtag. Both methods return
 * false when SystemUtil.isActivityEnable rejects the activity or any exception is thrown;
 * otherwise they return the SDK's share result.
 */
package cn.valmevik.sayingwrod.util;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.ArrayList;

/**
 * 抖音分享工具类
 */
public class DouyinShareUtil {
    /**
     * Created on first use by checkApi and kept for the instance's lifetime, so later calls reuse
     * the api built from the first activity.
     */
    private DouYinOpenApi bdOpenApi;

    private void checkApi(Activity activity) {
        if (bdOpenApi == null) {
            bdOpenApi = DouYinOpenApiFactory.create(activity);
        }
    }

    /**
     * 分享图片到编辑
     *
     * @return 是否调用成功
     */
    public boolean shareImgToEditor(Activity activity, String filePath, String topic) {
        // A rejected activity gets false before any SDK object is created.
        if (!SystemUtil.isActivityEnable(activity)) {
            return false;
        }
        boolean result;
        try {
            checkApi(activity);

            Share.Request req = new Share.Request();
            ArrayList<String> imgPaths = new ArrayList<>();
            imgPaths.add(filePath);
            ImageObject imageObject = new ImageObject();
            // The SDK takes a list of paths; only one path is sent here.
            imageObject.mImagePaths = imgPaths;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = imageObject;
            req.mMediaContent = mediaContent;
            // A null or empty topic leaves mHashTagList unset, so no hashtag is attached.
            if (!TextUtils.isEmpty(topic)) {
                // 设置话题标签
                ArrayList<String> hashTagList = new ArrayList<>();
                hashTagList.add(topic);
                req.mHashTagList = hashTagList;
            }
            result = bdOpenApi.share(req);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 分享视频到作品发布页
     *
     * @return 是否调用成功
     */
    public boolean shareToPublish(Activity activity, String filePath, String topic, boolean shareToPushlish) {
        boolean result;
        if (!SystemUtil.isActivityEnable(activity)) {
            return false;
        }
        try {
            checkApi(activity);

            ArrayList<String> paths = new ArrayList<>();
            paths.add(filePath);
            // 1. 构建分享请求的 Request 及分享的资源（本地视频）
            Share.Request request = new Share.Request();
            VideoObject videoObject = new VideoObject();
            // The video request mirrors the image request, except that the path goes into
            // VideoObject.mVideoPaths.
            videoObject.mVideoPaths = paths;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = videoObject;
            request.mMediaContent = mediaContent;
            if (!TextUtils.isEmpty(topic)) {
                // 设置默认话题标签
                ArrayList<String> hashTagList = new ArrayList<>();
                hashTagList.add(topic);
                request.mHashTagList = hashTagList;
            }
            // 2. 调起分享
            result = bdOpenApi.share(request);
        } catch (Exception e) {
            // Unlike shareImgToEditor, this catch block does not print the exception, so the
            // caller sees only false.
            result = false;
        }
        return result;
    }

}
