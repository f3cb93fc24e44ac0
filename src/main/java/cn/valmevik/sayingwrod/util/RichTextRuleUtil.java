/*
 * Parses a custom inline tag, McAtTaCH, out of plain text and turns image tags into spans, strips
 * tags, or sums their widths. Each entry point runs TAG_PATTERN over the text from a moving
 * cursor, hands each whole match to getParam, which collects name="value" pairs through
 * PARAM_PATTERN, and then acts on that map. getRichSpannableString keeps the tag text in the
 * builder and lays the spans from getSpan over each tag's start and end offsets, carried in
 * SpanInfo. getImageTag writes the format the patterns read back, and a bitmap map passed into the
 * span path serves as a url-keyed cache that survives across calls.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import cn.valmevik.sayingwrod.view.CenterImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextRuleUtil {


    /**
     * Group 1 is the opening tag with its attributes, group 2 the inner content and group 3 the
     * closing tag; the lazy quantifiers end each match at the first closing tag, so two tags in
     * one text stay separate matches.
     */
    public final static Pattern TAG_PATTERN = Pattern.compile(
            "(<McAtTaCH .*?>)(.*?)(</McAtTaCH>)");

    /**
     * Value characters are limited to the listed set, which has no space or quote, so a value ends
     * at its closing quote; a url containing a space would be cut at that space.
     */
    public final static Pattern PARAM_PATTERN = Pattern.compile("([a-zA-Z-_]+)=\\\"([\\w+&@#\\/%?=~\\-_|!:,.;]+)");

    public static Matcher getMatcher(CharSequence matchStr) {
        return TAG_PATTERN.matcher(matchStr);
    }

    /**
     * Without a cache map each image tag decodes its file anew at the tag's own width and height,
     * so the scale of 1 is never applied here.
     */
    public static SpannableStringBuilder getRichSpannableString(Context context, String text) {
        return getRichSpannableString(context, text, null, 1);
    }

    public static SpannableStringBuilder getRichSpannableString(Context context, String text, HashMap<String, Bitmap> bitmapMap, float bitmapScale) {
        if (Utils.isBlank(text)) {
            text = "";
        }
        // The span offsets come from matching this same text, so the builder must be made from the
        // identical string, including the blank-to-empty replacement, for the ranges to line up.
        List<SpanInfo> list = martchRich(context, text, bitmapMap, bitmapScale);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SpanInfo spanInfo = list.get(i);
                List<CharacterStyle> spans = spanInfo.getSpans();
                for (int j = 0; j < spans.size(); j++) {
                    // EXCLUSIVE_EXCLUSIVE keeps text later inserted right before or after a tag
                    // outside its span.
                    ssb.setSpan(spans.get(j), spanInfo.getReplaceStart(), spanInfo.getReplaceEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ssb;

    }


    private static List<SpanInfo> martchRich(Context context, String text, HashMap<String, Bitmap> bitmapMap, float bitmapScale) {
        List<SpanInfo> richList = new ArrayList<>();
        Matcher matcher = getMatcher(text);
        if (matcher != null) {
            int cursor = 0;
            // find(cursor) resets the matcher and searches from cursor, and cursor then moves to
            // the tag's end, so tags are visited once each, left to right.
            while (matcher.find(cursor)) {
                // 整个标签，例如 <McAtTaCH clz="img" width="10" height="10" url="...">...</McAtTaCH>
                Map<String, String> param = getParam(matcher.group(0));
                // The clz attribute picks the kind of span; getSpan builds one only for "img" and
                // otherwise returns an empty list, which still produces a SpanInfo that sets no
                // span.
                List<CharacterStyle> spans = getSpan(context, param.get(PARAM_CLZ), matcher.group(0), param, bitmapMap, bitmapScale);
                if (spans == null) {
                    continue;
                }
                SpanInfo info = new SpanInfo();
                info.setSpans(spans);
                info.setReplaceStart(matcher.start());
                info.setReplaceEnd(matcher.end());
                richList.add(info);
                cursor = matcher.end();
            }
        }
        return richList;
    }

    /**
     * The output matches both patterns: getImageTag("/a/b.png", 10, 20) gives a tag with empty
     * content that getParam reads back as clz=img, width=10, height=20, url=/a/b.png.
     */
    public static String getImageTag(String fileUrl, int width, int height) {
        return "<McAtTaCH clz=\"img\" width=\"" + width + "\" height=\"" + height + "\" url=\"" + fileUrl + "\"></McAtTaCH>";
    }


    /**
     * Copies only the text between tags, so each tag is dropped together with its inner content:
     * "ab" + tag + "cd" becomes "abcd", and text without tags comes back unchanged.
     */
    public static String clearTag(String text) {
        if (Utils.isBlank(text)) {
            text = "";
        }
        StringBuffer sb = new StringBuffer();
        Matcher matcher = getMatcher(text);
        int cursor = 0;
        if (matcher != null) {
            while (matcher.find(cursor)) {
                sb.append(text.substring(cursor, matcher.start()));
                cursor = matcher.end();
            }
        }
        sb.append(text.substring(cursor));
        return sb.toString();
    }

    /**
     * Adds up the width attributes of all tags; a missing value, or one Utils.isNumber rejects,
     * counts as 0, so tags of width 10 and 25 give 35. The sum is kept in an int and widened to
     * long on return.
     */
    public static long getAllTagWidth(String text){
        if (Utils.isBlank(text)) {
            text = "";
        }
        Matcher matcher = getMatcher(text);
        int allWidth = 0;
        if (matcher != null) {
            int cursor = 0;
            while (matcher.find(cursor)) {
                Map<String, String> param = getParam(matcher.group(0));
                String w = param.get("width");
                int widthValue = Utils.isNumber(w) ? Integer.parseInt(w) : 0;
                allWidth = allWidth + widthValue;
                cursor = matcher.end();
            }
        }
        return allWidth;
    }

    public static List<CharacterStyle> getSpan(Context context, String clz, String resultStr, Map<String, String> param, HashMap<String, Bitmap> bitmapMap, float bitmapScale) {

        List<CharacterStyle> cs = new ArrayList<>();
        if (clz.equals("img")) {
            String w = param.get("width");
            String h = param.get("height");
            String url = param.get("url");
            int width = 0;
            if (Utils.isNumber(w)) {
                width = Integer.parseInt(w);
            }
            int height = 0;
            if (Utils.isNumber(h)) {
                height = Integer.parseInt(h);
            }
            Bitmap decodedBitmap;
            // With no map every call decodes from the file; with a map the decoded bitmap is
            // stored under its url so later calls for the same url reuse it.
            if (bitmapMap == null) {
                decodedBitmap = BitmapUtil.decodeAbsSizeBitmap(url, width, height);
            } else {
                if (bitmapMap.containsKey(url)) {
                    decodedBitmap = bitmapMap.get(url);
                } else {
                    // The scale applies only on this caching path: width 10 at scale 2.5 gives 25,
                    // and the int cast truncates, so 3 at 1.5 gives 4. A bitmap already cached for
                    // the url is returned as stored, whatever size this call asks for.
                    decodedBitmap = BitmapUtil.decodeAbsSizeBitmap(url, (int) (width * bitmapScale), (int) (height * bitmapScale));
                    bitmapMap.put(url, decodedBitmap);
                }
            }
            cs.add(new CenterImageSpan(context, decodedBitmap));

        }

    return cs;
}

/**
 * Scans the whole matched string, inner content and closing tag included, so name="value" text
 * inside the content also enters the map; a repeated name keeps its last value.
 */
public static Map<String, String> getParam(String resultStr){
        Matcher m = PARAM_PATTERN.matcher(resultStr);
        Map<String, String> handlerParam = new HashMap<>();
        while (m.find()) {
            handlerParam.put(m.group(1), m.group(2));
        }
        return handlerParam;
        }

/**
 * Attribute whose value chooses the span kind in martchRich; "img" is the only value getSpan acts
 * on.
 */
private final static String PARAM_CLZ = "clz";
        /**
         * One tag's spans with its range in the text: start is inclusive and end exclusive, as
         * given by Matcher.start and Matcher.end.
         */
        public static class SpanInfo {
            private List<CharacterStyle> spans;

            private int replaceStart;

            private int replaceEnd;

            public List<CharacterStyle> getSpans() {
                return spans;
            }

            public void setSpans(List<CharacterStyle> spans) {
                this.spans = spans;
            }

            public int getReplaceStart() {
                return replaceStart;
            }

            public void setReplaceStart(int replaceStart) {
                this.replaceStart = replaceStart;
            }

            public int getReplaceEnd() {
                return replaceEnd;
            }

            public void setReplaceEnd(int replaceEnd) {
                this.replaceEnd = replaceEnd;
            }
        }
        }
