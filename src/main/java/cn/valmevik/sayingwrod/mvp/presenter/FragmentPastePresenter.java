/*
 * Turns a pasted link into a local song entry, and runs an optional server-side audio audit on a
 * song. A link from the clipboard goes through a server lookup, a confirm dialog and a
 * FileDownloader download. Video results also go through audio extraction with VideoEditor before
 * the view receives a SearchSongBean. The audit path checks a local database cache, fetches
 * object-storage upload parameters, uploads the file, creates a server task, and polls its result
 * while a countdown timer caps the wait. The isPasting flag is shared across these callbacks so
 * formatPaste can skip new pastes, and most view calls check isAttach because results may arrive
 * after the view detaches.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Color;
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
import cn.valmevik.sayingwrod.http.bean.PasteUrlBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FragmentPasteContract;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;

import com.lansosdk.videoeditor.VideoEditor;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FragmentPastePresenter extends RxPresenter<FragmentPasteContract.View> implements FragmentPasteContract.Presenter<FragmentPasteContract.View> {
    /**
     * Countdown subscription from startTimer. It is kept so the poller's success or failure can
     * end it, and so a new timer replaces an old one.
     */
    private Disposable timerDispose;
    /**
     * Polling subscription from delayTask. It is kept so the timer's completion or error can end
     * polling, and so a new audit replaces a running poll.
     */
    private Disposable aiDispose;
    /**
     * Set when fetchByUrl subscribes. It is cleared on cancel, invalid link, failures, and the end
     * of a download or extraction. formatPaste refuses a new paste while it is true.
     */
    boolean isPasting = false;
    private Api api;
    /**
     * Cache of audit results keyed by local file path. It is created in attachView and lazily
     * again wherever it might still be null.
     */
    private ImageCheckDBManager dbManager;

    @Override
    public void attachView(FragmentPasteContract.View view) {
        super.attachView(view);
        // Both collaborators are created on attach, so every request method assumes attachView has
        // already run.
        dbManager = new ImageCheckDBManager();
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void fetchByUrl(String url) {
        // The lookup runs on the scheduler supplied by commonObserableScheduler. The fourth
        // subscribe argument is the on-subscribe hook, so the loading state and isPasting are set
        // before the request goes out.
        this.addDisposable(api.downMusic(url)
                .compose(commonObserableScheduler())
                .subscribe(response -> {
                    if(isAttach()) {
                        // A response counts as valid only with status "1", a non-null result and a
                        // non-empty URL. Anything else shows an error and clears isPasting.
                        if (response != null && TextUtils.equals(response.getStatus(), "1") &&
                                response.getResult() != null && !TextUtils.isEmpty(response.getResult().getUrl())) {
                            List<DialogConfirm.ChooseItem> chooseItemList = new ArrayList<>();
                            chooseItemList.add(DialogConfirm.ChooseItem.itemcancel);
                            chooseItemList.add(DialogConfirm.ChooseItem.itemdown);
                            new DialogConfirm.Builder()
                                    .title(App.instance.getResources().getString(R.string.search_song_paste_down_dialog_title), Color.BLACK)
                                    .content(response.getResult().getUrl(), Color.GRAY)
                                    .items(chooseItemList)
                                    .listener((dialog, item) -> {
                                        if (item == DialogConfirm.ChooseItem.itemcancel) {
                                            dialog.dismissAllowingStateLoss();
                                            // Cancelling is the only dialog path that ends the
                                            // paste here. Choosing download leaves isPasting set
                                            // until the download or extraction finishes.
                                            isPasting = false;

                                        } else if (item == DialogConfirm.ChooseItem.itemdown) {
                                            dialog.dismissAllowingStateLoss();
                                            downloadByUrl(response.getResult());
                                        }
                                    })
                                    .build().show(getView().getViewContext().getSupportFragmentManager(), "dialog_confirm");

                        } else {
                            getView().showError("无效的链接");
                            isPasting = false;

                        }
                    }
                }, throwable -> {
                    // A failed lookup always clears the flag, even if the view has already
                    // detached.
                    isPasting = false;
                    if(isAttach()) {

                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                    if(isAttach()) {

                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    isPasting = true;
                    if(isAttach()) {

                        getView().showLoading(App.instance.getResources().getString(R.string.commom_downloading));
                    }
                }));
    }

    @Override
    public void formatPaste() {
        String paste = SystemUtil.getPasteString();
        // The clipboard text is used only when no paste is in progress and it contains "http". It
        // is then cleared so the same text is not fetched again on the next call.
        if (!isPasting && !TextUtils.isEmpty(paste) && paste.contains("http")) {
            fetchByUrl(paste);
            SystemUtil.clearPaste();
        }

    }

    /**
     * Downloads the resource described by a lookup result into the audio folder. The file is named
     * by the current time in milliseconds, with a .mp3 extension for type 0 and .mp4 otherwise. A
     * null bean or empty URL returns without touching the view or isPasting.
     */
    public void downloadByUrl(PasteUrlBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return;
        }
        if(isAttach()) {
            getView().showLoading(App.instance.getResources().getString(R.string.commom_downloading));
        }
        String path;
        if (bean.getType() == 0) {
            path = FileUtil.getAudioPath() + File.separator + System.currentTimeMillis() + ".mp3";
        } else {
            path = FileUtil.getAudioPath() + File.separator + System.currentTimeMillis() + ".mp4";
        }
        // Holds the chosen file path for the listener callbacks below. The file that completed
        // downloads work from is the file written here.
        final String lp = path;
        FileDownloader.getImpl().create(bean.getUrl())
                .setPath(path)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // Unknown or zero sizes skip progress reporting, which also avoids
                        // dividing by zero. For example, 512 of 2048 bytes gives 0.25 × 100 = 25
                        // percent.
                        if (totalBytes <= 0) {
                            return;
                        }
                        if(isAttach()) {
                            int progress = (int) ((soFarBytes * 1.0f / totalBytes) * 100f);
                            getView().uploadProgress(progress);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Only type 1 is treated as video and sent through audio extraction, which
                        // later clears isPasting itself. Every other type is added directly as an
                        // audio file.
                        if (bean.getType() == 1) {

                            extraAudioByVideo(bean.getUrl(), lp);
                        } else {
                            isPasting = false;
                            if(isAttach()) {

                                getView().loadingCompelete();
                                SearchSongBean searchSongBean = getSearchBean(bean.getUrl(), lp);
                                getView().addMusic(searchSongBean);
                            }
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if(isAttach()) {

                            getView().showError("下载资源失败");
                            getView().loadingCompelete();
                        }
                        // A failed download clears the flag whether or not the view is attached.
                        isPasting = false;
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    @Override
    public void downloadByUrl(String url, String path) {
        if(isAttach()) {

            getView().showLoading(App.instance.getResources().getString(R.string.commom_downloading));
        }
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        if (totalBytes <= 0) {
                            return;
                        }
                        if(isAttach()) {
                            // Same percentage rule as the other download. For example, 300 of 1200
                            // bytes reports 25.
                            int progress = (int) ((soFarBytes * 1.0f / totalBytes) * 100f);
                            getView().uploadProgress(progress);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        extraAudioByVideo(url, path);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if(isAttach()) {

                            getView().showError("下载资源失败");
                            getView().loadingCompelete();
                        }
                        isPasting = false;

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    /**
     * Builds the song entry for a local file: the duration is read from the file, a fixed
     * placeholder author is set, the entry is marked downloaded, and the source URL is used as its
     * name. It also clears the clipboard, so a finished download is not picked up again by
     * formatPaste.
     */
    private SearchSongBean getSearchBean(String url, String path) {
        SystemUtil.clearPaste();
        SearchSongBean searchSongBean = new SearchSongBean();
        searchSongBean.setLocalPath(path);
        searchSongBean.setTimelength(FileUtil.getMediaDuration(path));
        searchSongBean.setAuthor("未知作者");
        searchSongBean.setDownloaded(true);
        searchSongBean.setName(url);

        return searchSongBean;
    }

    @Override
    public void extraAudioByVideo(String url, String videoPath) {
        VideoEditor ve = new VideoEditor();
        ve.setOnProgressListener((v, percent) -> {

        });
        this.addDisposable(Observable.create(emitter -> {
            // Requests the audio track resampled to 16000 Hz. An empty returned path is treated as
            // failure and becomes a ConvertFailedException, so the error branch below shows the
            // message.
            String path = ve.executeGetAudioTrackWithSampleRate(videoPath, 16000);
            if (TextUtils.isEmpty(path)) {
                emitter.onError(new ConvertFailedException("提取音频失败"));
            } else {
                emitter.onNext(getSearchBean(url, path));
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaBean -> {
                    if(isAttach()) {

                        getView().loadingCompelete();
                        getView().addMusic((SearchSongBean) mediaBean);
                    }
                }, throwable -> {
                    isPasting = false;
                    if(isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("提取音频失败");
                    }
                }, () -> {
                    // isPasting is cleared on completion rather than in the success branch.
                    // Success is followed by completion because the emitter calls onComplete after
                    // onNext.
                    isPasting = false;
                }));

    }

    /**
     * Starts the audit for a local song. Each outcome reaches the view through auditCompleted or
     * showError.
     */
    public void onAudioAudit(ScreenSongBean songBean) {
        // With auditing switched off, the song is reported as checked with value 1 at once, and no
        // network call is made.
        if (!Constant.isAudioAudit()) {
            if(isAttach()) {

                ImageAtionBean ationBean = new ImageAtionBean();
                ationBean.setCheck(1);
                getView().auditCompleted(ationBean, songBean);
            }
            return;
        }
        if (dbManager == null) {
            dbManager = new ImageCheckDBManager();
        }

        // A stored result for the same local path is returned directly. This avoids a second
        // upload of a file that was already audited.
        ImageAtionBean ationBean = dbManager.getByPath(songBean.getLocalPath());
        if (ationBean != null) {
            if(isAttach()) {

                getView().auditCompleted(ationBean, songBean);
            }
            return;
        }

        addDisposable(Observable.just(songBean)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(s -> {
                    // The upload parameters request carries the file size, with the upload and
                    // type fields fixed at "1".
                    long fileSize = FileUtil.getFileLength(songBean.getLocalPath());
                    Map<String, String> params = new HashMap<>();
                    params.put("file_size", String.valueOf(fileSize));
                    params.put("upload", "1");
                    params.put("type", "1");
                    return api.getOssKey3(params)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ossBeanBaseResponse -> {
                    if(isAttach()) {

                        // Status "1" with usable parameters continues to the upload. Status
                        // "2001", an unusable result, or any other status stops with an error that
                        // shows the code or server message.
                        if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                            if (ossBeanBaseResponse.getResult() != null && ossBeanBaseResponse.getResult().enable()) {
                                uploadFileAudit(songBean, ossBeanBaseResponse.getResult());

                            } else {
                                getView().loadingCompelete();
                                getView().showError("提交失败:oss参数不存在");
                            }
                        } else if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                            getView().loadingCompelete();
                            getView().showError("提交失败:2001");
                        } else {
                            getView().loadingCompelete();
                            getView().showError("提交失败:" + ossBeanBaseResponse.getMsg());
                        }

                    }
                }, throwable -> {
                    if(isAttach()) {

                        getView().loadingCompelete();
                        // Host lookup failures show the network error text. The three conversion
                        // exception types map to code 1002, and every other failure maps to 1001.
                        if (throwable instanceof UnknownHostException) {
                            getView().showError(App.instance.getString(R.string.commom_net_error));
                        } else if (throwable instanceof ConvertFailedException
                                || throwable instanceof ConvertUnFinishedException
                                || throwable instanceof ConvertFailedContinueException) {
                            getView().showError("提交失败：1002");
                        } else {
                            getView().showError("提交失败：1001");
                        }
                    }
                }, () -> {

                }, disposable -> {
                    if(isAttach()) {

                        getView().showLoading("审核中...");
                    }
                }));

    }

    /**
     * Uploads the single local file with the given storage parameters. Progress is reported as a
     * whole-number percentage in the loading text, for example 42.7 shown as 42.
     */
    private void uploadFileAudit(ScreenSongBean songBean, OssFormarBean ossBean) {
        getView().showLoading("正在提交");
        OssService ossService = new OssService(App.instance, ossBean);
        ossService.setProgressCallback(new OssService.ProgressCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgressCallback(Double progress) {
                if(isAttach()) {

                    getView().showLoading("提交中:" + progress.intValue() + "%");
                }
            }

            @Override
            public void onSuccess(List<String> resourceList, List<String> targetList) {
                if(isAttach()) {

                    // The first uploaded target name is what the audit task is created from. An
                    // empty list stops with code 0.
                    if (targetList.size() > 0) {
                        audioAudit(songBean, targetList.get(0));
                    } else {
                        getView().loadingCompelete();
                        getView().showError("提交失败:0");
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                if(isAttach()) {

                    getView().loadingCompelete();
                    getView().showError("提交失败:" + msg);
                }
            }
        });

        List<String> paths = new ArrayList<>();
        paths.add(songBean.getLocalPath());
        ossService.execute(paths);

    }

    /**
     * Creates the server audit task for the uploaded object. The task must report OK and carry a
     * non-empty job id, otherwise the status and message become an ApiCodeException shown through
     * getErrorMsg. A valid task is passed to delayTask to start polling.
     */
    private void audioAudit(ScreenSongBean songBean, String remoteName) {
        addDisposable(api.createAudioAtionTask(remoteName)
                .concatMap(aiFaceTaskBaseResponse -> {
                    if (aiFaceTaskBaseResponse.isOk()) {
                        if (aiFaceTaskBaseResponse.getResult() != null &&
                                !TextUtils.isEmpty(aiFaceTaskBaseResponse.getResult().getJobId())) {
                            return createObservable(aiFaceTaskBaseResponse.getResult());
                        } else {
                            return Observable.error(new ApiCodeException(aiFaceTaskBaseResponse.getStatus(), aiFaceTaskBaseResponse.getMsg()));
                        }
                    } else {
                        return Observable.error(new ApiCodeException(aiFaceTaskBaseResponse.getStatus(), aiFaceTaskBaseResponse.getMsg()));
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aiFaceTaskBean -> {
                    delayTask(aiFaceTaskBean, songBean);
                }, throwable -> {
                    if(isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }

                }, () -> {

                }, disposable -> {
                    if(isAttach()) {
                        getView().showLoading("审核中");
                    }
                }));
    }

    /**
     * Runs a one-second countdown on the loading text that ends the audit wait when it completes.
     * With maxSecond 40, intervalRange emits 0 to 41 (42 ticks, the first at once), so the text
     * counts 40 down to 0 and holds 0 for the last tick. After that, completion stops polling and
     * shows the timeout message.
     */
    private void startTimer(final int maxSecond) {
        stopTimer();
        addDisposable(timerDispose = Observable.intervalRange(0, maxSecond + 2, 0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if(isAttach()) {

                        getView().showLoading("审核中(" + Math.max(maxSecond - aLong, 0) + "秒)");
                    }

                }, throwable -> {
                    // Both the error and the completion of the countdown end the timer and the
                    // poller, so nothing keeps polling after the wait is over.
                    stopTimer();
                    stopAiFetcher();
                    if(isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("网络异常,请稍候重试");
                    }
                }, () -> {
                    stopTimer();
                    stopAiFetcher();
                    if(isAttach()) {

                        getView().loadingCompelete();
                        getView().showError("处理超时,请稍候重试:");
                    }
                }, disposable -> {

                }));
    }

    /**
     * Ends the countdown only if it is still live. It then clears the field, so repeated calls
     * from several callbacks do nothing more.
     */
    private void stopTimer() {
        if (timerDispose != null && !timerDispose.isDisposed()) {
            removeDisposable(timerDispose);
            timerDispose = null;
        }
    }

    /**
     * Same pattern as stopTimer for the polling subscription.
     */
    private void stopAiFetcher() {
        if (aiDispose != null && !aiDispose.isDisposed()) {
            removeDisposable(aiDispose);
            aiDispose = null;
        }
    }

    /**
     * Polls the audit result for a created task. The countdown is allowed the estimated time plus
     * 30 seconds. For example, an estimate of 10 gives a 40-second countdown, with the first poll
     * after 10 seconds. A negative estimate is treated as 0.
     */
    private void delayTask(AIFaceTaskBean aiFaceTaskBean, ScreenSongBean songBean) {
        if (aiFaceTaskBean != null) {
            int maxSecond = Math.max(aiFaceTaskBean.getEstimatedProcessTime(), 0);
            stopAiFetcher();
            startTimer(maxSecond + 30);
            // Counts poll attempts across resubscriptions. Resubscribing replays just(maxSecond),
            // and the counter makes sure only the first pass sleeps.
            AtomicInteger atomicInteger = new AtomicInteger(0);
            addDisposable(aiDispose = Observable.just(maxSecond)
                    .concatMap(integer -> {
                        // Only the first poll waits for the estimated processing time
                        if (atomicInteger.get() == 0) {
                            Thread.sleep(maxSecond * 1000L);
                        }
                        atomicInteger.incrementAndGet();
                        return api.audioAtionTaskResult(aiFaceTaskBean.getJobId());
                    })
                    .concatMap(aiFaceResultBeanBaseResponse -> {
                        if (aiFaceResultBeanBaseResponse.isOk() && aiFaceResultBeanBaseResponse.getResult() != null) {
                            if (dbManager == null) {

                                dbManager = new ImageCheckDBManager();
                            }
                            // A finished result is stored under the song's local path before it is
                            // emitted. A later onAudioAudit on the same file then returns it from
                            // the cache.
                            dbManager.addData(songBean.getLocalPath(), aiFaceResultBeanBaseResponse.getResult());
                            return createObservable(aiFaceResultBeanBaseResponse.getResult());
                        } else if (TextUtils.equals(aiFaceResultBeanBaseResponse.getStatus(), "0")) {

                            // Status "0" means the task is still running. This exception type is
                            // the only one retryWhen resubscribes on.
                            return Observable.error(new AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException());
                        } else {

                            return Observable.error(new ApiCodeException(aiFaceResultBeanBaseResponse.getStatus(), aiFaceResultBeanBaseResponse.getMsg()));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> {
                        // Non-running errors are reported here, not in the error callback.
                        // takeWhile ends the retry signal stream on such an error, which makes
                        // retryWhen complete instead of passing the error on. The running case is
                        // skipped because it is retried.
                        if (!(throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)) {
                            stopTimer();
                            if(isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        }
                    })
                    .retryWhen(throwableObservable -> {
                        return throwableObservable.takeWhile(throwable -> throwable instanceof AIFaceSwappingTemplatePreviewPresenter.AIFaceRunningException)
                                .flatMap(throwable -> {
                                    // The wait between polls uses the task's interval in seconds
                                    // when it is positive, and otherwise falls back to 3 seconds.
                                    if (aiFaceTaskBean != null && aiFaceTaskBean.getIntervalTime() > 0) {
                                        Logger.wtf("轮询中，使用服务器配置间隔时间:" + aiFaceTaskBean.getIntervalTime());
                                        return Observable.timer(aiFaceTaskBean.getIntervalTime(), TimeUnit.SECONDS);
                                    } else {
                                        Logger.wtf("轮询中，使用本地间隔时间:" + 3);
                                        return Observable.timer(3, TimeUnit.SECONDS);
                                    }

                                });
                    })
                    .subscribe(ationBean -> {
                        // A delivered result ends the countdown before the view receives it, so
                        // the timeout message cannot follow a success.
                        stopTimer();
                        if(isAttach()) {

                            getView().loadingCompelete();
                            getView().auditCompleted(ationBean, songBean);
                        }
                    }, throwable -> {
                        stopTimer();
                        if(isAttach()) {

                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                        }
                    }, () -> {
                    }, disposable -> {
                        if(isAttach()) {

                            getView().showLoading("审核中");
                        }
                    }));
        } else {
            // A null task cannot be polled and is reported as code 1004.
            if(isAttach()) {

                getView().loadingCompelete();
                getView().showError("提交失败：1004");
            }
        }
    }

    /**
     * Checked exception with no fields or message of its own.
     */
    public static class AIFaceRunningException extends Exception {
    }

}
