/*
 * Launches the details page for a package inside the store named by PACKAGE_NAME by addressing
 * ACTIVITY_NAME directly. launch checks that the store is installed, sets the explicit component
 * with setClassName, confirms the intent is available, starts it, and reports platform code 4 with
 * the market URI. Any other outcome reports an error and returns false.
 */
package com.valmevik.market.android.sdk.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valmevik.market.android.sdk.callback.MarketCallback;

/**
 * 华为应用商店启动模式
 */
public final class HuaweiMarketLauncher extends MarketLauncher {

    /**
     * 华为应用商店的包名
     */
    public static final String PACKAGE_NAME = "com.huawei.appmarket";

    /**
     * 应用商店的启动入口
     */
    public static final String ACTIVITY_NAME = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";

    public HuaweiMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(String packageName, MarketCallback marketCallback) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isPackageInstalled(PACKAGE_NAME)) {
                // With an explicit component the system will not pick another app. If that
                // activity is absent, either the availability check below fails or startActivity
                // throws, and both paths end in notifyError and false.
                intent.setClassName(PACKAGE_NAME, ACTIVITY_NAME);
                if (isIntentAvailable(intent)) {
                    getContext().startActivity(intent);
                    notifyCompleted(marketCallback, 4, uri);
                    return true;
                } else {
                    notifyError(marketCallback, "The intent object that launched the app market is not available\uff01");
                    return false;
                }
            } else {
                notifyError(marketCallback, "The package name of the corresponding platform app store is not detected");
                return false;
            }
        } catch (Exception e) {
            notifyError(marketCallback, e.getMessage());
            return false;
        }
    }
}
