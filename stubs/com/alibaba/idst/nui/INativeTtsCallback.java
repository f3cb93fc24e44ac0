/*
 * Stand-in for the Alibaba NUI speech SDK's INativeTtsCallback (com.alibaba.idst.nui, not served
 * here): what text to speech reports to the app.
 */
package com.alibaba.idst.nui;

public interface INativeTtsCallback {
    void onTtsEventCallback(TtsEvent event, String taskId, int retCode);

    void onTtsDataCallback(String taskId, int retCode, byte[] data);

    void onTtsVolCallback(int volume);

    enum TtsEvent {
        TTS_EVENT_START, TTS_EVENT_END, TTS_EVENT_PAUSE, TTS_EVENT_RESUME, TTS_EVENT_ERROR
    }
}
