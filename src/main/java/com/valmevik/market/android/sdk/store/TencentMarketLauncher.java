package com.valmevik.market.android.sdk.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valmevik.market.android.sdk.callback.MarketCallback;

/**
 * 应用宝应用商店的启动模式
 */
public class TencentMarketLauncher extends MarketLauncher {
    /**
     * 应用宝的包名
     */
    public static final String PACKAGE_NAME = "com.tencent.android.qqdownloader";

    /**
     * 应用宝应用商店的启动入口
     */
    public static final String ACTIVITY_NAME = "com.tencent.pangu.link.LinkProxyActivity";

    public TencentMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(String packageName, MarketCallback marketCallback) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setFlags overwrites rather than adds, leaving only FLAG_ACTIVITY_NEW_TASK, which
            // startActivity needs when getContext() is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isPackageInstalled(PACKAGE_NAME)) {
                intent.setClassName(PACKAGE_NAME, ACTIVITY_NAME);
                if (isIntentAvailable(intent)) {
                    getContext().startActivity(intent);
                    notifyCompleted(marketCallback, 13, uri);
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
