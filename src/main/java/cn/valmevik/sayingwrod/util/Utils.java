package cn.valmevik.sayingwrod.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.List;
import java.util.Map;

/**
 * Null-safe emptiness checks, number check, click throttle and bitmap scaling.
 */
public class Utils {
    private static final long FAST_CLICK_INTERVAL = 500L;
    private static long lastClickTime;

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** Whether the text is a number such as "12", "-3" or "4.50". */
    public static boolean isNumber(String value) {
        return value != null && value.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /** True when this tap follows the last one too closely. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null || bitmap.isRecycled() || scale <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A size x size bitmap of the centre square of the bitmap. */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int size) {
        if (bitmap == null || bitmap.isRecycled() || size <= 0) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
        if (square != bitmap && square != scaled) {
            square.recycle();
        }
        return scaled;
    }
}
