package com.valmevik.market.android.sdk.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valmevik.market.android.sdk.callback.MarketCallback;

/**
 * Google Play应用商店启动模式
 */
public final class GooglePlayMarketLauncher extends MarketLauncher {

    /**
     * Google Play应用商店包名
     */
    public static final String PACKAGE_NAME = "com.android.vending";


    public GooglePlayMarketLauncher(Context context) {
        super(context);
    }


    @Override
    public boolean launch(String packageName, MarketCallback marketCallback) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setFlags replaces any flags already on the intent; on this fresh intent the result
            // is just FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking installation first yields an error message distinct from the resolution
            // failure below.
            if (isPackageInstalled(PACKAGE_NAME)) {
                intent.setPackage(PACKAGE_NAME);
                if (isIntentAvailable(intent)) {
                    getContext().startActivity(intent);
                    notifyCompleted(marketCallback, 3, uri);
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
