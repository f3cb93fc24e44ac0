package cn.valmevik.sayingwrod.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number parsing with defaults, rounding to multiples and places, clamping and proportions.
 */
public class NumberUtil {

    /** The multiple of n nearest to value. */
    public static int nearestTo(int value, int n) {
        return Math.round(value / (float) n) * n;
    }

    /** The smallest multiple of n at or above value. */
    public static int nearestUpTo(int value, int n) {
        return (int) Math.ceil(value / (double) n) * n;
    }

    /** The largest multiple of n at or below value. */
    public static int nearestDownTo(int value, int n) {
        return (int) Math.floor(value / (double) n) * n;
    }

    /** value kept within min and max. */
    public static int edgeCheck(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static long edgeCheck(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int strToInt(String value) {
        return strToInt(value, 0);
    }

    public static int strToInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long strToLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static double strToDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0d;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** value rounded half up to the given decimal places. */
    public static float formatNum(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Overall percent of a job done in steps: step (from 0) of steps, with progress of total in
     * the current step. For example 50 of 100 in step 1 of 2 is 75.
     */
    public static int getStepPercent(int progress, int total, int step, int steps) {
        if (total <= 0 || steps <= 0) {
            return 0;
        }
        return (int) ((step * 100f + progress * 100f / total) / steps);
    }

    /** width x height scaled, aspect kept, to fit containerWidth x containerHeight. */
    public static float[] scale(float containerWidth, float containerHeight, float width, float height) {
        if (width <= 0 || height <= 0) {
            return new float[]{0f, 0f};
        }
        float s = Math.min(containerWidth / width, containerHeight / height);
        return new float[]{width * s, height * s};
    }
}
