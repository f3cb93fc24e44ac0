/*
 * Replaces only the WebView that the parent activity creates; all other page behaviour comes from
 * WebActivity.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.webkit.WebView;

/**
 * H5页面（腾讯X5内核）：与WebActivity相同，页面由X5 WebView显示。
 */
public class WebTencentActivity extends WebActivity {

    @Override
    protected WebView createWebView() {
        return new com.tencent.smtt.sdk.WebView(this);
    }
}
