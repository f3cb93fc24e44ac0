/*
 * Callback for a single event upload. Success only logs the response; failure logs the message and
 * hands the same LogEntity back to EventUploader.sendLog.
 */
package cn.nt.lib.analytics;

/**
 * 中台上报回调
 */
public final class ReportCallback implements Callback<DataResponse> {
    public final EventUploader uploader;
    public final LogEntity report;

    public ReportCallback(EventUploader uploader, LogEntity report) {
        this.uploader = uploader;
        this.report = report;
    }

    @Override
    public void onSuccess(DataResponse res) {
        Logger2.log("中台统计开始上报onSuccess : " + res.toString());
    }

    @Override
    public void onError(String errorMessage) {
        Logger2.log("中台统计开始上报onFailure : " + errorMessage);
        EventUploader.sendLog(report);
    }
}
