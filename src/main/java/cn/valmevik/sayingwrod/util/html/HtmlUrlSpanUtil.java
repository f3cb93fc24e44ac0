/*
 * Turns an HTML string into styled text for a TextView and replaces each link span with a
 * clickable span that opens the URL in one of two in-app web activities. formatURLSpan parses the
 * markup using HtmlImageGetter for images and an HtmlTagHandler for a custom tag. It then swaps
 * every URLSpan for a MyUrlSpan over the same range and with the same flags. Finally it sets the
 * result as the view's text, together with LinkMovementMethod so that taps reach the spans. One
 * lazily created instance is shared through instance().
 */
package cn.valmevik.sayingwrod.util.html;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.ui.activity.WebTencentActivity;

/**
 * html文本超链点击
 */

public class HtmlUrlSpanUtil {
    /**
     * Created on the first call to instance() and returned by every later call.
     */
    private static HtmlUrlSpanUtil spanUtil;

    private HtmlUrlSpanUtil() {
    }

    public static HtmlUrlSpanUtil instance() {
        if (spanUtil == null) {
            spanUtil = new HtmlUrlSpanUtil();
        }
        return spanUtil;
    }

    /**
     * 修改URLSpan超链接
     * 超链接的颜色为R.color.colorAccent
     *
     * @param isUseTencentWebView 是否使用腾讯自己的webView打开链接，否则使用WebActivity打开
     */
    public void formatURLSpan(TextView htmlTextView, String htmlStr, boolean isUseTencentWebView) {
        // The accent color is read from the application resources, not from the view's own
        // context.
        formatURLSpan(htmlTextView, htmlStr, App.instance.getResources().getColor(R.color.colorAccent), isUseTencentWebView);
    }

    /**
     * @param spanColor           超链接的文字颜色
     * @param isUseTencentWebView 是否使用腾讯自己的webView打开链接，否则使用WebActivity打开
     */
    public void formatURLSpan(TextView htmlTextView, String htmlStr, int spanColor, boolean isUseTencentWebView) {
        //设置超级链接
        htmlTextView.setClickable(true);
        // Without LinkMovementMethod, touches on the TextView are never passed on to
        // ClickableSpan.onClick.
        htmlTextView.setMovementMethod(LinkMovementMethod.getInstance());
        //获得处理后的文本
        CharSequence clickableHtml = getClickableHtml(htmlTextView, htmlStr, spanColor, isUseTencentWebView);
        // When parsing returns null or empty text, the view keeps the text it already had.
        if (!TextUtils.isEmpty(clickableHtml)) htmlTextView.setText(clickableHtml);
    }

    private CharSequence getClickableHtml(TextView htmlTextView, String htmlStr, int spanColor, boolean isUseTencentWebView) {
        try {
            Spanned spannedHtml = null;
            // FROM_HTML_MODE_LEGACY on N and newer gives the same block spacing as the older
            // overload used below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spannedHtml = Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY, new HtmlImageGetter(htmlTextView), new HtmlTagHandler("myfont"));
            } else {
                spannedHtml = Html.fromHtml(htmlStr, new HtmlImageGetter(htmlTextView), new HtmlTagHandler("myfont"));
            }
            // Spanned cannot be edited, so the spans are copied into a mutable builder before they
            // are swapped.
            SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
            // The query covers the whole text, so every link in the HTML gets replaced.
            URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
            for (URLSpan span : urls) {
                setLinkClickable(clickableHtmlBuilder, span, spanColor, isUseTencentWebView);
            }
            return clickableHtmlBuilder;
        } catch (NullPointerException ignored) {
            return null;
        }
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan, final int spanColor, boolean isUseTencentWebView) {
        // Start, end and flags are read before removeSpan, because a detached span no longer
        // reports its position.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new MyUrlSpan(urlSpan.getURL(), spanColor, isUseTencentWebView);
        clickableHtmlBuilder.removeSpan(urlSpan);
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Clickable link that draws in a chosen color and, when tapped, opens its URL in
     * WebTencentActivity or WebActivity.
     */
    public static class MyUrlSpan extends ClickableSpan {
        private final String mURL;
        private final int mSpanColor;
        private boolean useTencentWebView = false;//是否使用腾讯自己的webView打开链接，false使用WebActivity打开

        public MyUrlSpan(String url, int spanColor, boolean isUseTencentWebView) {
            mURL = url;
            mSpanColor = spanColor;
            useTencentWebView = isUseTencentWebView;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super sets the link color and the underline, and this line then overrides only the
            // color, so the underline stays.
            if (ds != null) ds.setColor(mSpanColor);
        }

        public String getURL() {
            return mURL;
        }

        @Override
        public void onClick(View widget) {
            // Any exception while the activity starts is swallowed, so a failed launch gives no
            // visible result for the tap.
            try {
                if (useTencentWebView) { //使用腾讯自己的webView打开链接
                    Context context = widget.getContext();
                    Intent intent = new Intent(context, WebTencentActivity.class);
                    // Both branches pass the same extras, the URL under "extra_param_key" and
                    // NEED_SHARE set to false; only the target activity differs.
                    intent.putExtra("extra_param_key", mURL);
                    intent.putExtra("NEED_SHARE", false);
                    context.startActivity(intent);
                } else { //使用WebActivity打开链接
                    Context context = widget.getContext();
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("extra_param_key", mURL);
                    intent.putExtra("NEED_SHARE", false);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }
}
