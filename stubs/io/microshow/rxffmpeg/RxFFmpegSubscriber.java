/*
 * Stand-in for RxFFmpeg's RxFFmpegSubscriber (io.microshow.rxffmpeg, not served here): a subscriber
 * of RxFFmpegInvoke.runCommandRxJava that turns its events into the listener calls, and a listener
 * that RxFFmpegInvoke.runCommand takes directly.
 */
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress>
        implements RxFFmpegInvoke.IFFmpegListener {

    private boolean cancelled;

    @Override
    public void onNext(RxFFmpegProgress event) {
        if (event.state == RxFFmpegProgress.STATE_CANCEL) {
            cancelled = true;
            onCancel();
        } else {
            onProgress(event.progress, event.progressTime);
        }
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }

    @Override
    public void onComplete() {
        if (!cancelled) {
            onFinish();
        }
    }
}
