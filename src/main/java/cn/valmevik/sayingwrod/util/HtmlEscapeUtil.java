package cn.valmevik.sayingwrod.util;

import android.text.Html;

/**
 * Turns HTML character references ("&amp;lt;", "&amp;#39;", "&amp;nbsp;") back into text.
 */
public class HtmlEscapeUtil {
    public static String convert(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        return Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
