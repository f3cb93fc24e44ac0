package com.valmevik.market.android.sdk.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valmevik.market.android.sdk.callback.MarketCallback;

/**
 * 系统默认的应用商店启动模式
 */
public final class FallbackMarketLauncher extends MarketLauncher {

    public FallbackMarketLauncher(Context context) {
        super(context);
    }


    @Override
    public boolean launch(String packageName, MarketCallback marketCallback) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isIntentAvailable(intent)) {
                getContext().startActivity(intent);
                notifyCompleted(marketCallback, 11, uri);
                return true;
            } else {
                notifyError(marketCallback, "The intent object that launched the app market is not available\uff01");
                return false;
            }
        } catch (Exception e) {
            // notifyError may be handed null, since getMessage returns null for exceptions built
            // without a message.
            notifyError(marketCallback, e.getMessage());
            return false;
        }
    }
}
