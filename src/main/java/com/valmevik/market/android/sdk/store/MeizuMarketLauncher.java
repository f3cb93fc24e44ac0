package com.valmevik.market.android.sdk.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valmevik.market.android.sdk.callback.MarketCallback;

/**
 * Meizu应用商店启动模式
 */
public final class MeizuMarketLauncher extends MarketLauncher {
    /**
     * Meizu应用商店的包名
     */
    public static final String PACKAGE_NAME = "com.meizu.mstore";

    /**
     * 应用商店的启动入口
     */
    public static final String ACTIVITY_NAME = "com.meizu.flyme.appcenter.activitys.AppMainActivity";

    public MeizuMarketLauncher(Context context) {
        super(context);
    }


    @Override
    public boolean launch(String packageName, MarketCallback marketCallback) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isPackageInstalled(PACKAGE_NAME)) {
                // setClassName replaces package-based resolution with an exact component, while
                // the details URI still travels as the intent's data.
                intent.setClassName(PACKAGE_NAME, ACTIVITY_NAME);
                if (isIntentAvailable(intent)) {
                    getContext().startActivity(intent);
                    notifyCompleted(marketCallback, 2, uri);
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
