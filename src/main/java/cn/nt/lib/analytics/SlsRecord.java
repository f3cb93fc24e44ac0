package cn.nt.lib.analytics;

/** What NTAnalytics.reportSls hands to SlsReporter. */
public final class SlsRecord {
    public String userId;
    public String eventId;
    public int isLogin;
    public long time;
    public String data;
}
