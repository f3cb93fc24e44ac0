/*
 * Events of a recognition session, from ready and begin through volume, audio and results to
 * finish, error and exit, plus offline loading; ASRManager fires onAsrReady and onAsrBegin on
 * start and onAsrExit on cancel and release.
 */
package cn.valmevik.bdspeechrecognition.listener;

import cn.valmevik.bdspeechrecognition.pojo.RecogResult;

/**
 * 语音识别的事件回调.
 */
public interface IRecogListener {

    void onAsrReady();

    void onAsrBegin();

    void onAsrEnd();

    void onAsrPartialResult(String[] results, RecogResult recogResult);

    void onAsrOnlineNluResult(String nluResult);

    void onAsrFinalResult(String[] results, RecogResult recogResult);

    void onAsrFinish(RecogResult recogResult);

    void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult);

    void onAsrLongFinish();

    void onAsrVolume(int volumePercent, int volume);

    void onAsrAudio(byte[] data, int offset, int length);

    void onAsrExit();

    void onOfflineLoaded();

    void onOfflineUnLoaded();
}
