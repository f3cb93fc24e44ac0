/*
 * Lists local videos and runs a content audit on a chosen video before handing it back to the
 * view. Loading uses a query loader chosen at construction and starts only once storage
 * permissions are granted. The audit is a chain: onVideoAudit answers from the on-device cache or
 * requests upload parameters, uploadFileAudit sends the file to object storage, videoAudit creates
 * a server-side audit job, and delayTask polls for the job's result while startTimer runs a
 * countdown. The countdown and the polling subscription are kept in timerDispose and aiDispose, so
 * either side can end the other. attachView must run before any of these, since it creates the
 * api, loader and database manager they use.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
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
import cn.valmevik.sayingwrod.mvp.contract.VideoSelectContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadManager;
import cn.valmevik.sayingwrod.util.mediaSelect.VideoFromateQueryLoader;
import cn.valmevik.sayingwrod.util.mediaSelect.VideoQueryLoader;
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

public class VideoSelectPresenter extends RxPresenter<VideoSelectContract.View> implements
        VideoSelectContract.Presenter<VideoSelectContract.View> {
    private RxPermissions rxPermissions;
    private LoadManager loadManager;
    private Api api;
    private ImageCheckDBManager dbManager;
    /**
     * timerDispose holds the countdown that limits the wait and aiDispose holds the result
     * polling. Each is set to null once removed, so stopTimer and stopAiFetcher can be called
     * again without effect.
     */
    private Disposable timerDispose, aiDispose;
    /**
     * Decides the loader in attachView: true selects VideoFromateQueryLoader, false selects
     * VideoQueryLoader.
     */
    private boolean isShowAll;

    public VideoSelectPresenter(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    @Override
    public void attachView(VideoSelectContract.View view) {
        super.attachView(view);
        rxPermissions = new RxPermissions(getView().getViewContext());
        loadManager = new LoadManager();
        api = HttpManager.getInstance().provideApi();
        if (isShowAll) {
            loadManager.setLoader(new VideoFromateQueryLoader());
        } else {
            loadManager.setLoader(new VideoQueryLoader());
        }

        dbManager = new ImageCheckDBManager();
    }

    private void fetchVideosFromLoader() {
        // The view is cast to LoadCallback, so any view attached here must also implement that
        // interface or this call throws ClassCastException.
        Disposable  disposable = loadManager.load(getView().getViewContext(), (LoadCallback) getView());
        addDisposable(disposable);
    }

    @Override
    public void fetchVideos() {
        // Loading starts only when both storage permissions are granted. A refusal leaves the view
        // with neither a result nor an error from this method.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                fetchVideosFromLoader();
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    public void onVideoAudit(CursorData cursorData){
        // When auditing is switched off, every video is reported as compliant (check 1) without
        // any network call.
        if (!Constant.isVideoAudit()){
            if (isAttach()) {
                ImageAtionBean bean = new ImageAtionBean();
                bean.setCheck(1);//合规
                getView().selectedAuditCompleted(bean, cursorData);
            }
            return;
        }

        //本地数据是否存在
        if (dbManager == null) dbManager = new ImageCheckDBManager();
        // The cache is keyed only by file path, so a video already audited on this device is
        // answered from its stored result without uploading.
        ImageAtionBean result = dbManager.getByPath(cursorData.getPath());
        if (result != null){
            //不为空
            if (isAttach()) getView().selectedAuditCompleted(result, cursorData);
            return;
        }

        //获取上传参数，type使用1
        Disposable disposable = Observable.just(cursorData)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(s->{
                    long size = FileUtil.getFileLength(cursorData.getPath());
                    Map<String, String> params = new HashMap<>();
                    params.put("file_size", String.valueOf(size));
                    params.put("upload", "1");
                    params.put("type", "1");
                    return api.getOssKey3(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (isAttach()) {
                        // Only status "1" with a result whose enable() is true goes on to the
                        // upload. Status "2001" and any other status end with an error message and
                        // no upload.
                        if (TextUtils.equals(data.getStatus(), "1")) {
                            if (data.getResult() != null && data.getResult().enable()) {
                                uploadFileAudit(cursorData, data.getResult());
                            }else {
                                getView().showError("提交失败:oss参数不存在");
                            }
                        }else if (TextUtils.equals(data.getStatus(), "2001")){
                            getView().showError("提交失败:2001");
                        }else {
                            getView().showError("提交失败:"+data.getMsg());
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // Errors map to short codes: an unknown host gives the network message,
                        // any of the three conversion exceptions gives 1002, and everything else
                        // gives 1001.
                        if (throwable instanceof UnknownHostException) {
                            getView().showError(App.instance.getString(cn.valmevik.sayingwrod.R.string.commom_net_error));
                        }else if (throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException || throwable instanceof ConvertFailedContinueException){
                            getView().showError("提交失败：1002");
                        }else {
                            getView().showError("提交失败：1001");
                        }
                    }
                }, () -> {

                }, disposable1 -> {
                    // Runs at subscribe time, so the loading text appears before the parameter
                    // request is sent.
                    if (isAttach()) getView().showLoading("审核中...");
                });
        addDisposable(disposable);
    }

    private void uploadFileAudit(final CursorData cursorData, OssFormarBean data) {
        getView().showLoading("正在提交");
        // OssService uploads the single path placed in the list below and reports through these
        // callbacks. Progress is shown as a whole percent, so 42.7 is shown as 42%.
        OssService ossService = new OssService(App.instance, data);
        ossService.setProgressCallback(new OssService.ProgressCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgressCallback(Double progress) {
                if (isAttach()) {
                    getView().showLoading("提交中:" + progress.intValue() +"%");
                }
            }

            @Override
            public void onSuccess(List<String> localPath, List<String> httpPath) {
                if (isAttach()) {
                    // Only the first returned URL is audited, because one file was uploaded. An
                    // empty list is reported as error 0.
                    if (httpPath.size() > 0) {
                        videoAudit(cursorData, httpPath.get(0));
                    } else {
                        getView().showError("提交失败:0");
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                if (isAttach()) getView().showError("提交失败:" + msg);
            }
        });
        List<String> list = new ArrayList<>();
        list.add(cursorData.getPath());
        ossService.execute(list);
    }

    private void videoAudit(CursorData cursorData, final String imageUrl) {
        // The job is accepted only when the response is OK and carries a non-empty job id.
        // Otherwise its status and message travel on as an ApiCodeException and are shown through
        // getErrorMsg.
        Disposable disposable = api.createVideoAtionTask(imageUrl)
                .concatMap(result -> {
                    if (result.isOk()) {
                        if (result.getResult() != null && !TextUtils.isEmpty(result.getResult().getJobId())) {
                            return createObservable(result.getResult());
                        } else {
                            return Observable.error(new ApiCodeException(result.getStatus(), result.getMsg()));
                        }
                    } else {
                        return Observable.error(new ApiCodeException(result.getStatus(), result.getMsg()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    //轮询
                    delayTask(data, cursorData);
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {

                }, disposable1 -> {
                    if (isAttach()) getView().showLoading("审核中");
                });
        addDisposable(disposable);
    }

    private void startTimer(final int maxSecond) {
        // Ending any earlier countdown first keeps at most one timer running, so a new audit never
        // receives the timeout of a previous one.
        stopTimer();
        // intervalRange emits 0 through maxSecond+1, one value per second, starting at once. The
        // label counts maxSecond down to 0 and holds 0 for one last tick. With maxSecond 40 it
        // shows 40 to 0 and completes about 41 seconds in.
        timerDispose = Observable.intervalRange(0, maxSecond + 2, 0L, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    if (isAttach()) {
                        getView().showLoading("审核中(" + Math.max(maxSecond - l, 0) + "秒)");
                    }
                }, throwable -> {
                    stopTimer();
                    stopAiFetcher();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("网络异常,请稍候重试");
                    }
                }, () -> {
                    // Completion means the allowed time ran out, so polling is stopped and a
                    // timeout is shown. A finished or failed poll must call stopTimer before this
                    // point to prevent it.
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

    private void stopTimer() {
        // Only a live subscription is removed. A null or already-disposed one is left alone, so
        // repeated calls do nothing.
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

    private void delayTask(AIFaceTaskBean data, CursorData cursorData) {
        if(data != null) {
            // A negative estimate is clamped to 0, so the first query goes out at once and the
            // countdown allows only the 30 extra seconds.
            int delayed = data.getEstimatedProcessTime();
            delayed = Math.max(delayed, 0);
            //最久拉取 预计等待时间 + 30 秒
            startTimer(delayed + 30);
            final int time = delayed;
            // The counter lives outside the chain, so it survives resubscription by retryWhen.
            // Only the first attempt sleeps for the estimate; later attempts query right after the
            // retry delay.
            AtomicInteger sleepAtomic = new AtomicInteger(0);

            aiDispose = Observable.just(time).concatMap(result -> {
                if (sleepAtomic.get() == 0) {
                    // This sleep blocks the IO thread assigned by subscribeOn before the first
                    // request is made.
                    Thread.sleep(time * 1000L);
                }
                sleepAtomic.incrementAndGet();
                return api.videoAtionTaskResult(data.getJobId());
            }).concatMap(result -> {
                // Status "0" means the job is still running. It becomes AIFaceRunningException,
                // the only error on which retryWhen resubscribes.
                if (result.isOk() && result.getResult() != null) {
                    //录入本地数据
                    if (dbManager == null) dbManager = new ImageCheckDBManager();
                    // Only a finished result is stored under the video path, which lets
                    // onVideoAudit answer the same video from the cache next time.
                    dbManager.addData(cursorData.getPath(), result.getResult());

                    return createObservable(result.getResult());
                }else if (TextUtils.equals(result.getStatus(), "0")) {
                    //如果结果未生成，按间隔时间重新查询,直到结果生成或超过计时时间
                    return Observable.error(new AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException());
                }else{
                    return Observable.error(new ApiCodeException(result.getStatus(), result.getMsg()));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> {
                        // Any other error ends the chain: takeWhile in retryWhen completes on it,
                        // which completes the stream instead of failing it. That makes this the
                        // place where such errors stop the countdown and reach the view.
                        if (!(throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)) {
                            stopTimer();
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        }
                    })
                    .retryWhen(throwableObservable -> throwableObservable.takeWhile(throwable ->
                            throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)
                            .flatMap(throwable -> {
                                //间隔时间后重试
                                if (data != null && data.getIntervalTime() > 0) {
                                    // Retries wait for the server's interval when it is positive,
                                    // and 3 seconds otherwise. With an estimate of 10 and an
                                    // interval of 5, queries run at about 10, 15 and 20 seconds
                                    // plus request time, until a result arrives or the countdown
                                    // ends.
                                    Logger.wtf("轮询中，使用服务器配置间隔时间:" + data.getIntervalTime());
                                    return Observable.timer(data.getIntervalTime(), TimeUnit.SECONDS);
                                } else {
                                    Logger.wtf("轮询中，使用本地间隔时间:" + 3);
                                    return Observable.timer(3, TimeUnit.SECONDS);
                                }
                            }))
                    .subscribe(bean -> {
                                // A finished result stops the countdown first, so that the
                                // countdown's completion cannot later report a timeout over the
                                // delivered result.
                                stopTimer();
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    getView().selectedAuditCompleted(bean, cursorData);
                                }
                            },
                            throwable -> {
                                stopTimer();
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    getView().showError(getErrorMsg(throwable));
                                }
                            },
                            () -> {

                            }, disposable -> {
                        if (isAttach()) {
                            getView().showLoading("审核中");
                        }
                    });
            addDisposable(aiDispose);
        }else{
            // A null job bean ends the audit with error 1004, and no countdown is started.
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("提交失败：1004");
            }
        }
    }

    public static class AIFaceRunningException extends Exception{}
}
