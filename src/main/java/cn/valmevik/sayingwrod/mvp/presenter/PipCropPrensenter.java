/*
 * Presenter for a picture-in-picture crop screen: it crops a still image with uCrop's
 * BitmapCropTask, crops a video with the LanSong VideoEditor or DrawPadAllExecute2 classes, and
 * cuts a subject out of an image by matting. Each long job runs off the calling thread, either as
 * the crop task or as an RxJava Observable, and reports back to the attached view through loading,
 * done and error callbacks, each guarded by isAttach(). The two video methods share the isCutVideo
 * flag, so a second request is dropped while one is running. Crop rectangles arrive in on-screen
 * coordinates and are mapped to source pixels, with bitmapRect taken as the displayed size of the
 * media.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PipCropContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.SegjniUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;

import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.model.ImageState;
import com.yalantis.ucrop.task.BitmapCropTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PipCropPrensenter extends RxPresenter<PipCropContract.View> implements PipCropContract.Presenter<PipCropContract.View> {
    /**
     * Re-entry guard shared by cropVideo and cropVideo2. It is set before work starts and cleared
     * on each terminal path: the completion or error listener, the Rx error handler, a false
     * start, or the catch block. A path that leaves it set makes every later video crop return
     * immediately.
     */
    private boolean isCutVideo = false;

    @Override
    public void attachView(PipCropContract.View view) {
        super.attachView(view);
    }

    @Override
    public boolean isVideo(String path) {
        // Wraps the plain path in a file Uri so the FileUtil type check can run on it.
        return FileUtil.isVideoDocument(Uri.fromFile(new File(path)));
    }

    @Override
    public boolean isImg(String path) {
        return FileUtil.isImgDocument(Uri.fromFile(new File(path)));
    }

    @Override
    public void cropImg(String path, RectF cropRect, RectF bitmapRect, float scale, float angle) {
        // Bundles the selection, the displayed bitmap rectangle, the current scale and the
        // rotation, so BitmapCropTask can map the on-screen selection back onto the decoded
        // bitmap.
        ImageState imageState = new ImageState(cropRect, bitmapRect, scale, angle);
        // Output size is the displayed size with the scale undone, rounded up. A bitmapRect 1080
        // wide at scale 0.5 gives 2160 pixels.
        int width = (int) Math.ceil(bitmapRect.width()/scale);
        int height = (int) Math.ceil(bitmapRect.height()/scale);
        // Writes a PNG at quality 100 into the background folder, named by a millisecond timestamp
        // so successive crops get distinct files. A fixed ExifInfo is passed instead of one read
        // from the source.
        CropParameters cropParameters = new CropParameters(
                width,
                height,
                Bitmap.CompressFormat.PNG,
                100,
                path,
                FileUtil.getBgPath() + File.separator + System.currentTimeMillis() + ".png",
                new ExifInfo(
                        -1,
                        0,
                        1
                )
        );
        if(isAttach()) getView().showLoading("裁剪中...");
        // The whole file is decoded at full size on the calling thread before the task is created.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // execute() runs the crop asynchronously. Success hands the view a file path converted
        // from the result Uri; failure shows the throwable's message.
        new BitmapCropTask(App.instance, bitmap, imageState, cropParameters,new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                if(isAttach()){
                    getView().cropDone(FileUtil.getPath(App.instance,resultUri));
                    getView().loadingCompelete();
                }
            }
            @Override
            public void onCropFailure(Throwable t) {
                if(isAttach()){
                    getView().showError("裁剪失败:" + t.getMessage());
                    getView().loadingCompelete();
                }
            }
        }).execute();
    }

    /**
     * Crops a video on the IO scheduler by passing the whole clip, from 0 to the probed duration,
     * through VideoEditor.executeCropScaleCutVideo with the mapped rectangle. The output path
     * comes back on the main thread.
     */
    public void cropVideo2(String path,RectF cropRect,RectF bitmapRect) {
        if(isCutVideo)return;
        isCutVideo=true;
        try {
            addDisposable(Observable.create(
                    (ObservableOnSubscribe<String>) emitter -> {
                        File file = new File(path);
                        // Needs free storage of five times the source size. That check runs before
                        // the existence check, and each failure ends the emitter with a
                        // ConvertFailedException message.
                        if(!SystemUtil.checkForFreeStorage(file.length()*5)){
                            emitter.onError(new ConvertFailedException("手机剩余空间不足，请清理手机内存"));
                            return;
                        }else if(!file.exists()){
                            emitter.onError(new ConvertFailedException("文件不存在"));
                            return;
                        }
                        MediaInfo mediaInfo = new MediaInfo(path);
                        // Proceeds only if the probe succeeds, the format is supported and a video
                        // track exists. Duration and size are read before release, because later
                        // code needs them.
                        boolean support = mediaInfo.prepare() && mediaInfo.isSupport() && mediaInfo.isHaveVideo();
                        long du = (long) Math.ceil(mediaInfo.getDurationUs() / 1000);
                        int w = mediaInfo.getWidth();
                        int h = mediaInfo.getHeight();
                        mediaInfo.release();
                        if (support) {
                            // Scales the selection proportionally into video pixels. Example:
                            // bitmapRect 540x960, crop (135,240)-(405,720), video 1080x1920 gives
                            // x 270, y 480, w 810-270=540, h 1440-480=960.
                            int cropX = (int) ((cropRect.left / bitmapRect.width()) * w);
                            int cropY = (int) ((cropRect.top / bitmapRect.height()) * h);
                            int cropW = (int) ((cropRect.right / bitmapRect.width()) * w - cropX);
                            int cropH = (int) ((cropRect.bottom / bitmapRect.height()) * h - cropY);
                            String dpPath = FileUtil.getMp4Path() + File.separator + System.currentTimeMillis() + ".mp4";
                            VideoEditor editor = new VideoEditor();
                            String cutPath = editor.executeCropScaleCutVideo(
                                    path,
                                    TimeUtil.secToTime(0, "HH:mm:ss.SSS"),
                                    TimeUtil.secToTime(du, "HH:mm:ss.SSS"),
                                    w,
                                    h,
                                    cropX,
                                    cropY,
                                    cropW,
                                    cropH,
                                    dpPath);
                            // Emits whatever path the editor returned as the cropped file.
                            emitter.onNext(cutPath);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new NotSupportedException("不支持的视频"));
                        }
                    }
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(desPath -> {
                        // The flag is reset on the main thread before the view is notified, so the
                        // view can start another crop from cropDone.
                        isCutVideo = false;
                        if(isAttach()){
                            getView().loadingCompelete();
                            getView().cropDone(desPath);
                        }
                    }, throwable -> {
                        isCutVideo = false;
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError("文件截取失败:" + throwable.getMessage());
                        }
                    }, () -> {

                    }, disposable1 -> {
                        // Runs when the subscription starts, so the loader appears before the
                        // background work begins.
                        if(isAttach()) {
                            getView().showLoadingLottie("剪裁中...");
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            isCutVideo = false;
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("画中画-裁剪视频");
            }
        }
    }

    /**
     * Crops with DrawPadAllExecute2 in three stages. The source is probed synchronously, then a
     * pad is sized and listeners are registered, then a background task adds the cropped layer and
     * starts rendering. The finished file arrives through the completed listener, not through the
     * Rx stream.
     */
    public void cropVideo(String path, RectF cropRect, RectF bitmapRect) {
        if(isCutVideo)return;
        isCutVideo=true;
        try {
            MediaInfo mediaInfo = new MediaInfo(path);
            boolean support = mediaInfo.prepare() && mediaInfo.isSupport();
            long du = mediaInfo.getDurationUs();
            float w = mediaInfo.getWidth();
            float h = mediaInfo.getHeight();
            mediaInfo.release();
            //不支持或选区为空
            if(!support||cropRect==null||cropRect.isEmpty()||bitmapRect==null||bitmapRect.isEmpty()){
                isCutVideo = false;
                if(isAttach()) getView().cropDone(path);
                return;
            }
            // Scales the selection so that its longer side becomes 1280. Example: a 270x480 crop
            // gives sx = min(4.74, 2.67) = 2.67, so vw 720 and vh 1280, before both are passed
            // through NumberUtil.nearestTo with 16.
            float sx = Math.min(1280f / cropRect.width(), 1280f / cropRect.height());
            float vw = cropRect.width() * sx;
            float vh = cropRect.height() * sx;
            vw = NumberUtil.nearestTo((int) vw, 16);
            vh = NumberUtil.nearestTo((int) vh, 16);
            // The pad takes the computed size and the probed duration in microseconds.
            final DrawPadAllExecute2 execute = new DrawPadAllExecute2(App.instance,(int) vw, (int) vh, du);
            // SDK failures end the job here: the flag is cleared, the error code is appended to
            // the message, and the executor is released.
            execute.setOnLanSongSDKErrorListener((errorCode) -> {
                isCutVideo=false;
                if(isAttach()) {
                    getView().loadingCompelete();
                    getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error)+":"+errorCode);
                }
                execute.release();
            });
            // Successful rendering ends here rather than in the Rx subscriber, which only sees
            // whether start() succeeded.
            execute.setOnLanSongSDKCompletedListener((dstVideo) -> {
                isCutVideo = false;
                execute.release();
                if(isAttach()){
                    getView().loadingCompelete();
                    getView().cropDone(dstVideo);
                }

            });
            execute.setOnLanSongSDKProgressListener((duration,currentTimeUs)-> {

            });
            addDisposable(Observable.create(
                    (ObservableOnSubscribe<Boolean>) emitter -> {
                        File file = new File(path);
                        if(!FileUtil.checkForFreeStorage(file.length()*5)){
                            emitter.onError(new ConvertFailedException("手机剩余空间不足，请清理手机内存"));
                        }else if(!file.exists()){
                            emitter.onError(new ConvertFailedException("文件不存在"));
                        }else {
                            mediaInfo.release();
                            if(support) {
                                // Uses the same proportional mapping as cropVideo2, but with the
                                // float width and height from the synchronous probe.
                                int cropX = (int) ((cropRect.left / bitmapRect.width()) * w);
                                int cropY = (int) ((cropRect.top / bitmapRect.height()) * h);
                                int cropW = (int) ((cropRect.right / bitmapRect.width()) * w - cropX);
                                int cropH = (int) ((cropRect.bottom / bitmapRect.height()) * h - cropY);
                                LSOVideoOption option = new LSOVideoOption(path);
                                option.setCropRect(cropX,cropY,cropW,cropH);
                                // The cropped layer is stretched to the pad size, so the output is
                                // the 1280-bounded frame computed above.
                                execute.addVideoLayer(option).setScaledToPadSize();
                                boolean started = execute.start();
                                emitter.onNext(started);
                                emitter.onComplete();
                            }else {
                                emitter.onError(new ConvertFailedException("文件不支持"));
                            }
                        }
                    })
                    .compose(commonObserableScheduler())
                    .subscribe(desPath -> {
                                // false means rendering never started, so cleanup happens here.
                                // true needs no action, because the completed or error listener
                                // finishes the job.
                                if(!desPath) {
                                    if (isAttach()) {
                                        getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error));
                                        getView().loadingCompelete();
                                    }
                                    execute.release();
                                    isCutVideo = false;
                                }
                    }, throwable -> {
                        isCutVideo=false;
                        execute.release();
                        if(isAttach()){
                            getView().loadingCompelete();
                            // ConvertFailedException messages (low storage, missing file,
                            // unsupported file) are shown as written. Any other failure shows the
                            // generic cut-error string.
                            if(throwable instanceof ConvertFailedException) {
                                getView().showError(throwable.getMessage());
                            }else {
                                getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error));
                            }
                        }
                    }, () -> {

                    }, disposable -> {
                        if(isAttach()) {
                            getView().showLoading("剪裁中...");
                        }
                    })
            );
        }catch (Exception e){
            // Handles synchronous failures during probing or setup.
            e.printStackTrace();
            isCutVideo=false;
            if(isAttach()){
                getView().showError(App.instance.getResources().getString(R.string.video_cut_api_error));
            }
        }

    }

    /**
     * Runs matting on the IO scheduler and hands the view the path of the saved PNG, not a Bitmap.
     */
    public void startMatting(String path) {
        addDisposable(Observable.create(
                        (ObservableOnSubscribe<String>) emitter -> {
                            // Video is rejected before the image check. An image is decoded,
                            // matted by SegjniUtil.mattingImg and saved as a PNG.
                            if(FileUtil.isVideoDocument(path)){
                                emitter.onError(new NotSupportedException("不支持视频素材"));
                            }else if(FileUtil.isImgDocument(path)) {
                                Bitmap resBitmap = BitmapFactory.decodeFile(path);
                                Bitmap bitmap = SegjniUtil.mattingImg(resBitmap);
                                String newPath = getMattingPath(path);
                                if(FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.PNG,newPath)){
                                    emitter.onNext(newPath);
                                    emitter.onComplete();
                                }else {
                                    // A save that reports failure becomes an error, so the view
                                    // never receives a path to a missing file.
                                    emitter.onError(new NotSupportedException("抠图失败"));
                                }
                            }else {
                                emitter.onError(new NotSupportedException("不支持的素材"));
                            }
                        }
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if(isAttach()){
                        getView().loadingCompelete();
                        getView().onMattingDone(bitmap);
                    }
                }, throwable -> {
                    if(isAttach()){
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {

                }, disposable -> {
                    if(isAttach()){
                        getView().showLoadingLottie("智能抠图进行中...");
                    }
                }));
    }

    //抠图目标地址
    private String getMattingPath(String path) {
        try {
            // Takes the last path segment up to its first dot. "/a/b/photo.v1.jpg" gives
            // "matting_frame_photo.png", and the same source name always maps to the same file. A
            // name with no dot makes substring throw, which falls back to a timestamp name.
            String[] ns = path.split("/");
            String name = ns[ns.length - 1].substring(0,ns[ns.length - 1].indexOf("."));
            return FileUtil.getPicCachePath()+ File.separator+"matting_frame_"+name+".png";
        } catch (Exception e) {
            return FileUtil.getPicCachePath()+ File.separator+"matting_frame_"+System.currentTimeMillis()+".png";
        }
    }
}
