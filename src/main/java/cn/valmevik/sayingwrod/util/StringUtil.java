/*
 * Formats durations and numbers, converts bytes to hex, detects URL prefixes and builds styled
 * text spans. The number path truncates toward zero: it uses at most count decimals, fewer if the
 * value has fewer digits, then removeUnUseZero strips trailing zeros through BigDecimal. Each span
 * helper returns the source unchanged when the text is empty or the start or end is out of range.
 */
package cn.valmevik.sayingwrod.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;

import cn.valmevik.sayingwrod.App;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class StringUtil {

    /**
     * 格式化
     *
     * @param d 毫秒
     * @return long[] {毫秒，秒，分钟，小时，天}
     */
    public static long[] formateTime(long d) {
        long[] array = {0, 0, 0, 0, 0};
        // Zero and negative durations return all zeros. The array is ordered from milliseconds up
        // to days.
        if (d <= 0) return array;

        // Each unit is divided out and subtracted before the next smaller one. For 90061001 ms: 1
        // day leaves 3661001, then 1 hour leaves 61001, then 1 minute leaves 1001, which gives 1
        // second and 1 ms.
        long day = d / (24 * 60 * 60 * 1000);
        d = d - day * (24 * 60 * 60 * 1000);
        long hour = d / (60 * 60 * 1000);
        d = d - hour * (60 * 60 * 1000);
        long minute = d / (60 * 1000);
        d = d - minute * (60 * 1000);
        long second = d / 1000;
        d = d - second * 1000;
        long mill = d % 1000;

        array[0] = mill;
        array[1] = second;
        array[2] = minute;
        array[3] = hour;
        array[4] = day;

        return array;
    }

    /**
     * 格式化字符串
     * DOWN
     */
    public static String formateNumber(String sNumber, int count) {
        try {
            // Text that Double.valueOf cannot parse throws, the exception is ignored, and the
            // original string is returned unchanged.
            sNumber = formateNumber(Double.valueOf(sNumber), count);
        } catch (Exception e) {
        }
        return sNumber;
    }

    /**
     * 格式化字符串
     * DOWN
     */
    public static String formateNumber(double number, int count) {
        // This also matches -0.0, because -0.0 == 0.
        if (number == 0) return "0";
        String pattern = null;
        // 获取当前小数位数
        String strNum = String.valueOf(number);
        // count is capped at the number of digits after '.' in String.valueOf. For example, 2.5
        // with count 3 uses 1 decimal.
        if (strNum.contains(".")) {
            // 小数位数
            int num = strNum.length() - 1 - strNum.indexOf(".");
            // 取最小值
            count = num < count ? num : count;
        }

        // For count <= 0 the pattern is "#", an integer. Otherwise it is "#." followed by count
        // zeros, built on the last branch by replacing NUL chars with '0'.
        if (count <= 0) pattern = "#";
        else if (count == 1) pattern = "#.0";
        else if (count == 2) pattern = "#.00";
        else if (count == 3) pattern = "#.000";
        else pattern = "#." + new String(new char[count]).replace('\0', '0');

        DecimalFormat nf = new DecimalFormat(pattern);
        nf.setGroupingSize(0);
        nf.setGroupingUsed(false);
        // The separator is forced to '.' whatever the default locale, so that the formatted text
        // parses in removeUnUseZero.
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
        dfs.setDecimalSeparator('.');
        nf.setDecimalFormatSymbols(dfs);
        // DOWN truncates toward zero: 1.239 with count 2 gives "1.23", and -1.239 gives "-1.23".
        nf.setRoundingMode(RoundingMode.DOWN);
        return removeUnUseZero(nf.format(number));
    }

    /**
     * 去除末尾无用的0
     */
    public static String removeUnUseZero(String decimal) {
        if (!Utils.isNumber(decimal)) return "";
        try {
            // toPlainString keeps the result out of exponent form: "1.500" becomes "1.5", and
            // "100" stays "100" even though stripTrailingZeros turns it into 1E+2.
            BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(decimal)).stripTrailingZeros();
            return bigDecimal.toPlainString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 判断字符串中是否含有url地址链接
     */
    public static boolean hasUrl(String src) {
        if (src == null)
            return false;
        String str = src.toLowerCase();
        if (str.contains("http://") || str.contains("https://")) {
            return true;
        }
        return false;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF stops sign extension, and single digits get a leading '0'. So
            // (byte) -1 becomes "ff" and 10 becomes "0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 把字符串的部分以相对大小显示
     *
     * @param source
     * @param start
     * @param end
     * @param relative
     * @param changeLine
     * @return
     */
    public static CharSequence relatedSpannable(CharSequence source, int start, int end, float relative, boolean changeLine) {
        if (android.text.TextUtils.isEmpty(source) || start < 0 || end > source.length()) {
            return source;
        }
        if (changeLine) {
            // The newline goes in front of start, and both indices shift by one so the span covers
            // the same characters. For example, "ab12" with range 2..4 becomes "ab\n12" with range
            // 3..5. Joining the pieces produces a plain String, so any spans already on source are
            // dropped.
            source = android.text.TextUtils.substring(source, 0, start) + "\n" + android.text.TextUtils.substring(source, start, source.length());
            start++;
            end++;
        }
        SpannableString spannableString = new SpannableString(source);
        spannableString.setSpan(new RelativeSizeSpan(relative), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 把字符串的部分以ImageSpan方法显示
     */
    public static CharSequence imageSpannable(String source, int start, int end, int drawableId) {
        if (android.text.TextUtils.isEmpty(source) || start < 0 || end > source.length()) {
            return source;
        }
        try {
            SpannableString spannableString = new SpannableString(source);
            // The ImageSpan is built with the application context App.instance. Any exception
            // while building the span returns the plain source.
            spannableString.setSpan(new ImageSpan(App.instance, drawableId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
        }
        return source;
    }

    /**
     * 把字符串的部分以ForegroundColorSpan方法显示
     */
    public static CharSequence colorSpannable(String source, int start, int end, int color) {
        if (android.text.TextUtils.isEmpty(source) || start < 0 || end > source.length()) {
            return source;
        }
        try {
            SpannableString spannableString = new SpannableString(source);
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
        }
        return source;
    }

    /**
     * 判断是否是emoji字符
     * @param codePoint
     * @return
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // Returns true for any char outside the listed ranges. This includes control characters
        // other than tab, LF and CR, and each surrogate half (0xD800 to 0xDFFF). Emoji outside the
        // Basic Multilingual Plane are stored as surrogate pairs, so each of their chars reports
        // true.
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
}
