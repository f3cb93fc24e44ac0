package cn.nt.lib.analytics;

import android.text.TextUtils;

import okhttp3.Request;

/**
 * Sends single log entities and keeps the one that failed under "NT_ANALYTICS_LOG" until
 * report(null) sends it again.
 */
public final class EventUploader {
    private static volatile EventUploader instance;

    /** The saved log being resent; cleared when the server takes it. */
    public LogEntity pendingLog;

    public static EventUploader getInstance() {
        if (instance == null) {
            synchronized (EventUploader.class) {
                if (instance == null) {
                    instance = new EventUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the entity, or with null the saved log. A saved log is only taken out of the
     * preferences once a request for it is made.
     */
    public void report(LogEntity entity) {
        if (entity != null) {
            HttpRequests.enqueue(HttpRequests.buildLogRequest(ApiConfig.endpointLog, entity, DeviceInfo.buildHeaders()),
                    DataResponse.class, new ReportCallback(this, entity));
            return;
        }
        String saved = AnalyticsPrefs.getInstance().prefs.getString("NT_ANALYTICS_LOG", "");
        LogEntity log = TextUtils.isEmpty(saved) ? null : (LogEntity) JsonUtil.fromJson(LogEntity.class, saved);
        if (log == null) {
            return;
        }
        Request request = HttpRequests.buildLogRequest(ApiConfig.endpointLog, log, DeviceInfo.buildHeaders());
        if (request != null) {
            pendingLog = log;
            AnalyticsPrefs.getInstance().saveLog("");
            HttpRequests.enqueue(request, BaseResponse.class, new ClearingReportCallback(this));
        }
    }

    /** Keeps a log that could not be sent, for the next report(null). */
    public static void sendLog(LogEntity log) {
        if (log != null) {
            AnalyticsPrefs.getInstance().saveLog(JsonUtil.toJson(log));
        }
    }
}
