/*
 * Loads the device's media list for a picker after a storage-permission check, and runs a content
 * audit on each picked image or video before handing the result to the view. An image audit first
 * looks up the file path in a local audit database, and on a miss it decodes, downscales and
 * base64-compresses the bitmap and posts it to the server. A video audit also checks that
 * database, then fetches upload credentials, uploads the file through OssService, creates a
 * server-side audit task, and polls that task while a countdown timer runs. The countdown and the
 * poller each stop the other when they finish. Successful server results are written back to the
 * database, which is shared across threads under synchronized(this).
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTaskBean;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.db.ImageCheckDBManager;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ImageSelectContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.mediaSelect.ImageQueryLoader;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadManager;
import cn.valmevik.sayingwrod.util.mediaSelect.MixQueryLoader;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageSelectPresenter extends RxPresenter<ImageSelectContract.View> implements ImageSelectContract.Presenter<ImageSelectContract.View> {

    private ImageQueryLoader imageLoader;
    private RxPermissions rxPermissions;
    private LoadManager loadManager;
    private MixQueryLoader mixLoader;
    private Api api;
    /**
     * Shared by the view-detach path and background audit chains, so every access locks on this
     * presenter; it is nulled on detach and recreated on demand by whichever audit next needs it.
     */
    private ImageCheckDBManager dbManager;
    /**
     * Handle of the running video-audit countdown, kept so stopTimer can remove it when the poll
     * finishes first.
     */
    private Disposable timerDispose;
    /**
     * Handle of the running video-audit result poll, kept so the countdown can remove it on
     * timeout.
     */
    private Disposable aiDispose;

    /**
     * Limit passed to compressToBase64 for image audits: 500 × 1024 = 512000.
     */
    private static final int IMAGE_MAX_SIZE = 500 * 1024;
    /**
     * Bound applied to both width and height before an image is compressed for audit.
     */
    private static final int IMAGE_MAX_WIDTH = 1920;


    /**
     * Builds every collaborator only once a view is attached, because RxPermissions needs the
     * view's context; the loader manager starts on the mixed image-and-video loader.
     */
    @Override
    public void attachView(ImageSelectContract.View view) {
        super.attachView(view);
        rxPermissions = new RxPermissions(getView().getViewContext());
        api = HttpManager.getInstance().provideApi();
        loadManager = new LoadManager();
        mixLoader = new MixQueryLoader();
        imageLoader = new ImageQueryLoader();
        loadManager.setLoader(mixLoader);
        dbManager = new ImageCheckDBManager();
    }

    /**
     * Closes the database under the same lock the audit chains use, so a background chain cannot
     * read or write it mid-close; a later audit reopens it lazily.
     */
    @Override
    public void dettachView() {
        super.dettachView();
        synchronized (this) {
            if (dbManager != null) {
                dbManager.close();
                dbManager = null;
            }
        }
    }

    /**
     * Chooses the mixed loader when video is wanted and the image-only loader otherwise, passing
     * the GIF flag to whichever is chosen. The view is cast to LoadCallback, so a view that does
     * not implement it fails here with a ClassCastException.
     */
    private void fetchVideosFromLoader(boolean needgif, boolean needVideo) {
        if (needVideo) {
            mixLoader.setHasGif(needgif);
            loadManager.setLoader(mixLoader);
        } else {
            imageLoader.setHasGif(needgif);
            loadManager.setLoader(imageLoader);
        }
        addDisposable(loadManager.load(getView().getViewContext(), (LoadCallback) getView()));
    }

    /**
     * Nothing is loaded and nothing is reported when the permission is refused.
     */
    @Override
    public void fetchImages(boolean needGif, boolean needVideo) {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                fetchVideosFromLoader(needGif, needVideo);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Reports an audit result for one picked image, from cache or server, showing loading while
     * the server is asked.
     */
    public void onImgAudit(CursorData data) {
        // With image audit switched off, a result with check set to 1 is built and delivered at
        // once, with no loading shown and no database or network access.
        if (!Constant.isImageAudit()) {
            if (isAttach()) {
                ImageAtionBean bean = new ImageAtionBean();
                bean.setCheck(1);
                getView().onImgAuditSuccess(bean, data);
            }
            return;
        }
        // Observable.just emits the one item, so the concatMap body runs once per call and does
        // the cache lookup, bitmap work and request only after subscription.
        Observable<ImageAtionBean> observable = Observable.just(data)
                .concatMap((Function<CursorData, ObservableSource<ImageAtionBean>>) data1 -> {
                    ImageAtionBean bean;
                    synchronized (this) {
                        if (dbManager == null) {
                            dbManager = new ImageCheckDBManager();
                        }
                        bean = dbManager.getByPath(data1.getPath());
                    }
                    // A cached result for the same path is returned without decoding the file or
                    // calling the server.
                    if (bean != null) {
                        Logger.wtf("图片审核-从本地数据库获取");
                        return createObservable(bean);
                    } else {
                        //从服务器获取图片
                        Bitmap bitmap = BitmapUtil.decodeBitmapCorrectOri(data1.getPath());
                        // An undecodable or missing file ends the chain with an error whose code
                        // is "-1", which the error handler shows as a message.
                        if (!BitmapUtil.isBitmapEnable(bitmap)) {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_no_exist)));
                        }
                        // Only a side strictly above the bound triggers scaling: a 4000×3000 photo
                        // is passed to decodeAbsSizeBitmap with a 1920×1920 box, while 1920×1080
                        // is compressed as decoded.
                        Bitmap tmp = bitmap;
                        //优先根据宽度进行压缩
                        if (bitmap.getWidth() > IMAGE_MAX_WIDTH || bitmap.getHeight() > IMAGE_MAX_WIDTH) {
                            tmp = BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
                        }
                        String base64 = BitmapUtil.compressToBase64(tmp, IMAGE_MAX_SIZE, true);
                        // An empty base64 string means compression produced nothing, so the
                        // request is not sent.
                        if (TextUtils.isEmpty(base64)) {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_deal_with_fail)));
                        }
                        Logger.wtf("图片审核-调用后台服务器获取");
                        return api.imageAtion(base64).concatMap((Function<BaseResponse<ImageAtionBean>, ObservableSource<ImageAtionBean>>) response -> {
                            // Only an OK response is cached, keyed by file path, so the next audit
                            // of that path skips the server; a failed response becomes an
                            // ApiCodeException carrying the server's status and message.
                            if (response.isOk()) {
                                synchronized (this) {
                                    if (dbManager == null) {
                                        dbManager = new ImageCheckDBManager();
                                    }
                                    dbManager.addData(data1.getPath(), response.getResult());
                                }
                                return createObservable(response.getResult());
                            }
                            return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                        });
                    }
                });
        // Threading comes from commonObserableScheduler, unlike the video path, which sets its
        // schedulers inline.
        Observable<ImageAtionBean> taskObservable = observable.compose(commonObserableScheduler());
        addDisposable(taskObservable
                .subscribe(bean -> {
                    if (isAttach()) {
                        getView().onImgAuditSuccess(bean, data);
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
                    // Loading is shown at subscription and cleared by the error or completion
                    // handler; the success handler only passes the result on.
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.checking));
                    }
                })
        );
    }

    /**
     * Audits a picked video: a cache hit or disabled audit reports immediately, otherwise it
     * starts the credential, upload, task and poll sequence.
     */
    public void onVideoAudit(CursorData cursorData) {
        if (!Constant.isVideoAudit()) {
            if (isAttach()) {
                ImageAtionBean bean = new ImageAtionBean();
                bean.setCheck(1);
                getView().onImgAuditSuccess(bean, cursorData);
            }
            return;
        }
        // This database lookup runs synchronously on the caller's thread, before any Rx
        // scheduling.
        ImageAtionBean resultBean;
        synchronized (this) {
            if (dbManager == null) {
                dbManager = new ImageCheckDBManager();
            }
            resultBean = dbManager.getByPath(cursorData.getPath());
        }
        if (resultBean != null) {
            if (isAttach()) {
                getView().onImgAuditSuccess(resultBean, cursorData);
            }
            return;
        }
        // Asks the server for upload credentials, sending the file's length with the fixed upload
        // and type fields.
        addDisposable(Observable.just(cursorData)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap((Function<CursorData, ObservableSource<BaseResponse<OssFormarBean>>>) cursorData1 -> {
                    long fileSize = FileUtil.getFileLength(cursorData.getPath());
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("file_size", String.valueOf(fileSize));
                    hashMap.put("upload", "1");
                    hashMap.put("type", "1");
                    return api.getOssKey3(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ossBeanBaseResponse -> {
                    if (isAttach()) {
                        // Only status "1" with a result whose enable() check passes starts the
                        // upload; any other status, or missing credentials, ends the audit with an
                        // error message and no upload.
                        if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                            if (ossBeanBaseResponse.getResult() != null && ossBeanBaseResponse.getResult().enable()) {
                                uploadFileAudit(cursorData, ossBeanBaseResponse.getResult());
                            } else {
                                getView().showError("提交失败:oss参数不存在");
                            }
                        } else {
                            if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                                getView().showError("提交失败:2001");
                            } else {
                                getView().showError("提交失败:" + ossBeanBaseResponse.getMsg());
                            }
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // Errors map to short codes: an unresolved host shows the network message,
                        // the three conversion exceptions show 1002, and everything else shows
                        // 1001.
                        if (throwable instanceof UnknownHostException) {
                            getView().showError(App.instance.getString(R.string.commom_net_error));
                        } else if (throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException || throwable instanceof ConvertFailedContinueException) {
                            getView().showError("提交失败：1002");
                        } else {
                            getView().showError("提交失败：1001");
                        }
                    }
                }, () -> {

                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("审核中...");
                    }
                })
        );
    }


    /**
     * Runs from the main-thread subscriber of onVideoAudit and uploads exactly one file, the
     * picked video's path.
     */
    private void uploadFileAudit(CursorData cursorData, OssFormarBean bean) {
        getView().showLoading("正在提交");
        OssService ossService = new OssService(App.instance, bean);
        ossService.setProgressCallback(new OssService.ProgressCallback() {
            @Override
            public void onProgressCallback(Double progress) {
                if (isAttach()) {
                    // Progress is truncated to a whole percent, so 42.7 displays as 42%.
                    getView().showLoading("提交中:" + progress.intValue() + "%");
                }
            }

            @Override
            public void onSuccess(List<String> resource, List<String> target) {
                if (isAttach()) {
                    // The first uploaded target is taken as the video URL for the audit task; an
                    // empty list shows error 0 and stops.
                    if (target.size() > 0) {
                        videoAudit(cursorData, target.get(0));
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

            @Override
            public void onStart() {

            }
        });
        List<String> list = new ArrayList<>();
        list.add(cursorData.getPath());
        ossService.execute(list);
    }


    private void videoAudit(CursorData cursorData, String url) {
        // A response counts as success only when it is OK and carries a non-empty job id, because
        // the poll needs that id; otherwise it errors with the server's status and message.
        Observable<AIFaceTaskBean> observable = api.createVideoAtionTask(url).concatMap(bean -> {
            if (bean.isOk()) {
                if (bean.getResult() != null && !TextUtils.isEmpty(bean.getResult().getJobId())) {
                    return createObservable(bean.getResult());
                } else {
                    return Observable.error(new ApiCodeException(bean.getStatus(), bean.getMsg()));
                }
            } else {
                return Observable.error(new ApiCodeException(bean.getStatus(), bean.getMsg()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Success goes straight to delayTask, which checks attachment itself; errors clear loading
        // and show the message.
        addDisposable(observable
                .subscribe(bean -> {
                    delayTask(bean, cursorData);
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {

                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("审核中");
                    }
                })
        );
    }

    /**
     * Shows a per-second countdown and treats its natural end as a timeout, at which point it
     * stops the poller and reports failure. Any earlier countdown is stopped first so only one
     * runs.
     */
    private void startTimer(final int maxSecond) {
        stopTimer();
        // Emits 0 through maxSecond + 1, the first at once and then one per second; with maxSecond
        // 40 that is 42 ticks, showing 40 down to 0 and then 0 once more, and completion lands
        // about 41 seconds after the start.
        timerDispose = Observable.intervalRange(0, maxSecond + 2, 0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isAttach()) {
                        getView().showLoading("审核中(" + Math.max(maxSecond - aLong, 0) + "秒)");
                    }
                }, throwable -> {
                    stopTimer();
                    stopAiFetcher();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("网络异常,请稍候重试");
                    }
                }, () -> {
                    stopTimer();
                    stopAiFetcher();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("处理超时,请稍候重试:");
                    }
                }, disposable -> {

                });
        addDisposable(timerDispose);
    }

    /**
     * Removes the countdown through removeDisposable and clears the field, so calling it again, or
     * after the timer finished, does nothing.
     */
    private void stopTimer() {
        if (timerDispose != null && !timerDispose.isDisposed()) {
            removeDisposable(timerDispose);
            timerDispose = null;
        }
    }

    /**
     * Same pattern as stopTimer, applied to the result poll.
     */
    private void stopAiFetcher() {
        if (aiDispose != null && !aiDispose.isDisposed()) {
            removeDisposable(aiDispose);
            aiDispose = null;
        }
    }

    /**
     * Waits for the server's estimated processing time, then polls the job result until it is
     * ready, fails, or the countdown runs out.
     */
    private void delayTask(AIFaceTaskBean job, CursorData cursorData) {
        if (job != null) {
            // A negative estimate is clamped to 0; the countdown gets 30 extra seconds, so an
            // estimate of 10 sleeps 10 s before the first query and allows 40 s in total.
            int expect = Math.max(job.getEstimatedProcessTime(), 0);
            startTimer(expect + 30);
            // The counter survives retries while the concatMap body reruns on each resubscription,
            // so only the first attempt sleeps and later attempts query at once.
            AtomicInteger integer = new AtomicInteger(0);

            // Thread.sleep blocks the io thread chosen by subscribeOn, not the main thread.
            aiDispose = Observable.just(expect)
                    .concatMap(aLong -> {
                        if (integer.get() == 0) {
                            Thread.sleep(expect * 1000L);
                        }
                        integer.incrementAndGet();
                        return api.videoAtionTaskResult(job.getJobId());
                    }).concatMap(aiFaceResultBeanBaseResponse -> {
                        // A finished result is cached by path before it is emitted, so a repeat
                        // audit of the same video skips upload and polling.
                        if (aiFaceResultBeanBaseResponse.isOk() && aiFaceResultBeanBaseResponse.getResult() != null) {
                            synchronized (this) {
                                if (dbManager == null) {
                                    dbManager = new ImageCheckDBManager();
                                }
                                dbManager.addData(cursorData.getPath(), aiFaceResultBeanBaseResponse.getResult());
                            }
                            return createObservable(aiFaceResultBeanBaseResponse.getResult());
                        } else {
                            // Status "0" means the job is still running and is turned into the
                            // retry signal; any other non-OK status is a real failure.
                            if (TextUtils.equals(aiFaceResultBeanBaseResponse.getStatus(), "0")) {
                                return Observable.error(new AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException());
                            } else {
                                return Observable.error(new ApiCodeException(aiFaceResultBeanBaseResponse.getStatus(), aiFaceResultBeanBaseResponse.getMsg()));
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> {
                        // Real failures are reported here rather than in the subscriber: when
                        // takeWhile rejects such an error, the retry handler completes, which ends
                        // the whole sequence with completion rather than an error.
                        if (!(throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)) {
                            stopTimer();
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        }
                    })
                    .retryWhen((Function<Observable<Throwable>, ObservableSource<?>>) throwableObservable ->
                            throwableObservable.takeWhile(throwable -> throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)
                                    .flatMap((Function<Throwable, ObservableSource<Long>>) throwable -> {
                                        // Each still-running signal waits the server-configured
                                        // interval when it is positive, otherwise 3 seconds, then
                                        // resubscribes and queries again.
                                        if (job != null && job.getIntervalTime() > 0) {
                                            Logger.wtf("轮询中，使用服务器配置间隔时间:" + job.getIntervalTime());
                                            return Observable.timer(job.getIntervalTime(), TimeUnit.SECONDS);
                                        } else {
                                            Logger.wtf("轮询中，使用本地间隔时间:" + 3);
                                            return Observable.timer(3, TimeUnit.SECONDS);
                                        }
                                    })
                    )
                    .subscribe(bean -> {
                        // The countdown is stopped so it does not later report a timeout over a
                        // delivered result.
                        stopTimer();
                        if (isAttach()) {
                            getView().onImgAuditSuccess(bean, cursorData);
                        }
                    }, throwable -> {
                        stopTimer();
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                        }
                    }, () -> {

                    }, disposable -> {
                        if (isAttach()) {
                            getView().showLoading("审核中");
                        }
                    });
            addDisposable(aiDispose);
        } else {
            // A missing job ends the audit with error 1004 and never starts the countdown or the
            // poll.
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("提交失败：1004");
            }
        }
    }

    public static class AIFaceRunningException extends Exception {

    }

}
