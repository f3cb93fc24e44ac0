/*
 * Reports the progress of an RxFFmpeg loop-and-trim run. Progress goes to the activity as a
 * percentage of run2Duration, and finish, cancel and error are only logged.
 */
package cn.valmevik.sayingwrod.ui.activity;

import com.lansosdk.videoeditor.MediaInfo;
import com.orhanobut.logger.Logger;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

class VideoTemplateLoopTrimSubscriber extends RxFFmpegSubscriber {
  final VideoTemplateEditActivity activity;

  final long duration;

  final long run2Duration;

  final MediaInfo mediaInfo;

  VideoTemplateLoopTrimSubscriber(final VideoTemplateEditActivity activity, final long duration,
      final long run2Duration, final MediaInfo mediaInfo) {
    this.activity = activity;
    this.duration = duration;
    this.run2Duration = run2Duration;
    this.mediaInfo = mediaInfo;
  }

  @Override
  public void onFinish() {
    Logger.wtf("循环裁剪视频:finish");
  }

  @Override
  public void onProgress(int progress, long progressTime) {
    Logger.wtf("循环裁剪视频:onProgress=%s___%s___%s___%s",progress, progressTime, duration, run2Duration);
    // Percent is progressTime over run2Duration times 100: 1500 over 3000 gives 50. A run2Duration
    // of zero makes the float division Infinity or NaN, which the int cast turns into
    // Integer.MAX_VALUE or 0.
    activity.uploadProgress((int)(progressTime * 1.0f / run2Duration * 100));
  }

  @Override
  public void onCancel() {
    Logger.wtf("循环裁剪视频:onCancel");
  }

  @Override
  public void onError(String message) {
    Logger.wtf("循环裁剪视频:onError___%s", mediaInfo);
  }
}
