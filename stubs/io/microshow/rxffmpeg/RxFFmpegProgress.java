/*
 * Stand-in for RxFFmpeg's progress event (io.microshow.rxffmpeg, not served here): one item of
 * RxFFmpegInvoke.runCommandRxJava, read by RxFFmpegSubscriber.
 */
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    static final int STATE_PROGRESS = 0;
    static final int STATE_CANCEL = 1;

    final int state;
    final int progress;
    final long progressTime;

    RxFFmpegProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
