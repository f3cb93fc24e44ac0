package com.valmevik.market.android.sdk.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valmevik.market.android.sdk.callback.MarketCallback;

/**
 * 三星应用商店启动模式
 */
public final class SamsungMarketLauncher extends MarketLauncher {

    /**
     * 三星应用商店详情页地址前缀
     */
    public static final String DETAIL_URL_PREFIX = "http://apps.samsung.com/appquery/appDetail.as?appId=";

    /**
     * 三星应用商店的包名
     */
    public static final String PACKAGE_NAME = "com.sec.android.app.samsungapps";

    public SamsungMarketLauncher(Context context) {
        super(context);
    }


    @Override
    public boolean launch(String packageName, MarketCallback marketCallback) {
        try {
            // DETAIL_URL_PREFIX is an http URL prefix ending in "appId=", so packageName becomes
            // that query value without encoding. For example, "com.example.app" ends the URL with
            // "appId=com.example.app".
            String url = DETAIL_URL_PREFIX + packageName;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The store's package name is used both for this install check and for setPackage
            // below.
            if (isPackageInstalled(PACKAGE_NAME)) {
                intent.setPackage(PACKAGE_NAME);
                if (isIntentAvailable(intent)) {
                    getContext().startActivity(intent);
                    notifyCompleted(marketCallback, 10, uri);
                } else {
                    notifyError(marketCallback, "The intent object that launched the app market is not available\uff01");
                    return false;
                }
            } else {
                notifyError(marketCallback, "The package name of the corresponding platform app store is not detected");
                return false;
            }
            return true;
        } catch (Exception e) {
            notifyError(marketCallback, e.getMessage());
            return false;
        }
    }
}
