package cn.valmevik.sayingwrod.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Thin span helpers. Bounds must satisfy 0 <= start <= end <= length, or setSpan throws.
 */
public class TextUtils {

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(CharSequence s) {
        return android.text.TextUtils.isEmpty(s);
    }

    /**
     * 字符串单色
     *
     * @param text  文字
     * @param start 开始
     * @param end   结束
     * @param color 颜色
     * @return SpannableStringBuilder
     */
    public static Spanned spanColor(String text, int start, int end, int color) {
        // A builder is used so the returned text stays editable.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableStringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 字符串单段相对大小
     *
     * @param text  文字
     * @param start 开始
     * @param end   结束
     * @param scal  大小比例
     * @return SpannableString
     */
    public static Spanned spanRela(String text, int start, int end, float scal) {
        SpannableString spannableString = new SpannableString(text);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(scal);
        spannableString.setSpan(sizeSpan, start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }
}
