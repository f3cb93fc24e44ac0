/*
 * Crops a video to a fractional rectangle and a time range with the DrawPadAllExecute2 engine and
 * reports the result to a LimitRatioCropContract view. cropVideo builds the engine and its
 * listeners first. An RxJava task then checks free storage, file existence and media support,
 * converts the crop rectangle to pixels and starts the engine. The outcome arrives either through
 * the subscriber, for check failures or a failed start, or through the engine's completed and
 * error listeners. Each of those paths clears the isCutVideo flag and releases the engine.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.RectF;
import android.net.Uri;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LimitRatioCropContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class LimitRatioCropPresenter extends RxPresenter<LimitRatioCropContract.View> implements LimitRatioCropContract.Presenter<LimitRatioCropContract.View> {

    /**
     * Set while a crop is running, so that a second cropVideo call returns at once. The subscriber
     * resets it on every path except a successful start, which waits for the completed or error
     * listener.
     */
    private boolean isCutVideo = false;

    @Override
    public void attachView(LimitRatioCropContract.View view) {
        super.attachView(view);
    }

    @Override
    public boolean isVideo(String path) {
        return FileUtil.isVideoDocument(Uri.fromFile(new File(path)));
    }

    public void cropVideo(String path, long startTime, long endTime, RectF cropRect, float screenViewWidth, float screenViewHeight) {
        if (isCutVideo) {
            return;
        }
        isCutVideo = true;
        try {
            // The pad takes the view size truncated to ints and a duration of (endTime -
            // startTime) * 1000. For example, 2000 and 5000 give 3,000,000, the same scale as the
            // cut times set later.
            DrawPadAllExecute2 execute = new DrawPadAllExecute2(App.instance, (int) screenViewWidth, (int) screenViewHeight, (endTime - startTime) * 1000);
            // On an engine failure this clears the flag, hides loading, shows the error code
            // appended to a stock message and frees the engine.
            execute.setOnLanSongSDKErrorListener(errCode -> {
                isCutVideo = false;
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error) + ":" + errCode);
                }
                execute.release();
            });

            // Called with the output path; the view receives both it and the source path, then the
            // engine is released.
            execute.setOnLanSongSDKCompletedListener(videoPath -> {
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().cropDone(videoPath, path);
                }
                isCutVideo = false;
                execute.release();
            });

            execute.setOnLanSongSDKProgressListener((percent, presentationTimeUs) -> {

            });

            // The subscribe body runs the file checks and the engine start, and addDisposable ties
            // the subscription to the presenter.
            addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                            File file = new File(path);
                            // Requires free space of five times the source size before anything
                            // else is tried; for example, a 40 MB video needs 200 MB free.
                            if (!FileUtil.checkForFreeStorage(file.length() * 5)) {
                                e.onError(new ConvertFailedException("手机剩余空间不足，请清理手机内存"));
                            } else {
                                if (!file.exists()) {
                                    //暂未获取到视频
                                    e.onError(new ConvertFailedException("文件不存在"));
                                    return;
                                }
                                //判断视频文件格式是否正确
                                MediaInfo mMediaInfo = new MediaInfo(path);
                                // isOk is true only when prepare succeeds and the file is reported
                                // as supported. Width and height are read before release because
                                // the MediaInfo is not touched afterwards.
                                boolean prepare = mMediaInfo.prepare();
                                boolean isOk = false;
                                if (prepare) {
                                    isOk = mMediaInfo.isSupport();
                                }
                                int wid = mMediaInfo.getWidth();
                                int hei = mMediaInfo.getHeight();
                                mMediaInfo.release();
                                if (isOk) {
                                    //按比例换算出视频上的裁剪区域
                                    int left = (int) (wid * cropRect.left);
                                    // With a 1920 by 1080 video and a cropRect of 0.25, 0, 0.75,
                                    // 1, this gives left 480, top 0, width 960 and height 1080.
                                    // The int casts drop any fractional pixel.
                                    int top = (int) (hei * cropRect.top);
                                    int cropWidth = (int) (wid * (cropRect.right - cropRect.left));
                                    int cropHeight = (int) (hei * (cropRect.bottom - cropRect.top));

                                    LSOVideoOption l = new LSOVideoOption(path);
                                    l.setCropRect(left, top, cropWidth, cropHeight);
                                    // Start and end are multiplied by 1000, like the duration
                                    // given to the pad.
                                    l.setCutTimeStartAndEndUs(startTime * 1000, endTime * 1000);

                                    // Adds the source as a layer scaled to fill the pad, which was
                                    // sized from the view.
                                    execute.addVideoLayer(l).setScaledToPadSize();

                                    // The boolean from start is emitted. If true, the outcome
                                    // comes later from the listeners; if false, it is handled in
                                    // the subscriber.
                                    boolean result = execute.start();
                                    e.onNext(result);
                                    e.onComplete();

                                } else {
                                    //暂未识别到视频信息
                                    e.onError(new ConvertFailedException("文件不支持"));
                                }
                            }
                        }
                    })
                            .compose(commonObserableScheduler())
                            .subscribe(s -> {
                                // A false start is the only emitted value that needs cleanup here:
                                // it shows the message, dismisses loading, releases the engine and
                                // resets the flag.
                                if (!s) {
                                    if (isAttach()) {
                                        getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error));
                                        getView().loadingCompelete();
                                    }
                                    execute.release();
                                    isCutVideo = false;
                                }
                            }, throwable -> {
                                // ConvertFailedException messages from the checks above are shown
                                // as written; any other error gets the stock crop error string.
                                isCutVideo = false;
                                execute.release();
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    if (throwable instanceof ConvertFailedException) {
                                        getView().showError(throwable.getMessage());
                                    } else {
                                        getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error));
                                    }
                                }
                            }, () -> {
                            }, disposable -> {
                                // Loading is shown as soon as the task is subscribed, before the
                                // checks run.
                                if (isAttach())
                                    getView().showLoading("剪裁中...");
                            }
                    ));
        } catch (Exception ex) {
            // Reached if building the engine or setting its listeners throws; the flag is reset so
            // a later crop can run.
            ex.printStackTrace();
            isCutVideo = false;
            if (isAttach()) {
                getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error));
            }
        }
    }
}
