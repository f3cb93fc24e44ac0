/*
 * Takes JSON messages from WebView JavaScript and, for the skipMarket action, opens an app market
 * through AppMarketHelper using the url inside params. handleMessageFromJS parses and dispatches
 * the message, startFromParams extracts the url, and startMarket reports the outcome twice: as
 * text to the JsBridgeCallback and as a fastjson-serialized JsResult that echoes the callbackId.
 * The launcher and handler fields are shared by these steps until release clears them.
 */
package com.valmevik.market.android.sdk.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.valmevik.market.android.sdk.AppMarketHelper;
import com.valmevik.market.android.sdk.model.JsResult;
import com.valmevik.market.android.sdk.callback.MarketCallback;
import com.valmevik.market.android.sdk.util.DeviceChecks;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Js向Native通信的Bridge，通过@JavascriptInterface注解修饰Java方法， Js通过JsBridge向Native传递消息时，JsBridge就会调用这里的方法。
 */
public class JsMarketBridge {
    public Context context;
    /**
     * Every use is null-checked because release sets it to null; after that no notification or JS
     * result is delivered.
     */
    public JsBridgeCallback launcher;
    public Handler handler;
    public String logTag = "NTEXCHANGESDK";

    public JsMarketBridge(Context context, JsBridgeCallback launcher) {
        this.context = context;
        this.launcher = launcher;
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Posted work runs on the main thread; once release has nulled the handler, work handed in
     * here is silently dropped.
     */
    private void runOnMain(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * 跳转应用商店
     */
    private void startFromParams(final String extra, final String callbackId) {
        // Params must be a JSON object with a url key. An empty string does nothing, and a parse
        // failure is only printed, so the page gets no reply for that callbackId.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject extraJson = new JSONObject(extra);
                String url = extraJson.getString("url");
                startMarket(context, callbackId, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void startMarket(Context context, final String callbackId, String url) {
        // This callback only writes to the log; the branch below depends solely on the boolean
        // that start returns.
        boolean startResult = AppMarketHelper.of(context).setMarketCallback(new MarketCallback() {
            @Override
            public void onCompleted(int marketPlatform, Uri uri) {
                Log.i(logTag, "marketPlatform == " + marketPlatform + "   uri == " + uri.toString());
            }

            @Override
            public void onExtraInformation(String info) {
                Log.i(logTag, "info == " + info);
            }

            @Override
            public void onError(String error) {
                Log.i("TAG", "error == " + error);
            }
        }).start(url);
        // On success the launcher is told first, then the page gets a code-1 result, but only on
        // API 19 (KITKAT) and above; below that the page gets no reply.
        if (startResult) {
            if (launcher != null) {
                launcher.skipMarketSuccessCallback("跳转应用商店成功");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                postSuccess(callbackId);
            }
        } else {
            // On failure the order is reversed: the code-0 result goes to the page before the
            // launcher is notified.
            postResult(callbackId);
            if (launcher != null) {
                launcher.skipMarketFailureCallback("跳转应用商店失败");
            }
        }
    }


    /**
     * 回调信息
     */
    private void postResult(String callbackId) {
        // Failure payload: code 0 with the callbackId from the incoming message; the JSON is also
        // logged at error level.
        JsResult jsResult = new JsResult();
        jsResult.setCode(0);
        jsResult.setCallbackId(callbackId);
        String data = JSON.toJSONString(jsResult);
        Log.e(logTag, "data  == " + data);
        if (launcher != null) {
            launcher.postJsCallback(data);
        }
    }

    /**
     * 成功的回调
     */
    private void postSuccess(String callbackId) {
        JsResult result = new JsResult();
        result.setCode(1);
        result.setCallbackId(callbackId);
        // The empty ResultExtra makes the serialized success JSON carry an extra object, which
        // postResult's JSON lacks.
        JsResult.ResultExtra resultExtra = new JsResult.ResultExtra();
        result.setExtra(resultExtra);
        String data = JSON.toJSONString(result);
        if (launcher != null) {
            launcher.postJsCallback(data);
        }
    }

    private String extractQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        String[] qs = url.split("[?]");
        String query = null;
        if (url.length() > 1 && qs.length > 1) {
            // 取最后一个?之后的部分
            for (int i = 1; i < qs.length; i++) {
                query = qs[i];
            }
        }
        return query;
    }

    private Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<>(16);
        String query = extractQuery(url);
        if (query == null) {
            return params;
        }
        String[] kvs = query.split("[&]");
        for (String kv : kvs) {
            String[] items = kv.split("[=]");
            //key is index 0. value is index 1.
            if (items.length > 1) {
                params.put(items[0], items[1]);
            } else {
                if (!"".equals(items[0])) {
                    params.put(items[0], "");
                }
            }
        }
        return params;
    }

    /**
     * 需要在js界面回调的方法，添加注解。这些方法主要是将执行结果通过调用js代码返回给webView:
     *
     * @param data 携带的数据
     */
    @JavascriptInterface
    public void handleMessageFromJS(String data) {
        // Empty input only notifies the launcher; without a parsed callbackId there is nothing to
        // answer on the page.
        if (TextUtils.isEmpty(data)) {
            if (launcher != null) {
                launcher.requestJSFailureCallback("js调用Native失败");
            }
            return;
        }
        try {
            // Requires the keys action, callbackId and params; if one is missing, getString throws
            // and the catch only prints it. Example: action set to the skipMarket string,
            // callbackId "7", and params holding JSON text with a url key leads to startFromParams
            // with that params text.
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.getString("action");
            final String callbackId = jsonObject.getString("callbackId");
            final String params = jsonObject.getString("params");
            // Any other action, or an empty params string, is ignored without a reply.
            if (action.equals("valmevik://skipMarket") && !TextUtils.isEmpty(params)) {
                boolean checkSystemVersion = DeviceChecks.checkSystemVersion();
                // If checkSystemVersion is true, the launch runs on the thread that called this
                // JavaScript interface method; otherwise it is posted to the main looper, where
                // release can still cancel it.
                if (checkSystemVersion) {
                    startFromParams(params, callbackId);
                } else {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            startFromParams(params, callbackId);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the handler queue cancels launches still waiting from runOnMain; afterwards
     * runOnMain and all reporting are no-ops, and nothing in this class recreates the handler.
     */
    public void release() {
        // 释放资源
        if (launcher != null) {
            launcher = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
