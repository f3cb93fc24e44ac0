/*
 * Turns millisecond, microsecond and second counts into display strings and parses colon-separated
 * durations back to seconds. Each static method builds its own SimpleDateFormat per call, so no
 * state is shared between calls. The formatting methods catch IllegalArgumentException and
 * NullPointerException and then fall back to the input number as text.
 */
package cn.valmevik.sayingwrod.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**毫秒数每天*/
    public static final long MILLS_IN_DAY = 24 * 60 * 60 * 1000;

    /**
     * 毫秒转换成 mm:ss 时间格式
     * @param second 毫秒
     */
    public static String secToTime(long second){
        String result = String.valueOf(second);
        try{
            SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.CHINA);
            // The ID resolves to a zero offset, so the value reads as an elapsed span: 125,000 ms
            // gives "02:05", and because hours are not printed, 3,725,000 ms also gives "02:05".
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00.0"));
            result = format.format(second);
        } catch (IllegalArgumentException | NullPointerException error){
        }
        return result;
    }

    /**
     * An invalid or null pattern lands in the catch, and the raw number is returned as text.
     */
    public static String secToTime(long second,String formatString){
        String result = String.valueOf(second);
        try{
            SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00.0"));
            result = format.format(second);
        } catch (IllegalArgumentException | NullPointerException error){
        }
        return result;
    }
    
    public static String formatDate(long time, String format){
        String result = String.valueOf(time);
        try{
            // No zone is set here, so the time renders as a moment in the device's default zone.
            SimpleDateFormat format1 = new SimpleDateFormat(format,Locale.CHINA);
            result = format1.format(time);
        } catch (IllegalArgumentException | NullPointerException error){
        }
        return result;
    }
    
    public static String formatSecMills(long milliseconds) {
        try{
            // Whole seconds plus the millisecond remainder as a fraction: 1234 gives 1 + 0.234 =
            // 1.234 and prints "1.234".
            float second = milliseconds /1000 + (milliseconds % 1000) / 1000f;
            second = NumberUtil.formatNum(second, 3);
            String format_time = String.format(Locale.CHINA,"%.3f",second);
            return format_time;
        } catch (Exception e) {
            return "";
        }
    }
    public static String formatSecMills1Dec(long milliseconds) {
        try{
            float second = milliseconds /1000 + (milliseconds % 1000) / 1000f;
            second = NumberUtil.formatNum(second, 3);
            // Two decimals are printed, so 1234 ms gives "1.23".
            String format_time = String.format(Locale.CHINA,"%.2f",second);
            return format_time;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 把时长字符串 (时:分:秒 或 分:秒) 转换为 秒
     */
    public static int durationTurnSecond(String duration) {

        int sec = 0;
        // Three parts are read as h:m:s and two as m:s, and any other count returns 0; for example
        // "01:02:03" gives 3723. A non-numeric part makes Long.valueOf throw
        // NumberFormatException, which is not caught.
        String szTime[] = duration.split(":");
        if (szTime.length == 3) {
            sec += (int) ((Long.valueOf(szTime[0]) * 3600) + (Long.valueOf(szTime[1])* 60) + Long.valueOf(szTime[2]));
        } else if (szTime.length == 2) {
            sec += (int) ((Long.valueOf(szTime[0]) * 60) + Long.valueOf(szTime[1]));
        }

        return sec;
    }

    public static String secondTurnDuration(int second) {
        // Hours are discarded, so 3725 s gives 62 % 60 = 2 minutes and prints "02:05".
        return String.format("%02d:%02d", second / 60 % 60, second % 60);
    }

    /**
     * 微秒转成 时分秒
     */
    public static String generateTime(long time) {
        // Converts microseconds to whole seconds: 3,725,000,000 gives 3725 s and prints
        // "01:02:05", while a span under an hour prints as "mm:ss".
        int totalSeconds = (int) (time / 1000 / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (seconds == 60) {
            minutes = 1;
        }

        if (minutes == 60) {
            minutes = 0;
            hours += 1;
        }

        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    public static String getSquareFormatCreateTime(long createTime) {
        String formatTime = "";
        long now = System.currentTimeMillis();
        long time = now - createTime;
        time = time / 1000;
        // The age in seconds picks the label: under 60 s gives "刚刚", under an hour gives minutes
        // (90 s gives "1分钟前"), under 24 h gives hours, 24 to 47 h gives "昨天", and anything older
        // gives an absolute date. A future createTime also gives "刚刚".
        if (time < 60) {
            formatTime = "刚刚";
        } else {
            long min = time / 60;

            if (min < 60) {
                formatTime = min + "分钟前";
            } else {
                long hrs = time / 3600;
                if (hrs < 24) {
                    formatTime = hrs + "小时前";
                } else if (hrs < 48) {
                    formatTime = "昨天";
                } else {
                    formatTime = getSquareFormatCreateTime(now, createTime);
                }
            }
        }

        return formatTime;
    }

    public static String getSquareFormatCreateTime(long now, long createTime) {

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date(now));
        Calendar calendarCreateTime = Calendar.getInstance();
        Date date = new Date(createTime);
        calendarCreateTime.setTime(date);
        SimpleDateFormat dayFormat = null;
        // The year is left out when both moments fall in the same calendar year.
        if (calendarNow.get(Calendar.YEAR) == calendarCreateTime.get(Calendar.YEAR)) {
            dayFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        } else {
            dayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
        return dayFormat.format(date);
    }

}
