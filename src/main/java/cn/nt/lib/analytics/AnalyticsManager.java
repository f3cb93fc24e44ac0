package cn.nt.lib.analytics;

import android.text.TextUtils;

import device.OaidHolder;

/**
 * Holds the SDK's live objects: the session's LogEntity, the current SlsReporter and the crash
 * hook that preInit registers.
 */
public final class AnalyticsManager {
    private static volatile AnalyticsManager instance;

    public LogEntity logEntity;
    public SlsReporter slsReporter;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called by preInit: takes the base URL saved by setReportBaseUrl, builds the session's
     * LogEntity and installs the crash hook, which saves that entity as the pending log.
     */
    public void init() {
        String baseUrl = AnalyticsPrefs.getInstance().prefs.getString("sp_key_base_url", "");
        if (!TextUtils.isEmpty(baseUrl)) {
            ApiConfig.setBaseUrl(baseUrl);
        }
        long time = TimeUtil2.getServerTime();
        logEntity = DeviceInfo.buildEventRecord("app_start", time, time);
        CrashReporter reporter = CrashReporter.getInstance();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != null && current != reporter) {
            reporter.defaultHandler = current;
            reporter.crashCallback = () -> {
                logEntity.setBehavior("app_crash");
                EventUploader.sendLog(logEntity);
            };
            Thread.setDefaultUncaughtExceptionHandler(reporter);
        }
    }

    /**
     * Starts the oaid lookups: the local one when setInitLocalOaid allows it, and the oaid SDK,
     * which DeviceIds.initOaid starts only with a certificate and setInitOaid on.
     */
    public void getOaid(OaidInitListener listener) {
        if (AnalyticsState.initLocalOaid) {
            OaidHolder.getOaid();
        }
        DeviceIds.initOaid(listener != null ? listener : () -> {
        });
    }
}
