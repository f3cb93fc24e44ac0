/*
 * Drives the song-import screen: it loads device audio through a LoadManager, extracts audio from
 * chosen videos into a cached newest-first list, and audits a song before use. The audit runs
 * onAudioAudit, uploadFileAudit, audioAudit and delayTask in that order: it checks the local
 * result cache, fetches upload parameters, uploads the file, creates a server job and polls its
 * result. A countdown from startTimer runs beside the poll, and the countdown's end or a
 * successful result removes the other through the shared timerDispose and aiDispose fields.
 * isAttach is rechecked in callbacks because results arrive asynchronously.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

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
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ImportSongFragmentContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.mediaSelect.AudioQueryLoader;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadManager;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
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

public class ImportSongFragmentPresenter extends RxPresenter<ImportSongFragmentContract.View> implements ImportSongFragmentContract.Presenter<ImportSongFragmentContract.View> {
    /**
     * Request code used when openSelectVideo launches VideoSelectActivity for a result.
     */
    public final static int VIDEO_SELECT_CODE = 10078;
    private LoadManager loadManager;
    private ImageCheckDBManager dbManager;
    private Api api;
    /**
     * Handle of the current result poll from delayTask; stopAiFetcher removes it when the
     * countdown ends.
     */
    private Disposable aiDispose;
    /**
     * Handle of the countdown from startTimer, kept so a new countdown or a finished audit can
     * remove the previous one.
     */
    private Disposable timerDispose;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(ImportSongFragmentContract.View view) {
        // super.attachView must run first, because getView() is used right after to build
        // RxPermissions from the view's context.
        super.attachView(view);
        rxPermissions = new RxPermissions(getView().getViewContext());
        gson = new Gson();
        loadManager = new LoadManager();
        loadManager.setLoader(new AudioQueryLoader());
        dbManager = new ImageCheckDBManager();
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * Lets other objects register a subscription so it is tracked together with this presenter's
     * own.
     */
    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    @Override
    public void extractSong(CursorData cursorData) {
        // The track extraction runs inside the Observable so commonObserableScheduler decides its
        // thread; the subscriber then reads the extracted file's metadata and updates the history.
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            VideoEditor editor = new VideoEditor();
            String audioPath = editor.executeGetAudioTrack(cursorData.getPath());
            emitter.onNext(audioPath);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(audioPath -> {
            // MediaInfo is prepared before its fields are read and released once the bean is
            // filled.
            MediaInfo mediaInfo = new MediaInfo(audioPath);
            mediaInfo.prepare();
            SearchSongBean searchSongBean = new SearchSongBean();
            searchSongBean.setName(mediaInfo.fileName);
            searchSongBean.setAuthor("---");
            // aDuration is in seconds and timelength in milliseconds, so 3.5 becomes 3500.
            searchSongBean.setTimelength((long) (mediaInfo.aDuration * 1000));
            searchSongBean.setLocalPath(audioPath);
            searchSongBean.setExtractVideoPath(cursorData.getPath());
            mediaInfo.release();
            // The history is a JSON list kept in ACache under EXTRACT_MUSIC_PATH; when nothing is
            // stored yet fromJson gives null and a new list is started.
            String json = ACache.get(App.instance).getAsString(Constant.EXTRACT_MUSIC_PATH);
            List<SearchSongBean> list = gson.fromJson(json, new TypeToken<List<SearchSongBean>>() {
            }.getType());
            if (list == null) {
                list = new ArrayList<>();
            }
            // Inserting at index 0 keeps the newest extraction first, and the whole list, not just
            // the new entry, is handed to the view.
            list.add(0, searchSongBean);
            json = gson.toJson(list, new TypeToken<List<SearchSongBean>>() {
            }.getType());
            ACache.get(App.instance).put(Constant.EXTRACT_MUSIC_PATH, json);
            getView().extractMusicComplete(list);
        }, throwable -> {
            throwable.printStackTrace();
            getView().showError("提取音频失败");
            // onComplete does not run after an error, so the dialog is hidden here as well.
            getView().hideLoadDialog();
        }, () -> getView().hideLoadDialog(), disposable -> getView().showLoadDialog("提取中...")));
    }

    public void openSelectVideo() {
        // Both storage permissions must be granted and the view still attached before the video
        // picker opens.
        PermissionUtil11.checkPermission(getView().getViewContext().requireActivity(), isOk -> {
            if (isAttach() && isOk) {
                LoginLogic.jump(getView().getViewContext(), VideoSelectActivity.class, null, true, VIDEO_SELECT_CODE);
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }


    @Override
    public void importSong() {
        // Any exception from the permission check, such as requireActivity failing on a detached
        // fragment, is dropped and no load starts.
        try {
            PermissionUtil11.checkPermission(getView().getViewContext().requireActivity(), isOk -> {
                if (isAttach() && isOk) {
                    fetchAudiosFromLoader();
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        } catch (Exception e) {
        }
    }

    private void fetchAudiosFromLoader() {
        // The view is cast to LoadCallback, so any view used with this presenter must implement it
        // or this throws ClassCastException.
        addDisposable(loadManager.load(App.instance, (LoadCallback) getView()));
    }

    public void onAudioAudit(ScreenSongBean songBean) {
        // With auditing turned off the song is passed on at once with check set to 1, with no
        // network work.
        if (!Constant.isAudioAudit()) {
            if (isAttach()) {
                ImageAtionBean ationBean = new ImageAtionBean();
                ationBean.setCheck(1);
                getView().auditCompleted(ationBean, songBean);
            }
            return;
        }
        if (dbManager == null) {
            dbManager = new ImageCheckDBManager();
        }
        // A result stored earlier by delayTask for the same local path is reused, so a file
        // already audited is not sent again.
        ImageAtionBean imageAtionBean = dbManager.getByPath(songBean.getLocalPath());
        if (imageAtionBean != null) {
            if (isAttach()) {
                getView().auditCompleted(imageAtionBean, songBean);
            }
            return;
        }
        // Runs on the io scheduler: the file size is read there and sent with fixed upload and
        // type flags to obtain upload parameters, and the response is handled on the main thread.
        addDisposable(Observable.just(songBean)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap((Function<ScreenSongBean, ObservableSource<BaseResponse<OssFormarBean>>>) songBean1 -> {
                    long fileSize = FileUtil.getFileLength(songBean1.getLocalPath());
                    Map<String, String> params = new HashMap<>();
                    params.put("file_size", String.valueOf(fileSize));
                    params.put("upload", "1");
                    params.put("type", "1");
                    return api.getOssKey3(params)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ossBeanBaseResponse -> {
                    if (isAttach()) {
                        // Status "1" counts as success only if the result exists and reports
                        // enable(); otherwise the upload is not started.
                        if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                            if (ossBeanBaseResponse.getResult() == null || !ossBeanBaseResponse.getResult().enable()) {
                                getView().showError("提交失败:oss参数不存在");
                                return;
                            }
                            uploadFileAudit(songBean,ossBeanBaseResponse.getResult());
                        } else {
                            // Status 2001 is shown as its bare code; other failures show the
                            // server message.
                            if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                                getView().showError("提交失败:" + "2001");
                            } else {
                                getView().showError("提交失败:" + ossBeanBaseResponse.getMsg());
                            }

                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // Errors are mapped to short codes: an unknown host shows the network
                        // message, the three conversion exceptions show 1002 and anything else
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
                }));
    }

    /**
     * Called from onAudioAudit's main-thread subscriber; uploads the single local file with the
     * fetched parameters and continues with audioAudit using the first uploaded target.
     */
    private void uploadFileAudit(ScreenSongBean songBean, OssFormarBean ossFormarBean) {
        getView().showLoading("正在提交");
        OssService ossService = new OssService(App.instance, ossFormarBean);
        ossService.setProgressCallback(new OssService.ProgressCallback() {

            @Override
            public void onProgressCallback(Double progress) {
                if (isAttach()) {
                    // Progress is truncated to a whole percent, so 42.7 shows 42%.
                    getView().showLoading("提交中:" + progress.intValue() + "%");
                }
            }

            @Override
            public void onSuccess(List<String> resource, List<String> target) {
                if (isAttach()) {
                    // Only the first target is used, since the upload list holds exactly one file;
                    // an empty target list is reported as code 0.
                    if (target.size() > 0) {
                        audioAudit(songBean,target.get(0));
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
        List<String> files = new ArrayList<>();
        files.add(songBean.getLocalPath());
        ossService.execute(files);
    }

    /**
     * Creates the server audit job for the uploaded URL; an ok response without a job id becomes
     * an ApiCodeException carrying the response status, and a valid job is handed to delayTask on
     * the main thread.
     */
    private void audioAudit(ScreenSongBean songBean,String url) {
        addDisposable(api.createAudioAtionTask(url)
                .concatMap(aiFaceTaskBeanBaseResponse1 -> {
                    if (aiFaceTaskBeanBaseResponse1.isOk()) {
                        if (aiFaceTaskBeanBaseResponse1.getResult() == null || TextUtils.isEmpty(aiFaceTaskBeanBaseResponse1.getResult().getJobId())) {
                            return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse1.getStatus(), aiFaceTaskBeanBaseResponse1.getMsg()));
                        }
                        return createObservable(aiFaceTaskBeanBaseResponse1.getResult());
                    } else {
                        return Observable.error(new ApiCodeException(aiFaceTaskBeanBaseResponse1.getStatus(), aiFaceTaskBeanBaseResponse1.getMsg()));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aiFaceTaskBean -> delayTask(aiFaceTaskBean, songBean), throwable -> {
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

    // Countdown shown while the audit runs; on completion the audit is treated as timed out
    private void startTimer(final int maxSecond) {
        // Any running countdown is removed first so only one updates the loading text.
        stopTimer();
        // intervalRange emits maxSecond + 2 ticks one second apart starting at once; with
        // maxSecond 40 the label counts 40 down to 0, shows 0 once more, and completion follows at
        // about 41 seconds.
        addDisposable(timerDispose = Observable.intervalRange(0, maxSecond + 2, 0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isAttach()) {
                        getView().showLoading("审核中(" + Math.max(maxSecond - aLong, 0) + "秒)");
                    }
                }, throwable -> {
                    // On a timer error both the countdown and the poll are removed before the
                    // network message is shown.
                    stopTimer();
                    stopAiFetcher();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("网络异常,请稍候重试");
                    }
                }, () -> {
                    // Reaching the end means no result arrived in time, so the poll is removed too
                    // and a timeout message is shown.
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
     * Only a live handle is removed; the field is then nulled so repeated calls do nothing.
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

    // Waits the estimated processing time once, then polls the result while the task is still running
    private void delayTask(AIFaceTaskBean aiFaceTaskBean, ScreenSongBean songBean) {
        if (aiFaceTaskBean != null) {
            // A negative estimate is clamped to 0 and the countdown gets 30 extra seconds: an
            // estimate of 10 gives a 10-second first wait and a 40-second countdown.
            int delayTime = Math.max(aiFaceTaskBean.getEstimatedProcessTime(), 0);
            startTimer(delayTime + 30);
            // Counts attempts across the resubscriptions made by retryWhen, so the sleep happens
            // only on the first attempt and later polls rely on the retry delay.
            AtomicInteger integer = new AtomicInteger(0);
            addDisposable(aiDispose = Observable.just(delayTime).concatMap(aLong -> {
                        if (integer.get() == 0) {
                            // The sleep blocks the io thread the chain is subscribed on.
                            Thread.sleep(delayTime * 1000L);
                        }
                        integer.incrementAndGet();
                        // Every attempt, first or retried, asks for the result of the same job id.
                        return api.audioAtionTaskResult(aiFaceTaskBean.getJobId());
                    }).concatMap(beanBaseResponse -> {
                        if (beanBaseResponse.isOk() && beanBaseResponse.getResult() != null) {
                            if (dbManager == null) {
                                dbManager = new ImageCheckDBManager();
                            }
                            // A finished result is stored under the song's local path, which is
                            // what onAudioAudit looks up next time.
                            dbManager.addData(songBean.getLocalPath(), beanBaseResponse.getResult());
                            return createObservable(beanBaseResponse.getResult());
                        } else if (TextUtils.equals(beanBaseResponse.getStatus(), "0")) {
                            return Observable.error(new AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException());
                        } else {
                            return Observable.error(new ApiCodeException(beanBaseResponse.getStatus(), beanBaseResponse.getMsg()));
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> {
                        // Errors other than the running one are reported here, because takeWhile
                        // then ends the retry handler and retryWhen completes the stream instead
                        // of passing the error on.
                        if (!(throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)) {
                            stopTimer();
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        }
                    })
                    .retryWhen(throwableObservable ->
                            throwableObservable.takeWhile(throwable -> throwable instanceof
                                    AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException).flatMap(throwable -> {
                                // The server's interval in seconds is used when positive,
                                // otherwise 3 seconds.
                                if (aiFaceTaskBean != null && aiFaceTaskBean.getIntervalTime() > 0) {
                                    Logger.wtf("轮询中，使用服务器配置间隔时间:" + aiFaceTaskBean.getIntervalTime());
                                    return Observable.timer(aiFaceTaskBean.getIntervalTime(), TimeUnit.SECONDS);
                                }
                                Logger.wtf("轮询中，使用本地间隔时间:3");
                                return Observable.timer(3, TimeUnit.SECONDS);
                            })).subscribe(ationBean -> {
                        // Stopping the countdown keeps its completion from reporting a timeout
                        // after success.
                        stopTimer();
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().auditCompleted(ationBean, songBean);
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
        } else if (isAttach()) {
            // A null task is reported with error code 1004.
            getView().loadingCompelete();
            getView().showError("提交失败：" + "1004");
        }
    }

    public static class AIFaceRunningException extends Exception {

    }
}
