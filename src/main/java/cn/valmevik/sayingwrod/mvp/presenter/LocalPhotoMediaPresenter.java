/*
 * Presenter that lists the device's local images and videos through MediaStore once storage
 * permission is granted, and runs a content audit on one chosen item. attachView must run first,
 * because it creates the Api client and the ImageCheckDBManager cache that the audit methods use.
 * An image audit either reuses the result cached for that path or uploads a downscaled,
 * base64-compressed copy. A video audit checks the same cache, then requests OSS upload
 * parameters, uploads the file, creates a server job and polls it while a per-second countdown
 * runs; timerDispose and aiDispose let either of these two streams stop the other. Every result
 * reaches the view only while it is still attached, and each subscription is registered through
 * addDisposable.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTaskBean;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.db.ImageCheckDBManager;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LocalPhotoMediaContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalPhotoMediaPresenter extends RxPresenter<LocalPhotoMediaContract.View> implements LocalPhotoMediaContract.Presenter<LocalPhotoMediaContract.View> {

    /**
     * Cache of audit results keyed by file path; the audit methods recreate it if it is null.
     */
    private ImageCheckDBManager dbManager;
    private static final int IMAGE_MAX_WIDTH = 1920;// 最大宽和高
    private static final int IMAGE_MAX_SIZE = 512000;// 最大文件大小
    private RxPermissions rxPermissions;
    private Api api;
    /**
     * Subscriptions for the video-audit countdown and the job poller, kept so that each one can be
     * stopped from the other's handlers.
     */
    private Disposable timerDispose, aiDispose;

    @Override
    public void attachView(LocalPhotoMediaContract.View view) {
        // super.attachView runs first so that getView() is valid for the RxPermissions context
        // below.
        super.attachView(view);
        rxPermissions = new RxPermissions(getView().getViewContext());
        api = HttpManager.getInstance().provideApi();
        dbManager = new ImageCheckDBManager();
    }

    /**
     * Returns a new list holding only type-1 entries (the type loadVideo assigns) whose path is
     * non-empty; the input list is not changed and must not be null.
     */
    public List<VideoTemplateMaterial> filterVideoType(List<VideoTemplateMaterial> originData) {
        List<VideoTemplateMaterial> mediaContainers = new ArrayList<>();
        for (VideoTemplateMaterial mediaContainer : originData) {
            if (!TextUtils.isEmpty(mediaContainer.getPath())) {
                if (mediaContainer.getType() == 1) {
                    mediaContainers.add(mediaContainer);
                }
            }
        }
        return mediaContainers;
    }

    /**
     * Returns a new list of type-2 entries (the type loadPicture assigns); unlike filterVideoType,
     * it does not check the path.
     */
    public List<VideoTemplateMaterial> filterImageType(List<VideoTemplateMaterial> originData) {
        List<VideoTemplateMaterial> mediaContainers = new ArrayList<>();
        for (VideoTemplateMaterial mediaContainer : originData) {
            if (mediaContainer.getType() == 2) {
                mediaContainers.add(mediaContainer);
            }
        }
        return mediaContainers;
    }

    @Override
    public void loadLocalPicture(boolean includeGif) {
        // The query runs only if the permission callback reports success and the view is still
        // attached; on denial nothing is loaded and the view is not told.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
                    if (isAttach() && isOk) {
                        loadPicture(includeGif);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void loadLocalVideo(int minDuration, long maxDuration) {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
                    if (isAttach() && isOk) {
                        loadVideo(minDuration, maxDuration);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void loadPicture(boolean includeGif) {
        // Queries MediaStore on the io scheduler and delivers the list on the main thread;
        // onQueryResult gets 1 as its first argument to mark the result as pictures.
        Disposable disposable = Observable.create((ObservableOnSubscribe<List<VideoTemplateMaterial>>) e -> {
                    String selection = null;
                    String[] selectionArgs = null;
                    // Each MIME type added here fills one "=?" placeholder in the selection, in
                    // order, so the number of types and the number of placeholders must stay equal
                    // (two, or three with GIF).
                    List<String> types = new ArrayList<String>();
                    types.add("image/jpeg");
                    types.add("image/png");
                    if (includeGif) {
                        selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?" + "or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?";
                        types.add("image/gif");
                    } else {
                        selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?";
                    }
                    // The argument array keeps the same order as the placeholders in the
                    // selection.
                    selectionArgs = types.toArray(new String[types.size()]);
                    List<VideoTemplateMaterial> list = new ArrayList<VideoTemplateMaterial>();
                    // Sorted by DATE_MODIFIED descending, so the newest images come first.
                    Cursor cursor = getView().getViewContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                    // A null cursor yields an empty list rather than an error.
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                do {
                                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    long dateModfied = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                                    int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                                    // Every image starts unchecked with checkedIndex -1, and path
                                    // and originPath both hold the DATA column.
                                    VideoTemplateMaterial entity = new VideoTemplateMaterial();
                                    entity.setDateModify(dateModfied);
                                    entity.setType(2);
                                    entity.setOrientation(orientation);
                                    entity.setChecked(false);
                                    entity.setCheckedIndex(-1);
                                    entity.setPath(path);
                                    entity.setOriginPath(path);
                                    list.add(entity);
                                } while (cursor.moveToNext());
                            }
                        } finally {
                            // The finally block closes the cursor even if reading a row throws;
                            // that exception then reaches the error consumer below.
                            cursor.close();
                        }
                    }
                    e.onNext(list);
                    e.onComplete();
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (isAttach()) {
                        getView().onQueryResult(1, list);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // A query failure is reported twice: once as a message and once as the
                        // view's error state.
                        getView().showError("查询相册失败:" + SystemUtil.formatThrowable(throwable));
                        getView().showStateError("查询相册失败:" + SystemUtil.formatThrowable(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        // onComplete follows onNext, so showStateComplete runs after onQueryResult
                        // has already delivered the list.
                        getView().showStateComplete();
                    }
                });
        addDisposable(disposable);
    }

    private void loadVideo(int minDuration, long maxDuration) {
        // Same flow as loadPicture, but for videos; onQueryResult gets 2 as its first argument to
        // mark the result as videos.
        Disposable disposable = Observable.create((ObservableOnSubscribe<List<VideoTemplateMaterial>>) e -> {
                    String selection = null;
                    String[] selectionArgs = null;
                    List<String> types = new ArrayList<String>();
                    // The argument order mirrors the selection: minDuration fills "DURATION >?",
                    // the seven MIME types fill the seven "=?" placeholders, and maxDuration (if
                    // present) fills the trailing "<= ?". For example, minDuration 3000 with
                    // maxDuration 0 gives 8 arguments, and maxDuration 60000 gives 9.
                    types.add(minDuration + "");
                    types.add("video/mp4");
                    types.add("video/m4v");
                    types.add("video/3gp");
                    types.add("video/3gpp");
                    types.add("video/rmvb");
                    types.add("video/mkv");
                    types.add("video/mov");
                    selection = MediaStore.Video.Media.DURATION + ">?" + " and (" +
                            MediaStore.Video.Media.MIME_TYPE + "=? or "
                            + MediaStore.Video.Media.MIME_TYPE + "=? or "
                            + MediaStore.Video.Media.MIME_TYPE + "=? or "
                            + MediaStore.Video.Media.MIME_TYPE + "=? or "
                            + MediaStore.Video.Media.MIME_TYPE + "=? or "
                            + MediaStore.Video.Media.MIME_TYPE + "=? or "
                            + MediaStore.Video.Media.MIME_TYPE + "=?)";
                    // A maxDuration of zero or less means no upper limit, so neither that clause
                    // nor its argument is added.
                    if (maxDuration > 0) {
                        types.add(maxDuration + "");
                        selection += "and "
                                + MediaStore.Video.Media.DURATION + "<= ?";
                    }
                    selectionArgs = types.toArray(new String[types.size()]);
                    List<VideoTemplateMaterial> list = new ArrayList<VideoTemplateMaterial>();
                    Cursor cursor = getView().getViewContext().getContentResolver()
                            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    null, selection, selectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // Any row that throws is logged and skipped, and the loop goes on with
                            // the next row instead of failing the whole query.
                            try {
                                int ce = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                                int dm = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                                long duration = cursor.getLong(ce);
                                long dateModify = cursor.getLong(dm);
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                                VideoTemplateMaterial av = new VideoTemplateMaterial();
                                av.setType(1);
                                av.setChecked(false);
                                av.setCheckedIndex(-1);
                                av.setPath(path);
                                av.setOriginPath(path);
                                av.setMediaDuration(duration);
                                av.setDateModify(dateModify);
                                list.add(av);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed after the loop, and also when it was non-null but had
                    // no rows.
                    if (cursor != null) {
                        cursor.close();
                    }
                    e.onNext(list);
                    e.onComplete();
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (isAttach()) {
                        getView().onQueryResult(2, list);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError("查询相册失败:" + SystemUtil.formatThrowable(throwable));
                        getView().showStateError("查询相册失败:" + SystemUtil.formatThrowable(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().showStateComplete();
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Sends the item to the image audit or the video audit according to isImg().
     */
    public void onMediaAudit(VideoTemplateMaterial data) {
        if (data.isImg()) {
            onImgAudit(data);
        } else {
            onVideoAudit(data);
        }
    }

    public void onImgAudit(VideoTemplateMaterial data) {
        // When image auditing is switched off, the view gets an ImageAtionBean with check set to 1
        // straight away, and no request or loading indicator is involved.
        if (!Constant.isImageAudit()) {
            if (isAttach()) {
                ImageAtionBean auditBean = new ImageAtionBean();
                auditBean.setCheck(1);
                getView().onMediaAuditSuccess(auditBean, data);
            }
            return;
        }
        Disposable disposable = Observable.just(1)
                .concatMap(integer -> {
                    // Recreated if null, so the cache lookup still works when attachView has not
                    // set it.
                    if (dbManager == null) {
                        dbManager = new ImageCheckDBManager();
                    }
                    // A result already stored for this exact path is reused without a network
                    // call; the cache is keyed only by path.
                    ImageAtionBean auditBean = dbManager.getByPath(data.getPath());
                    if (auditBean != null) {
                        Logger.wtf("图片审核-从本地数据库获取");
                        return createObservable(auditBean);
                    } else {
                        // 压缩图片
                        Bitmap image = BitmapUtil.decodeBitmapCorrectOri(data.getPath());
                        if (!BitmapUtil.isBitmapEnable(image)) {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_no_exist)));
                        }
                        if (image.getWidth() > IMAGE_MAX_WIDTH || image.getHeight() > IMAGE_MAX_WIDTH) {
                            image = BitmapUtil.decodeAbsSizeBitmap(image, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
                        }
                        // IMAGE_MAX_SIZE is passed as the size limit for the compressed output; an
                        // empty result is treated as a processing failure.
                        String base64 = BitmapUtil.compressToBase64(image, IMAGE_MAX_SIZE, true);
                        if (TextUtils.isEmpty(base64)) {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_deal_with_fail)));
                        }
                        Logger.wtf("图片审核-调用后台服务器获取");
                        return api.imageAtion(base64)
                                .concatMap(response -> {
                                    // Only a successful response is written to the cache, so
                                    // failed audits are retried from the network next time.
                                    if (response.isOk()) {
                                        if (dbManager == null) {
                                            dbManager = new ImageCheckDBManager();
                                        }
                                        dbManager.addData(data.getPath(), response.getResult());
                                        return createObservable(response.getResult());
                                    } else {
                                        return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                                    }
                                });
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(bean -> {
                    if (isAttach()) {
                        getView().onMediaAuditSuccess(bean, data);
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
                }, disposable1 -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.checking));
                    }
                });
        addDisposable(disposable);
    }

    public void onVideoAudit(VideoTemplateMaterial data) {
        // When video auditing is switched off, this short-circuits with check 1, the same way the
        // image audit does.
        if (!Constant.isVideoAudit()) {
            if (isAttach()) {
                ImageAtionBean imageAtionBean = new ImageAtionBean();
                imageAtionBean.setCheck(1);
                getView().onMediaAuditSuccess(imageAtionBean, data);
            }
            return;
        }
        if (dbManager == null) {
            dbManager = new ImageCheckDBManager();
        }
        // The cache is checked synchronously on the calling thread before any network work starts.
        ImageAtionBean auditBean = dbManager.getByPath(data.getPath());
        if (auditBean != null) {
            if (isAttach()) {
                getView().onMediaAuditSuccess(auditBean, data);
            }
            return;
        }
        Disposable disposable = Observable.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(videoTemplateMaterial -> {
                    // The file size goes with the request for OSS upload parameters; the "upload"
                    // and "type" values are sent as they stand.
                    long fileLength = FileUtil.getFileLength(videoTemplateMaterial.getPath());
                    Map<String, String> map = new HashMap<>();
                    map.put("file_size", String.valueOf(fileLength));
                    map.put("upload", "1");
                    map.put("type", "1");
                    return api.getOssKey3(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) ;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ossBeanBaseResponse -> {
                    if (isAttach()) {
                        if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                            if (ossBeanBaseResponse.getResult() != null && ossBeanBaseResponse.getResult().enable()) {
                                uploadFileAudit(data, ossBeanBaseResponse.getResult());
                            } else {
                                getView().showError("提交失败:oss参数不存在");
                            }
                        } else if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                            getView().showError("提交失败:" + "2001");
                        } else {
                            getView().showError("提交失败:" + ossBeanBaseResponse.getMsg());
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // A DNS failure shows the network-error string, the three Convert
                        // exception types show code 1002, and any other error shows code 1001.
                        if (throwable instanceof UnknownHostException) {
                            getView().showError(App.instance.getString(R.string.commom_net_error));
                        } else if (throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException || throwable instanceof ConvertFailedContinueException) {
                            getView().showError("提交失败：1002");
                        } else {
                            getView().showError("提交失败：1001");
                        }
                    }
                }, () -> {
                }, disposable1 -> {
                    if (isAttach()) {
                        getView().showLoading("审核中...");
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Uploads the single file through OssService; progress updates replace the loading text, and
     * success passes the first returned object key on to videoAudit.
     */
    private void uploadFileAudit(VideoTemplateMaterial cursorData, OssFormarBean ossFormarBean) {
        getView().showLoading("正在提交");
        OssService ossService = new OssService(App.instance, ossFormarBean);
        ossService.setProgressCallback(new OssService.ProgressCallback() {
            @Override
            public void onProgressCallback(Double progress) {
                if (isAttach()) {
                    // The progress is truncated to an integer, so 42.7 is shown as 42%.
                    getView().showLoading("提交中:" + progress.intValue() + "%");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> originalUrl, List<String> objectKey) {
                if (isAttach()) {
                    // Only the first object key is used, because exactly one path is uploaded; an
                    // empty key list is reported as failure code 0.
                    if (objectKey.size() > 0) {
                        videoAudit(cursorData, objectKey.get(0));
                    } else {
                        getView().showError("提交失败:0");
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                if (isAttach()) {
                    getView().showError("提交失败:" + msg);
                }
            }
        });
        List<String> paths = new ArrayList<>();
        paths.add(cursorData.getPath());
        ossService.execute(paths);
    }

    /**
     * Creates the server audit job from the uploaded object key; a response counts as usable only
     * if it is ok and carries a non-empty job id, and anything else becomes an ApiCodeException
     * with the response's status and message.
     */
    private void videoAudit(VideoTemplateMaterial cursorData, String ossKey) {
        Disposable disposable = api.createVideoAtionTask(ossKey)
                .concatMap(response -> {
                    if (response.isOk()) {
                        if (response.getResult() != null && !TextUtils.isEmpty(response.getResult().getJobId())) {
                            return createObservable(response.getResult());
                        } else {
                            return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                        }
                    } else {
                        return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // The job bean is handed to delayTask, which starts the countdown and the
                    // polling.
                    delayTask(bean, cursorData);
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {

                }, disposable1 -> {
                    if (isAttach()) {
                        getView().showLoading("审核中");
                    }
                });
        addDisposable(disposable);
    }


    /**
     * Shows a per-second countdown and treats the stream's end as a timeout. intervalRange emits
     * time+2 ticks (0 to time+1), one per second and the first at once, so time 35 shows 35 down
     * to 0, then 0 again, and completes about 36 seconds after starting.
     */
    private void startTimer(int time) {
        // Any earlier countdown is stopped first, so timerDispose tracks only one timer.
        stopTimer();
        Disposable disposable = Observable.intervalRange(0, time + 2, 0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isAttach()) {
                        // Math.max keeps the display at 0 for the extra ticks past time.
                        getView().showLoading("审核中(" + Math.max((time - aLong), 0) + "秒)");
                    }
                }, throwable -> {
                    stopTimer();
                    stopAiFetcher();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("网络异常,请稍候重试");
                    }
                }, () -> {
                    // Reaching the end of the countdown means no result arrived in time, so the
                    // poller is stopped as well and a timeout error is shown.
                    stopTimer();
                    stopAiFetcher();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("处理超时,请稍候重试:");
                    }
                }, disposable1 -> {

                });
        addDisposable(disposable);
        // The field is set after addDisposable so that stopTimer can later find this exact
        // subscription.
        timerDispose = disposable;
    }

    private void stopTimer() {
        // The subscription is handed to removeDisposable and the field is cleared only while it is
        // still live; an already-disposed one is left in place.
        if (timerDispose != null && !timerDispose.isDisposed()) {
            removeDisposable(timerDispose);
            timerDispose = null;
        }
    }

    /**
     * Same pattern as stopTimer, applied to the job-polling subscription.
     */
    private void stopAiFetcher() {
        if (aiDispose != null && !aiDispose.isDisposed()) {
            removeDisposable(aiDispose);
            aiDispose = null;
        }
    }

    /**
     * Polls the audit job until a result arrives, a non-running error occurs, or the countdown
     * ends. The countdown allows 30 seconds on top of the server's estimate, so an estimate of 5
     * gives startTimer(35).
     */
    private void delayTask(AIFaceTaskBean jobBean, VideoTemplateMaterial cursorData) {
        if (jobBean != null) {
            // A negative estimate is clamped to 0, so the first poll then runs without a wait.
            int estimatedProcessTime = Math.max(jobBean.getEstimatedProcessTime(), 0);
            startTimer(30 + estimatedProcessTime);
            // Counts poll attempts, so that only the first subscription sleeps for the estimated
            // time; resubscriptions from retryWhen skip the sleep and poll at once.
            AtomicInteger atomicInteger = new AtomicInteger(0);
            Disposable dis = Observable.just(estimatedProcessTime)
                    .concatMap(integer -> {
                        if (atomicInteger.get() == 0) {
                            // This sleep blocks an io-scheduler thread for estimatedProcessTime
                            // seconds before the first request.
                            Thread.sleep(estimatedProcessTime * 1000L);
                        }
                        atomicInteger.incrementAndGet();
                        return api.videoAtionTaskResult(jobBean.getJobId());
                    })
                    .concatMap(licenseResultBeanBaseResponse -> {
                        // A usable result is written to the cache under the item's path, so a
                        // later audit of the same file is answered from cache by onVideoAudit.
                        if (licenseResultBeanBaseResponse.isOk() && licenseResultBeanBaseResponse.getResult() != null) {
                            if (dbManager == null) {
                                dbManager = new ImageCheckDBManager();
                            }
                            dbManager.addData(cursorData.getPath(), licenseResultBeanBaseResponse.getResult());
                            return createObservable(licenseResultBeanBaseResponse.getResult());
                        } else if (TextUtils.equals(licenseResultBeanBaseResponse.getStatus(), "0")) {//未完成
                            return Observable.error(new AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException());
                        } else {
                            return Observable.error(new ApiCodeException(licenseResultBeanBaseResponse.getStatus(), licenseResultBeanBaseResponse.getMsg()));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> {
                        // Only real failures are shown here. Because takeWhile ends the retry
                        // stream on any other error type, retryWhen then completes rather than
                        // passing the error on, so this is where such errors reach the view.
                        if (!(throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)) {
                            stopTimer();
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        }
                    })
                    .retryWhen(errors -> {
                        return errors
                                .takeWhile(throwable -> throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)
                                .flatMap(throwable -> {
                                    // The wait between polls is the server's interval time in
                                    // seconds when it is positive, and 3 seconds otherwise.
                                    if (jobBean != null && jobBean.getIntervalTime() > 0) {
                                        Logger.wtf("轮询中，使用服务器配置间隔时间:" + jobBean.getIntervalTime());
                                        return Observable.timer(jobBean.getIntervalTime(), TimeUnit.SECONDS);
                                    } else {
                                        Logger.wtf("轮询中，使用本地间隔时间:" + 3);
                                        return Observable.timer(3, TimeUnit.SECONDS);
                                    }
                                });
                    })
                    .subscribe(resultBean -> {
                        // A result stops the countdown before the view is updated, so no timeout
                        // is reported afterwards.
                        stopTimer();
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().onMediaAuditSuccess(resultBean, cursorData);
                        }
                    }, throwable -> {
                        stopTimer();
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                        }
                    }, () -> {

                    }, disposable1 -> {
                        if (isAttach()) {
                            getView().showLoading("审核中");
                        }
                    });
            addDisposable(dis);
            // Kept so that the countdown's timeout and error handlers can stop this poller.
            aiDispose = dis;
        } else {
            // A null job bean ends the audit with failure code 1004, without starting a countdown.
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("提交失败：1004");
            }
        }
    }

    public static class AIFaceRunningException extends Exception {

    }
}
