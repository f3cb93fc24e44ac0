package cn.valmevik.sayingwrod.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours from text, and alpha changes.
 */
public class ColorUtils {

    /** The colour with its alpha set to alpha (0 to 1). */
    public static int setAlphaComponent(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /** "#RRGGBB", "#AARRGGBB" or a colour name; defaultColor when it does not parse. */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** Every colour of the list, or defaultColors when any of them does not parse. */
    public static int[] parseColors(String[] colors, int[] defaultColors) {
        if (colors == null || colors.length == 0) {
            return defaultColors;
        }
        int[] result = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            try {
                result[i] = Color.parseColor(colors[i].trim());
            } catch (RuntimeException e) {
                return defaultColors;
            }
        }
        return result;
    }
}
