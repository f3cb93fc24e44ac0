/*
 * Watches an RxFFmpeg loop-trim job. It logs each lifecycle event and turns `progressTime` into a
 * percentage of `run2Duration` for the view. `duration` and `mediaInfo` are only written to the
 * logs.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingResultContract;

import com.lansosdk.videoeditor.MediaInfo;
import com.orhanobut.logger.Logger;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

class AIFaceSwappingResultLoopTrimSubscriber extends RxFFmpegSubscriber {
    final AIFaceSwappingResultPresenter presenter;
    final long duration;
    final long run2Duration;
    final MediaInfo mediaInfo;

    @Override
    public void onFinish() {
        Logger.wtf("循环裁剪视频:finish", new Object[0]);
    }

    @Override
    public void onProgress(final int progress, final long progressTime) {
        Logger.wtf("循环裁剪视频:onProgress=%s___%s___%s___%s", new Object[] { progress, progressTime, duration, run2Duration });
        if (presenter.isAttach()) {
            // For example, `progressTime` 1500 with `run2Duration` 3000 gives 50. Both values must
            // use the same time unit. If `run2Duration` is 0, the float division produces infinity
            // or NaN before the int cast.
            presenter.getView().uploadProgress((int)(progressTime * 1.0f / run2Duration * 100.0f));
        }
    }

    @Override
    public void onCancel() {
        Logger.wtf("循环裁剪视频:onCancel", new Object[0]);
    }

    @Override
    public void onError(final String message) {
        Logger.wtf("循环裁剪视频:onError___%s", new Object[] { mediaInfo });
    }

     AIFaceSwappingResultLoopTrimSubscriber(final AIFaceSwappingResultPresenter presenter, final long duration, final long run2Duration, final MediaInfo mediaInfo) {
        super();
        this.presenter = presenter;
        this.duration = duration;
        this.run2Duration = run2Duration;
        this.mediaInfo = mediaInfo;
    }
}
