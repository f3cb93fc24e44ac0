/*
 * Callbacks of AudioTrimmerView; onStart and onStop receive the path given to initAudioUri.
 */
package cn.valmevik.sayingwrod.view.videotrimmer;

/**
 * Playback events of AudioTrimmerView.
 */
public interface OnAudioTrimmerListenr {
    // 播放进度（占整段音频的百分比）
    void onProgress(int value);

    void onStart(String path);

    void onStop(String path);

    void onError(Throwable e);
}
