package cn.nt.lib.analytics;

/**
 * Turns NTAnalytics.reportSls records into SLS entries: sends them through SlsLogUploader, after
 * the entries cached by earlier failures.
 */
public final class SlsReporter {
    private final SlsLogUploader uploader = new SlsLogUploader();

    public void report(SlsRecord record, ResponseCallBack back) {
        uploader.flushCache();
        uploader.upload(toEntry(record), back);
    }

    /** Keeps a record that could not be sent in the SLS cache. */
    public static void cacheRecord(SlsRecord record) {
        SlsLogUploader.saveLog(toEntry(record));
    }

    private static SlsLogEntry toEntry(SlsRecord record) {
        SlsLogEntry entry = new SlsLogEntry();
        entry.uid = record.userId;
        entry.eventId = record.eventId;
        entry.isLogin = record.isLogin;
        entry.reportTime = record.time;
        entry.jsonBody = record.data;
        return entry;
    }
}
