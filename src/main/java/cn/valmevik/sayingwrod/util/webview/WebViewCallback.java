package cn.valmevik.sayingwrod.util.webview;

import cn.valmevik.sayingwrod.bean.web.WebClientStyleBean;

/**
 * The web page's host as MyJavaInterface sees it: it runs script URLs in the page and restyles
 * its own title bar on the page's request.
 */
public interface WebViewCallback {
    void loadUrl(String url);

    void toggleClientStyle(WebClientStyleBean styleBean);
}
