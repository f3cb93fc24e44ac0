/*
 * Writes log lines to the Android log under a fixed tag, each prefixed with a class, method and
 * line number taken from the current thread's stack trace. All three methods do nothing while the
 * static enabled flag is false.
 */
package cn.nt.lib.analytics;

import android.util.Log;

import java.util.Locale;

/**
 * 日志记录工具类
 */
public final class Logger2 {

    public static boolean enabled = true;

    public static boolean debugEnabled = false;


    public static void log(String msg){
        if (enabled) {
            StringBuilder message = new StringBuilder();
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace.length == 0) {
                message.append("UNKNOWN");
            } else {
                message.append(String.format(Locale.getDefault(), "%s->%s->%d", stackTrace[stackTrace.length - 1].getClassName(), stackTrace[stackTrace.length - 1].getMethodName(), stackTrace[stackTrace.length - 1].getLineNumber()));
            }
            message.append(":<--->:");
            message.append(msg);
            Log.d("NTAnalytics", message.toString());
        }
    }

    public static void logError(String msg, Throwable error) {
        if (enabled) {
            StringBuilder message = new StringBuilder();
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace.length == 0) {
                message.append("UNKNOWN");
            } else {
                message.append(String.format(Locale.getDefault(), "%s->%s->%d", stackTrace[stackTrace.length - 1].getClassName(), stackTrace[stackTrace.length - 1].getMethodName(), stackTrace[stackTrace.length - 1].getLineNumber()));
            }
            message.append(":<--->:");
            message.append(msg);
            // The throwable is passed through to Log.e, which appends its stack trace; callers
            // here pass null when there is none.
            Log.e("NTAnalytics", message.toString(), error);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            // Writes the raw message without the stack-frame prefix, under a separate tag, and is
            // gated by enabled like the other methods.
            Log.d("DeviceIdDebug", msg);
        }
    }
}
