/*
 * Validates requests for image ads and grouped ads before handing them to checkImageAd or
 * checkGroupAd. Each fetch method checks, in order, that the ad SDK is initialised, that the ad
 * tag is non-empty, that the activity exists and isn't finishing, that a container is present, and
 * that AdConstant.baseNeedShowAd() allows ads. At the first failure it returns, usually after
 * logging the reason through Logger.wtf. loadGroupVideoAd goes on only when groupId lies between 1
 * and 3.
 */
package cn.valmevik.sayingwrod.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.DelayInitSDK;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理 图片广告，视频广告
 */
public class NTGroupAdManager {

    public static final String TAG = "NTGroupAdManager";

    /**
     * 广告组Id
     */
    private int groupId = -1;
    /**
     * Starts at -1, which fails the 1-to-3 range check in loadGroupVideoAd.
     */
    public void fetchImageAd(Activity activity, String adTag, ViewGroup adContain) {
        if (!DelayInitSDK.initedAd) {
            Logger.wtf("未初始化广告");
            return;
        }

        if (TextUtils.isEmpty(adTag)) {
            Logger.wtf("请求图片广告失败:广告位ID空");
            return;
        }

        if (activity == null || activity.isFinishing()) {
            Logger.wtf("请求图片广告失败:activity空");
            return;
        }

        if (adContain == null) {
            Logger.wtf("请求图片广告失败:容器空");
            return;
        }

        boolean needShowAd = AdConstant.instance().baseNeedShowAd();
        if (!needShowAd) {
            Logger.wtf("请求图片广告失败:已经是会员并且非强制显示广告");
            return;
        }


        checkImageAd();

        List<ViewGroup> viewGroups = new ArrayList<>();
        viewGroups.add(adContain);

    }


    /**
     * 获取广告
     */
    public void fetchGroupAd(Activity activity, String adTag, ViewGroup topViewGroup, ViewGroup bottomViewGroup) {
        if (!DelayInitSDK.initedAd) {
            Logger.wtf("未初始化广告");
            return;
        }

        // Unlike fetchImageAd, an empty tag returns here without logging.
        if (TextUtils.isEmpty(adTag)) {

            return;
        }

        if (activity == null || activity.isFinishing()) {
            Logger.wtf("请求组合广告失败:activity空");
            return;
        }
        // Either container is enough; only both null is refused.
        if (topViewGroup == null && bottomViewGroup == null) {
            Logger.wtf("请求组合广告失败:容器空");
            return;
        }
        boolean needShowAd = AdConstant.instance().baseNeedShowAd();
        if (!needShowAd) {
            Logger.wtf("请求组合广告失败:已经是会员并且非强制显示广告");
            return;
        }


        checkGroupAd();

    }

    private void loadNativeAd(Activity activity, ViewGroup viewGroup) {
        if (!DelayInitSDK.initedAd) {
            Logger.wtf("未初始化广告");
            return;
        }

        if (viewGroup == null) {
            return;
        }

        // The container is made visible only for a live activity; a null or finishing activity
        // leaves it unchanged.
        if (activity != null && !activity.isFinishing()) {
            viewGroup.setVisibility(View.VISIBLE);
            checkGroupAd();
        }
    }

    public void loadGroupVideoAd(Context context) {

        if (!DelayInitSDK.initedAd) {
            Logger.wtf("未初始化广告");
            return;
        }


        // Only group ids 1, 2 and 3 pass; the initial -1 does not.
        if (groupId > 0 && groupId < 4) {
            checkGroupAd();
        }


    }

    private void checkImageAd() {
    }

    private void checkGroupAd() {
    }

    public void onResume() {
    }

    public void onPause() {

    }

    public void onDestroy() {

    }
}
