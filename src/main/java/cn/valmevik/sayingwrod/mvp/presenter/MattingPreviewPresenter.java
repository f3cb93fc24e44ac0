/*
 * Runs the matting step for the preview screen and reports it to the view. startMatting handles
 * still images: off the main thread it decodes the file, passes the bitmap through
 * SegjniUtil.mattingImg and writes a PNG named by getMattingPath, then on the main thread shows
 * the finished path or an error. mattingVideo builds a DrawPadAllExecute2 and a
 * MattingDrawPadExecuteProxy once, keeps both in fields for reuse, and maps their two stages onto
 * one 0–100 progress bar.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MattingPreviewContract;
import cn.valmevik.sayingwrod.ui.model.MattingDrawPadExecuteProxy;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SegjniUtil;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class MattingPreviewPresenter extends RxPresenter<MattingPreviewContract.View> implements MattingPreviewContract.Presenter<MattingPreviewContract.View> {
    private DrawPadAllExecute2 execute = null;
    /**
     * The two weights split the bar in half: pre-frame work fills 0–50 and the draw-pad export
     * adds on top of 50, so a draw-pad percent of 40 shows 50 + 40 × 0.5 = 70.
     */
    private static final float PREFRAME_PROGRESS_COUNT = 0.5f;
    private static final float DRAWPAD_PROGRESS_COUNT = 0.5f;
    private MattingVideoObject videoObject = null;
    private MattingDrawPadExecuteProxy proxy = null;

    @Override
    public void attachView(MattingPreviewContract.View view) {
        super.attachView(view);
    }

    private void mattingVideo(String videoPath) throws Exception {
        if (execute == null) {
            MattingVideoObject videoObject = new MattingVideoObject(videoPath);
            videoObject.setFilePath(videoPath);
            MediaInfo info = new MediaInfo(videoPath);
            if (info.prepare() && info.isSupport()) {
                videoObject.setVideoOrignalWidth(info.getWidth());
                videoObject.setVideoOrignalHeight(info.getHeight());
                videoObject.setVideoWidth(info.getWidth());
                videoObject.setVideoHeight(info.getHeight());
                videoObject.setHasVideo(info.isHaveVideo());
                // Duration is kept in milliseconds and turned back into microseconds for the
                // executor: 5,000,000 µs becomes 5000 ms here and 5000 × 1000L = 5,000,000 below.
                videoObject.setDuration(info.getDurationUs() / 1000);
                info.release();
            } else {
                throw new NotSupportedException("不支持此类型素材");
            }
            execute = new DrawPadAllExecute2(App.instance, (int) videoObject.getExportWidth(), (int) videoObject.getExportHeight(), videoObject.getDuration() * 1000L);
            execute.setOnLanSongSDKProgressListener((srcPath, percent) -> {
                if (percent > 0) {
                    getView().uploadProgress((int) (50 + percent * DRAWPAD_PROGRESS_COUNT));
                }
            });
            execute.setOnLanSongSDKCompletedListener((dstPath) -> {
                // Layers are removed and the executor released before the view is told; view calls
                // are guarded by isAttach.
                execute.removeAllLayer();
                execute.release();
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().onMattingDone(dstPath);
                }
            });

            execute.setOnLanSongSDKErrorListener((error) -> {
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().showError("导出失败:drawpad异常(" + error + ")");
                }
            });

            proxy = new MattingDrawPadExecuteProxy(execute, videoObject);
            proxy.setProgressListener(new MattingDrawPadExecuteProxy.MattingProgressListener() {
                @Override
                public void preFrameProgress(int curCount, int maxCount) {
                    if (isAttach()) {
                        // The 1.0f factor forces float division; with int division 30/60 would be
                        // 0 until the last frame. Here 30 of 60 gives 0.5 × 100 × 0.5 = 25; a
                        // result of 0 is not sent.
                        int progress = (int) ((1.0f * curCount / maxCount) * 100 * PREFRAME_PROGRESS_COUNT);
                        if (progress > 0) {
                            getView().uploadProgress(progress);
                        }
                    }
                }

                @Override
                public void mattingProgress(int curCount, int maxCount) {

                }

                @Override
                public void mattingError(String error) {
                    if (isAttach()) {
                        getView().showError(error);
                        getView().loadingCompelete();
                    }
                }
            });
            proxy.prepareFrame(null, null);
        } else {
            proxy.prepareFrame(null, null);
        }
    }

    public void startMatting(String path) {
        // The video test runs first; the image branch emits the saved path once and completes,
        // while videos, unrecognised files and failed saves end in a NotSupportedException that
        // the error callback turns into text through getErrorMsg.
        addDisposable(Observable.create((ObservableEmitter<String> e) -> {
            if (FileUtil.isVideoDocument(path)) {
                e.onError(new NotSupportedException("不支持视频素材"));
            } else if (FileUtil.isImgDocument(path)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                bitmap = SegjniUtil.mattingImg(bitmap);
                String newFile = getMattingPath(path);
                if (FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.PNG, newFile)) {
                    e.onNext(newFile);
                    e.onComplete();
                } else {
                    e.onError(new NotSupportedException("抠图失败"));
                }
            } else {
                e.onError(new NotSupportedException("不支持的素材"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((savePath) -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().onMattingDone(savePath);
            }
        }, (throwable) -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {

        }, (disposable) -> {
            // This fourth callback runs when the subscription starts, so the loading animation is
            // up before the io work; success and error both call loadingCompelete to take it down.
            if (isAttach()) {
                getView().showLoadingLottie("智能抠图进行中...");
            }
        }));
    }

    /**
     * The output name keeps the text before the first dot of the last path segment:
     * "/x/photo.v2.jpg" gives matting_frame_photo.png in the picture cache. A name with no dot
     * makes substring throw on index -1, and the catch uses a timestamp name instead.
     */
    private String getMattingPath(String path) {
        try {
            String[] arr = path.split("/");
            String name = arr[arr.length - 1];
            name = name.substring(0, name.indexOf("."));
            return FileUtil.getPicCachePath() + File.separator + "matting_frame_" + name + ".png";
        } catch (Exception e) {
            return FileUtil.getPicCachePath() + File.separator + "matting_frame_" + System.currentTimeMillis() + ".png";
        }
    }
}
