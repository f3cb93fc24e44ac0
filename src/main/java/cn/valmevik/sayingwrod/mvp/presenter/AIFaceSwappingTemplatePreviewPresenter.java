/*
 * Presenter for the face-swap template screens. It loads template pages, favourites and single
 * templates, and reports preview and use counts. It also gets source images from the gallery, crop
 * screen or camera, checks them with on-device face detection and a cached server audit, then
 * submits swap jobs and downloads the result. Video and multi-face jobs return a job that
 * delayTask polls while startTimer runs a countdown; aiDispose and timerDispose let each side stop
 * the other. attachView must run before any request method because it creates api, and dettachView
 * releases the database manager and face detector.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceResultBean;
import cn.valmevik.sayingwrod.bean.AIFaceTaskBean;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.AiFaceImageResultBean;
import cn.valmevik.sayingwrod.bean.CameraFaceBean;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.db.ImageCheckDBManager;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingTemplatePreviewContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SimpleCallback;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.bean.BgRectF;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The asynchronous result handlers check isAttach() before calling the view. A response that
 * arrives after dettachView therefore skips its view callbacks instead of reaching a detached
 * view.
 */
public class AIFaceSwappingTemplatePreviewPresenter extends RxPresenter<AIFaceSwappingTemplatePreviewContract.View> implements AIFaceSwappingTemplatePreviewContract.Presenter<AIFaceSwappingTemplatePreviewContract.View> {

    /**
     * 相册选择图片最大宽度
     */
    private static final int IMAGE_MAX_WIDTH = 500;
    /**
     * 相册选择图片最大尺寸 200kb
     */
    private static final int IMAGE_MAX_SIZE = 200 * 1024;

    /**
     * Must match a FileProvider authority declared in the manifest, otherwise
     * FileProvider.getUriForFile throws IllegalArgumentException when the camera is opened on API
     * 24 and later.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "cn.valmevik.sayingwrod.fileProvider";

    protected RxPermissions permissions;
    private Api api;
    /**
     * Subscription of the result-polling chain started in delayTask. The timer's timeout handlers
     * end it through stopAiFetcher.
     */
    private Disposable aiDispose;
    /**
     * Subscription of the countdown started by startTimer. The polling chain ends it through
     * stopTimer on success or on a real error.
     */
    private Disposable timerDispose;
    private ImageCheckDBManager dbManager;
    /**
     * Guards dbManager, which dettachView closes on the main thread while onImgAudit reads, writes
     * or recreates it inside its Rx pipeline.
     */
    private final Object dbLock = new Object();
    /**
     * Audit uploads use their own, larger limits: 1920 px per side and 500 * 1024 = 512000 bytes,
     * compared with 500 px and 204800 bytes for swap uploads.
     */
    private static final int IMAGE_MAX_WIDTH_AUDIT = 1920;
    private static final int IMAGE_MAX_SIZE_AUDIT = 500 * 1024;
    /**
     * Created lazily on the first non-empty faceDetect call and reused by later calls until
     * detachFaceDetector closes it and sets it back to null.
     */
    private FaceDetector detector;

    @Override
    public void attachView(AIFaceSwappingTemplatePreviewContract.View view) {
        super.attachView(view);
        permissions = new RxPermissions(view.getViewContext());
        api = HttpManager.getInstance().provideApi();
        dbManager = new ImageCheckDBManager();
    }

    @Override
    public void dettachView() {
        super.dettachView();
        synchronized (dbLock) {
            if (dbManager != null) {
                dbManager.close();
                dbManager = null;
            }
        }

        // Also closes the ML Kit detector, so a faceDetect call after detaching starts a new
        // client.
        detachFaceDetector();
    }

    /**
     * Loads one page of video templates. A non-ok status is turned into an ApiCodeException so
     * that server failures and transport failures both reach the single error handler.
     */
    public void getAIFaceTemplate(int currentPage, int pageCount, int stkIndex) {
        addDisposable(api.getAIFaceTemplates(currentPage, pageCount, stkIndex,"")
                .flatMap(baseResponse -> {
                    if (baseResponse.isOk()) {
                        return createObservable(baseResponse.getResult());
                    } else {
                        return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(templateList -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // A null or empty page is reported through showError with a no-more-data
                        // message, not through loadMoreEnd with an empty list.
                        if (templateList == null || templateList.size() == 0) {
                            getView().showError("没有更多数据了");
                        } else {
                            getView().loadMoreEnd(templateList);
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    // Runs when the subscription starts, so the loading dialog is shown before the
                    // request goes out.
                    if (isAttach()) {
                        getView().showLoading("正在加载...");
                    }
                }));
    }

    /**
     * Asks for storage permissions, then opens ImageSelectActivity for a result under reqCode with
     * both its crop and audit flags set to false. Nothing happens if the permission is refused or
     * the view has detached meanwhile.
     */
    public void onSelectImage(int reqCode) {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isAttach() && isOk) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_crop", false);
                bundle.putBoolean("need_audit", false);
                LoginLogic.jump(getView().getViewContext(), ImageSelectActivity.class, bundle, true, reqCode);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Opens the UCrop screen with the aspect ratio of bgRectF and PNG output written to
     * imgDstPath. The cropped result comes back to the view's activity through UCrop's own
     * activity-result flow.
     */
    public void onCropImage(String imgSrcPath, BgRectF bgRectF, String imgDstPath) {
        float width = bgRectF.width();
        float height = bgRectF.height();

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setStatusBarColor(getView().getViewContext().getResources().getColor(R.color.colorPrimary));
        options.setCropFrameColor(Color.parseColor("#FF5D5D"));
        options.setToolbarColor(getView().getViewContext().getResources().getColor(R.color.colorPrimary));
        options.setCropGridColor(Color.parseColor("#FF5D5D"));
        options.setToolbarCancelDrawable(R.mipmap.icon_home_back);
        options.setToolbarCropDrawable(R.mipmap.icon_home_done);
        options.setToolbarWidgetColor(Color.GRAY);
        //设置是否显示底部 旋转 镜像等控制栏
        options.setHideBottomControls(true);
        // The float size is truncated for the maximum result size. A 300.7 x 400.2 rect gives an
        // aspect ratio of 300.7:400.2 but a maximum of 300 x 400 pixels.
        UCrop.of(Uri.fromFile(new File(imgSrcPath)), Uri.fromFile(new File(imgDstPath))).withAspectRatio(width, height).withMaxResultSize((int) width, (int) height).withOptions(options).start(getView().getViewContext());
    }

    /**
     * Needs camera and storage permissions before toTakePicture runs. The photo is written into
     * file, and the activity result arrives under reqCode.
     */
    public void takePicture(File file, int reqCode) {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isAttach() && isOk) {
                toTakePicture(file, reqCode);
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Sends a preview count (second argument 0) for the template to the endpoint that matches its
     * kind: image, multi-face or single-face video. Responses and errors are both ignored.
     */
    public void countPreview(AIFaceTemplateBean cur, boolean isImg, boolean isFaceFuse, boolean isMoreFace) {
        if (cur != null) {
            if (isImg) {
                // Image templates in face-fuse mode are not counted, so no request is made.
                if (isFaceFuse) {
                    // 人脸融合次数不统计
                    return;
                }
                addDisposable(api.aiFaceImgStatistics(cur.getId(), 0, "").compose(commonObserableScheduler()).subscribe(stringBaseResponse -> {
                }, throwable -> {
                }));
            } else {
                if (isMoreFace) {
                    addDisposable(api.aiFaceDoubleStatistics(cur.getId(), 0, "").compose(commonObserableScheduler()).subscribe(stringBaseResponse -> {
                    }, throwable -> {
                    }));
                } else {
                    addDisposable(api.aiFaceStatistics(cur.getId(), 0, "").compose(commonObserableScheduler()).subscribe(stringBaseResponse -> {
                    }, throwable -> {
                    }));
                }
            }
        }
    }

    /**
     * Same routing as countPreview, but sends 1 instead of 0 to record that the template was used.
     */
    public void countUse(AIFaceTemplateBean cur, boolean isImg, boolean isFaceFuse, boolean isMoreFace) {
        if (cur != null) {
            if (isImg) {
                if (isFaceFuse) {
                    // 人脸融合次数不统计
                    return;
                }
                addDisposable(api.aiFaceImgStatistics(cur.getId(), 1, "").compose(commonObserableScheduler()).subscribe(stringBaseResponse -> {
                }, throwable -> {
                }));
            } else {
                if (isMoreFace) {
                    addDisposable(api.aiFaceDoubleStatistics(cur.getId(), 1, "").compose(commonObserableScheduler()).subscribe(stringBaseResponse -> {
                    }, throwable -> {
                    }));
                } else {
                    addDisposable(api.aiFaceStatistics(cur.getId(), 1, "").compose(commonObserableScheduler()).subscribe(stringBaseResponse -> {
                    }, throwable -> {
                    }));
                }
            }
        }
    }

    /**
     * Launches the system camera with EXTRA_OUTPUT pointing at mTmpFile, so the full-size photo is
     * written there and not returned as a thumbnail in the result intent.
     */
    public void toTakePicture(File mTmpFile, int reqCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE, and the
        // user is told to install one.
        if (intent.resolveActivity(getView().getViewContext().getPackageManager()) != null) {
            if (mTmpFile != null) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getView().getViewContext(), FILE_PROVIDER_AUTHORITY, mTmpFile);
                } else {
                    uri = Uri.fromFile(mTmpFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The view context must be an Activity for this call. The captured photo is
                // reported to its onActivityResult under reqCode.
                getView().getViewContext().startActivityForResult(intent, reqCode);
            } else {
                getView().showError("打开相机失败");
            }
        } else {
            getView().showError("请先安装相机应用");
        }
    }

    /**
     * Safe to call more than once, because the field is nulled after closing.
     */
    public void detachFaceDetector() {
        if (detector != null) {
            detector.close();
            detector = null;
        }
    }

    /**
     * Checks the images one at a time and reports true only if every path has at least one
     * detected face. Each success removes the head of srcPaths and recurses, so the caller's list
     * is consumed and must be mutable: a list from Arrays.asList would throw on remove. Example:
     * [a, b] with faces in a but none in b checks a, shrinks the list to [b], then reports false.
     */
    public void faceDetect(List<String> srcPaths, SimpleCallback<Boolean> callback) {
        // An empty list, or the list left after all images passed, ends the recursion with true.
        if (Utils.isEmptyList(srcPaths)) {
            if (callback != null) {
                callback.onCallback(true);
            }
            return;
        }
        if (detector == null) {
            // Landmark mode ALL also asks ML Kit for eye, nose and mouth positions; here only
            // whether the face list is non-empty is used.
            detector = FaceDetection.getClient(new FaceDetectorOptions.Builder().setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL).build());
        }
        Bitmap dstBitmap = BitmapUtil.decodeBitmapCorrectOri(srcPaths.get(0));
        if (BitmapUtil.isBitmapEnable(dstBitmap)) {
            // Rotation is passed as 0, so the decoded bitmap is treated as already upright.
            InputImage image = InputImage.fromBitmap(dstBitmap, 0);
            detector.process(image).addOnSuccessListener(faces -> {
                if (!Utils.isEmptyList(faces)) {
                    srcPaths.remove(0);
                    faceDetect(srcPaths, callback);
                } else {
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                }
            }).addOnFailureListener(e -> {
                if (callback != null) {
                    callback.onCallback(false);
                }
            });
        } else {
            // An image that cannot be decoded also yields false, without running detection.
            if (callback != null) {
                callback.onCallback(false);
            }
        }
    }

    /**
     * Single-face video swap. The image is shrunk and base64-encoded, a job is created from it,
     * and the job is handed to delayTask for polling. Any step that fails ends with
     * loadingCompelete and showError.
     */
    public void onAiFaceSwapping(String imgPath, String ProjectId, String ModelId) {
        // Because of the later subscribeOn(Schedulers.io()), the bitmap decoding and compression
        // in this emitter run on an IO thread.
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Bitmap dstBitmap = BitmapUtil.decodeBitmapCorrectOri(imgPath);
            if (!BitmapUtil.isBitmapEnable(dstBitmap)) {
                emitter.onError(new ApiCodeException("-1", getView().getViewContext().getResources().getString(R.string.image_no_exist)));
                return;
            }
            // Only a bitmap with a side over 500 px is resized. A 1080x1920 photo is passed to
            // decodeAbsSizeBitmap with a 500x500 bound; a 400x300 photo goes straight to
            // compression.
            if (dstBitmap.getWidth() > IMAGE_MAX_WIDTH || dstBitmap.getHeight() > IMAGE_MAX_WIDTH) {
                dstBitmap = BitmapUtil.decodeAbsSizeBitmap(dstBitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
            }
            String compressBase64 = BitmapUtil.compressToBase64(dstBitmap, IMAGE_MAX_SIZE, true);
            // An empty base64 string means compression failed and becomes an image_deal_with_fail
            // error instead of being uploaded.
            if (!TextUtils.isEmpty(compressBase64)) {
                emitter.onNext(compressBase64);
                emitter.onComplete();
            } else {
                emitter.onError(new ApiCodeException("-1", getView().getViewContext().getResources().getString(R.string.image_deal_with_fail)));
            }
        }).concatMap((Function<String, ObservableSource<BaseResponse<AIFaceTaskBean>>>) s -> api.createFaceTask(s, ProjectId, ModelId)).concatMap((Function<BaseResponse<AIFaceTaskBean>, ObservableSource<AIFaceTaskBean>>) aiFaceTaskBeanBaseResponse -> {
            if (aiFaceTaskBeanBaseResponse.isOk()) {
                // An ok response without a job id is still an error, because polling needs the id.
                if (aiFaceTaskBeanBaseResponse.getResult() == null || TextUtils.isEmpty(aiFaceTaskBeanBaseResponse.getResult().getJobId())) {
                    return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse.getStatus(), aiFaceTaskBeanBaseResponse.getMsg()));
                } else {
                    return createObservable(aiFaceTaskBeanBaseResponse.getResult());
                }
            } else {
                return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse.getStatus(), aiFaceTaskBeanBaseResponse.getMsg()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            // Runs on the main thread after observeOn, so delayTask starts its timer and polling
            // subscriptions from there.
            delayTask(bean);
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading(getView().getViewContext().getResources().getString(R.string.ai_face_swapping));
            }
        }));
    }

    /**
     * Shows a countdown and treats the end of the count as a timeout. intervalRange(0, maxSecond +
     * 2, 0, 1000 ms) emits 0 at once and then once a second up to maxSecond + 1. With maxSecond =
     * 40 the view shows 40 down to 0, shows 0 again at 41 s, and then completion reports a
     * timeout.
     */
    private void startTimer(final int maxSecond) {
        // Ends any previous countdown first, so repeated jobs never run two timers at once.
        stopTimer();
        addDisposable(timerDispose = Observable.intervalRange(0, maxSecond + 2, 0, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (isAttach()) {
                // Math.max keeps the displayed value at 0 on the final extra tick, when aLong
                // reaches maxSecond + 1.
                getView().showLoading("正在生成中(" + Math.max(maxSecond - aLong, 0) + "秒)");
            }

        }, throwable -> {
            stopTimer();
            stopAiFetcher();
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(App.instance.getString(R.string.ai_face_fetch_timeout));
            }
        }, () -> {
            // Completion means the time ran out before a result arrived. Polling is stopped so
            // that no late result opens the result screen after the timeout message.
            stopTimer();
            stopAiFetcher();
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(App.instance.getString(R.string.ai_face_fetch_timeout));
            }
        }, disposable -> {
        }));
    }

    /**
     * Only acts on a live subscription. The field is cleared so that later calls do nothing.
     */
    private void stopTimer() {
        if (timerDispose != null && !timerDispose.isDisposed()) {
            removeDisposable(timerDispose);
            timerDispose = null;
        }
    }

    private void stopAiFetcher() {
        if (aiDispose != null && !aiDispose.isDisposed()) {
            removeDisposable(aiDispose);
            aiDispose = null;
        }
    }

    /**
     * Polls the server for a job's result and downloads the video once a URL appears. The
     * countdown runs beside the polling for the estimated time plus 30 seconds.
     */
    private void delayTask(AIFaceTaskBean job) {
        if (job == null) {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("生成任务不存在");
            }
            return;
        }

        // A negative estimate is clamped to 0, so there is no initial wait and the countdown
        // budget is 30 seconds.
        final int estimatedProcessTime = Math.max(job.getEstimatedProcessTime(), 0);
        // Example: an estimate of 10 s gives startTimer(40), so the timeout fires about 41 s after
        // this call.
        startTimer(estimatedProcessTime + 30);
        // Counts subscriptions. retryWhen resubscribes to Observable.just for each poll, and the
        // counter makes only the first attempt wait.
        final AtomicInteger count = new AtomicInteger(0);
        addDisposable(aiDispose = Observable.just(estimatedProcessTime).concatMap((Function<Integer, ObservableSource<BaseResponse<AIFaceResultBean>>>) aLong -> {
            if (count.get() == 0) {
                // Blocks the IO thread for the estimated processing time, for example 10000 ms
                // when the estimate is 10, before the first resultFace request.
                Thread.sleep(estimatedProcessTime * 1000L);
            }
            count.incrementAndGet();
            return api.resultFace(job.getJobId());
        }).concatMap((Function<BaseResponse<AIFaceResultBean>, ObservableSource<AIFaceResultBean>>) aiFaceResultBeanBaseResponse -> {
            // Success needs an ok status, a non-null result and a non-empty URL. Anything else is
            // either "still running" or a failure.
            if (aiFaceResultBeanBaseResponse.isOk() && aiFaceResultBeanBaseResponse.getResult() != null && !TextUtils.isEmpty(aiFaceResultBeanBaseResponse.getResult().getUrl())) {
                return createObservable(aiFaceResultBeanBaseResponse.getResult());
            } else {
                // Status "0" without a URL means the job is still running. The marker exception is
                // raised only to drive retryWhen into another poll.
                if (TextUtils.equals(aiFaceResultBeanBaseResponse.getStatus(), "0")) {
                    //重试轮询
                    return Observable.error(new AIFaceRunningException());
                } else {
                    return Observable.error(new ApiCodeException(aiFaceResultBeanBaseResponse.getStatus(), aiFaceResultBeanBaseResponse.getMsg()));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    if (!(throwable instanceof AIFaceRunningException)) {
                        //出错终止倒计时
                        stopTimer();
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                        }
                    }
                }).retryWhen(throwableObservable -> throwableObservable.takeWhile(throwable -> throwable instanceof AIFaceRunningException)
                        .flatMap((Function<Throwable, ObservableSource<Long>>) throwable -> {
                            // Uses the job's own polling interval in seconds when it is positive,
                            // otherwise a fixed 3 seconds.
                            if (job != null && job.getIntervalTime() > 0) {
                                Logger.wtf("轮询中，使用服务器配置间隔时间:" + job.getIntervalTime());
                                return Observable.timer(job.getIntervalTime(), TimeUnit.SECONDS);
                            } else {
                                Logger.wtf("轮询中，使用本地间隔时间:" + 3);
                                return Observable.timer(3, TimeUnit.SECONDS);
                            }
                        })).subscribe(aiFaceResultBean -> {
            // The result is ready, so the countdown is stopped before the download starts and can
            // no longer report a timeout.
            stopTimer();
            if (isAttach()) {
                toDownloadVideo(aiFaceResultBean.getUrl(), false);
            }
        }, throwable -> {
            // Polling errors are either retried or turned into completion by takeWhile, so this
            // handler only gets errors raised by the retry machinery itself.
            stopTimer();
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }

        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading(App.instance.getString(R.string.ai_face_swapping));
            }
        }));
    }

    /**
     * Downloads a swap result into the ai-face folder and then opens the result screen. If the
     * downloaded file is missing or the download fails, the remote URL is passed instead, so the
     * user still reaches the result screen.
     */
    private void toDownloadVideo(String url, boolean isImg) {
        if (isAttach()) {
            getView().showLoading(isImg ? "图片下载中..." : "视频下载中...");
        }
        // The file name is taken after the last '/'. A name without a dot gets .png for images or
        // .mp4 for videos: ".../res/abc" becomes "abc.mp4" and ".../res/a.jpg" stays "a.jpg".
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName.lastIndexOf(".") < 0) {
            fileName = fileName + (isImg ? ".png" : ".mp4");
        }
        final String savePath = FileUtil.getAiFacePath() + fileName;
        FileDownloader.getImpl().create(url).setPath(savePath).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // An unknown total size (0 or negative) skips the update instead of dividing by
                // zero.
                if (totalBytes <= 0) {
                    return;
                }
                // Maps download progress onto the 50–100 range of the view's progress bar. A
                // quarter downloaded gives (int)(0.25 * 50) + 50 = 62, and a full download gives
                // 100.
                int progress = (int) ((soFarBytes * 1.0f / totalBytes) * 50) + 50;
                if (isAttach()) {
                    getView().uploadProgress(progress);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (isAttach()) {
                    getView().loadingCompelete();
                    // The downloaded file is checked before it is used. If it is missing, the
                    // remote URL is handed to the result screen instead.
                    if (FileUtil.isFileExists(savePath)) {
                        getView().toSwappingResultAct(savePath, isImg);
                    } else {
                        getView().toSwappingResultAct(url, isImg);
                    }
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (isAttach()) {
                    getView().loadingCompelete();
                    // Download errors are not shown to the user; the result screen opens with the
                    // remote URL instead.
                    getView().toSwappingResultAct(url, isImg);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
    }

    /**
     * Builds the list of saved face images for material slot A, newest first, with the entry
     * stored under ai_face_select_image marked as selected. The old-folder migration runs first,
     * so images that were just moved appear in the list. Any exception produces an empty list
     * instead of an error.
     */
    public void getLocalCameraFace() {
        addDisposable(Observable.create((ObservableOnSubscribe<List<CameraFaceBean>>) emitter -> {
            copyFaceMatterFileOld2New();
            File file = new File(FileUtil.getFaceMatterPath());
            List<CameraFaceBean> results = new ArrayList<>();
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    List<File> fileList = Arrays.asList(files);
                    // Sorted by lastModified in descending order, so the most recently saved face
                    // comes first.
                    Collections.sort(fileList, (o1, o2) -> {
                        Long date1 = o1.lastModified();
                        Long date2 = o2.lastModified();
                        return date2.compareTo(date1);
                    });
                    String curFace = SPUtil.getInstance().getAppPreferences().getString("ai_face_select_image", "");
                    // A stored selection that still points under the old folder is rewritten to
                    // the same file name in the new folder and saved back, so it can match the
                    // migrated file.
                    if (curFace != null && !TextUtils.isEmpty(curFace) && curFace.startsWith(FileUtil.FACE_MATTER_OLD_PATH)) {
                        String fileName = curFace.substring(curFace.lastIndexOf("/") + 1);
                        curFace = FileUtil.getFaceMatterPath() + fileName;
                        SPUtil.getInstance().getAppPreferences().put("ai_face_select_image", curFace);
                    }
                    for (File target : fileList) {
                        if (target != null && target.isFile() && target.exists() && (FileUtil.isImgDocument(target.getPath()))) {
                            if (curFace != null && !TextUtils.isEmpty(curFace)) {
                                // The selection is matched by exact path equality against each
                                // listed image path.
                                results.add(new CameraFaceBean(target.getPath(), curFace.equals(target.getPath())));
                            } else {
                                results.add(new CameraFaceBean(target.getPath()));
                            }
                        }
                    }
                }
            }
            emitter.onNext(results);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(cameraFaceBeans -> {
            if (isAttach()) {
                getView().onLocalCameraFaceSuccess(cameraFaceBeans);
            }
        }, throwable -> {
            // On failure the view still gets its success callback, with an empty list.
            if (isAttach()) {
                getView().onLocalCameraFaceSuccess(new ArrayList<>());
            }
        }));
    }

    /**
     * Same listing and migration as getLocalCameraFace, but for material slot B: it uses the
     * ai_face_select_image_b preference key and reports through onLocalCameraFaceMaterialBSuccess.
     */
    public void getLocalCameraBFace() {
        addDisposable(Observable.create((ObservableOnSubscribe<List<CameraFaceBean>>) emitter -> {
            copyFaceMatterFileOld2New();
            File file = new File(FileUtil.getFaceMatterPath());
            List<CameraFaceBean> results = new ArrayList<>();
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    List<File> fileList = Arrays.asList(files);
                    Collections.sort(fileList, (o1, o2) -> {
                        Long date1 = o1.lastModified();
                        Long date2 = o2.lastModified();
                        return date2.compareTo(date1);
                    });
                    String curFace = SPUtil.getInstance().getAppPreferences().getString("ai_face_select_image_b", "");
                    if (curFace != null && !TextUtils.isEmpty(curFace) && curFace.startsWith(FileUtil.FACE_MATTER_OLD_PATH)) {
                        String fileName = curFace.substring(curFace.lastIndexOf("/") + 1);
                        curFace = FileUtil.getFaceMatterPath() + fileName;
                        SPUtil.getInstance().getAppPreferences().put("ai_face_select_image_b", curFace);
                    }
                    for (File target : fileList) {
                        if (target != null && target.isFile() && target.exists() && (FileUtil.isImgDocument(target.getPath()))) {
                            if (curFace != null && !TextUtils.isEmpty(curFace)) {
                                results.add(new CameraFaceBean(target.getPath(), curFace.equals(target.getPath())));
                            } else {
                                results.add(new CameraFaceBean(target.getPath()));
                            }
                        }
                    }
                }
            }
            emitter.onNext(results);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(cameraFaceBeans -> {
            if (isAttach()) {
                getView().onLocalCameraFaceMaterialBSuccess(cameraFaceBeans);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().onLocalCameraFaceMaterialBSuccess(new ArrayList<>());
            }
        }));
    }

    /**
     * Copies face images into the face-matter folder, skipping names that are already there. The
     * old folder is deleted only if every entry in the listing was accounted for. It runs on the
     * IO thread of the caller's Rx chain and does nothing when FACE_MATTER_OLD_PATH does not
     * exist.
     */
    private void copyFaceMatterFileOld2New() {
        boolean isExists = FileUtil.isFileExists(FileUtil.FACE_MATTER_OLD_PATH);
        if (isExists) {
            Logger.wtf("换脸素材转移 老版文件夹存在");
            // The existence check is on FACE_MATTER_OLD_PATH, while the files to copy are listed
            // from getCameraFacePath().
            File file = new File(FileUtil.getCameraFacePath());
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    // Used as a set of file names already present in the destination. The value
                    // equals the key, so a non-empty lookup means "already there".
                    Map<String, String> map = new HashMap<>();
                    File file1 = new File(FileUtil.getFaceMatterPath());
                    if (file1.isDirectory()) {
                        File[] files1 = file1.listFiles();
                        if (files1 != null && files1.length > 0) {
                            for (File target : files1) {
                                if (target != null && target.isFile() && target.exists() && (FileUtil.isImgDocument(target.getPath()))) {
                                    String path = target.getPath();
                                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                                    map.put(fileName, fileName);
                                }
                            }
                        }
                    }

                    List<File> fileList = Arrays.asList(files);
                    Collections.sort(fileList, (o1, o2) -> {
                        Long date1 = o1.lastModified();
                        Long date2 = o2.lastModified();
                        return date2.compareTo(date1);
                    });
                    int fileCount = 0;
                    for (int i = 0; i < fileList.size(); i++) {
                        File target = fileList.get(i);
                        if (target != null && target.isFile() && target.exists() && (FileUtil.isImgDocument(target.getPath()))) {
                            String path = target.getPath();
                            String fileName = path.substring(path.lastIndexOf("/") + 1);
                            String isNeedCopy = map.get(fileName);
                            // A file already present in the destination counts as done without
                            // being copied again.
                            if (!TextUtils.isEmpty(isNeedCopy)) {
                                fileCount++;
                            } else {
                                File dstFile = new File(FileUtil.getFaceMatterPath() + fileName);
                                boolean isCopySuccess = FileUtil.copyFile(target, dstFile);
                                if (isCopySuccess) {
                                    fileCount++;
                                }
                            }
                        }
                    }
                    // Deletes the old folder only when the count equals the full listing size.
                    // Entries that are not image files are never counted, so any such entry keeps
                    // the folder. Example: 5 entries, 4 images all copied, 1 text file gives 4 !=
                    // 5, and the folder stays.
                    if (fileCount == fileList.size()) {
                        FileUtil.deleteDir(FileUtil.FACE_MATTER_OLD_PATH);
                    }
                }
            }
        } else {
            Logger.wtf("换脸素材转移 老版文件夹不存在");
        }
    }

    /**
     * Checks membership status after a 500 ms delay. Neither outcome calls loadingCompelete here,
     * so the loading shown at subscribe stays up until the view ends it.
     */
    public void vipCheck() {
        addDisposable(api.vipCheck().delay(500, TimeUnit.MILLISECONDS).flatMap(baseResponse -> {
            if (baseResponse.isOk()) {
                return createObservable(baseResponse.getResult());
            } else {
                return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
            }
        }).compose(commonObserableScheduler()).subscribe(vipCheckBean -> {
            if (isAttach()) {
                getView().vipCheckComplete(vipCheckBean);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().vipCheckError();
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading(getView().getViewContext().getResources().getString(R.string.ai_face_swapping));
            }
        }));
    }

    /**
     * Loads a page of favourited templates, using the same empty-page and error handling as the
     * template list methods.
     */
    public void getAiTemplateCollect(int currentPage, int pageCount) {
        addDisposable(api.likeList(currentPage, pageCount).flatMap(baseResponse -> {
            if (baseResponse.isOk()) {
                return createObservable(baseResponse.getResult());
            } else {
                return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
            }
        }).compose(commonObserableScheduler()).subscribe(templateList -> {
            if (isAttach()) {
                getView().loadingCompelete();
                if (templateList == null || templateList.size() == 0) {
                    getView().showError("没有更多数据了");
                } else {
                    getView().loadMoreEnd(templateList);
                }
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading("正在加载...");
            }
        }));
    }

    /**
     * Toggles a favourite on a project, showing dialogMsg while the request runs. On success the
     * loading dialog is closed in onComplete, after onLikeSuccess has run.
     */
    public void collect(int projectId, String dialogMsg) {
        addDisposable(api.like(projectId).flatMap(baseResponse -> {
            if (baseResponse.isOk()) {
                return createObservable(baseResponse.getResult());
            } else {
                return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
            }
        }).compose(commonObserableScheduler()).subscribe(likeBean -> {
            if (isAttach()) {
                getView().onLikeSuccess(likeBean);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading(dialogMsg);
            }
        }));
    }

    /**
     * Loads one video template by id. An ok response with a null result is turned into a "-1"
     * error so the view never gets a null template.
     */
    public void autoFetchVideoTemplate(int projectId) {
        addDisposable(api.tenfaceInfo(projectId).flatMap(baseResponse -> {
            if (baseResponse.isOk()) {
                if (baseResponse.getResult() != null) {
                    return createObservable(baseResponse.getResult());
                } else {
                    return Observable.error(new ApiCodeException("-1", "未查询到此模板"));
                }
            } else {
                return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
            }
        }).compose(commonObserableScheduler()).subscribe(tenfaceInfoBean -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().onAutoFetchTemplateComplete(tenfaceInfoBean);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading("加载中...");
            }
        }));
    }

    /**
     * Image-template counterpart of autoFetchVideoTemplate, using the same null-result guard and
     * loading messages.
     */
    public void autoFetchImgTemplate(int projectId) {
        addDisposable(api.aiFaceImgInfo(projectId).flatMap(baseResponse -> {
            if (baseResponse.isOk()) {
                if (baseResponse.getResult() != null) {
                    return createObservable(baseResponse.getResult());
                } else {
                    return Observable.error(new ApiCodeException("-1", "未查询到此模板"));
                }
            } else {
                return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
            }
        }).compose(commonObserableScheduler()).subscribe(tenfaceInfoBean -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().onAutoFetchTemplateComplete(tenfaceInfoBean);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading("加载中...");
            }
        }));
    }

    /**
     * Multi-face counterpart of autoFetchVideoTemplate, using the same null-result guard.
     */
    public void autoFetchMultiTemplate(int projectId) {
        addDisposable(api.aiFaceMultiInfo(projectId).flatMap(baseResponse -> {
            if (baseResponse.isOk()) {
                if (baseResponse.getResult() != null) {
                    return createObservable(baseResponse.getResult());
                } else {
                    return Observable.error(new ApiCodeException("-1", "未查询到此模板"));
                }
            } else {
                return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
            }
        }).compose(commonObserableScheduler()).subscribe(tenfaceInfoBean -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().onAutoFetchTemplateComplete(tenfaceInfoBean);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading("加载中...");
            }
        }));
    }

    /**
     * Fetches template info with no loading dialog. Unlike autoFetchVideoTemplate it has no
     * null-result guard.
     */
    public void tenfaceInfo(int projectId) {
        addDisposable(api.tenfaceInfo(projectId).flatMap(baseResponse -> {
            if (baseResponse.isOk()) {
                return createObservable(baseResponse.getResult());
            } else {
                return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
            }
        }).compose(commonObserableScheduler()).subscribe(tenfaceInfoBean -> {
            if (isAttach()) {
                getView().onTemplateInfo(tenfaceInfoBean);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {

        }));
    }

    /**
     * Needs camera and storage permissions before the ticket request is sent. Nothing happens if
     * permission is refused.
     */
    public void onTencentBioassay() {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isAttach() && isOk) {
                getTencentTicket();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Requests a ticket and passes it to openCloudFaceService. An ok response with a missing or
     * empty ticket is reported as an error with the response's own status and message.
     */
    private void getTencentTicket() {
        addDisposable(api.getTencentTicket().flatMap(baseResponse -> {
            if (baseResponse.isOk()) {
                if (baseResponse.getResult() != null && !TextUtils.isEmpty(baseResponse.getResult().getTicket())) {
                    return createObservable(baseResponse.getResult().getTicket());
                } else {
                    return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
                }
            } else {
                return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
            }
        }).compose(commonObserableScheduler()).subscribe(tencentTicket -> {
            if (isAttach()) {
                getView().openCloudFaceService(tencentTicket);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading("刷脸加载中...");
            }
        }));
    }

    /**
     * Loads one page of image templates filtered by type, using the same empty-page and error
     * handling as getAIFaceTemplate.
     */
    public void getAIFaceImgTemplate(int currentPage, int pageCount, int type) {
        addDisposable(api.getAIFaceImageTemplates(currentPage, pageCount, type,"").flatMap(baseResponse -> {
            if (baseResponse.isOk()) {
                return createObservable(baseResponse.getResult());
            } else {
                return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
            }
        }).compose(commonObserableScheduler()).subscribe(templateList -> {
            if (isAttach()) {
                getView().loadingCompelete();
                if (templateList == null || templateList.size() == 0) {
                    getView().showError("没有更多数据了");
                } else {
                    getView().loadMoreEnd(templateList);
                }
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading("正在加载...");
            }
        }));
    }

    /**
     * Image swap. It uses the same shrink-and-encode step as the video swap, but the server
     * returns the finished image directly, so there is no job polling or countdown and the image
     * is downloaded at once.
     */
    public void onAiFaceImgSwapping(String imgPath, String ProjectId, String ModelId, boolean isFaceFuse) {
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Bitmap dstBitmap = BitmapUtil.decodeBitmapCorrectOri(imgPath);
            if (!BitmapUtil.isBitmapEnable(dstBitmap)) {
                emitter.onError(new ApiCodeException("-1", getView().getViewContext().getResources().getString(R.string.image_no_exist)));
                return;
            }
            if (dstBitmap.getWidth() > IMAGE_MAX_WIDTH || dstBitmap.getHeight() > IMAGE_MAX_WIDTH) {
                dstBitmap = BitmapUtil.decodeAbsSizeBitmap(dstBitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
            }
            String compressBase64 = BitmapUtil.compressToBase64(dstBitmap, IMAGE_MAX_SIZE, true);
            if (!TextUtils.isEmpty(compressBase64)) {
                emitter.onNext(compressBase64);
                emitter.onComplete();
            } else {
                emitter.onError(new ApiCodeException("-1", getView().getViewContext().getResources().getString(R.string.image_deal_with_fail)));
            }
        }).concatMap((Function<String, ObservableSource<BaseResponse<AiFaceImageResultBean>>>) s -> {
            // isFaceFuse selects the face-fuse endpoint; otherwise the image face-fusion endpoint
            // is called with the same arguments.
            if (isFaceFuse) {
                return api.createFaceFuse(s, ProjectId, ModelId);
            } else {
                return api.createImageFaceFusio(s, ProjectId, ModelId);
            }
        }).concatMap((Function<BaseResponse<AiFaceImageResultBean>, ObservableSource<AiFaceImageResultBean>>) aiFaceTaskBeanBaseResponse -> {
            if (aiFaceTaskBeanBaseResponse.isOk()) {
                if (aiFaceTaskBeanBaseResponse.getResult() != null) {
                    return createObservable(aiFaceTaskBeanBaseResponse.getResult());
                } else {
                    return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse.getStatus(), aiFaceTaskBeanBaseResponse.getMsg()));
                }
            } else {
                return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse.getStatus(), aiFaceTaskBeanBaseResponse.getMsg()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aiFaceResultBean -> {
            // A result without an image URL is reported as a failure instead of starting a
            // download of an empty path.
            if (aiFaceResultBean != null && !TextUtils.isEmpty(aiFaceResultBean.getImage())) {
                toDownloadVideo(aiFaceResultBean.getImage(), true);
            } else {
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().showError("生成失败：生成后的图片文件不存在");
                }
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading(getView().getViewContext().getResources().getString(R.string.ai_face_swapping));
            }
        }));
    }

    /**
     * Gets an audit result for a local image, first from the local database keyed by path and only
     * on a miss from the server. The server result is stored before it is emitted. The view
     * receives the result together with srcPath and reqCode.
     */
    public void onImgAudit(String srcPath, int reqCode) {
        addDisposable(Observable.just(1).concatMap((Function<Integer, ObservableSource<ImageAtionBean>>) integer -> {
            ImageAtionBean bean;
            synchronized (dbLock) {
                // The manager is recreated if dettachView has closed it, so an audit started after
                // detaching still has a database to use.
                if (dbManager == null) {
                    dbManager = new ImageCheckDBManager();
                }
                bean = dbManager.getByPath(srcPath);
            }
            // A cached result skips decoding, compression and the network call completely.
            if (bean != null) {
                Logger.wtf("图片审核-从本地数据库获取");
                return createObservable(bean);
            } else {
                Bitmap dstBitmap = BitmapUtil.decodeBitmapCorrectOri(srcPath);
                if (!BitmapUtil.isBitmapEnable(dstBitmap)) {
                    return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_no_exist)));
                }
                // Audit images may keep up to 1920 px per side. A 4000x3000 photo is resized; a
                // 1920x1080 one is compressed as is.
                if (dstBitmap.getWidth() > IMAGE_MAX_WIDTH_AUDIT || dstBitmap.getHeight() > IMAGE_MAX_WIDTH_AUDIT) {
                    dstBitmap = BitmapUtil.decodeAbsSizeBitmap(dstBitmap, IMAGE_MAX_WIDTH_AUDIT, IMAGE_MAX_WIDTH_AUDIT, true);
                }
                String compressBase64 = BitmapUtil.compressToBase64(dstBitmap, IMAGE_MAX_SIZE_AUDIT, true);
                if (!TextUtils.isEmpty(compressBase64)) {
                    Logger.wtf("图片审核-调用后台服务器获取");
                    return api.imageAtion(compressBase64).concatMap((Function<BaseResponse<ImageAtionBean>, ObservableSource<ImageAtionBean>>) imageAtionBeanBaseResponse -> {
                        if (imageAtionBeanBaseResponse.isOk()) {
                            // Only ok responses are cached, so a failed audit is requested again
                            // next time instead of being served from the database.
                            synchronized (dbLock) {
                                if (dbManager == null) {
                                    dbManager = new ImageCheckDBManager();
                                }
                                dbManager.addData(srcPath, imageAtionBeanBaseResponse.getResult());
                            }
                            return createObservable(imageAtionBeanBaseResponse.getResult());
                        } else {
                            return Observable.error(new ApiCodeException(imageAtionBeanBaseResponse.getStatus(), imageAtionBeanBaseResponse.getMsg()));
                        }
                    });
                } else {
                    return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_deal_with_fail)));
                }
            }
        }).compose(commonObserableScheduler()).subscribe(imageAtionBean -> {
            if (isAttach()) {
                getView().onImgAuditSuccess(imageAtionBean, srcPath, reqCode);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading(getView().getViewContext().getResources().getString(R.string.ai_face_swapping));
            }
        }));
    }

    /**
     * Loads one page of multi-face templates, using the same empty-page and error handling as
     * getAIFaceTemplate.
     */
    public void getAIMoreFaceTemplate(int currentPage, int pageCount, int stkIndex) {
        addDisposable(api.getAIMoreFaceTemplates(currentPage, pageCount, stkIndex,"")
                .flatMap(baseResponse -> {
                    if (baseResponse.isOk()) {
                        return createObservable(baseResponse.getResult());
                    } else {
                        return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(templateList -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        if (templateList == null || templateList.size() == 0) {
                            getView().showError("没有更多数据了");
                        } else {
                            getView().loadMoreEnd(templateList);
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("正在加载...");
                    }
                }));
    }

    /**
     * Two-face video swap. Both images are shrunk and encoded with the swap limits; any failure
     * stops at once with an error naming material A or B. The job created from both goes through
     * the same delayTask polling as a single-face swap.
     */
    public void onAiFaceSwapping(String imgPathA, String imgPathB, String ProjectId, String ModelId) {
        addDisposable(Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            List<String> list = new ArrayList<>();
            Bitmap dstBitmap = BitmapUtil.decodeBitmapCorrectOri(imgPathA);
            if (!BitmapUtil.isBitmapEnable(dstBitmap)) {
                emitter.onError(new ApiCodeException("-1", "素材A图片不存在"));
                return;
            }
            if (dstBitmap.getWidth() > IMAGE_MAX_WIDTH || dstBitmap.getHeight() > IMAGE_MAX_WIDTH) {
                dstBitmap = BitmapUtil.decodeAbsSizeBitmap(dstBitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
            }
            String compressBase64 = BitmapUtil.compressToBase64(dstBitmap, IMAGE_MAX_SIZE, true);
            if (!TextUtils.isEmpty(compressBase64)) {
                list.add(compressBase64);
            } else {
                emitter.onError(new ApiCodeException("-1", "素材A图片处理失败"));
                return;
            }

            // The variable is reused for image B. Image A's base64 is already in the list, so the
            // bitmap is no longer needed.
            dstBitmap = BitmapUtil.decodeBitmapCorrectOri(imgPathB);
            if (!BitmapUtil.isBitmapEnable(dstBitmap)) {
                emitter.onError(new ApiCodeException("-1", "素材B图片不存在"));
                return;
            }
            if (dstBitmap.getWidth() > IMAGE_MAX_WIDTH || dstBitmap.getHeight() > IMAGE_MAX_WIDTH) {
                dstBitmap = BitmapUtil.decodeAbsSizeBitmap(dstBitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
            }
            compressBase64 = BitmapUtil.compressToBase64(dstBitmap, IMAGE_MAX_SIZE, true);
            if (!TextUtils.isEmpty(compressBase64)) {
                list.add(compressBase64);
            } else {
                emitter.onError(new ApiCodeException("-1", "素材B图片处理失败"));
                return;
            }
            // Both early returns above already cover a failure, so reaching this point normally
            // means the list holds A then B. The size check is a last guard before the pair is
            // sent.
            if (list.size() == 2) {
                emitter.onNext(list);
                emitter.onComplete();
            } else {
                emitter.onError(new ApiCodeException("-1", "素材图片处理失败"));
            }
        }).concatMap((Function<List<String>, ObservableSource<BaseResponse<AIFaceTaskBean>>>) strings -> api.createMultiFaceTask(strings.get(0), strings.get(1), ProjectId, ModelId)).concatMap((Function<BaseResponse<AIFaceTaskBean>, ObservableSource<AIFaceTaskBean>>) aiFaceTaskBeanBaseResponse -> {
            if (aiFaceTaskBeanBaseResponse.isOk()) {
                if (aiFaceTaskBeanBaseResponse.getResult() == null || TextUtils.isEmpty(aiFaceTaskBeanBaseResponse.getResult().getJobId())) {
                    return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse.getStatus(), aiFaceTaskBeanBaseResponse.getMsg()));
                } else {
                    return createObservable(aiFaceTaskBeanBaseResponse.getResult());
                }
            } else {
                return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse.getStatus(), aiFaceTaskBeanBaseResponse.getMsg()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            // Hands the job to the same polling and countdown path used by the single-face swap.
            delayTask(bean);
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading(getView().getViewContext().getResources().getString(R.string.ai_face_swapping));
            }
        }));
    }

    /**
     * Marker exception for a job that is still running (status "0"). delayTask raises it only so
     * that retryWhen schedules another poll, and it is never shown to the user.
     */
    public static class AIFaceRunningException extends Exception {
    }
}
