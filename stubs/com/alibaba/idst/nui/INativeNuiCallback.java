/*
 * Stand-in for the Alibaba NUI speech SDK's INativeNuiCallback (com.alibaba.idst.nui, not served
 * here): what speech recognition reports to the app.
 */
package com.alibaba.idst.nui;

public interface INativeNuiCallback {
    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult,
                            AsrResult asrResult);

    int onNuiNeedAudioData(byte[] buffer, int len);

    void onNuiAudioStateChanged(Constants.AudioState state);

    void onNuiAudioRMSChanged(float value);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);
}
