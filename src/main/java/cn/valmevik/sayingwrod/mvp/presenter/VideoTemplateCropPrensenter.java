/*
 * Trims a video to a time range and crops it to a rectangle given as fractions of the source
 * frame, scaling the result to a target size with the LanSong DrawPadAllExecute2 executor.
 * cropVideo builds the executor and its listeners first, then runs the disk-space, existence and
 * media checks inside an Observable before it adds the video layer and starts the job. The
 * isCutVideo flag is shared by all these callbacks: it blocks a second crop while one is running,
 * and each shown path that ends a job clears it and releases the executor. Results reach the view
 * as loading, error and cropDone calls, each sent only while a view is attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.RectF;
import android.net.Uri;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplateCropContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;

public class VideoTemplateCropPrensenter extends RxPresenter<VideoTemplateCropContract.View>
        implements VideoTemplateCropContract.Presenter<VideoTemplateCropContract.View> {

    /**
     * Set from the start of a crop until its end is handled. While it is set, cropVideo returns at
     * once, so a repeated request does not start a second job on top of the first.
     */
    private boolean isCutVideo = false;

    @Override
    public void attachView(VideoTemplateCropContract.View view) {
        super.attachView(view);

    }

    @Override
    public boolean isVideo(String filePath) {
        return FileUtil.isVideoDocument(Uri.fromFile(new File(filePath)));
    }

    /**
     * startTimeMs and endTimeMs are milliseconds and are turned into microseconds for the SDK.
     * cropRatio holds left, top, right and bottom as fractions of the source width and height, so
     * right must exceed left and bottom must exceed top for a positive crop size.
     */
    @Override
    public void cropVideo(final String input, final long startTimeMs, final long endTimeMs, final RectF cropRatio, final float targetWidth, final float targetHeight) {
        if (isCutVideo) {
            return;
        }
        isCutVideo = true;

        try {
            // The pad takes the target size truncated to int and the clip length in microseconds.
            // For example, trimming from 2000 ms to 7000 ms gives (7000 - 2000) * 1000 = 5,000,000
            // us.
            final DrawPadAllExecute2 drawPadExecute = new DrawPadAllExecute2(App.instance, (int) targetWidth, (int) targetHeight, (endTimeMs-startTimeMs) *1000);
            // Both listeners are registered before start() is called. Each one clears the busy
            // flag and releases the executor, because a new executor is built for every crop.
            drawPadExecute.setOnLanSongSDKErrorListener(what -> {
                isCutVideo = false;
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error) + ":" + what);
                }
                drawPadExecute.release();
            });
            drawPadExecute.setOnLanSongSDKCompletedListener(dstPath -> {
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().cropDone(dstPath);
                }
                isCutVideo = false;
                drawPadExecute.release();
            });

            // progress is not shown
            drawPadExecute.setOnLanSongSDKProgressListener((currentTimeUs, percent) -> {
            });
            addDisposable(Observable
                    .create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            // Despite its name, this is the source file. File.length() returns 0
                            // for a missing file, so in that case the space check asks for 0 bytes
                            // before the existence check below reports the file.
                            File outputFile = new File(input);

                            long needSpace = 5 * outputFile.length();                  //加工过程需要的空间，是视频大小的几倍空间
                            boolean isTrue = FileUtil.checkForFreeStorage(needSpace);

                            // These failures use ConvertFailedException, so the error consumer
                            // shows their own message instead of the generic cut-error string.
                            if (!isTrue) {
                                emitter.onError(new ConvertFailedException("手机剩余空间不足，请清理手机内存"));
                            } else if (!outputFile.exists()) {
                                emitter.onError(new ConvertFailedException("文件不存在"));
                            } else {
                                MediaInfo mInfo = new MediaInfo(input);
                                // The && skips isSupport() when prepare() fails. The width and
                                // height are copied into locals before release() so the crop math
                                // below can still use them.
                                boolean isSupport = mInfo.prepare() && mInfo.isSupport();
                                int vw = mInfo.getWidth();
                                int vh = mInfo.getHeight();
                                mInfo.release();

                                if (isSupport) {
                                    // The fractions scale to source pixels. For example, a
                                    // 1280x720 source with left 0.1, right 0.6, top 0.25 and
                                    // bottom 0.75 gives x 128, y 180, width 640 and height 360.
                                    int cropx = (int) (cropRatio.left * vw);
                                    int cropy = (int) (cropRatio.top * vh);
                                    int cropw = (int) ((cropRatio.right - cropRatio.left) * vw);
                                    int croph = (int) ((cropRatio.bottom - cropRatio.top) * vh);

                                    LSOVideoOption videoOption = new LSOVideoOption(input);
                                    videoOption.setCropRect(cropx, cropy, cropw, croph);
                                    videoOption.setCutTimeStartAndEndUs(startTimeMs * 1000, endTimeMs * 1000);

                                    //把视频图层加入联合执行类之中，并缩放到画面大小
                                    drawPadExecute.addVideoLayer(videoOption).setScaledToPadSize();

                                    //执行操作
                                    boolean started = drawPadExecute.start();
                                    // start() only reports whether the job began. The output path
                                    // arrives later through the completion listener, so a true
                                    // value needs no further handling here.
                                    emitter.onNext(started);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new ConvertFailedException("文件不支持"));
                                }
                            }
                        }
                    })
                    .compose(commonObserableScheduler())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean started) throws Exception {
                            // When start() returns false, nothing else in this method ends the
                            // job, so this branch releases the executor and clears the flag
                            // itself.
                            if (!started) {
                                if (isAttach()) {
                                    getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error));
                                    getView().loadingCompelete();
                                }
                                drawPadExecute.release();
                                isCutVideo = false;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Reached by the ConvertFailedException cases above and by any
                            // exception thrown while adding the layer or starting the job. The
                            // executor is released even when no view is attached.
                            isCutVideo = false;
                            drawPadExecute.release();
                            if (isAttach()) {
                                getView().loadingCompelete();
                                if (throwable instanceof ConvertFailedException) {
                                    getView().showError(throwable.getMessage());
                                } else {
                                    getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error));
                                }
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    }, new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // The loading dialog appears at subscribe time, before any of the
                            // checks run.
                            if (isAttach()) {
                                getView().showLoading("剪裁中...");
                            }
                        }
                    }));
        } catch (Exception e) {
            // Catches exceptions thrown while building the executor or subscribing. Clearing the
            // flag lets a later crop run.
            e.printStackTrace();
            isCutVideo = false;
            if (isAttach()) {
                getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error));
            }
        }

    }
}
