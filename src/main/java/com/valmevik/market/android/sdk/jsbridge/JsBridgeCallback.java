package com.valmevik.market.android.sdk.jsbridge;

/**
 * The page side of JsMarketBridge: replies for the page's script and the native outcomes.
 */
public interface JsBridgeCallback {
    void postJsCallback(String data);

    void requestJSFailureCallback(String msg);

    void skipMarketSuccessCallback(String msg);

    void skipMarketFailureCallback(String msg);
}
