/*
 * Handles the reply to an upload of the uploader's pending log: on success it clears
 * uploader.pendingLog, and on failure it serializes that pending log to JSON and stores it through
 * AnalyticsPrefs.saveLog.
 */
package cn.nt.lib.analytics;

/**
 * 中台上报回调
 */
public final class ClearingReportCallback implements Callback<BaseResponse> {
    public final EventUploader uploader;

    public ClearingReportCallback(EventUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onSuccess(BaseResponse res) {
        uploader.pendingLog = null;
        Logger2.log("中台统计开始上报onSuccess : " + res.toString());
    }

    @Override
    public void onError(String errorMessage) {
        Logger2.log("中台统计开始上报onFailure : " + errorMessage);
        AnalyticsPrefs.getInstance().saveLog(JsonUtil.toJson(uploader.pendingLog));
    }
}
