/*
 * Presenter behind a media-picking screen: it loads media through a loader chosen by type, groups
 * the items by album and gives the chosen album's list to the view, then checks a picked item
 * before reporting it back. Album groups are kept in dirInfos, so getVideoAndImg must run before
 * filteDir can return anything. Image checks decode, shrink and compress the picture, send it as
 * base64 and cache the verdict by file path. Video checks fetch upload parameters, upload the
 * file, create a server task and poll it, while a countdown timer limits the wait. Both checks
 * read the same path-keyed cache first and skip the server on a hit, and they touch the view only
 * while one is attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.ArrayMap;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTaskBean;
import cn.valmevik.sayingwrod.bean.DirInfo;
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
import cn.valmevik.sayingwrod.mvp.contract.FragmentMediaSelectContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.mediaSelect.ILoader;
import cn.valmevik.sayingwrod.util.mediaSelect.ImageQueryLoader;
import cn.valmevik.sayingwrod.util.mediaSelect.MixQueryLoader;
import cn.valmevik.sayingwrod.util.mediaSelect.VideoQueryLoader;

import com.orhanobut.logger.Logger;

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

public class FragmentMediaSelectPresenter extends RxPresenter<FragmentMediaSelectContract.View> implements
        FragmentMediaSelectContract.Presenter<FragmentMediaSelectContract.View> {
    /**
     * Set in attachView, so the methods that call the server expect attachView to have run first.
     */
    private Api api;
    /**
     * Path-keyed cache of check results; the check methods create it again if it is still null.
     */
    private ImageCheckDBManager dbManager;
    /**
     * Cached by getMediaLoader on first use and never reset here, so the type passed on the first
     * call fixes the loader for this presenter.
     */
    private ILoader<List<CursorData>> mediaLoader;
    /**
     * Album groups built by getVideoAndImg and read by getFilter; once filled, index 0 is the "全部"
     * group that holds every item.
     */
    private List<DirInfo<List<CursorData>>> dirInfos = new ArrayList<>();
    /**
     * Upper bound in pixels for either side of an image before it is encoded for checking.
     */
    private static final int IMAGE_MAX_WIDTH = 1920;
    /**
     * Size target of 512000 bytes passed to compressToBase64.
     */
    private static final int IMAGE_MAX_SIZE = 500 * 1024;
    /**
     * Countdown subscription from startTimer, kept so the poller and the timer can stop each
     * other.
     */
    private Disposable timerDispose;
    /**
     * Polling subscription from delayTask; stopAiFetcher ends it when the countdown runs out.
     */
    private Disposable aiDispose;

    @Override
    public void attachView(FragmentMediaSelectContract.View view) {
        super.attachView(view);
        // Each attach makes a fresh Api and a fresh cache manager.
        api = HttpManager.getInstance().provideApi();
        dbManager = new ImageCheckDBManager();
    }

    /**
     * Returns the cached loader if there is one, otherwise builds ImageQueryLoader for 0,
     * VideoQueryLoader for 1 or MixQueryLoader for 2; any other type leaves it null, which
     * getVideoAndImg turns into a "无数据" error.
     */
    private ILoader<List<CursorData>> getMediaLoader(int type) {
        if (mediaLoader != null) {
            return mediaLoader;
        }
        if (type == 0) {
            mediaLoader = new ImageQueryLoader();
        } else if (type == 1) {
            mediaLoader = new VideoQueryLoader();
        } else if (type == 2) {
            mediaLoader = new MixQueryLoader();
        }
        return mediaLoader;
    }

    /**
     * Loads media of the given type on the io thread, rebuilds dirInfos from it and then emits the
     * list of the album named filterForder, or every item when that name is empty. The view gets
     * showPageLoading on subscribe, then showResult or pageError.
     */
    public void getVideoAndImg(int type, String filterForder) {
        Logger.wtf("开始过滤:%s", type);
        addDisposable(Observable.just(type)
                .compose(upstream -> upstream.flatMap(integer -> {
                    ILoader<List<CursorData>> loader = getMediaLoader(integer);
                    if (loader == null) {
                        return Observable.error(new NullPointerException("无数据"));
                    }
                    return loader.getLoadTransformer().subscribeOn(Schedulers.io());
                }))
                .compose(upstream -> upstream.flatMap(cursorData -> {
                    // A null or empty load is reported as an error rather than shown as an empty
                    // page.
                    if (cursorData != null && cursorData.size() > 0) {
                        Map<String, List<CursorData>> map = new ArrayMap<>();
                        for (CursorData bean : cursorData) {
                            // A failure while grouping one item drops it from the album groups,
                            // but it stays in the full list used for "全部".
                            try {
                                // Items with no album name are grouped under "未知". Example: albums
                                // "Camera", "", "Camera" give the groups Camera with 2 items and
                                // 未知 with 1 item.
                                String key = bean.getAlbum();
                                if (TextUtils.isEmpty(key)) {
                                    key = "未知";
                                }
                                if (map.containsKey(key)) {
                                    if (map.get(key) == null) {
                                        List<CursorData> temp = new ArrayList<>();
                                        temp.add(bean);
                                    } else {
                                        map.get(key).add(bean);
                                    }
                                } else {
                                    List<CursorData> temp = new ArrayList<>();
                                    temp.add(bean);
                                    map.put(key, temp);
                                }
                            } catch (Exception e) {
                            }
                        }
                        // The old groups are replaced in full, so albums from an earlier load do
                        // not remain.
                        dirInfos.clear();
                        // Each group's cover path is the path of its first item; the full list is
                        // added first, so getFilter finds it first.
                        dirInfos.add(new DirInfo<>("全部", cursorData.size(), cursorData.get(0).getPath(), cursorData));
                        // The album groups follow "全部" in the order the ArrayMap iterates them.
                        for (Map.Entry<String, List<CursorData>> entry : map.entrySet()) {
                            DirInfo<List<CursorData>> dirInfo = new DirInfo<>(entry.getKey(), entry.getValue().size(),
                                    entry.getValue().get(0).getPath(), entry.getValue());
                            dirInfos.add(dirInfo);
                        }
                        // The filter runs only after dirInfos is filled, which is why filteDir
                        // depends on this method having run.
                        return getFilter(filterForder);
                    } else {
                        return Observable.error(new NullPointerException("无数据"));
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cursorData -> {
                    // Results that arrive after the view has detached are dropped.
                    if (isAttach()) {
                        if (cursorData == null || cursorData.size() == 0) {
                            getView().pageError("无数据");
                        } else {
                            getView().showResult(cursorData);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isAttach()) {
                        getView().pageError(throwable.getMessage());
                    }
                }, () -> {
                }, disposable -> {
                    // Runs at subscription time, before any loading work starts.
                    if (isAttach()) {
                        getView().showPageLoading();
                    }
                }));
    }

    /**
     * Emits an already grouped album again without reloading media; if getVideoAndImg has not
     * filled dirInfos yet, the view gets pageError("无数据").
     */
    public void filteDir(String filter) {
        addDisposable(getFilter(filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cursorList -> {
                    if (isAttach()) {
                        getView().showResult(cursorList);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isAttach()) {
                        getView().pageError(throwable.getMessage());
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showPageLoading();
                    }
                }));
    }

    /**
     * Deferred work: dirInfos is read when the Observable is subscribed, not when it is built. It
     * emits the data of the first group whose name equals the filter, and an empty filter means
     * "全部".
     */
    private Observable<List<CursorData>> getFilter(String filter) {
        return Observable.create((ObservableOnSubscribe<List<CursorData>>) emitter -> {
            boolean hasError = false;
            String filterDir = filter;
            if (TextUtils.isEmpty(filterDir)) {
                filterDir = "全部";
            }
            if (dirInfos != null && dirInfos.size() > 0) {
                for (int i = 0; i < dirInfos.size(); i++) {
                    if (TextUtils.equals(dirInfos.get(i).getDirName(), filterDir)) {
                        emitter.onNext(dirInfos.get(i).getData());
                        emitter.onComplete();
                        break;
                    } else if (i == dirInfos.size() - 1) {
                        hasError = true;
                    }
                }
            } else {
                hasError = true;
            }
            // Also reached after onComplete on a match, but hasError is still false in that case.
            if (hasError) {
                emitter.onError(new NullPointerException("无数据"));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * With image checking off, a verdict with check set to 1 is reported at once, with no network
     * call.
     */
    public void onImgAudit(CursorData bean) {
        if (!Constant.isImageAudit()) {
            if (isAttach()) {
                ImageAtionBean abean = new ImageAtionBean();
                abean.setCheck(1);
                getView().onMediaAuditSuccess(abean, bean);
            }
            return;
        }
        addDisposable(Observable.just(bean).concatMap(e -> {
            if (dbManager == null) {
                dbManager = new ImageCheckDBManager();
            }
            // A cached verdict for the same path skips decoding and the server call.
            ImageAtionBean aBean = dbManager.getByPath(e.getPath());
            if (aBean != null) {
                Logger.wtf("图片审核-从本地数据库获取");
                return createObservable(aBean);
            } else {
                // The bitmap is decoded with orientation correction; an unusable bitmap fails the
                // check with the image_no_exist message.
                Bitmap bitmap = BitmapUtil.decodeBitmapCorrectOri(e.getPath());
                if (!BitmapUtil.isBitmapEnable(bitmap)) {
                    return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_no_exist)));
                }
                // Only images wider or taller than 1920 px are resized; a 1080x1920 picture is
                // sent as it is, while a 1080x1921 one is resized.
                if (bitmap.getWidth() > IMAGE_MAX_WIDTH || bitmap.getHeight() > IMAGE_MAX_WIDTH) {
                    bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
                }
                // An empty encoding result fails the check with image_deal_with_fail instead of
                // sending empty data.
                String base64 = BitmapUtil.compressToBase64(bitmap, IMAGE_MAX_SIZE, true);
                if (TextUtils.isEmpty(base64)) {
                    return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_deal_with_fail)));
                }
                Logger.wtf("图片审核-调用后台服务器获取");
                return api.imageAtion(base64)
                        .concatMap(imageAtionBeanBaseResponse -> {
                            if (imageAtionBeanBaseResponse.isOk()) {
                                if (dbManager == null) {
                                    dbManager = new ImageCheckDBManager();
                                }
                                // Only successful verdicts are cached; a response that is not ok
                                // becomes an ApiCodeException carrying the server's status and
                                // message.
                                dbManager.addData(bean.getPath(), imageAtionBeanBaseResponse.getResult());
                                return createObservable(imageAtionBeanBaseResponse.getResult());
                            } else {
                                return Observable.error(new ApiCodeException(imageAtionBeanBaseResponse.getStatus(), imageAtionBeanBaseResponse.getMsg()));
                            }
                        });
            }
        }).compose(commonObserableScheduler())
                .subscribe(imageAtionBeanBaseResponse -> {
                    if (isAttach()) {
                        getView().onMediaAuditSuccess(imageAtionBeanBaseResponse, bean);
                    }
                }, throwable -> {
                    // Errors close the loading dialog and show the text from getErrorMsg.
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

    /**
     * Video checks start with a cache lookup on the calling thread. On a miss they request upload
     * parameters, upload the file, create a server task and poll it, and each stage starts the
     * next one from its success callback.
     */
    public void onVideoAudit(CursorData bean) {
        if (!Constant.isVideoAudit()) {
            if (isAttach()) {
                ImageAtionBean abean = new ImageAtionBean();
                abean.setCheck(1);
                getView().onMediaAuditSuccess(abean, bean);
            }
            return;
        }
        if (dbManager == null) {
            dbManager = new ImageCheckDBManager();
        }
        ImageAtionBean aBean = dbManager.getByPath(bean.getPath());
        if (aBean != null) {
            //数据库缓存
            if (isAttach()) {
                getView().onMediaAuditSuccess(aBean, bean);
            }
            return;
        }
        addDisposable(Observable.just(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(e -> {
                    // The file length is sent as file_size, with upload and type both set to "1",
                    // when requesting upload parameters.
                    long size = FileUtil.getFileLength(bean.getPath());
                    Map<String, String> map = new HashMap<>();
                    map.put("file_size", String.valueOf(size));
                    map.put("upload", "1");
                    map.put("type", "1");
                    return api.getOssKey3(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseResponse<OssFormarBean> ossBeanBaseResponse) -> {
                    if (isAttach()) {
                        // Status "1" goes on to upload only when the returned parameters report
                        // enable(); status "2001" and any other status show a failure message and
                        // nothing is uploaded.
                        if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                            if (ossBeanBaseResponse.getResult() != null && ossBeanBaseResponse.getResult().enable()) {
                                uploadFileAudit(bean, ossBeanBaseResponse.getResult());
                            } else {
                                getView().showError("提交失败:oss参数不存在");
                            }
                        } else if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                            getView().showError("提交失败:2001");
                        } else {
                            getView().showError("提交失败:" + ossBeanBaseResponse.getMsg());
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // A failed host lookup gets the shared network message; the three
                        // conversion exceptions share code 1002, and anything else shows 1001.
                        if (throwable instanceof UnknownHostException) {
                            getView().showError(App.instance.getString(R.string.commom_net_error));
                        } else if (throwable instanceof ConvertFailedException) {
                            getView().showError("提交失败：1002");
                        } else if (throwable instanceof ConvertUnFinishedException) {
                            getView().showError("提交失败：1002");
                        } else if (throwable instanceof ConvertFailedContinueException) {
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
     * Runs on the main thread from onVideoAudit's subscriber, which calls it only while the view
     * is attached. It uploads the single file and passes the first returned URL to videoAudit; an
     * empty URL list shows "提交失败:0".
     */
    private void uploadFileAudit(CursorData item, OssFormarBean bean) {
        getView().showLoading("正在提交");
        OssService ossService = new OssService(App.instance, bean);
        ossService.setProgressCallback(new OssService.ProgressCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgressCallback(Double currentSize) {
                if (isAttach()) {
                    // Progress is shown as its integer part, so 42.7 is shown as "提交中:42%".
                    getView().showLoading("提交中:" + currentSize.intValue() + "%");
                }
            }

            @Override
            public void onSuccess(List<String> objectKeyList, List<String> objectUrlList) {
                if (isAttach()) {
                    if (objectUrlList.size() > 0) {
                        videoAudit(item, objectUrlList.get(0));
                    } else {
                        getView().showError("提交失败:0");
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                if (isAttach()) {
                    getView().showError("提交失败:" + message);
                }
            }
        });
        List<String> paths = new ArrayList<>();
        paths.add(item.getPath());
        ossService.execute(paths);
    }


    /**
     * Creates a server task for the uploaded URL; an ok response with no result or no job id
     * counts as a failure, and a valid task goes on to delayTask.
     */
    private void videoAudit(CursorData cursorData, String url) {
        addDisposable(api.createVideoAtionTask(url)
                .concatMap((BaseResponse<AIFaceTaskBean> response) -> {
                    if (response.isOk()) {
                        if (response.getResult() == null ||
                                TextUtils.isEmpty(response.getResult().getJobId())) {
                            return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                        }
                        return createObservable(response.getResult());
                    }
                    return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // delayTask is called even if the view has detached, because it checks
                    // isAttach itself before it touches the view.
                    delayTask(response, cursorData);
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

    /**
     * 倒计时显示审核进度，计时结束按超时处理
     */
    private void startTimer(final int count) {
        // Any earlier countdown is stopped first, so only one timer drives the dialog.
        stopTimer();
        // Emits count+2 ticks, the first at once and then one each second, so it completes about
        // count+1 seconds after it starts. Example: a count of 40 shows 40 down to 0, shows 0
        // again for tick 41 because of the max, and then completes.
        addDisposable(timerDispose = Observable.intervalRange(0, count + 2L, 0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isAttach()) {
                        getView().showLoading("审核中(" + Math.max(count - aLong, 0) + "秒)");
                    }
                }, throwable -> {
                    // An error from the timer itself stops both the timer and the poller and shows
                    // a network message.
                    stopTimer();
                    stopAiFetcher();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("网络异常,请稍候重试");
                    }
                }, () -> {
                    // Reaching completion means the task did not finish in time, so the poller is
                    // stopped and a timeout message is shown.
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
     * Removes the countdown through removeDisposable and clears the field; a null or already
     * disposed timer is left alone.
     */
    private void stopTimer() {
        if (timerDispose != null && !timerDispose.isDisposed()) {
            removeDisposable(timerDispose);
            timerDispose = null;
        }
    }

    /**
     * 停止AiFetcher
     */
    private void stopAiFetcher() {
        // Does the same for the polling subscription.
        if (aiDispose != null && !aiDispose.isDisposed()) {
            removeDisposable(aiDispose);
            aiDispose = null;
        }
    }

    /**
     * Waits for the server's estimated time, then polls the task result until a result is ready, a
     * real error arrives or the countdown started here runs out.
     */
    private void delayTask(AIFaceTaskBean job, CursorData cursorData) {
        if (job == null) {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("提交失败：1004");
            }
            return;
        }
        // A negative estimate counts as 0, and the countdown gets 30 more seconds. Example: an
        // estimate of 10 starts a 40-second countdown, and the first poll comes after 10 seconds.
        final int s = Math.max(job.getEstimatedProcessTime(), 0);
        startTimer(s + 30);
        // Counts subscriptions so that only the first one sleeps; each retry subscribes again
        // through this concatMap and polls at once.
        AtomicInteger count = new AtomicInteger(0);
        addDisposable(aiDispose = Observable.just(s)
                .concatMap(e -> {
                    if (count.get() == 0) {
                        // The sleep runs on the io thread set by subscribeOn below, not on the
                        // main thread.
                        Thread.sleep(s * 1000L);
                    }
                    count.incrementAndGet();
                    return api.videoAtionTaskResult(job.getJobId());
                })
                .concatMap(response -> {
                    // An ok response with a result is cached by path and emitted. Status "0" means
                    // the task is still running and becomes AIFaceRunningException, so retryWhen
                    // polls again; anything else becomes an ApiCodeException.
                    if (response.isOk() && response.getResult() != null) {
                        if (dbManager == null) {
                            dbManager = new ImageCheckDBManager();
                        }
                        dbManager.addData(cursorData.getPath(), response.getResult());
                        return createObservable(response.getResult());
                    } else if (TextUtils.equals(response.getStatus(), "0")) {
                        //等待
                        return Observable.error(new AIFaceRunningException());
                    } else {
                        return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError((throwable) -> {
                    // Running errors pass through silently because retryWhen handles them. Other
                    // errors stop the countdown and show their message here, because takeWhile
                    // then ends the retry stream and the chain completes rather than reaching the
                    // subscriber's error handler.
                    if (throwable instanceof AIFaceRunningException) {
                    } else {
                        stopTimer();
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                        }
                    }
                })
                .retryWhen(throwableObservable -> throwableObservable.takeWhile(throwable -> throwable instanceof AIFaceRunningException)
                        .flatMap(throwable -> {
                            // Waits the interval the server gives, in seconds, between polls, or 3
                            // seconds when that interval is 0 or less.
                            if (job != null && job.getIntervalTime() > 0) {
                                Logger.wtf("轮询中，使用服务器配置间隔时间:" + job.getIntervalTime());
                                return Observable.timer(job.getIntervalTime(), TimeUnit.SECONDS);
                            } else {
                                Logger.wtf("轮询中，使用本地间隔时间:" + 3);
                                return Observable.timer(3, TimeUnit.SECONDS);
                            }
                        }))
                .subscribe(imageAtionBeanBaseResponse -> {
                    // A result ends the countdown, so it cannot report a timeout later.
                    stopTimer();
                    if (isAttach()) {
                        getView().onMediaAuditSuccess(imageAtionBeanBaseResponse, cursorData);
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
    }

    /**
     * Marks a task that is still running (status "0"); doOnError ignores it and it only drives
     * retryWhen.
     */
    public static class AIFaceRunningException extends Exception {

    }
}
