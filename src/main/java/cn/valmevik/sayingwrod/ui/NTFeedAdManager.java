/*
 * Declares integer codes for feed-ad item kinds and for the event sources passed when registering
 * click and close listeners. It also declares MyFeedAdItem, whose accessors return fixed defaults.
 * The groups of codes overlap in value, so a number only has meaning together with the method it
 * came from or was passed to.
 */
package cn.valmevik.sayingwrod.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NTFeedAdManager {
    /**
     * Item-kind codes 0 to 4, compared against MyFeedAdItem.getFeedAdItemType().
     */
    public static final int AD_TYPE_NORMAL = 0; //normal ad
    public static final int AD_TYPE_GDT = 1; //gdt ad
    public static final int AD_TYPE_BAIDU = 2;
    public static final int AD_TYPE_TT = 3;
    public static final int AD_TYPE_MSDK = 4; //msdk广告
    /**
     * Event-source codes, compared against getFeedAdEventType() and passed to the register
     * methods; 3 and 4 are not used in this group.
     */
    public static final int BAIDU_FEED_AD_EVENT = 0;
    public static final int GDT_FEED_AD_EVENT = 1;
    public static final int TT_FEED_AD_EVENT = 2;
    public static final int TT_MSDK_FEED_AD_EVENT = 5;

    public void getFeedAd(Activity activity, String adId) {
    }

    public void adResume() {
    }

    public void adDestroy() {
    }

    public static class MyFeedAdItem {
        /**
         * 0 equals AD_TYPE_NORMAL.
         */
        public int getFeedAdItemType() {
            return 0;
        }

        public String getAdLogoUrl() {
            return "";
        }

        public String getBaiduLogoUrl() {
            return "";
        }

        /**
         * -1 matches none of the event-source codes.
         */
        public int getFeedAdEventType() {
            return -1;
        }

        public View getAdView() {
            return null;
        }

        public Bitmap getFeedAdTtNativeAdLogo() {
            return null;
        }

        public boolean isShowCloseButton() {
            return false;
        }
    }

    public void setViewWidth(int viewWidth) {
    }

    public void registerClickedListener(int adEventType, MyFeedAdItem selectAdItem, ViewGroup mRecyclerView, int selectPos, List<View> clickableViews, List<View> creativeViewList) {
    }

    public void registerCloseListener(int eventType, int position) {
    }


    /**
     * These share values with other constants: 4 with AD_TYPE_MSDK, 3 with AD_TYPE_TT, and 5 with
     * TT_MSDK_FEED_AD_EVENT.
     */
    public static final int TYPE_GDT_FEED_EXPRESS_AD = 4;
    public static final int TYPE_TT_FEED_EXPRESS_AD = 3;
    public static final int AD_TYPE_FEED_EXPRESS = 5;
}
