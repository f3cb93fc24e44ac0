/*
 * Handles the result of the first face-detection step, run on `morphBean.dstBitmap`. With a face
 * found, it starts detection on `srcBitmap`, and the source listeners finish the emitter. With no
 * face in a video, it extracts a later frame with FFmpeg, replaces `dstBitmap`, and restarts
 * detection through `presenter.faceDetector`. `morphBean` is shared state that this listener and
 * its child listeners fill in: `startTime`, `dstBitmap`, `dstFace` and `srcFace`.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.BitmapFactory;

import cn.valmevik.sayingwrod.bean.FaceMorphBean;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.List;

/**
 * Handles detection on the destination image. If a face is found, it keeps the first one as
 * dstFace and then runs detection on srcBitmap. AIFaceSwappingResultSrcFaceListener and
 * AIFaceSwappingResultSrcFaceFailureListener then finish the emitter.
 */
class AIFaceSwappingResultDstFaceListener implements OnSuccessListener<List<Face>> {
    final AIFaceSwappingResultPresenter presenter;
    final FaceMorphBean morphBean;
    final ObservableEmitter emitter;

@Override
public void onSuccess(final List<Face> faces) {
        if (faces.isEmpty()) {
            // no face in this frame: for videos, retry with a frame 0.1s later, up to 0.5s
            if (FileUtil.isVideoDocument(morphBean.originalVideoPath) && morphBean.startTime < 0.5) {
                // Moves forward 0.1 s per retry, with float arithmetic. Starting from 0, it tries
                // frames near 0.1, 0.2, … 0.5 s, and float rounding decides whether the last step
                // runs.
                morphBean.startTime = (float)(morphBean.startTime + 0.1);
                final String picCachePath = FileUtil.getPicCachePath();
                // A temporary PNG path named after the current time in milliseconds.
                final StringBuilder sb = new StringBuilder();
                sb.append(picCachePath);
                sb.append(File.separator);
                sb.append(System.currentTimeMillis());
                sb.append(".png");
                final String s = sb.toString();
                final String[] argv = FFmpegUtil.getImageForFrame(morphBean.originalVideoPath, morphBean.startTime, s, true);
                // A negative return code from FFmpeg counts as a failed frame grab and ends this
                // chain with an error.
                if (RxFFmpegInvoke.getInstance().runCommand(argv, null) < 0) {
                    emitter.onError(new Exception("获取视频封面失败02"));
                    emitter.onComplete();
                    return;
                }
                morphBean.dstBitmap = BitmapFactory.decodeFile(s);
                // The frame file is only needed long enough to decode it into `dstBitmap`.
                FileUtil.deleteFile(s);
                presenter.faceDetector(morphBean);
                // This emitter completes without a value. Any face result has to come from the
                // detection started by `presenter.faceDetector`.
                emitter.onComplete();
            }
            else {
                emitter.onError(new Exception("没有识别到人脸"));
                emitter.onComplete();
            }
        }
        else {
            // Only the first detected face is used.
            morphBean.dstFace = faces.get(0);
            final InputImage image = InputImage.fromBitmap(morphBean.srcBitmap, 0);
            // Runs on the presenter's shared detector. Both child listeners receive `this`, so
            // they can reach `morphBean` and the emitter.
            presenter.detector.process(image).addOnSuccessListener(new AIFaceSwappingResultSrcFaceListener(this)).addOnFailureListener(new AIFaceSwappingResultSrcFaceFailureListener(this));
        }
    }

     AIFaceSwappingResultDstFaceListener(final AIFaceSwappingResultPresenter presenter, final FaceMorphBean morphBean, final ObservableEmitter emitter) {
        super();
        this.presenter = presenter;
        this.morphBean = morphBean;
        this.emitter = emitter;
    }
}
