package com.valmevik.market.android.sdk.callback;

import android.net.Uri;

/**
 * Told how a store jump went: the platform code and page on success, extra notes, or the error.
 */
public interface MarketCallback {
    void onCompleted(int marketPlatform, Uri uri);

    void onExtraInformation(String info);

    void onError(String error);
}
