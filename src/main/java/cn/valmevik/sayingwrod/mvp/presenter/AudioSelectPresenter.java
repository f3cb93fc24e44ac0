/*
 * Lets the user pick a local audio file and, when audio audit is switched on, gets a moderation
 * verdict for it before handing it back to the view. The flow runs onAudioAudit, then
 * uploadFileAudit, then audioAudit, then delayTask. It checks a local cache by file path, requests
 * upload credentials, uploads the file, creates a server audit job, then polls for its result
 * while a countdown timer bounds the wait. The two fields timerDispose and aiDispose hold the
 * countdown and the poll so either one can stop the other. attachView must run first because every
 * later step uses the helpers it builds.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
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
import cn.valmevik.sayingwrod.mvp.contract.AudioSelectContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.AudioQueryLoader;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadManager;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Steps finish on the main thread and check isAttach() before touching the view, so a detached
 * view gets no callbacks.
 */
public class AudioSelectPresenter extends RxPresenter<AudioSelectContract.View> implements AudioSelectContract.Presenter<AudioSelectContract.View> {
    private RxPermissions rxPermissions;
    private LoadManager loadManager;
    private Api api;
    private ImageCheckDBManager dbManager;
    /**
     * Countdown subscription started by startTimer; it is null when no countdown is running.
     */
    private Disposable timerDispose;
    /**
     * Result-polling subscription from delayTask; the timer's error and completion handlers stop
     * it through stopAiFetcher.
     */
    private Disposable aiDispose;

    @Override
    public void attachView(AudioSelectContract.View view) {
        super.attachView(view);
        // RxPermissions, the loader and the DB manager are all built from the attached view's
        // context, so they are recreated on each attach.
        rxPermissions = new RxPermissions(getView().getViewContext());
        loadManager = new LoadManager();
        loadManager.setLoader(new AudioQueryLoader());
        api = HttpManager.getInstance().provideApi();
        dbManager = new ImageCheckDBManager();
    }

    @Override
    public void fetchAudios() {
        // Asks for both storage permissions; the loader runs only when they are granted and the
        // view is still attached when the answer arrives.
        PermissionUtil11.checkPermission(getView().getViewContext(), new PermissionUtil11.CheckResultInteface() {
            @Override
            public void checkResult(boolean isgrant) {
                if (isAttach() && isgrant) {
                    fetchAudiosFromLoader();
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void fetchAudiosFromLoader() {
        // The view is cast to LoadCallback, so any view used with this presenter must implement
        // that interface or this throws ClassCastException.
        addDisposable(loadManager.load(getView().getViewContext(), (LoadCallback) getView()));
    }

    /**
     * Runs the audit pipeline for one selected file and ends with exactly one of selectedCompleted
     * or showError on the view, if it is still attached.
     */
    public void onAudioAudit(CursorData cursorData) {
        // With auditing off, the file passes straight through with a bean whose check is set to 1,
        // and no network or DB call is made.
        if (!Constant.isAudioAudit()) {
            if (isAttach()) {
                ImageAtionBean atationBean = new ImageAtionBean();
                atationBean.setCheck(1);
                getView().selectedCompleted(atationBean, cursorData);
            }
            return;
        }
        // dbManager is normally set in attachView; this guard covers calls made without it.
        if (dbManager == null) {
            dbManager = new ImageCheckDBManager();
        }
        // Earlier verdicts are stored per path in delayTask, so a file audited before returns its
        // saved bean here without any upload.
        ImageAtionBean imageAtionBean = dbManager.getByPath(cursorData.getPath());
        if (imageAtionBean != null) {
            if (isAttach()) {
                getView().selectedCompleted(imageAtionBean, cursorData);
            }
        } else {
            /**
             * 获取ossKey
             * 上传oss
             * 审核任务提交
             * 轮询获取结果
             * 返回回调
             */
            addDisposable(Observable.just(cursorData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .concatMap(new Function<CursorData, Observable<BaseResponse<OssFormarBean>>>() {
                        @Override
                        public Observable<BaseResponse<OssFormarBean>> apply(CursorData cursorData) throws Exception {
                            // The upload-credential request carries the file size in bytes plus
                            // fixed upload=1 and type=1 flags.
                            long length = FileUtil.getFileLength(cursorData.getPath());
                            Map<String, String> tokenMap = new HashMap<>();
                            tokenMap.put("file_size", String.valueOf(length));
                            tokenMap.put("upload", "1");
                            tokenMap.put("type", "1");
                            return api.getOssKey3(tokenMap)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponse<OssFormarBean>>() {
                        @Override
                        public void accept(BaseResponse<OssFormarBean> ossBeanBaseResponse) throws Exception {
                            if (isAttach()) {
                                // Status "1" proceeds only when the credential bean is present and
                                // enable() is true; status "2001" shows the bare code; any other
                                // status shows the server message.
                                if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                                    if (ossBeanBaseResponse.getResult() != null && ossBeanBaseResponse.getResult().enable()) {
                                        uploadFileAudit(cursorData, ossBeanBaseResponse.getResult());
                                    } else {
                                        getView().showError("提交失败:oss参数不存在");
                                    }
                                } else if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                                    getView().showError("提交失败:" + ossBeanBaseResponse.getStatus());
                                } else {
                                    getView().showError("提交失败:" + ossBeanBaseResponse.getMsg());
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (isAttach()) {
                                // The error is turned into a short code: a DNS failure shows the
                                // shared network-error string, the three Convert exceptions show
                                // 1002, and anything else shows 1001.
                                if (throwable instanceof UnknownHostException) {
                                    getView().showError(App.instance.getString(R.string.commom_net_error));
                                } else if (throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException || throwable instanceof ConvertFailedContinueException) {
                                    getView().showError("提交失败：1002");
                                } else {
                                    getView().showError("提交失败：1001");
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
                            // Runs at subscription, before the credential request, so loading
                            // shows for the whole request.
                            if (isAttach()) {
                                getView().showLoading("审核中...");
                            }
                        }
                    }));
        }
    }

    /**
     * Uploads the single file at cursorData's path with the credentials in result, then passes the
     * first uploaded key to audioAudit.
     */
    private void uploadFileAudit(CursorData cursorData, OssFormarBean result) {
        getView().showLoading("正在提交");
        OssService ossService = new OssService(App.instance, result);
        ossService.setProgressCallback(new OssService.ProgressCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgressCallback(Double percent) {
                if (isAttach()) {
                    // percent is truncated, so 42.9 shows as "42%".
                    getView().showLoading("提交中:" + percent.intValue() + "%");
                }
            }

            @Override
            public void onSuccess(List<String> oldFiles, List<String> files) {
                if (isAttach()) {
                    // Only the first returned key is used, since exactly one path is uploaded
                    // below; an empty list shows error code 0.
                    if (files.size() > 0) {
                        String wallpaperKey = files.get(0);
                        audioAudit(cursorData, wallpaperKey);
                    } else {
                        getView().showError("提交失败:0");
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                if (isAttach()) {
                    getView().showError("提交失败:" + error);
                }
            }
        });
        List<String> oldfiles = new ArrayList<>();
        oldfiles.add(cursorData.getPath());
        ossService.execute(oldfiles);
    }

    /**
     * 创建音频审核任务
     * 轮询获取结果
     * 展示结果
     */
    private void audioAudit(CursorData cursorData, String bodyOssKey) {
        // Creates the audit job for the uploaded key; a response that is not OK, or is OK but has
        // no result or an empty job id, becomes an ApiCodeException carrying its status and
        // message.
        addDisposable(api.createAudioAtionTask(bodyOssKey)
                .concatMap(new Function<BaseResponse<AIFaceTaskBean>, ObservableSource<AIFaceTaskBean>>() {
                    @Override
                    public ObservableSource<AIFaceTaskBean> apply(BaseResponse<AIFaceTaskBean> aiFaceTaskBeanBaseResponse) throws Exception {
                        if (aiFaceTaskBeanBaseResponse.isOk()) {
                            if (aiFaceTaskBeanBaseResponse.getResult() == null || TextUtils.isEmpty(aiFaceTaskBeanBaseResponse.getResult().getJobId())) {
                                return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse.getStatus(), aiFaceTaskBeanBaseResponse.getMsg()));
                            }
                            return createObservable(aiFaceTaskBeanBaseResponse.getResult());
                        } else {
                            return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse.getStatus(), aiFaceTaskBeanBaseResponse.getMsg()));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AIFaceTaskBean>() {
                    @Override
                    public void accept(AIFaceTaskBean aiFaceTaskBean) throws Exception {
                        // No isAttach check is needed here because delayTask checks attachment
                        // before each view call.
                        delayTask(aiFaceTaskBean, cursorData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isAttach()) {
                            getView().showLoading("审核中");
                        }
                    }
                }));
    }

    /**
     * Counts down duration seconds on the loading label and reports a timeout on completion.
     * intervalRange emits duration+2 ticks one second apart starting at once, so with duration 40
     * ticks 0 through 41 show 40 down to 0 (tick 41 is clamped to 0) and completion arrives about
     * 41 seconds after start.
     */
    private void startTimer(final int duration) {
        // Cancels any countdown left from an earlier audit so that only one timer drives the
        // label.
        stopTimer();
        Observable<Long> ob = Observable.intervalRange(0, duration + 2, 0, 1000, TimeUnit.MILLISECONDS);
        addDisposable(timerDispose = ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long timer) throws Exception {
                        if (isAttach()) {
                            getView().showLoading("审核中(" + Math.max(duration - timer, 0) + "秒)");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Ending the countdown for any reason also stops the poll, so no verdict
                        // can arrive after a timeout has been reported.
                        stopTimer();
                        stopAiFetcher();
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError("网络异常,请稍候重试");
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        stopTimer();
                        stopAiFetcher();
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError("处理超时,请稍候重试:");
                        }
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }));
    }

    private void stopTimer() {
        // The isDisposed check and the reset to null mean that repeated calls do nothing.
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
     * 执行任务
     *
     * @param job
     */
    private void delayTask(AIFaceTaskBean job, final CursorData cursorData) {
        // Polls the job's result until it is ready, fails, or the countdown runs out; a null job
        // shows error 1004 at once.
        if (job != null) {
            // A negative estimate is clamped to 0. The countdown gets 30 seconds of margin, so an
            // estimate of 10 s allows about 41 s in total.
            final int processTime = Math.max(job.getEstimatedProcessTime(), 0);
            startTimer(processTime + 30);
            // Counts poll attempts; only the first one waits out the estimate, because retries
            // resubscribe to this same chain.
            final AtomicInteger atomicInteger = new AtomicInteger(0);
            addDisposable(aiDispose = Observable.just(processTime)
                    .concatMap(new Function<Integer, Observable<BaseResponse<ImageAtionBean>>>() {
                        @Override
                        public Observable<BaseResponse<ImageAtionBean>> apply(Integer integer) throws Exception {
                            if (atomicInteger.get() == 0) {
                                // Blocks the io thread for the estimated time, e.g. 10 s for an
                                // estimate of 10, before the first result request.
                                Thread.sleep(processTime * 1000L);
                            }
                            atomicInteger.incrementAndGet();
                            return api.audioAtionTaskResult(job.getJobId());
                        }
                    })
                    .concatMap(new Function<BaseResponse<ImageAtionBean>, ObservableSource<ImageAtionBean>>() {
                        @Override
                        public ObservableSource<ImageAtionBean> apply(BaseResponse<ImageAtionBean> aiFaceResultBeanBaseResponse) throws Exception {
                            // A finished verdict is saved under the file path before being
                            // emitted, which is what lets onAudioAudit answer repeat selections
                            // from the DB.
                            if (aiFaceResultBeanBaseResponse.isOk() && aiFaceResultBeanBaseResponse.getResult() != null) {
                                if (dbManager == null) {
                                    dbManager = new ImageCheckDBManager();
                                }
                                dbManager.addData(cursorData.getPath(), aiFaceResultBeanBaseResponse.getResult());
                                return createObservable(aiFaceResultBeanBaseResponse.getResult());
                            } else if (TextUtils.equals(aiFaceResultBeanBaseResponse.getStatus(), "0")) {
                                return Observable.error(new AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException());
                            } else {
                                return Observable.error(new ApiCodeException(aiFaceResultBeanBaseResponse.getStatus(), aiFaceResultBeanBaseResponse.getMsg()));
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The running exception is expected while polling and is ignored here.
                            // Any other error stops the countdown and is shown to the view from
                            // this step.
                            if (!(throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)) {
                                stopTimer();
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    getView().showError(getErrorMsg(throwable));
                                }
                            }
                        }
                    })
                    .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                            // takeWhile passes only running exceptions on to a retry. The first
                            // other error completes the handler, which makes the whole sequence
                            // complete, so such errors reach the view through doOnError above.
                            return throwableObservable.takeWhile(new Predicate<Throwable>() {
                                @Override
                                public boolean test(Throwable throwable) throws Exception {
                                    return throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException;
                                }
                            }).flatMap(new Function<Throwable, ObservableSource<? extends Long>>() {
                                @Override
                                public ObservableSource<? extends Long> apply(Throwable throwable) throws Exception {
                                    // The server's interval, in seconds, is used when it is
                                    // positive; otherwise polls are 3 seconds apart.
                                    if (job != null && job.getIntervalTime() > 0) {
                                        Logger.wtf("轮询中，使用服务器配置间隔时间:" + job.getIntervalTime());
                                        return Observable.timer(job.getIntervalTime(), TimeUnit.SECONDS);
                                    }
                                    Logger.wtf("轮询中，使用本地间隔时间:" + 3);
                                    return Observable.timer(3, TimeUnit.SECONDS);
                                }
                            });
                        }
                    })
                    .subscribe(new Consumer<ImageAtionBean>() {
                        @Override
                        public void accept(ImageAtionBean atationBean) throws Exception {
                            // A verdict stops the countdown so its completion cannot report a
                            // timeout afterwards.
                            stopTimer();
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().selectedCompleted(atationBean, cursorData);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            stopTimer();
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    }, new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (isAttach()) {
                                getView().showLoading("审核中");
                            }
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
