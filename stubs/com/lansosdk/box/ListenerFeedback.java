/*
 * Stand-in for the LanSo video SDK's internal ListenerFeedback (the LanSo video SDK is not served
 * here): the progress, error and completion of a background job. Nothing sets listeners on it here;
 * it keeps the last state.
 */
package com.lansosdk.box;

abstract class ListenerFeedback {
    protected long durationUs;
    private String completedPath;
    private int errorCode;
    private long progressUs;

    protected void notifyProgress(long ptsUs) {
        progressUs = ptsUs;
    }

    protected void notifyError(int code) {
        errorCode = code;
    }

    protected void notifyCompleted(String path) {
        completedPath = path;
    }

    protected void finishFeedback() {
    }

    public abstract void release();
}
