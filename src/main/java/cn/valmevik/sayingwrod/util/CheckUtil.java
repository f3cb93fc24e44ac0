package cn.valmevik.sayingwrod.util;

/**
 * Click throttles: each returns true when the tap may go on, false when it follows the last
 * accepted tap too closely.
 */
public class CheckUtil {
    private static final long MIN_CLICK_INTERVAL = 500L;
    private static long lastClickTime;
    private static long lastClickTime2;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static synchronized boolean isFastClick2(int interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime2 < interval) {
            return false;
        }
        lastClickTime2 = now;
        return true;
    }
}
