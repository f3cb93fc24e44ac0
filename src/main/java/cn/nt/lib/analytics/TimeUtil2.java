/*
 * Gives server-aligned time in seconds: the device clock in seconds plus the offset stored under
 * sp_key_net_time_diff, which defaults to 0. For example, a device time of 1,000 s with an offset
 * of -5 gives 995.
 */
package cn.nt.lib.analytics;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取时间工具类
 */
public final class TimeUtil2 {
    public static final int BASE_VALUE;

    static {
        BASE_VALUE = 0;
        new ThreadLocal<Map<String, SimpleDateFormat>>() {

            @Override
            public Map<String, SimpleDateFormat> initialValue() {
                return new HashMap<>();
            }
        };
    }

    public TimeUtil2() {
    }

    public static long getServerTime() {
        long myTime = System.currentTimeMillis() / 1000L;
        long timeDiff = AnalyticsPrefs.getInstance().prefs.getLong("sp_key_net_time_diff", 0L);
        return myTime + timeDiff;
    }
}
