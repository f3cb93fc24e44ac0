package com.valmevik.market.android.sdk.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valmevik.market.android.sdk.callback.MarketCallback;

/**
 * 小米应用商店启动模式
 */
public final class XiaomiMarketLauncher extends MarketLauncher {

    /**
     * 小米应用商店的包名
     */
    public static final String PACKAGE_NAME = "com.xiaomi.market";

    /**
     * 应用商店的启动入口
     */
    public static final String ACTIVITY_NAME = "com.xiaomi.market.ui.AppDetailActivity";

    public XiaomiMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(String packageName, MarketCallback marketCallback) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isPackageInstalled(PACKAGE_NAME)) {
                intent.setClassName(PACKAGE_NAME, ACTIVITY_NAME);
                if (isIntentAvailable(intent)) {
                    getContext().startActivity(intent);
                    notifyCompleted(marketCallback, 12, uri);
                } else {
                    notifyError(marketCallback, "The intent object that launched the app market is not available\uff01");
                    return false;
                }
            } else {
                notifyError(marketCallback, "The package name of the corresponding platform app store is not detected");
                return false;
            }
            // Falls through to here only from the success branch.
            return true;
        } catch (Exception e) {
            notifyError(marketCallback, e.getMessage());
            return false;
        }
    }
}
