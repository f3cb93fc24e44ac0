/*
 * Runs the media picker's loading step and the content audit of a chosen image or video.
 * attachView builds the permission helper, media loader, API client and local audit cache, so it
 * must run before any other method here. An image is looked up in the cache by file path; on a
 * miss it is downscaled, Base64-encoded and sent to the image audit call, and the result is
 * cached. A video, on a cache miss, goes through a chain: fetch upload credentials, upload the
 * file, create an audit task, then poll for its result under a countdown timer. When the matching
 * audit switch in Constant is off, a result with check set to 1 is reported at once with no
 * network call.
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
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MixSelectContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadManager;
import cn.valmevik.sayingwrod.util.mediaSelect.MixQueryLoader;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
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

/**
 * Shares two disposables across the video polling flow: timerDispose for the countdown and
 * aiDispose for the result poll, each cleared by its own stop method.
 */
public class MixSelectPresenter extends RxPresenter<MixSelectContract.View> implements MixSelectContract.Presenter<MixSelectContract.View> {

    private LoadManager loadManager;

    private MixQueryLoader mixQueryLoader;

    private RxPermissions rxPermissions;

    private ImageCheckDBManager dbManager;

    /**
     * Bound on both width and height: an image over it on either side is rescaled to fit inside it
     * before encoding, so 4000x3000 is shrunk while 1920x1080 is encoded as decoded.
     */
    private static final int IMAGE_MAX_WIDTH = 1920;
    /**
     * Size limit passed to compressToBase64, 500 * 1024 = 512000.
     */
    private static final int IMAGE_MAX_SIZE = 500 * 1024;

    private Api api;

    @Override
    public void attachView(MixSelectContract.View view) {
        // super.attachView must come first, because getView() is read on the next line to build
        // RxPermissions.
        super.attachView(view);
        rxPermissions = new RxPermissions(getView().getViewContext());
        loadManager = new LoadManager();
        mixQueryLoader = new MixQueryLoader();
        // The query loader has to be installed on loadManager before fetchMediaFromLoader calls
        // load.
        loadManager.setLoader(mixQueryLoader);
        api = HttpManager.getInstance().provideApi();
        dbManager = new ImageCheckDBManager();
    }

    private void fetchMediaFromLoader(boolean isHasGif) {
        mixQueryLoader.setHasGif(isHasGif);
        // The view itself is passed as the load callback, so the view must implement LoadCallback
        // or this cast throws ClassCastException; the returned subscription is registered with
        // addDisposable.
        Disposable loadDispose = this.loadManager.load(getView().getViewContext(), (LoadCallback) getView());
        addDisposable(loadDispose);
    }

    @Override
    public void fetchMedia(boolean isHasGif) {
        // Loads media only when both storage permissions are granted; on denial nothing further
        // happens and the view gets no callback.
        PermissionUtil11.checkPermission(getView().getViewContext(), isAllGrand -> {
            //是否开启影像权限
            if (isAllGrand) {
                fetchMediaFromLoader(isHasGif);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Audits one picked image and reports the outcome through onMediaAuditSuccess, or through
     * showError on failure.
     */
    public void onImgAudit(CursorData cursorData) {
        if (!Constant.isImageAudit()) {
            if (isAttach()) {
                ImageAtionBean imageAtionBean = new ImageAtionBean();
                imageAtionBean.setCheck(1);
                getView().onMediaAuditSuccess(imageAtionBean, cursorData);
            }
        } else {
            // Wrapping the item in just plus concatMap defers the cache lookup, decoding and
            // encoding until subscription, so they run under the scheduling applied at the compose
            // step below rather than inline.
            Observable<ImageAtionBean> mIAO = Observable.just(cursorData).concatMap(cursorDataArg -> {
                // dbManager is created on demand if it is still null, for example when attachView
                // has not set it.
                if (dbManager == null)
                    dbManager = new ImageCheckDBManager();
                ImageAtionBean imageAtionBean = dbManager.getByPath(cursorDataArg.getPath());
                // A cached result for the same path is reused, so a file already audited is not
                // sent again.
                if (imageAtionBean != null) {
                    Logger.wtf("图片审核-从本地数据库获取");
                    return createObservable(imageAtionBean);
                } else {
                    Bitmap bitmap = BitmapUtil.decodeBitmapCorrectOri(cursorDataArg.getPath());
                    // A missing or undecodable file fails with code -1 and a localized message
                    // instead of being sent.
                    if (!BitmapUtil.isBitmapEnable(bitmap)) {
                        return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_no_exist)));
                    }
                    // Only oversized bitmaps are rescaled, with both bounds set to
                    // IMAGE_MAX_WIDTH.
                    if (bitmap.getWidth() > IMAGE_MAX_WIDTH || bitmap.getHeight() > IMAGE_MAX_WIDTH) {
                        bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
                    }
                    String base64image = BitmapUtil.compressToBase64(bitmap, IMAGE_MAX_SIZE, true);
                    // An empty encoding is treated as a processing failure with code -1.
                    if (TextUtils.isEmpty(base64image)) {
                        return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_deal_with_fail)));
                    }
                    Logger.wtf("图片审核-调用后台服务器获取");
                    // A response with isOk stores its result under the picked path and emits it;
                    // any other status becomes an ApiCodeException carrying the server's status
                    // and message.
                    Observable<ImageAtionBean> imageAtionBeanObservable = api.imageAtion(base64image).concatMap(imageAtionBeanBaseResponse -> {
                        if (imageAtionBeanBaseResponse.isOk()) {
                            if (dbManager == null)
                                dbManager = new ImageCheckDBManager();
                            dbManager.addData(cursorData.getPath(), imageAtionBeanBaseResponse.getResult());
                            return createObservable(imageAtionBeanBaseResponse.getResult());
                        } else {
                            return Observable.error(new ApiCodeException(imageAtionBeanBaseResponse.getStatus(), imageAtionBeanBaseResponse.getMsg()));
                        }
                    });
                    return imageAtionBeanObservable;
                }
            });
            // showLoading runs on subscribe; both the error path and the completion path dismiss
            // it, while onNext only hands the result to the view.
            addDisposable(mIAO.compose(commonObserableScheduler()).subscribe(imageAtionBean -> {
                if (isAttach()) {
                    getView().onMediaAuditSuccess(imageAtionBean, cursorData);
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
                    getView().showLoading(App.instance.getResources().getString(R.string.checking));
                }
            }));
        }
    }

    /**
     * Audits one picked video; a cache hit reports at once, otherwise the credential request,
     * upload, task creation and polling run in sequence.
     */
    public void onVideoAudit(CursorData cursorData) {
        if (!Constant.isVideoAudit()) {
            if (isAttach()) {
                ImageAtionBean imageAtionBean = new ImageAtionBean();
                imageAtionBean.setCheck(1);
                getView().onMediaAuditSuccess(imageAtionBean, cursorData);
            }
        } else {
            if (dbManager == null)
                dbManager = new ImageCheckDBManager();
            // Unlike the image path, this cache lookup runs synchronously on the calling thread
            // before any Rx chain is built.
            ImageAtionBean imageAtionBean = dbManager.getByPath(cursorData.getPath());
            if (imageAtionBean != null) {
                if (isAttach()) {
                    getView().onMediaAuditSuccess(imageAtionBean, cursorData);
                }
            } else {
                addDisposable(Observable.just(cursorData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .concatMap(s -> {
                            // The file length is sent as file_size together with fixed upload and
                            // type flags to request upload credentials for this file.
                            long length = FileUtil.getFileLength(cursorData.getPath());
                            Map<String, String> params = new HashMap<>();
                            params.put("file_size", String.valueOf(length));
                            params.put("upload", "1");
                            params.put("type", "1");
                            return api.getOssKey3(params)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ossFormatBaseResponse -> {
                            // Only status 1 with a present, enabled result continues to
                            // uploadFileAudit, which keeps the loading indicator up; statuses 2001
                            // and others dismiss it and show an error, and the empty completion
                            // callback leaves it to those branches.
                            if (isAttach()) {
                                if (TextUtils.equals(ossFormatBaseResponse.getStatus(), "1")) {
                                    if (ossFormatBaseResponse.getResult() != null && ossFormatBaseResponse.getResult().enable()) {
                                        uploadFileAudit(cursorData, ossFormatBaseResponse.getResult());
                                    } else {
                                        getView().loadingCompelete();
                                        getView().showError("提交失败:oss参数不存在");
                                    }
                                } else if (TextUtils.equals(ossFormatBaseResponse.getStatus(), "2001")) {
                                    getView().loadingCompelete();
                                    getView().showError("提交失败:2001");
                                } else {
                                    getView().loadingCompelete();
                                    getView().showError("提交失败:" + ossFormatBaseResponse.getMsg());
                                }
                            }
                        }, throwable -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                                // Errors map to distinct messages: an unresolvable host shows the
                                // network error string, the three Convert exceptions show code
                                // 1002, and anything else shows 1001.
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
                        }));
            }
        }
    }

    /**
     * Uploads the single file at the picked path with the given credentials and, on success,
     * passes the first resulting URL on to videoAudit.
     */
    private void uploadFileAudit(CursorData cursorData, OssFormarBean ossFormarBean) {
        getView().showLoading("正在提交");
        OssService ossService = new OssService(App.instance, ossFormarBean);
        ossService.setProgressCallback(new OssService.ProgressCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgressCallback(Double aDouble) {
                if (isAttach()) {
                    // The percentage is truncated, so 42.9 shows as 42%.
                    getView().showLoading("提交中:" + aDouble.intValue() + "%");
                }
            }

            @Override
            public void onSuccess(List<String> sourceList, List<String> resultList) {
                if (isAttach()) {
                    // Only the first result is used, matching the single path placed in the upload
                    // list below; an empty result list shows error 0.
                    if (resultList.size() > 0) {
                        videoAudit(cursorData, resultList.get(0));
                    } else {
                        getView().loadingCompelete();
                        getView().showError("提交失败:0");
                    }
                }
            }

            @Override
            public void onFailed(String canonicalName) {
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().showError("提交失败:" + canonicalName);
                }
            }
        });
        // The upload starts only after the progress callback is set, so every progress and
        // completion event reaches it.
        List<String> list = new ArrayList<>();
        list.add(cursorData.getPath());
        ossService.execute(list);
    }

    /**
     * Creates the server-side audit task for the uploaded URL and hands the task to delayTask for
     * polling.
     */
    private void videoAudit(CursorData cursorData, String url) {
        addDisposable(
                api.createVideoAtionTask(url)
                        .concatMap(aiFaceTaskBeanBaseResponse -> {
                            if (aiFaceTaskBeanBaseResponse.isOk()) {
                                // Even with isOk, a missing result or empty job id is turned into
                                // an error, since polling needs the job id.
                                if (aiFaceTaskBeanBaseResponse.getResult() == null
                                        || TextUtils.isEmpty(aiFaceTaskBeanBaseResponse.getResult().getJobId())) {
                                    return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse.getStatus(), aiFaceTaskBeanBaseResponse.getMsg()));
                                } else {
                                    return createObservable(aiFaceTaskBeanBaseResponse.getResult());
                                }
                            } else {
                                return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse.getStatus(), aiFaceTaskBeanBaseResponse.getMsg()));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aiFaceTaskBean -> {
                            // No isAttach check is needed here; delayTask performs its own before
                            // touching the view.
                            delayTask(aiFaceTaskBean, cursorData);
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
                        }));
    }

    private Disposable timerDispose;

    /**
     * Starts a countdown shown in the loading text; reaching its end without a result counts as a
     * timeout and stops the poll.
     */
    private void startTimer(final int totalSecond) {
        // Any earlier countdown is stopped first, so only one timer is tracked in timerDispose.
        stopTimer();
        // intervalRange emits totalSecond + 2 ticks, 0 through totalSecond + 1, one per second
        // starting at once; with totalSecond 40 the text counts 40 down to 0, shows 0 once more,
        // and completes about 41 seconds after start.
        addDisposable(timerDispose = Observable.intervalRange(0, totalSecond + 2, 0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isAttach()) {
                        getView().showLoading("审核中(" + Math.max(totalSecond - aLong, 0) + "秒)");
                    }
                }, throwable -> {
                    // A timer error ends both the countdown and the result poll and shows a
                    // network error.
                    stopTimer();
                    stopAiFetcher();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("网络异常,请稍候重试");
                    }
                }, () -> {
                    // Completion means the countdown ran out before a result arrived, so polling
                    // is stopped and a timeout error is shown.
                    stopTimer();
                    stopAiFetcher();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("处理超时,请稍候重试:");
                    }
                }, disposable -> {

                }));
    }

    /**
     * Stops the countdown only if one is live, and clears the reference so the next startTimer
     * begins clean.
     */
    private void stopTimer() {
        if (timerDispose != null && !timerDispose.isDisposed()) {
            removeDisposable(timerDispose);
            timerDispose = null;
        }
    }

    private Disposable aiDispose;

    /**
     * Stops the result poll only if it is live, and clears the reference.
     */
    private void stopAiFetcher() {
        if (aiDispose != null && !aiDispose.isDisposed()) {
            removeDisposable(aiDispose);
            aiDispose = null;
        }
    }

    /**
     * Polls the audit task until it finishes, fails, or the countdown runs out; a null task shows
     * error 1004.
     */
    private void delayTask(AIFaceTaskBean aiFaceTaskBean, CursorData cursorData) {
        if (aiFaceTaskBean != null) {
            int estimateTime = aiFaceTaskBean.getEstimatedProcessTime();
            // Negative estimates are clamped to 0, so the countdown is at least 30 seconds.
            estimateTime = Math.max(estimateTime, 0);
            //在此基础上增加30秒等待时间
            startTimer(estimateTime + 30);
            // Counts passes through the first concatMap, so the initial wait happens only on the
            // first subscription and not on each retry.
            AtomicInteger theFirst = new AtomicInteger(0);
            addDisposable(aiDispose = Observable.just(estimateTime)
                    .concatMap(aLong -> {
                        if (theFirst.get() == 0) {
                            // With an estimate of 10 the first poll waits 10 seconds on the io
                            // thread before calling the result API; retries skip this wait.
                            Thread.sleep(aLong * 1000L);
                        }
                        theFirst.incrementAndGet();
                        return api.videoAtionTaskResult(aiFaceTaskBean.getJobId());
                    })
                    .concatMap(aiFaceResultBeanBaseResponse -> {
                        // A successful result is cached under the picked path before being
                        // emitted, so a later pick of the same video reports from the cache.
                        if (aiFaceResultBeanBaseResponse.isOk() && aiFaceResultBeanBaseResponse.getResult() != null) {
                            if (dbManager == null) {
                                dbManager = new ImageCheckDBManager();
                            }
                            dbManager.addData(cursorData.getPath(), aiFaceResultBeanBaseResponse.getResult());
                            return createObservable(aiFaceResultBeanBaseResponse.getResult());
                        } else if (TextUtils.equals(aiFaceResultBeanBaseResponse.getStatus(), "0")) {
                            return Observable.error(new AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException());//此时是转换中...
                        } else {
                            return Observable.error(new ApiCodeException(aiFaceResultBeanBaseResponse.getStatus(), aiFaceResultBeanBaseResponse.getMsg()));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> {
                        // Non-running errors make the takeWhile in retryWhen end, which completes
                        // the chain instead of erroring, so this doOnError is where those failures
                        // stop the timer and reach the view.
                        if (!(throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)) {
                            stopTimer();
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        }
                    })
                    .retryWhen(throwableObservable -> throwableObservable.takeWhile(throwable -> throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException).flatMap(throwable -> {
                        int temptime;
                        // Retries wait the server-provided interval when it is positive, otherwise
                        // 3 seconds, before resubscribing to the whole poll.
                        if (aiFaceTaskBean != null && aiFaceTaskBean.getIntervalTime() > 0) {
                            temptime = aiFaceTaskBean.getIntervalTime();
                            Logger.wtf("轮询中，使用服务器配置间隔时间:" + temptime);
                        } else {
                            temptime = 3;
                            Logger.wtf("轮询中，使用本地间隔时间:" + temptime);
                        }
                        return Observable.timer(temptime, TimeUnit.SECONDS);
                    })).subscribe(imageAtionBean -> {
                        // A result stops the countdown so its completion cannot show the timeout
                        // error afterwards.
                        stopTimer();
                        if (isAttach()) {
                            getView().onMediaAuditSuccess(imageAtionBean, cursorData);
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
                    }));
        } else {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("提交失败：1004");
            }
        }
    }

    public static class AIFaceRunningException extends Exception {
    }
}
