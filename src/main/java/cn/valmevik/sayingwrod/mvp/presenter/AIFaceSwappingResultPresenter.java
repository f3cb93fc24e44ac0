/*
 * Handles the face-swap result screen. It saves images and videos to the gallery, with or without
 * a watermark, and downloads and unpacks video templates into render parameters. It also renders a
 * template to video and builds a morph clip that blends the original photo into the first frame of
 * a result. Each long step runs in an RxJava chain or a FileDownloader callback, and each step
 * starts the next from its own callback, so every flow is a chain of private methods rather than
 * one call. Work is registered with addDisposable, and most view calls are guarded by isAttach
 * because the view can detach mid-flow. The ML Kit face detector and the drawpad are fields shared
 * across calls; the detector is created on first use and closed in dettachView.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.FaceMorphBean;
import cn.valmevik.sayingwrod.bean.video.AssetsModel;
import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;
import cn.valmevik.sayingwrod.bean.video.BaseVideoTemplateParams;
import cn.valmevik.sayingwrod.bean.video.GroupModel;
import cn.valmevik.sayingwrod.bean.video.InstepModel;
import cn.valmevik.sayingwrod.bean.video.Size;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateVeParams;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.morph.FaceMorph;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingResultContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.ChannelUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.Rom;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.Tools;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;
import com.shixing.sxvideoengine.SXRenderListener;
import com.shixing.sxvideoengine.SXTemplate;
import com.shixing.sxvideoengine.SXTemplateRender;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Presenter for AIFaceSwappingResultContract.View. attachView must run before countSave or
 * unzipTask, because both call the Api instance that attachView creates.
 */
public class AIFaceSwappingResultPresenter extends RxPresenter<AIFaceSwappingResultContract.View> implements AIFaceSwappingResultContract.Presenter<AIFaceSwappingResultContract.View> {

    private RxPermissions mPermissions;
    private Api api;

    /**
     * 变形前的静止帧数
     */
    private final int START_FRAME_COUNT = 12;
    /**
     * 变形动画帧率
     */
    private final int ANIM_FRAME_RATE = 30;
    /**
     * 动画插值器
     */
    private DecelerateInterpolator interpolator = new DecelerateInterpolator(1.2f);

    /**
     * Created by faceDetector on first use and reused by facePretreatment for a second pass on the
     * shrunk source image. It is closed in dettachView.
     */
    FaceDetector detector;

    /**
     * Holds the drawpad of the latest onVideoAddWaterMark call. Each call replaces it, and it is
     * set to null when the constructor throws.
     */
    DrawPadAllExecute2 drawPad;

    @Override
    public void attachView(AIFaceSwappingResultContract.View mView) {
        super.attachView(mView);
        // The permission helper is bound to the view's context, so it is rebuilt on every attach.
        this.mPermissions = new RxPermissions(mView.getViewContext());
        // Every network call in this presenter goes through this instance, so countSave and
        // unzipTask need attachView to have run first.
        this.api = HttpManager.getInstance().provideApi();

    }

    /**
     * 保存图片或视频
     */
    public void save(String url, boolean isImg) {
        // Both storage permissions must be granted before anything is written. If the user
        // refuses, or the view is gone when the answer arrives, nothing happens and no loading
        // dialog appears. isImg chooses between onImageSave and onVideoSave.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isAttach() && isOk) {
                if (isImg) {
                    onImageSave(url);
                } else {
                    onVideoSave(url);
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 模板视频保存
     */
    public void saveTemplateVideo(String url) {
        // Template renders are already local files, so this path never watermarks and copies
        // straight to the gallery. delete is false, so the rendered file is kept.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isAttach() && isOk) {
                getView().showLoading(getView().getViewContext().getResources().getString(R.string.commom_saving));
                onErrorCopyFileToCamera(url, false);

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void onImageSave(String url) {
        //渠道号判断是否强制水印
        String umengChannel = ChannelUtil.getUmengChannel(App.instance);
        // The watermark is off for the nofacecheck channel whatever the settings say. Otherwise
        // the ai_face_watermark preference decides, and it counts as true when it was never
        // written.
        boolean watermark = true;
        if (TextUtils.equals(umengChannel, "nofacecheck")) {
            watermark = false;
        } else {
            watermark = SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_watermark", true);
        }
        // There are three routes. A remote URL is downloaded first and watermarked afterwards if
        // required. A local file gets the watermark drawn on. A local file without a watermark is
        // copied into the gallery unchanged.
        if (StringUtil.hasUrl(url)) {
            onDownloadImage(url, watermark);
        } else if (watermark) {
            onImageAddWatermark(url, false);
        } else {
            onCopyImageToCamera(url, false);
        }
    }

    /**
     * 视频保存
     */
    private void onVideoSave(String url) {
        //渠道号判断是否强制水印
        String umengChannel = ChannelUtil.getUmengChannel(App.instance);
        // Same channel and preference rule as onImageSave.
        boolean watermark = true;
        if (TextUtils.equals(umengChannel, "nofacecheck")) {
            watermark = false;
        } else {
            watermark = SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_watermark", true);
        }
        // There are four routes. Remote with watermark downloads to the face folder, then draws
        // the watermark (startSave). Local with watermark draws it directly. Remote without
        // watermark downloads straight into the gallery. Local without watermark is copied. The
        // local routes show the loading dialog here because the download methods show their own.
        if (watermark) {
            if (StringUtil.hasUrl(url)) {
                startSave(url);
            } else {
                getView().showLoading(getView().getViewContext().getResources().getString(R.string.commom_saving));
                onVideoAddWaterMark(url, false);
            }
        } else {
            if (StringUtil.hasUrl(url)) {
                startSaveNoWatermark(url);
            } else {
                getView().showLoading(getView().getViewContext().getResources().getString(R.string.commom_saving));
                onErrorCopyFileToCamera(url, false);

            }
        }
    }

    /**
     * 模板保存次数统计
     */
    public void countSave(AIFaceTemplateBean bean, boolean isImg, boolean isFaceFuse, boolean isMoreFace, String keys) {
        // A null key string is sent as an empty one. With no bean nothing is reported, and
        // fused-face images are never reported. Videos go to the multi-face or single-face
        // endpoint depending on isMoreFace. Results and errors are both ignored, so a failed
        // report never reaches the user.
        if (keys == null) {
            keys = "";
        }
        if (bean != null) {
            if (isImg) {
                if (isFaceFuse) {
                    return;
                }
                addDisposable(this.api.aiFaceImgStatistics(bean.getId(), 2, keys)
                        .compose(commonObserableScheduler())
                        .subscribe(stringBaseResponse -> {
                        }, throwable -> {
                        }));
            } else {
                if (isMoreFace) {
                    addDisposable(this.api.aiFaceDoubleStatistics(bean.getId(), 2, keys)
                            .compose(commonObserableScheduler())
                            .subscribe(stringBaseResponse -> {
                            }, throwable -> {
                            }));
                } else {
                    addDisposable(this.api.aiFaceStatistics(bean.getId(), 2, keys)
                            .compose(commonObserableScheduler())
                            .subscribe(stringBaseResponse -> {
                            }, throwable -> {
                            }));
                }
            }

        }
    }

    /**
     * 下载保存无水印视频
     */
    private void startSaveNoWatermark(String url) {
        if (isAttach()) {
            getView().showLoading(getView().getViewContext().getResources().getString(R.string.commom_saving));
        }
        // The extension is the text from the URL's last dot and is reused for the gallery file,
        // with .mp4 as the fallback when TextUtils reports it empty. The name is the current time
        // in milliseconds, so repeated saves get distinct files.
        String endName = url.substring(url.lastIndexOf("."));
        if (cn.valmevik.sayingwrod.util.TextUtils.isEmpty(endName)) {
            endName = ".mp4";
        }
        String savePath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + endName;
        FileDownloader.getImpl().create(url)
                .setPath(savePath)
                .setListener(new FileDownloadLargeFileListener() {

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // A total of zero or less means the size is unknown, so nothing is
                        // reported rather than an infinite or undefined ratio.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // The download fills the upper half of the bar: 30 of 60 MB gives 0.5 × 50
                        // + 50 = 75, and 0 bytes starts the bar at 50.
                        int progress = (int) (soFarBytes * 1f / totalBytes * 50) + 50;
                        if (isAttach()) {
                            getView().uploadProgress(progress);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            // The file is downloaded straight to its gallery path, so only an
                            // existence check is needed; no copy or watermark step follows.
                            if (FileUtil.isFileExists(savePath)) {
                                getView().loadingCompelete();
                                getView().saveSuccess(savePath);
                            } else {
                                getView().showError(getView().getViewContext().getResources().getString(R.string.commom_download_error) + "(文件不存在)");
                            }
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getView().getViewContext().getResources().getString(R.string.commom_download_error) + "(" + e.getMessage() + ")");
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }
                }).start();
    }

    /**
     * 下载视频
     */
    private void startSave(String url) {
        if (isAttach()) {
            getView().showLoading(getView().getViewContext().getResources().getString(R.string.commom_saving));
        }
        // The download keeps its URL file name inside the face folder. It is an intermediate:
        // onVideoAddWaterMark, called with isDownload true, deletes it once its output has been
        // copied.
        String filaName = url.substring(url.lastIndexOf("/") + 1);
        String savePath = FileUtil.getAiFacePath() + filaName;
        FileDownloader.getImpl().create(url)
                .setPath(savePath)
                .setListener(new FileDownloadLargeFileListener() {

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        if (totalBytes <= 0) {
                            return;
                        }
                        int progress = (int) (soFarBytes * 1f / totalBytes * 50) + 50;
                        if (isAttach()) {
                            // Same 50–100 mapping as the other downloads, passed through
                            // NumberUtil.getStepPercent before it is shown.
                            getView().uploadProgress(NumberUtil.getStepPercent(progress, 100, 0, 2));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // A present file moves on to watermarking with isDownload true; a missing
                        // file ends the flow with the download error message.
                        if (FileUtil.isFileExists(savePath)) {
                            onVideoAddWaterMark(savePath, true);
                        } else {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getView().getViewContext().getResources().getString(R.string.commom_download_error) + "(文件不存在)");
                            }
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getView().getViewContext().getResources().getString(R.string.commom_download_error) + "(" + e.getMessage() + ")");
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }
                }).start();
    }

    /**
     * 添加水印
     */
    public void onVideoAddWaterMark(String filePath, boolean isDownload) {

        Disposable disposable = Observable
                .create((ObservableOnSubscribe<Boolean>) emitter -> {

                    // Runs on an IO thread. The source is probed for size and duration first. An
                    // unreadable or unsupported file produces an error, which the subscriber turns
                    // into a plain copy of the original.
                    MediaInfo mediainfo = new MediaInfo(filePath);
                    if (!mediainfo.prepare() || !mediainfo.isSupport()) {
                        mediainfo.release();
                        emitter.onError(new FileNotFoundException(getView().getViewContext().getResources().getString(R.string.save_fail)));
                    } else {
                        int width = mediainfo.getWidth();
                        int height = mediainfo.getHeight();
                        long mDuration = mediainfo.getDurationUs();
                        mediainfo.release();
                        try {
                            // The drawpad is sized to the source, so the output keeps its
                            // resolution and length. A constructor exception is swallowed and
                            // handled below as a failed render.
                            drawPad = new DrawPadAllExecute2(getView().getViewContext(), width, height, mDuration);
                        } catch (Exception e) {
                            e.printStackTrace();
                            drawPad = null;
                        }
                        if (drawPad != null) {

                            LSOVideoOption mVideoOption = new LSOVideoOption(filePath);
                            // The source video is the first layer, scaled to fill the pad. The
                            // watermark bitmap layer is added after it.
                            drawPad.addVideoLayer(mVideoOption).setScaledToPadSize();
                            Bitmap bitmap = BitmapFactory.decodeResource(Tools.getResources(), R.mipmap.icon_ai_face_watermark);
                            BitmapLayer bitmapLayer = drawPad.addBitmapLayer(bitmap);
                            // The watermark width is the video width divided by dp2px(375) /
                            // dp2px(141), a ratio of about 2.66 because density applies to both
                            // sides. For a 1080-pixel-wide video that gives about 406 px, and the
                            // height follows the watermark bitmap's own aspect ratio.
                            float scale = ScreenUtil.dp2px(375f) * 1f / ScreenUtil.dp2px(141f);
                            float bitmapW = width / scale;
                            float bitmapH = bitmapW / (bitmap.getWidth() * 1f / bitmap.getHeight());
                            bitmapLayer.setScaledValue(bitmapW, bitmapH);
                            // The layer is positioned at the bottom-right corner, offset by half
                            // the scaled width and half the scaled height.
                            bitmapLayer.setPosition((float) width - bitmapW / 2, (float) height - bitmapH / 2);
                            drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                                @Override
                                public void onLanSongSDKCompleted(String dstVideo) {
                                    // 水印视频复制到相册，下载得到的原文件随之删除
                                    if (isDownload) {
                                        FileUtil.deleteFile(filePath);
                                    }
                                    if (isAttach()) {
                                        // The drawpad output is also an intermediate, so it is
                                        // copied with delete true and removed after the copy.
                                        onErrorCopyFileToCamera(dstVideo, true);
                                    }
                                }
                            });

                            drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                                @Override
                                public void onLanSongSDKError(int errorCode) {
                                    if (isAttach()) {
                                        // If rendering fails, the unwatermarked source is saved
                                        // instead, so the user still gets a file. A downloaded
                                        // source is deleted after that copy.
                                        onErrorCopyFileToCamera(filePath, isDownload);
                                    }
                                }
                            });
                            drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                                @Override
                                public void onLanSongSDKProgress(long ptsUs, int percent) {
                                    // Progress is forwarded only for local sources; for downloaded
                                    // sources the bar was already driven by the download.
                                    if (isAttach() && !isDownload) {
                                        getView().uploadProgress(percent);
                                    }
                                }
                            });
                            // start() returns a boolean that reaches the subscriber, where false
                            // falls back to copying the original. On true nothing more happens in
                            // this chain, because the drawpad listeners above handle completion
                            // and errors.
                            emitter.onNext(drawPad.start());
                            emitter.onComplete();
                        } else {
                            emitter.onError(new FileNotFoundException(getView().getViewContext().getResources().getString(R.string.save_fail)));
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (!aBoolean && isAttach()) onErrorCopyFileToCamera(filePath, isDownload);
                }, throwable -> {
                    if (isAttach()) onErrorCopyFileToCamera(filePath, isDownload);
                });
        addDisposable(disposable);
    }

    /**
     * 添加水印出错
     *
     * @param path 视频文件路径
     */
    final void onErrorCopyFileToCamera(String path, boolean delete) {
        // Copies path into the gallery under a millisecond timestamp name that keeps the source
        // extension. When delete is true the source is removed whether or not the copy worked, so
        // true suits only intermediate files.
        addDisposable(Observable.create(emitter -> {
            String endName = path.substring(path.lastIndexOf("."));
            if (cn.valmevik.sayingwrod.util.TextUtils.isEmpty(endName)) {
                endName = ".mp4";
            }
            String savePath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + endName;
            File retFile = new File(path);
            if (FileUtil.copyFile(retFile, new File(savePath))) {
                if (delete) {
                    FileUtil.deleteFile(path);
                }
                emitter.onNext(savePath);
                emitter.onComplete();
            } else {
                if (delete) {
                    FileUtil.deleteFile(path);
                }
                emitter.onError(new ApiCodeException("-1", "文件复制失败"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        String destPath = (String) o;
                        // The destination is checked again after the copy before success is
                        // reported.
                        if (FileUtil.isFileExists(destPath)) {
                            getView().saveSuccess((String) o);
                        } else {
                            getView().showError("文件不存在");
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // getErrorMsg turns the ApiCodeException from a failed copy into the
                        // message shown to the user.
                        getView().showError(getErrorMsg(throwable));
                    }
                }));
    }

    /**
     * 下载图片到本地
     *
     * @param url 图片下载地址
     */
    private void onDownloadImage(String url, boolean isWaterMark) {
        if (isAttach()) {
            getView().showLoading(getView().getViewContext().getResources().getString(R.string.commom_downloading));
        }
        String path;
        // With a watermark, the download is an intermediate kept under its URL name in the face
        // folder and deleted after watermarking. Without one, it lands directly in the gallery as
        // a timestamped .png.
        if (isWaterMark) {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            path = FileUtil.getAiFacePath() + fileName;
        } else {
            path = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".png";
        }
        // The anonymous listener can only capture an effectively final variable, hence this copy
        // of path.
        String finalPath = path;
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                if (totalBytes <= 0) {
                    return;
                }
                int progress = (int) (soFarBytes * 1f / totalBytes * 50) + 50;
                if (isAttach()) {
                    getView().uploadProgress(progress);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (FileUtil.isFileExists(finalPath)) {

                    // Watermarked downloads continue into onImageAddWatermark with delete true.
                    // Unwatermarked ones are already in the gallery, so the flow ends here.
                    if (isWaterMark) {
                        onImageAddWatermark(finalPath, true);
                    } else {
                        getView().loadingCompelete();
                        getView().saveSuccess(finalPath);
                    }
                } else {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getView().getViewContext().getResources().getString(R.string.commom_download_error) + "(文件不存在)");
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().showError(getView().getViewContext().getResources().getString(R.string.commom_download_error) + "(" + e.getMessage() + ")");
                }

            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }
        }).start();
    }

    /**
     * 加水印
     */
    private void onImageAddWatermark(String path, boolean delete) {
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // Runs on the scheduler supplied by commonObserableScheduler. A file that cannot be
            // decoded emits an error, and the subscriber then copies the original instead.
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source != null) {
                // decodeFile may return an immutable bitmap, so a mutable ARGB_8888 copy is made
                // for the Canvas to draw on.
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                //1. 加载水印 资源ID
                Bitmap waterBitmap = BitmapFactory.decodeResource(Tools.getResources(), R.mipmap.icon_ai_face_watermark_image);
                // Uses the same 375/141 width ratio as the video watermark: a 1080-pixel-wide
                // image gets a watermark about 406 px wide. The height follows the watermark's
                // aspect ratio, truncated to whole pixels.
                float scale = ScreenUtil.dp2px(375f) * 1f / ScreenUtil.dp2px(141f);
                float bitmapW = result.getWidth() / scale;
                int bitmapH = (int) (bitmapW / (waterBitmap.getWidth() * 1f / waterBitmap.getHeight()));
                waterBitmap = BitmapUtil.decodeAbsSizeBitmap(waterBitmap, (int) bitmapW, bitmapH, true);
                //2. 实例化画布
                if (waterBitmap == null) {
                    BitmapUtil.recycleBitmap(source);
                    BitmapUtil.recycleBitmap(result);
                    emitter.onError(new ApiCodeException("-1", "水印Bitmap缩放失败"));
                } else {
                    // The draw offsets are the image size minus the watermark size, so the
                    // watermark's right and bottom edges sit exactly on the image's edges.
                    Canvas canvas = new Canvas(result);
                    //3. 开始加载水印
                    canvas.drawBitmap(waterBitmap, result.getWidth() - waterBitmap.getWidth(), result.getHeight() - waterBitmap.getHeight(), null);
                    // 存储新合成的「水印图」
                    String savePath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".png";
                    // All three bitmaps are recycled on both outcomes before the emitter is
                    // signalled.
                    if (BitmapUtil.saveBitmap(result, savePath)) {
                        BitmapUtil.recycleBitmap(source);
                        BitmapUtil.recycleBitmap(result);
                        BitmapUtil.recycleBitmap(waterBitmap);
                        emitter.onNext(savePath);
                        emitter.onComplete();
                    } else {
                        BitmapUtil.recycleBitmap(source);
                        BitmapUtil.recycleBitmap(result);
                        BitmapUtil.recycleBitmap(waterBitmap);
                        emitter.onError(new ApiCodeException("-1", "水印添加失败"));
                    }
                }
            } else {
                emitter.onError(new ApiCodeException("-1", "图片转Bitmap失败"));
            }
        }).compose(commonObserableScheduler()).subscribe(o -> {
            if (isAttach()) {
                // An empty or missing result path falls back to copying the original. Otherwise
                // the intermediate download is removed and the watermarked file is reported.
                if (cn.valmevik.sayingwrod.util.TextUtils.isEmpty(o) || !FileUtil.isFileExists(o)) {
                    onCopyImageToCamera(path, delete);
                } else {
                    if (delete) {
                        FileUtil.deleteFile(path);
                    }
                    getView().loadingCompelete();
                    getView().saveSuccess(o);
                }
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                // Any watermark failure still saves the image through onCopyImageToCamera, just
                // without the watermark.
                onCopyImageToCamera(path, delete);
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                // Runs at subscription, before the work starts, and replaces the downloading
                // message.
                getView().showLoading("水印添加中...");
            }
        }));
    }

    private void onCopyImageToCamera(String path, boolean delete) {
        addDisposable(Observable.create(emitter -> {
            // The gallery copy is always named .png whatever the source format. With delete true
            // the source is removed after the attempt whether the copy worked or not.
            String savePath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".png";
            File retFile = new File(path);
            if (FileUtil.copyFile(retFile, new File(savePath))) {
                if (delete) {
                    FileUtil.deleteFile(path);
                }
                emitter.onNext(savePath);
                emitter.onComplete();
            } else {
                if (delete) {
                    FileUtil.deleteFile(path);
                }
                emitter.onError(new ApiCodeException("-1", "文件复制失败"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (isAttach()) {
                        String destPath = (String) o;
                        if (FileUtil.isFileExists(destPath)) {
                            getView().saveSuccess((String) o);
                        } else {
                            getView().showError("文件不存在");
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                    // The loading dialog is closed in onComplete, which follows the success
                    // handler; the error handler closes it itself.
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(getView().getViewContext().getResources().getString(R.string.commom_saving));
                    }
                }));
    }

    /**
     * 下载模板
     *
     * @param uri 素材路径或下载地址
     */
    public void downloadTemplate(VideoTemplateItem item, String uri, boolean isImage) {
        // The template archive is fetched from item.getCompress(). The cast to DownloadTask lets
        // the path and listener be set before start.
        DownloadTask task = (DownloadTask) FileDownloader.getImpl().create(item.getCompress());

        // 设置下载路径
        if (TextUtils.isEmpty(item.getLocalPath())) {
            // This runs only when no local path is set yet; an existing path is kept, so a
            // template fetched before reuses its file. The name is cut from the URL including its
            // leading slash, so it joins the template folder as "/name".
            String fileName = item.getCompress().substring(item.getCompress().lastIndexOf("/"));
            item.setLocalPath(FileUtil.getVideoTemplatePath() + fileName);
        }
        task.setPath(item.getLocalPath());
        task.setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                if (totalBytes <= 0) {
                    return;
                }
                // Unlike the other downloads, the template fills the whole bar: 40 of 80 bytes
                // gives 50.
                int progress = (int) (soFarBytes * 1f / totalBytes * 100);
                if (isAttach())
                    getView().uploadProgress(progress);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // uri is either a remote asset, which is downloaded before unzipping, or a local
                // path that goes straight to unzipTask.
                if (StringUtil.hasUrl(uri)) {
                    onDownloadAsset(item, uri, isImage);
                } else {
                    unzipTask(item, uri, isImage);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (isAttach()) {
                    // An unknown host is reported as a network problem; every other failure shares
                    // one message.
                    if (e instanceof UnknownHostException)
                        getView().showError("当前网络状态异常,请检查网络");
                    else
                        getView().showError("下载资源失败");
                    getView().loadingCompelete();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }
        });
        // The lottie loading view is shown before the task starts, so it is up before any progress
        // callback.
        getView().showLoadingLottie("下载模板");
        task.start();
    }

    /**
     * 下载资源
     */
    private void onDownloadAsset(VideoTemplateItem bean, String url, boolean isImage) {
        if (isAttach()) {
            getView().showLoading(getView().getViewContext().getResources().getString(R.string.commom_downloading));
        }
        // The asset goes to the temp folder with "temp" prefixed to its file name. That local
        // path, not the URL, is what unzipTask receives.
        String path = FileUtil.getTempPath() + File.separator + "temp" + FileUtil.getFileName(url);
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        if (totalBytes <= 0) {
                            return;
                        }
                        int progress = (int) (soFarBytes * 1f / totalBytes * 50) + 50;
                        if (isAttach()) {
                            getView().uploadProgress(progress);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (isAttach()) {
                            // The downloaded file becomes mVideoPath, so the template's media
                            // assets are bound to it.
                            unzipTask(bean, path, isImage);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getView().getViewContext().getResources().getString(R.string.commom_download_error) + "(" + e.getMessage() + ")");
                        }

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }
                }).start();
        if (isAttach()) {
            getView().showLoadingLottie("下载资源");
        }
    }

    public void unzipTask(VideoTemplateItem bean, String mVideoPath, boolean isImage) {
        // Without a template item there is nothing to unpack, so the flow stops with an error
        // before any work is queued.
        if (bean == null) {
            if (isAttach())
                getView().showError("解压失败，模板不存在");
            return;
        }
        addDisposable(Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // The logged-in user's age bracket, or 0 when nobody is logged in, is sent with the
            // reading call. The response is ignored, but an error from that call still ends the
            // chain in showError.
            UserBean data = LoginLogic.getLoginData();
            int ageBracket = 0;
            if (data != null) {
                ageBracket = data.getAge_bracket();
            }
            emitter.onNext(ageBracket);
            emitter.onComplete();
        }).concatMap(integer -> api.reading(bean.getId(), 0, 0, integer)).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap((Function<Object, ObservableSource<BaseVideoTemplateParams>>) response -> {

                    // outPutPath starts as the source video and is replaced whenever a resized or
                    // looped copy is made. Later assets that match the previous size and fit its
                    // length keep the last value.
                    String outPutPath = mVideoPath;
                    BaseVideoTemplateParams params = unzipFile(bean.getLocalPath(), bean);
                    // unzipFile returns null when no config.json is found. Its parse errors throw
                    // an ApiCodeException, which also lands in the error handler.
                    if (params == null) {
                        return Observable.error(new ApiCodeException(-1, "解压失败"));
                    }
                    params.setVe(bean.isVeTemplate());
                    if (params.getMediaAssets() != null && !params.getMediaAssets().isEmpty()) {

                        // For an image, every media asset points at the same image. So does every
                        // HideUi asset when the current asset is a SegUi asset. Type is 2 for
                        // images and 1 for videos.
                        if (isImage) {
                            for (BaseAssetBean asset : params.getMediaAssets()) {
                                asset.setPath(mVideoPath);
                                asset.setOriginPath(mVideoPath);
                                if (asset.isSegUi() && params.getAllHideUiList() != null) {
                                    for (BaseAssetBean hideUi : params.getAllHideUiList()) {
                                        hideUi.setPath(mVideoPath);
                                        hideUi.setOriginPath(mVideoPath);
                                    }
                                }
                                asset.setType(isImage ? 2 : 1);
                                asset.setChecked(false);
                            }
                        } else {
                            MediaInfo info = new MediaInfo(mVideoPath);
                            boolean support = info.prepare() && info.isSupport();
                            // Duration is converted from microseconds to seconds. When the probe
                            // cannot handle the file, the frame count is estimated at
                            // ANIM_FRAME_RATE, for example 4.5 s gives 135 frames.
                            float totalDuration = info.getDurationUs() / 1000f / 1000f;

                            int totalFrames = support ? info.vTotalFrames : (int) (totalDuration * ANIM_FRAME_RATE);
                            info.release();
                            int cropH = 0;
                            int cropW = 0;
                            for (BaseAssetBean asset : params.getMediaAssets()) {
                                // A new file is made only when the asset's size differs from the
                                // previous asset's, or when the video is shorter than the asset.
                                // cropW and cropH start at 0, so the first asset with a nonzero
                                // size always enters this branch.
                                if (cropW != asset.getW() || cropH != asset.getH() || totalDuration < asset.getDuration()) {
                                    cropW = asset.getW();
                                    cropH = asset.getH();
                                    // Assets shorter than the video, or any asset on EMUI, get
                                    // only a resized copy. Otherwise the video is looped to cover
                                    // the asset's length.
                                    if (asset.getDuration() < totalDuration || Rom.isEmui()) {
                                        outPutPath = FileUtil.getTempPath() + File.separator + "temp"
                                                + FileUtil.getOnlyFileName(mVideoPath) + "_resolution_" + asset.getW() + "_" + asset.getH() + "_" + 0
                                                + "_" + FileUtil.getFileSuffix(mVideoPath, ".mp4");
                                        // Output names encode the source name, size and duration,
                                        // so an existing file with the same name is reused instead
                                        // of rebuilt.
                                        if (!FileUtil.isFileExists(outPutPath)) {
                                            outPutPath = VideoEditorUtil.changeVideoResolution(mVideoPath, asset.getW(), asset.getH(),
                                                    0f, outPutPath);
                                        }
                                    } else {
                                        // Loop count for the asset: a 10 s asset over a 4 s video
                                        // has remainder 2, so 10 / 4 + 1 = 3.5, which is cast to
                                        // 3. An 8 s asset over a 4 s video gives exactly 2.
                                        int loopCount = (int) ((asset.getDuration() % totalDuration != 0)
                                                ? (asset.getDuration() / totalDuration + 1) : (asset.getDuration() / totalDuration));
                                        int width = asset.getW();
                                        int height = asset.getH();
                                        // Odd dimensions are reduced by one, so 721×1281 becomes
                                        // 720×1280.
                                        if (width % 2 == 1) {
                                            width = width - 1;
                                        }
                                        if (height % 2 == 1) {
                                            height = height - 1;
                                        }
                                        long videoDuration = (long) (totalDuration * 1000f * 1000f);
                                        long assetDuration = (long) (asset.getDuration() * 1000f * 1000f);
                                        outPutPath = FileUtil.getTempPath() + File.separator + "temp"
                                                + FileUtil.getOnlyFileName(mVideoPath) + "_resolutionloop_" + width + "_" + height + "_" + assetDuration
                                                + "_" + FileUtil.getFileSuffix(mVideoPath, ".mp4");
                                        Logger.wtf("循环裁剪视频:%s__%s__%s__%s__%s__%s", asset.getW(), asset.getH(), totalDuration, outPutPath, loopCount, totalFrames);
                                        if (!FileUtil.isFileExists(outPutPath)) {
                                            // runCommand blocks this IO thread until FFmpeg
                                            // returns. Only the exit code is checked, and any
                                            // non-zero code fails the whole chain.
                                            int code = RxFFmpegInvoke.getInstance().runCommand(FFmpegUtil.changeVideoResolutionLoop(true, mVideoPath, outPutPath,
                                                    width, height, asset.getDuration(), loopCount, totalFrames, 0),
                                                    new RxFFmpegInvoke.IFFmpegListener() {
                                                        @Override
                                                        public void onFinish() {
                                                        }

                                                        @Override
                                                        public void onProgress(int total, long progressTime) {
                                                            // FFmpeg reports progress off the main thread, so
                                                            // the view update is posted to it.
                                                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                                                // Progress is measured against the source length and
                                                                // forced to 100 once the processed time reaches the
                                                                // asset length. With a 4 s video and a 10 s asset, 2
                                                                // s gives 50 and 10 s gives 100.
                                                                int progress = (int) (progressTime * 1f / videoDuration * 100);
                                                                if (progressTime * 1f / assetDuration >= 1) {
                                                                    progress = 100;
                                                                }
                                                                if (isAttach()) {
                                                                    getView().uploadProgress(NumberUtil.getStepPercent(progress, 100, 0, 2));
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                        }

                                                        @Override
                                                        public void onError(String message) {
                                                        }
                                                    });
                                            if (code != 0) {
                                                return Observable.error(new ApiCodeException("-1", "裁剪视频失败:" + code));
                                            }
                                        }
                                    }
                                }
                                // Each asset, and the HideUi assets linked to a SegUi asset, take
                                // the current output path, which may be shared with earlier assets
                                // of the same size.
                                asset.setPath(outPutPath);
                                asset.setOriginPath(outPutPath);
                                if (asset.isSegUi() && params.getAllHideUiList() != null) {
                                    for (BaseAssetBean hideUi : params.getAllHideUiList()) {
                                        hideUi.setPath(outPutPath);
                                        hideUi.setOriginPath(outPutPath);
                                    }
                                }
                                asset.setType(isImage ? 2 : 1);
                                asset.setChecked(false);
                            }

                        }

                    }
                    // 设置默认音乐音量
                    params.setNewBgMusicVolume(100f);
                    // The replacement track is cleared and both volume values are reset before the
                    // params go through createObservable.
                    params.setNewBgMusic(null);
                    params.setBgMusicVolume(100f);
                    return createObservable(params);
                })).observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoTemplateMaterialParams -> {
                    // On the main thread the finished params go to the view; the loading dialog is
                    // not closed here.
                    if (isAttach()) {
                        getView().onDownloadTemplateComplete(videoTemplateMaterialParams);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        // The loading text differs because image templates only unzip, while video
                        // templates may also be transcoded.
                        if (isImage)
                            getView().showLoading("解压中...");
                        else
                            getView().showLoading("处理中...");
                    }
                }));
    }

    /**
     * Unpacks the archive at uri into VIDEO_TEMPLATE_PATH/title and builds the template parameters
     * from its config.json. It then copies the item's flags, type, type name, title and id onto
     * them. special_effects equal to 1 marks a text-only template. Returns null when no
     * config.json is found.
     */
    public BaseVideoTemplateParams unzipFile(String uri, VideoTemplateItem bean) {
        File file = new File(uri);
        //存放解压目录
        String unzipDir = Constant.VIDEO_TEMPLATE_PATH + File.separator + bean.getTitle();
        File urlFile = new File(unzipDir);
        // The title becomes part of a path, so the result must resolve inside the template folder.
        // A title such as "../x" throws before anything is deleted or unpacked.
        if (!isInsideFolder(new File(Constant.VIDEO_TEMPLATE_PATH), urlFile)) {
            throw new ApiCodeException("-1", "解压失败");
        }
        // An existing folder for the same title is emptied so that files from an earlier unpack
        // are not mixed with the new ones.
        if (urlFile.exists()) {
            FileUtil.deleteAllInDir(urlFile);
        }
        // 解压文件夹压缩包到文件夹
        ZipUtil.unpack(file, urlFile);
        // zip解压缩成功 解析zip包资源
        VideoTemplateVeParams params = readFromFileOfVE(unzipDir);
        if (params == null) {
            return null;
        }
        params.setPureTextTemplate(bean.getSpecial_effects() == 1);
        params.setVe(bean.isVeTemplate());
        params.setTypeName(bean.getTypeName());
        params.setType(bean.getClassification());
        params.setMatting(bean.isMatting());
        params.setTitle(bean.getTitle());
        params.setTemplateId(bean.getId());
        params.setInstep(bean.getIsInstep());
        return params;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. A
     * separator is appended to the base, so a sibling such as /data/templates2 does not count as
     * inside /data/templates. If either path cannot be resolved, the target counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 读取压缩遍历文件
     */
    private VideoTemplateVeParams readFromFileOfVE(String directory) {
        File dir = new File(directory);
        if (FileUtil.isFileExists(dir)) {
            // The archive must unpack to exactly one top-level entry whose children include
            // config.json; any other layout returns null.
            File[] files = dir.listFiles();
            if (files.length == 1) {
                for (File itemDir : files[0].listFiles()) {
                    String dirName = itemDir.getName();
                    if (dirName.equals("config.json")) {
                        return formatJsonAe(itemDir.getAbsolutePath());
                    }
                }
            }
        }
        return null;
    }

    /**
     * 格式化数据
     */
    private VideoTemplateVeParams formatJsonAe(String configFilePath) {
        VideoTemplateVeParams animBean = new VideoTemplateVeParams();
        // The folder holding config.json is the template folder, and it is also passed into
        // InstepModel and each AssetsModel.
        String inStepFloder = new File(configFilePath).getParent();
        try {
            File configFile = new File(configFilePath);
            if (!configFile.exists()) {
                throw new IllegalArgumentException("config file not found");
            }

            JSONObject rootObject = new JSONObject(FileUtil.readJsonFromFile(configFile));
            int ui_version = 1;
            // ui_version defaults to 1. When present, only the part before the first dot is kept,
            // so "2.3" becomes 2.
            if (rootObject.has("ui_version")) {
                String uiVersionStr = rootObject.getString("ui_version");
                int firstPointIndex = uiVersionStr.indexOf('.');
                String v = uiVersionStr.substring(0, firstPointIndex);
                ui_version = Integer.parseInt(v);
            }

            double fps = (float) rootObject.getDouble("fps");

            JSONArray sizeObject = rootObject.getJSONArray("size");
            Size size = new Size(sizeObject.getInt(0), sizeObject.getInt(1));

            JSONArray layersObject = rootObject.getJSONArray("assets");
            animBean.setFps(fps);
            animBean.setmTemplateFolder(new File(configFilePath).getParent());
            animBean.setSize(size);
            animBean.setUiVersion(ui_version);
            // Durations in config are counted in frames: 150 at 30 fps is 5 s. A zero fps leaves
            // the duration unset instead of dividing by zero.
            if (fps != 0) {
                animBean.setDuration((float) (rootObject.getDouble("duration") / fps));
            }

            animBean.setInstepAssets(new InstepModel(inStepFloder, rootObject));
            List<AssetsModel> assetModels = new ArrayList<>();
            for (int i = 0; i < layersObject.length(); i++) {

                JSONObject layerObject = layersObject.getJSONObject(i);
                ////////////////////// VE对象信息解析
                if (layerObject.has("ui")) {
                    // Reached only for layers with a ui object; other layers are skipped. Such a
                    // layer must also have ui_extra, or getString throws and the whole parse
                    // fails.
                    JSONObject objectUI = layerObject.getJSONObject("ui");
                    String extra = layerObject.getString("ui_extra").trim();
                    int duration = objectUI.getInt("duration");
                    int type = objectUI.getInt("type");


                    // Every asset lasts at least half a second: 9 frames at 30 fps is 0.3 s and is
                    // raised to 0.5 s.
                    float assetDuration = (float) (duration / fps) < 0.5f ? 0.5f : (float) (duration / fps);

                    AssetsModel assetModel = new AssetsModel(inStepFloder, layerObject, ui_version, fps);
                    // A ui type of 2 is stored as 3; other types pass through unchanged.
                    assetModel.setType(type == 2 ? 3 : type);
                    assetModel.setBkj("BKJ".equals(extra));
                    // "SegUi,n" and "HideUi,n" set their flag and, when the split gives exactly
                    // two parts, the index n. A tag starting with "bg" in any letter case marks
                    // the background, and the last such layer wins. "BKJ" must match exactly.
                    if (!TextUtils.isEmpty(extra)) {
                        if (extra.startsWith("SegUi")) {
                            assetModel.setSegUi(true);
                            String[] splitStr = extra.split(",");
                            if (splitStr.length == 2) {
                                assetModel.setSegUiIndex(Integer.parseInt(splitStr[1]));
                            }
                        }
                        if (extra.startsWith("HideUi")) {
                            assetModel.setHideUi(true);
                            String[] splitStr = extra.split(",");
                            if (splitStr.length == 2) {
                                assetModel.setHideUiIndex(Integer.parseInt(splitStr[1]));
                            }
                        }
                        if (extra.toLowerCase().startsWith("bg")) {
                            assetModel.setBg(true);
                            animBean.setHasBg(true);
                            animBean.setBgAsset(assetModel);
                        }
                    }
                    assetModel.setDuration(assetDuration);
                    assetModels.add(assetModel);
                    // Each layer overwrites these, so the template width and height end up as
                    // those of the last ui layer.
                    animBean.setW(assetModel.getW());
                    animBean.setH(assetModel.getH());

                    // 文本分组处理
                    if (assetModel.isTextUI() && assetModel.ui != null) {
                        // Text assets are grouped by ui.group; the first asset of a group creates
                        // its GroupModel with the template size.
                        GroupModel group = animBean.getTextGroupModel().get(assetModel.ui.group);
                        if (group == null) {
                            group = new GroupModel(assetModel.ui.getGroup(), animBean.getSize());
                            animBean.getTextGroupModel().put(assetModel.ui.group, group);
                        }
                        group.add(assetModel);
                    }
                }
            }
            animBean.setAssetModels(assetModels);
            return animBean;
        } catch (Exception e) {
            // Any parse error, such as a missing key or a bad number, is rethrown as one
            // ApiCodeException, which unzipTask shows to the user.
            throw new ApiCodeException("-1", "解压失败:模板参数异常");
        }

    }

    /**
     * Renders a template to an MP4 in the temp folder. Each asset's snapshot path in a freshly
     * emptied export folder is set as the replaceable file of the same index, and the template's
     * bj.mp3 is the soundtrack. The result reaches onCompoundComplete; a failure or cancel reaches
     * onCompoundFail.
     */
    public void startCompoundVe(VideoTemplateVeParams params) {
        addDisposable(Observable.create(emitter -> {
            SXTemplate sxTemplate = new SXTemplate(params.getmTemplateFolder(), SXTemplate.TemplateUsage.kForRender);
            List<AssetsModel> assetModels = params.getAssetModels();
            if (assetModels != null) {
                String[] srcs = new String[assetModels.size()];
                // The export folder is created if missing and emptied otherwise, so no files from
                // an earlier render remain in it.
                String exportFolder = App.instance.getExternalCacheDir().getPath() + File.separator + "export";
                File file = new File(exportFolder);
                if (!file.exists()) {
                    file.mkdirs();
                } else {
                    FileUtil.deleteFilesInDir(file);
                }
                for (int i = 0; i < assetModels.size(); i++) {
                    // srcs keeps the order of getAssetModels, so the i-th replacement path belongs
                    // to the i-th asset.
                    srcs[i] = assetModels.get(i).ui.getSnapPath(exportFolder);
                }
                sxTemplate.setReplaceableFilePaths(srcs);
            }
            sxTemplate.enableSourcePrepare();
            sxTemplate.commit();
            String basePath = params.getmTemplateFolder();
            String musicPath = basePath + "/bj.mp3";
            String outPutPath = FileUtil.getTempPath() + File.separator + System.currentTimeMillis() + ".mp4";
            SXTemplateRender sxTemplateRender = new SXTemplateRender(sxTemplate, musicPath, outPutPath);
            sxTemplateRender.setRenderListener(new SXRenderListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onUpdate(int progress) {
                    // View updates from the render listener are posted to the main thread.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        if (isAttach()) {
                            getView().uploadProgress(progress);
                        }
                    });
                }

                @Override
                public void onFinish(boolean success, String msg) {
                    // Success also requires the output file to exist. The view is told directly on
                    // the main thread; the emitted boolean only matters when it is false, which
                    // becomes the "video making failed" error.
                    if (success && new File(outPutPath).exists()) {
                        AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            if (isAttach()) {
                                getView().onCompoundComplete(outPutPath);
                                getView().loadingCompelete();
                            }
                        });
                        emitter.onNext(true);
                    } else {
                        emitter.onNext(false);
                    }
                    emitter.onComplete();
                }

                @Override
                public void onCancel() {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            });
            sxTemplateRender.start();
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(o -> {
            if (!(boolean) o) {
                if (isAttach()) {
                    getView().onCompoundFail(new Throwable("视频制作失败"));
                }
            }
        }, throwable -> {
            if (isAttach()) {
                getView().onCompoundFail(throwable);
            }
        }, () -> {

        }, disposable -> {
            if (isAttach()) {
                getView().showLoading("制作中...");
            }
        }));
    }

    @Override
    public void dettachView() {
        super.dettachView();
        // Releases the face detector when the view detaches.
        if (detector != null) {
            detector.close();
        }
    }

    /**
     * 开始变形动画
     */
    public void startMorphAnim(String mVideoPath, String mOriginalImagePath, boolean isImg) {
        // 下载资源：
        if (StringUtil.hasUrl(mVideoPath)) {
            // A remote result is downloaded into the face folder under its URL name. A name
            // without a dot gets .png or .mp4 according to isImg, and the later image and video
            // checks see that extension.
            String filaName = mVideoPath.substring(mVideoPath.lastIndexOf("/") + 1);
            filaName = filaName.lastIndexOf(".") < 0 ? filaName + (isImg ? ".png" : ".mp4") : filaName;
            String savePath = FileUtil.getAiFacePath() + filaName;
            FileDownloader.getImpl().create(mVideoPath)
                    .setPath(savePath)
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                            if (isAttach()) {
                                getView().showLoadingLottie("下载中...");
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            if (totalBytes <= 0) {
                                return;
                            }
                            // Same 50–100 progress mapping as the other downloads.
                            int progress = (int) (soFarBytes * 1f / totalBytes * 50) + 50;
                            if (isAttach()) {
                                getView().uploadProgress(progress);
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            if (isAttach()) {
                                // Downloaded and local results both continue in getMorphBitmap;
                                // only the path differs.
                                getMorphBitmap(savePath, mOriginalImagePath);
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getView().getViewContext().getResources().getString(R.string.commom_download_error) + "(" + e.getMessage() + ")");
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }
                    }).start();
        } else {
            getMorphBitmap(mVideoPath, mOriginalImagePath);
        }
    }

    /**
     * 变形动画提取视频首帧及原图
     */
    private void getMorphBitmap(String mVideoPath, String mOriginalImagePath) {
        addDisposable(Observable.create((ObservableOnSubscribe<FaceMorphBean>) emitter -> {
            Bitmap dstBitmap;
            // For a video, the frame at time 0 is extracted by FFmpeg into a temporary PNG,
            // decoded, and the PNG deleted; a negative exit code aborts. Images are decoded
            // directly.
            if (FileUtil.isVideoDocument(mVideoPath)) {
                String tempPath = FileUtil.getPicCachePath() + File.separator + System.currentTimeMillis() + ".png";
                int code = RxFFmpegInvoke.getInstance().runCommand(FFmpegUtil.getImageForFrame(mVideoPath, 0f, tempPath, true), null);
                if (code < 0) throw new Exception("获取视频封面失败");
                dstBitmap = BitmapFactory.decodeFile(tempPath);
                FileUtil.deleteFile(tempPath);
            } else {
                dstBitmap = BitmapFactory.decodeFile(mVideoPath);
            }
            if (dstBitmap == null) {
                throw new Exception("读取文件失败1");
            } else {
                Bitmap morphSrcBitmap = BitmapFactory.decodeFile(mOriginalImagePath);
                // The original photo is fitted to the target frame's width and height. faceMorph
                // later builds the border points of both point sets from the target size.
                morphSrcBitmap = BitmapUtil.fitCenter(morphSrcBitmap, dstBitmap.getWidth(), dstBitmap.getHeight(), Integer.MIN_VALUE, true);
                if (morphSrcBitmap == null) {
                    throw new Exception("读取文件失败2");
                } else {
                    FaceMorphBean morphBean = new FaceMorphBean();
                    morphBean.originalVideoPath = mVideoPath;
                    morphBean.originalImagePath = mOriginalImagePath;
                    morphBean.srcBitmap = morphSrcBitmap;
                    morphBean.dstBitmap = dstBitmap;
                    emitter.onNext(morphBean);
                    emitter.onComplete();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(t -> {
                    if (isAttach()) {
                        // Detection continues on the main thread, where faceDetector starts its
                        // own chain.
                        faceDetector(t);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isAttach()) {
                        getView().showError("制作失败");
                        getView().loadingCompelete();
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("制作中...");
                    }
                }));
    }

    /**
     * 预处理人脸，如人脸过大，则缩小，减少overflow的问题
     */
    private void facePretreatment(final FaceMorphBean morphBean) {
        try {
            // The bounding box of the FACE contour grows point by point from the first point. For
            // example, (10,20), (50,5) and (30,80) give left 10, top 5, right 50 and bottom 80.
            FaceContour faceContour = morphBean.srcFace.getContour(FaceContour.FACE);
            List<PointF> pointList = faceContour.getPoints();
            RectF faceRectF = null;
            for (PointF pointF : pointList) {
                if (faceRectF == null) {
                    faceRectF = new RectF(pointF.x, pointF.y, pointF.x, pointF.y);
                    continue;
                }
                // 找到人脸轮廓内的所有点，计算位置
                if (faceRectF.top > pointF.y) {
                    faceRectF.top = pointF.y;
                }
                if (faceRectF.bottom < pointF.y) {
                    faceRectF.bottom = pointF.y;
                }
                if (faceRectF.left > pointF.x) {
                    faceRectF.left = pointF.x;
                }
                if (faceRectF.right < pointF.x) {
                    faceRectF.right = pointF.x;
                }
            }
            // 没有轮廓点时 faceRectF 为 null
            int mSrcW = morphBean.srcBitmap.getWidth();
            int mSrcH = morphBean.srcBitmap.getHeight();
            // A face that is not too big goes straight to the morph. A big face is shrunk to 90%
            // around the centre, with translucent black filling the freed border. It is then
            // detected again, because the old contour no longer matches the new bitmap.
            if (faceRectF == null || !checkBigFace(faceRectF, mSrcW, mSrcH)) {
                faceMorph(morphBean);
            } else {
                morphBean.srcBitmap = BitmapUtil.centerScale(morphBean.srcBitmap, 0.9f, Color.argb(0x90, 0, 0, 0), true);
                InputImage image = InputImage.fromBitmap(morphBean.srcBitmap, 0);
                detector.process(image)
                        .addOnSuccessListener(new OnSuccessListener<List<Face>>() {
                            @Override
                            public void onSuccess(List<Face> faces) {
                                // No face after shrinking, or a detection failure, falls back to
                                // the cross-fade.
                                if (faces.isEmpty()) {
                                    faceAlphaMorph(morphBean);
                                } else {
                                    morphBean.srcFace = faces.get(0);
                                    faceMorph(morphBean);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                faceAlphaMorph(morphBean);
                            }
                        });

            }

        } catch (Throwable e) {
            // Any exception while measuring, such as a missing contour, skips the shrink and tries
            // the morph directly.
            e.printStackTrace();
            faceMorph(morphBean);
        }
    }

    /**
     * 排除过大，过小的人脸
     */
    private boolean checkBigFace(RectF faceRectF, int w, int h) {
        // 1. 人脸超过整个画幅的 80%，判定是大脸
        // 2. 人脸小于整个画幅的 20%，判定是小脸
        // 3. 人脸距顶部小于 10%，判定是大脸
        // 4. 人脸距左边小于 10%，判定是大脸
        // 5. 人脸距右边小于 10%，判定是大脸
        // 6. 人脸距底部小于 15%，判定是大脸
        float area = w * h;
        // For a 1000×1000 image: a 900×900 face (810000 > 800000) is big. A 400×400 face (160000 <
        // 200000) returns false before the edge tests. A 500×500 face with top 50 (below 100) is
        // big.
        float area2 = faceRectF.height() * faceRectF.width();
        if (area * 0.8f < area2) {
            return true;
        }

        if (area * 0.2f > faceRectF.height() * faceRectF.width()) {
            return false;
        }
        return faceRectF.top < h * 0.1f || faceRectF.left < w * 0.1f || faceRectF.right > w * 0.9f || faceRectF.bottom > h * 0.85f;
    }

    /**
     * 识别人脸
     */
    final void faceDetector(final FaceMorphBean morphBean) {
        // 检测人脸
        if (detector == null) {
            // Landmarks and all contours are requested because faceMorph uses every contour as
            // morph points. Faces narrower than 7% of the image width are ignored.
            FaceDetectorOptions options = new FaceDetectorOptions.Builder().setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                    .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                    .setMinFaceSize(0.07f)
                    .build();
            detector = FaceDetection.getClient(options);
        }
        addDisposable(Observable.create(emitter -> {
            InputImage image = InputImage.fromBitmap(morphBean.dstBitmap, 0);
            // Only the first detected face is used. No face, or a detection failure, is an error,
            // which the subscriber turns into the cross-fade fallback.
            detector.process(image)
                    .addOnSuccessListener(new OnSuccessListener<List<Face>>() {
                        @Override
                        public void onSuccess(List<Face> faces) {
                            // Task completed successfully
                            if (faces.isEmpty()) {
                                // 没有人脸
                                emitter.onError(new Throwable());
                                emitter.onComplete();
                            } else {
                                morphBean.dstFace = faces.get(0);
                                // 找到人脸
                                emitter.onNext(morphBean);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Task failed with an exception
                            emitter.onError(e);
                            emitter.onComplete();
                        }
                    });
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(t -> {
                    // On success the morph continues in facePretreatment on the main thread.
                    if (isAttach())
                        facePretreatment((FaceMorphBean) t);
                }, throwable -> {
                    if (isAttach()) {
                        faceAlphaMorph(morphBean);
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("制作中...");
                    }
                }));

    }

    /**
     * 人脸融合
     */
    private void faceMorph(final FaceMorphBean morphBean) {
        addDisposable(Observable.create(emitter -> {
            List<PointF> pointFList = new ArrayList<>();
            // Target points are every contour point of the target face plus 17 border points. The
            // source list is built the same way and in the same order, so the two arrays
            // correspond.
            for (FaceContour faceContour : morphBean.dstFace.getAllContours()) {
                pointFList.addAll(faceContour.getPoints());
            }
            addBorderPoint(pointFList, morphBean.dstBitmap.getWidth(), morphBean.dstBitmap.getHeight());
            PointF[] points1 = pointFList.toArray(new PointF[pointFList.size()]);
            pointFList.clear();
            for (FaceContour faceContour : morphBean.srcFace.getAllContours()) {
                pointFList.addAll(faceContour.getPoints());
            }
            // The source border points also use the target bitmap's size.
            addBorderPoint(pointFList, morphBean.dstBitmap.getWidth(), morphBean.dstBitmap.getHeight());
            PointF[] points2 = pointFList.toArray(new PointF[pointFList.size()]);
            //正脸时按目标图的特征点剖分，否则按原图的特征点剖分
            int[] index;
            if (checkFaceAngle(morphBean.dstFace))
                index = FaceMorph.getSubDivPointIndex(morphBean.dstBitmap.getWidth(), morphBean.dstBitmap.getHeight(), points1);
            else
                index = FaceMorph.getSubDivPointIndex(morphBean.srcBitmap.getWidth(), morphBean.srcBitmap.getHeight(), points2);

            // An empty triangulation counts as a morph failure and leads to the cross-fade.
            if (index == null || index.length == 0) {
                emitter.onError(new Throwable());
                emitter.onComplete();
            } else {
                String framePath = FileUtil.getFrameTempPath();
                File tempRootFloder = new File(framePath);
                if (!tempRootFloder.exists()) {
                    tempRootFloder.mkdir();
                }
                // The frame folder is created if needed and emptied, so frames from an earlier run
                // cannot enter the numbered sequence.
                FileUtil.deleteAllInDir(framePath);
                long morphTime = System.currentTimeMillis();
                int frameIndex = 0;

                // Frames are numbered from 0 without gaps, as the frame%d pattern read by
                // compositeToVideo needs. The first 12 are the unchanged source, which is 0.4 s at
                // 30 fps.
                for (; frameIndex < START_FRAME_COUNT; frameIndex++) {
                    File file = new File(framePath, String.format("frame%s.jpg", frameIndex));
                    try (FileOutputStream out = new FileOutputStream(file);) {
                        morphBean.srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                }
                float startTime = 0;

                boolean run = true;
                while (run) {
                    // The decelerating curve makes the blend change fast at first and slowly near
                    // the end. Its input steps by 0.04 from 0, giving about 25 morph frames, under
                    // a second at 30 fps.
                    float process = interpolator.getInterpolation(startTime);
                    int morphCode = FaceMorph.morphToFile(morphBean.srcBitmap, morphBean.dstBitmap, framePath + "/" + String.format("frame%s.jpg", frameIndex),
                            points2, points1, index, process);
                    // A negative code from the native morph aborts the loop, and the error handler
                    // then falls back to the cross-fade.
                    if (morphCode < 0) {
                        throw new Exception();
                    }
                    frameIndex++;
                    startTime += 0.04f;
                    if (startTime >= 1) {
                        run = false;
                    } else {
                        if (isAttach()) {
                            // Progress grows with the step, for example 0.52 × 95 gives 49. The
                            // last reported value is about 91, since the step that reaches 1
                            // reports nothing.
                            int progress = (int) (startTime * 95f);
                            getView().uploadProgress(progress);
                        }
                    }
                }
                // For an image result, 12 more frames of the target are appended so the clip holds
                // on the final face. For a video result, the original clip is joined after it
                // instead.
                if (FileUtil.isImgDocument(morphBean.originalVideoPath)) {
                    for (int hold = 0; hold < START_FRAME_COUNT; hold++, frameIndex++) {
                        File file = new File(framePath, String.format("frame%s.jpg", frameIndex));
                        try (FileOutputStream out = new FileOutputStream(file);) {
                            morphBean.dstBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                    }
                }

                // The emitted value is an FFmpeg image-sequence pattern, not a single file.
                emitter.onNext(framePath + "/frame%d.jpg");
                emitter.onComplete();
            }

        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(t -> {
                    if (isAttach())
                        compositeToVideo((String) t, morphBean);
                }, throwable -> {
                    if (isAttach()) {
                        faceAlphaMorph(morphBean);
                    } else {
                        // When the view is gone, a morph failure only deletes the frames instead
                        // of starting the fallback.
                        recycleTempFile();
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("制作中...");
                    }
                }));
    }

    /**
     * 添加边缘特征点
     */
    private void addBorderPoint(List<PointF> pointFList, int w, int h) {
        // Anchors the image outline so the triangulation covers the whole frame, not just the
        // face: corners and intermediate points along each edge. The right and bottom edges use w
        // - 1 and h - 1 so the points stay inside the bitmap.
        pointFList.add(new PointF(0, 0));
        pointFList.add(new PointF(w / 4f, 0));
        pointFList.add(new PointF(w / 2f, 0));
        pointFList.add(new PointF(w * 3 / 4f, 0));
        pointFList.add(new PointF(w - 1, 0));
        pointFList.add(new PointF(w - 1, 1f * h / 4));
        pointFList.add(new PointF(w - 1, 1f * h / 4));
        pointFList.add(new PointF(w - 1, h / 2f));
        pointFList.add(new PointF(w - 1, h * 3 / 4f));
        pointFList.add(new PointF(w - 1, h - 1));
        pointFList.add(new PointF(w * 2 / 3f, h - 1));
        pointFList.add(new PointF(w / 2f, h - 1));
        pointFList.add(new PointF(w / 4f, h - 1));
        pointFList.add(new PointF(0, h - 1));
        pointFList.add(new PointF(0, h * 3 / 4f));
        pointFList.add(new PointF(0, h / 2f));
        pointFList.add(new PointF(0, h / 4f));
    }

    /**
     * 判断是否为正脸：上下、左右旋转角均小于 25 度
     */
    private boolean checkFaceAngle(Face srcFace) {
        // Face Angle Checker
        return Math.abs(srcFace.getHeadEulerAngleX()) < 25f && Math.abs(srcFace.getHeadEulerAngleY()) < 25f;
    }

    /**
     * 视频/图片合成
     *
     * @param f 视频帧
     */
    private void compositeToVideo(String pattern, FaceMorphBean morphBean) {
        addDisposable(Observable.create(emitter -> {
            long timeOut = System.currentTimeMillis();
            // 图片序列合成视频
            String tempPath = FileUtil.getVideoPicPath() + "/" + System.currentTimeMillis() + ".mp4";
            // Width is cut to a multiple of 16 and height to an even number before encoding, so
            // 1080×1921 becomes 1072×1920.
            int w = morphBean.srcBitmap.getWidth();
            int h = morphBean.srcBitmap.getHeight();
            if (w % 16 != 0) {
                w = w / 16 * 16;
            }
            if (h % 2 != 0) {
                h = h / 2 * 2;
            }
            String[] commands = FFmpegUtil.picturesToVideo(pattern, ANIM_FRAME_RATE, tempPath, w, h);
            int code = RxFFmpegInvoke.getInstance().runCommand(commands, null);
            // A negative exit code is fatal only when no output file exists.
            if (code < 0 && !FileUtil.isFileExists(tempPath)) {
                throw new Exception("图片合成视频失败！");
            }
            // For an image result, the morph clip is the final result. For a video result, the
            // clip goes through addAudioInVideo and is then joined in front of the original video.
            if (FileUtil.isImgDocument(morphBean.originalVideoPath)) {
                emitter.onNext(tempPath);
                emitter.onComplete();
            } else {
                String withAudioPath = FileUtil.getVideoPicPath() + "/" + System.currentTimeMillis() + ".mp4";
                String[] commands2 = FFmpegUtil.addAudioInVideo(tempPath, withAudioPath);
                code = RxFFmpegInvoke.getInstance().runCommand(commands2, null);
                // 删除未加音频的临时视频
                FileUtil.deleteFile(tempPath);
                if (code < 0) {
                    throw new Exception("视频添加音频失败！");
                }
                String concatPath = FileUtil.getVideoPicPath() + "/" + System.currentTimeMillis() + ".mp4";
                //把变形后的视频和原视频合成为一个视频，在原视频前
                File inputFile = new File(FileUtil.getVideoPicPath(), "filelist.txt");
                // The concat list is overwritten each time with two entries in FFmpeg's concat
                // "file" syntax: the morph clip first, then the original video.
                try (FileOutputStream fos = new FileOutputStream(inputFile, false);) {
                    StringBuffer sb = new StringBuffer();
                    //变形视频
                    String str = "file '" + withAudioPath + "'";
                    sb.append(str);

                    sb.append("\n");
                    //原视频
                    str = "file '" + morphBean.originalVideoPath + "'";
                    sb.append(str);
                    fos.write(sb.toString().getBytes());
                }
                commands = FFmpegUtil.concatVideos(inputFile.getAbsolutePath(), concatPath);
                code = RxFFmpegInvoke.getInstance().runCommand(commands, null);
                // The audio clip is deleted whatever the concat result, and a non-zero code fails
                // the composition.
                FileUtil.deleteFile(withAudioPath);
                if (code != 0) {
                    throw new Exception("视频合成失败！");
                }
                emitter.onNext(concatPath);
                emitter.onComplete();
            }

        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(t -> {
                    if (isAttach()) {
                        getView().onCompoundComplete((String) t);
                        getView().loadingCompelete();
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError("合成失败:" + throwable.getMessage());
                        getView().loadingCompelete();
                    }
                }, () -> recycleTempFile(), disposable -> {
                    if (isAttach()) {
                        getView().showLoading("合成中...");
                    }
                }));

    }

    /**
     * Empties the frame folder that faceMorph and faceAlphaMorph both write into.
     */
    private void recycleTempFile() {
        FileUtil.deleteAllInDir(FileUtil.getFrameTempPath());
    }

    /**
     * 人脸融合失败，使用渐隐渐显方案
     */
    private void faceAlphaMorph(FaceMorphBean morphBean) {
        addDisposable(Observable.create(emitter -> {
            try {
                // Writes 12 still source frames and then cross-fade frames, in the same numbered
                // layout as faceMorph.
                float processTag = 0;
                String framePath = FileUtil.getFrameTempPath();
                File tempRootFloder = new File(framePath);
                if (!tempRootFloder.exists()) {
                    tempRootFloder.mkdir();
                }
                FileUtil.deleteAllInDir(framePath);
                long morphTime = System.currentTimeMillis();
                int frameIndex = 0;
                for (; frameIndex < START_FRAME_COUNT; frameIndex++) {
                    File file = new File(framePath, String.format("frame%s.jpg", frameIndex));
                    try (FileOutputStream out = new FileOutputStream(file);) {
                        morphBean.srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                }
                boolean run = true;
                while (run) {
                    // processTag rises by one thirtieth per frame from 0, giving about 30 blend
                    // frames, one second at 30 fps. Each blend is drawn into a fresh bitmap, saved
                    // as JPEG at quality 80 and recycled.
                    float input = Math.abs(processTag);
                    Bitmap M = Bitmap.createBitmap(morphBean.srcBitmap.getWidth(), morphBean.srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    int alphaCode = FaceMorph.alphaToBitmap(morphBean.srcBitmap, morphBean.dstBitmap, M, input);
                    // A negative code from alphaToBitmap ends the chain with an error, which shows
                    // the 1006 failure message and deletes the frames.
                    if (alphaCode < 0) {
                        emitter.onError(new Throwable());
                        emitter.onComplete();
                        return;
                    }
                    try (FileOutputStream out2 = new FileOutputStream(new File(framePath, String.format("frame%s.jpg", frameIndex)))) {
                        M.compress(Bitmap.CompressFormat.JPEG, 80, out2);
                    }
                    BitmapUtil.recycleBitmap(M);
                    frameIndex++;
                    processTag += 0.033333335f;
                    if (processTag >= 1f) {
                        run = false;
                    } else {
                        if (isAttach())
                            getView().uploadProgress((int) (processTag * 100f));
                    }
                }
                emitter.onNext(framePath + "/frame%d.jpg");
                emitter.onComplete();
            } catch (Throwable e) {
                e.printStackTrace();
                emitter.onError(new Throwable());
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(t -> {
                    if (isAttach())
                        compositeToVideo((String) t, morphBean);
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError("制作失败1006");
                        getView().loadingCompelete();
                    }
                    // Temp frames are removed on failure whether or not the view is still
                    // attached.
                    recycleTempFile();
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("制作中...");
                    }
                }));

    }
}
