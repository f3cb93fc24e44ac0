/*
 * Shares a web link card through the Umeng share SDK. Both overloads reject a null activity or an
 * empty title, description or link with false. They then build a UMWeb with an optional thumbnail.
 * One opens the share panel limited to QQ, WeChat, WeChat Moments and Qzone; the other shares
 * straight to one platform named by its SHARE_MEDIA constant.
 */
package cn.valmevik.sayingwrod.util;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil {

    /**
     * 分享链接
     * @param activity
     * @param shareTitle
     * @param shareDesc
     * @param shareLink
     * @param shareImage
     * @param shareListener
     * @return
     */
    public static boolean openShareLink(Activity activity, String shareTitle, String shareDesc, String shareLink, String shareImage, UMShareListener shareListener) {
        // The image is the only optional text argument; any other empty field stops the call
        // before any SDK object is built.
        if (activity == null || TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareDesc) || TextUtils.isEmpty(shareLink))
            return false;
        ShareAction shareAction = new ShareAction(activity);
        UMWeb umWeb = new UMWeb(shareLink);
        umWeb.setTitle(shareTitle);
        umWeb.setDescription(shareDesc);
        if (!TextUtils.isEmpty(shareImage)) {
            umWeb.setThumb(new UMImage(activity, shareImage));
        }
        // Returns true once the panel opens; the outcome of the share arrives through
        // shareListener.
        shareAction.withMedia(umWeb).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE).setCallback(shareListener).open();
        return true;
    }

    /**
     * 分享链接
     * @param platform  平台
     * @param activity
     * @param shareTitle
     * @param shareDesc
     * @param shareLink
     * @param shareImage
     * @param shareListener
     * @return
     */
    public static boolean openShareLink(String platform, Activity activity, String shareTitle, String shareDesc, String shareLink, String shareImage, UMShareListener shareListener) {
        if (activity == null || TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareDesc) || TextUtils.isEmpty(shareLink))
            return false;
        ShareAction shareAction = new ShareAction(activity);
        UMWeb umWeb = new UMWeb(shareLink);
        umWeb.setTitle(shareTitle);
        umWeb.setDescription(shareDesc);
        if (!TextUtils.isEmpty(shareImage)) {
            umWeb.setThumb(new UMImage(activity, shareImage));
        }
        try {
            // platform must be an exact SHARE_MEDIA constant name. An unknown or null name throws,
            // and that or any failure in share() goes to the listener as an error on
            // SHARE_MEDIA.MORE, with false returned.
            SHARE_MEDIA media = SHARE_MEDIA.valueOf(platform);
            shareAction.withMedia(umWeb).setPlatform(media).setCallback(shareListener).share();
        } catch (Exception e) {
            if (shareListener != null)
                shareListener.onError(SHARE_MEDIA.MORE, e);
            return false;
        }
        // true means share() was called without throwing, not that the share succeeded.
        return true;
    }

}
