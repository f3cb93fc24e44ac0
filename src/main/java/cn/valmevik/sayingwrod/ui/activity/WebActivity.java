/*
 * Shows a web page in a full-size WebView that is created in onViewCreated and placed in the
 * container layout. The start URL, share flag and optional title bar style come from the extras or
 * saved state and are written back in onSaveInstanceState. MyJavaInterface receives this activity
 * as its WebViewCallback and is asked to fetch app params after each finished page. A resume
 * script runs on each later resume, and back walks the page history before leaving.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.web.WebClientStyleBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.util.webview.MyJavaInterface;
import cn.valmevik.sayingwrod.util.webview.WebViewCallback;

/**
 * H5页面：加载"extra_param_key"里的地址，标题取网页标题。页面经MyJavaInterface（名为"android"）
 * 调用客户端，"client_style"或页面自己可改标题栏样式，"NEED_SHARE"为false时不显示分享。
 */
public class WebActivity extends BaseActivity<BasePresenter> implements WebViewCallback {

    public static final String EXTRA_URL = "extra_param_key";
    public static final String NEED_SHARE = "NEED_SHARE";
    public static final String CLIENT_STYLE = "client_style";

    @BindView(R.id.web_title_bar)
    View titleBar;
    @BindView(R.id.web_back)
    TextView backView;
    @BindView(R.id.web_close)
    TextView closeView;
    @BindView(R.id.web_title)
    TextView titleView;
    @BindView(R.id.web_share)
    TextView shareView;
    @BindView(R.id.web_progress)
    ProgressBar progressBar;
    @BindView(R.id.web_container)
    FrameLayout container;

    protected WebView webView;
    private MyJavaInterface javaInterface;
    private String url;
    private boolean needShare = true;
    /**
     * Holds the current title bar style, so a style set later through toggleClientStyle is the one
     * saved; null when none was passed or set.
     */
    private WebClientStyleBean styleBean;
    /**
     * Set after the first finished page and never reset, so onResume knows a page exists.
     */
    private boolean pageLoaded;

    @Override
    protected void inject() {
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // A null or empty URL makes the result false; share stays visible when its extra is
        // absent.
        url = getStringParams(savedInstanceState, EXTRA_URL);
        needShare = getBooleanParams(savedInstanceState, NEED_SHARE, true);
        styleBean = getParcelParam(savedInstanceState, CLIENT_STYLE);
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveStringParams(outState, EXTRA_URL, url);
        saveBooleanParams(outState, NEED_SHARE, needShare);
        // Only an existing style is saved, while the URL and share flag are always written.
        if (styleBean != null) {
            outState.putParcelable(CLIENT_STYLE, styleBean);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The page view; WebTencentActivity gives the X5 one.
     */
    protected WebView createWebView() {
        return new WebView(this);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // createWebView is called only here, so a subclass swaps the view while every setting
        // below still applies.
        webView = createWebView();
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        javaInterface = new MyJavaInterface(this, this);
        // Registered before loadUrl, so the first page already sees the bridge.
        webView.addJavascriptInterface(javaInterface, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished load, including back navigation, so app params are
                // fetched again for each page.
                pageLoaded = true;
                progressBar.setVisibility(View.GONE);
                javaInterface.fetchAppParams(view);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        backView.setOnClickListener(v -> onBackPressed());
        closeView.setOnClickListener(v -> finish());
        shareView.setVisibility(needShare ? View.VISIBLE : View.GONE);
        shareView.setOnClickListener(v -> share());
        // A style from the extras or saved state is applied before the first load.
        if (styleBean != null) {
            toggleClientStyle(styleBean);
        }
        webView.loadUrl(url);
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shares the page now shown, falling back to the start URL when the view reports none.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl());
        startActivity(Intent.createChooser(intent, "分享"));
    }

    @Override
    public void loadUrl(String url) {
        // webView is null before onViewCreated and after onDestroy, so calls arriving then are
        // dropped.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void toggleClientStyle(WebClientStyleBean style) {
        styleBean = style;
        titleBar.setVisibility(style.isShowTool() ? View.VISIBLE : View.GONE);
        closeView.setVisibility(style.isShowClose() ? View.VISIBLE : View.GONE);
        // Each colour has its own catch, so a missing or unparsable value skips only that part;
        // the visibility flags above still apply.
        try {
            titleBar.setBackgroundColor(Color.parseColor(style.getToolColor()));
        } catch (Exception ignored) {
        }
        try {
            int primary = Color.parseColor(style.getToolPrimaryColor());
            titleView.setTextColor(primary);
            backView.setTextColor(primary);
            closeView.setTextColor(primary);
            shareView.setTextColor(primary);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Still false on the resume after creation, so the script only runs when returning to a
        // loaded page.
        if (pageLoaded) {
            loadUrl(MyJavaInterface.H5_FUNCTUIN_ONPAGERESUME_INJECT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (javaInterface != null) {
            javaInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The bridge is released first; the view is detached before destroy and cleared so late
        // loadUrl calls are ignored.
        if (javaInterface != null) {
            javaInterface.onDestory();
        }
        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
