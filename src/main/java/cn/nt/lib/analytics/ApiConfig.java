package cn.nt.lib.analytics;

/**
 * The SDK's server addresses. They all hang off one base URL, read from the system property
 * "nt.analytics.url" and replaced by setReportBaseUrl's stored value once preInit runs. With no
 * base URL every address is empty, and HttpRequests drops such requests.
 */
public final class ApiConfig {
    public static String endpointPem;
    public static String endpointLog;
    public static String endpointEvent;
    public static String endpointSubscribe;
    public static String STS_URL;
    public static String reportUrl;
    public static String netTimeUrl;
    /** Set by NTAnalytics.setErrorTime. */
    public static int errorTime;

    static {
        setBaseUrl(System.getProperty("nt.analytics.url", ""));
    }

    public static void setBaseUrl(String base) {
        boolean none = base == null || base.isEmpty();
        String b = none ? "" : (base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
        endpointPem = none ? "" : b + "/oaid/pem";
        endpointLog = none ? "" : b + "/log";
        endpointEvent = none ? "" : b + "/event";
        endpointSubscribe = none ? "" : b + "/subscribe";
        STS_URL = none ? "" : b + "/sts";
        reportUrl = none ? "" : b + "/log/batch";
        netTimeUrl = none ? "" : b + "/time";
    }
}
