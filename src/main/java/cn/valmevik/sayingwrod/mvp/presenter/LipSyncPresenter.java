/*
 * Turns a chosen image and audio clip into a lip-synced video, then saves a result to the gallery
 * on request. Generation is a chain of asynchronous steps. It uploads the image unless it is
 * already a URL, reads the audio length and uploads the audio. It then asks the server which
 * generation mode to use, either calls a one-shot endpoint or submits a task and polls it, and
 * finally downloads the video into local storage. Each step starts the next from its success
 * callback, and failures end the loading state and report an error through the view while it is
 * attached. A map from local path to uploaded URL, released on detach, lets repeated generations
 * skip re-uploading the same files.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.media.MediaPlayer;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AudioAssembleBean;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.LipSyncVideoBean;
import cn.valmevik.sayingwrod.bean.MouthSubmitTaskByUrl;
import cn.valmevik.sayingwrod.bean.MouthTaskBaseInfo;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LipSyncContract;
import cn.valmevik.sayingwrod.ui.fragment.LipSyncAudioFragment;
import cn.valmevik.sayingwrod.ui.fragment.LipSyncMaterialFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the per-view state for generation: the API handle, the lazily built tab lists, the two
 * loading subscriptions and the upload cache. Every Rx chain here is registered through
 * addDisposable from the base presenter.
 */
public class LipSyncPresenter extends RxPresenter<LipSyncContract.View> implements LipSyncContract.Presenter<LipSyncContract.View> {

    /**
     * Set in attachView, so the view must be attached before any request method runs.
     */
    private Api api;

    //待选音频
    private List<CaptionTabBeans> audioTabs = null;
    //待选素材
    private List<CaptionTabBeans> materialTabs = null;

    /**
     * Built against the view's context in attachView and replaced on each reattach.
     */
    private RxPermissions mPermissions;
    //生成视频的loading
    private Disposable timerDispose, aiDispose;
    //记录已上传过的本地文件地址
    private HashMap<String, String> mUploadFileMap = new HashMap<>();

    /**
     * The base attachView runs first, then the API handle and permission helper are rebuilt, so
     * each attachment gets fresh ones.
     */
    @Override
    public void attachView(LipSyncContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideLipSyncApi();
        mPermissions = new RxPermissions(view.getViewContext());
    }

    /**
     * Built on the first call and reused afterwards, so every caller gets the same list; it holds
     * one tab with id 1 naming the audio fragment class.
     */
    public List<CaptionTabBeans> getAudioTabs() {
        if (audioTabs == null) {
            audioTabs = new ArrayList<>();
            audioTabs.add(new CaptionTabBeans(1, App.instance.getString(R.string.lip_sync_audio), LipSyncAudioFragment.class.getName()));
        }
        return audioTabs;
    }

    /**
     * Same lazy single-tab list as getAudioTabs, naming the material fragment class instead.
     */
    public List<CaptionTabBeans> getMaterialTabs() {
        if (materialTabs == null) {
            materialTabs = new ArrayList<>();
            materialTabs.add(new CaptionTabBeans(1, App.instance.getString(R.string.lip_sync_material), LipSyncMaterialFragment.class.getName()));
        }
        return materialTabs;
    }

    //取出本地已上传地址记录
    private String getLocalHasUploadPath(String loaclPath) {
        // Returns an empty string for an empty path, a released (null) cache or an unknown path,
        // and callers read empty as "not uploaded yet". The key is the exact path string, so the
        // same file reached through a different path string is uploaded again.
        if (!TextUtils.isEmpty(loaclPath) && mUploadFileMap != null && mUploadFileMap.containsKey(loaclPath)) {
            return mUploadFileMap.get(loaclPath);
        }
        return "";
    }

    //把本地已上传地址记录
    private void putUploadPathToLocal(String localFilePath, String uploadPath) {
        // The map is nulled on detach, so it is recreated here when an upload finishes afterwards;
        // a repeated path replaces its earlier URL.
        if (mUploadFileMap == null) {
            mUploadFileMap = new HashMap<>();
        }
        mUploadFileMap.put(localFilePath, uploadPath);
    }

    /**
     * Clears and drops the cache so the next attachment starts empty; lookups in the meantime
     * return an empty string.
     */
    private void releaseLocalPath() {
        if (mUploadFileMap != null) {
            mUploadFileMap.clear();
            mUploadFileMap = null;
        }
    }

    @Override
    public void dettachView() {
        // The base detach runs before the cache is released.
        super.dettachView();
        releaseLocalPath();
    }


    /**
     * Entry point for generation. cover is the image: a value that StringUtil.hasUrl accepts goes
     * on unchanged, while a local path is looked up in the cache and uploaded only on a miss.
     * selMaterialObj is passed on as the audio path. For example, generating twice with the same
     * local image uploads it once and then reuses the cached URL.
     */
    public void onGenerateVideo(int tempId, String cover, String selMaterialObj) {
        if (StringUtil.hasUrl(cover)) {
            onUploadAudio(tempId, cover, selMaterialObj);
        } else {
            String url = getLocalHasUploadPath(cover);
            if (TextUtils.isEmpty(url)) {
                // img = true selects the image wording for the loading and error messages inside
                // uploadFile.
                uploadFile(true, cover, new OnUploadListener() {
                    @Override
                    public void onUploadOver(String resultUrl) {
                        // An empty URL ends the flow with the image error; the audio step is not
                        // started.
                        if (!TextUtils.isEmpty(resultUrl)) {
                            //记录一下已上传的路径,避免重复上传
                            putUploadPathToLocal(cover, resultUrl);
                            onUploadAudio(tempId, resultUrl, selMaterialObj);
                        } else {
                            if (isAttach()) getView().showError(App.instance.getString(R.string.img_upload_fail));
                        }
                    }
                });
            } else {
                onUploadAudio(tempId, url, selMaterialObj);
            }
        }
    }

    //处理音频
    public void onUploadAudio(int tempId, String imgPath, String audioPath) {
        // Measures the clip before uploading it. MediaPlayer reports milliseconds and integer
        // division keeps whole seconds, so 12,345 ms becomes 12. If preparing fails the exception
        // is printed and the time keeps the bean's default, but the path is still emitted. The
        // player is released in finally on both paths.
        addDisposable(Observable.create(new ObservableOnSubscribe<AudioAssembleBean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<AudioAssembleBean> e) throws Exception {
                AudioAssembleBean bean = new AudioAssembleBean();

                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(audioPath);
                    player.prepare();
                    bean.setTime(player.getDuration() / 1000);//ms转s
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    player.release();
                }
                bean.setPath(audioPath);
                // Emits one bean and completes, so the success consumer runs once per call.
                e.onNext(bean);
                e.onComplete();
            }
        }).compose(commonObserableScheduler()).subscribe(new Consumer<AudioAssembleBean>() {
            @Override
            public void accept(AudioAssembleBean bean) throws Exception {
                //通常不会运行到这里
                if (bean == null) {
                    onUploadAudio(tempId, imgPath, audioPath, 0);
                } else {
                    // An empty path in the bean falls back to the original audioPath; the seconds
                    // only size the progress timer later on.
                    onUploadAudio(tempId, imgPath, !TextUtils.isEmpty(bean.getPath()) ? bean.getPath() : audioPath, bean.getTime());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A stream error still goes on with time 0, which delayTask counts as one second.
                onUploadAudio(tempId, imgPath, audioPath, 0);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        }, new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // The loading text appears as soon as the measuring work is subscribed.
                if (isAttach()) getView().showLoading("音频处理中...");
            }
        }));
    }

    /**
     * Same cache-then-upload pattern as the image: a cached URL skips the upload, otherwise the
     * file is uploaded as audio and its URL is cached before generation starts. time travels
     * unchanged to onLipSyncVideoGenerate.
     */
    public void onUploadAudio(int tempId, String imgPath, String audioPath, int time) {
        String url = getLocalHasUploadPath(audioPath);
        if (TextUtils.isEmpty(url)) {
            uploadFile(false, audioPath, new OnUploadListener() {
                @Override
                public void onUploadOver(String resultUrl) {
                    if (!TextUtils.isEmpty(resultUrl)) {
                        //记录一下已上传的路径,避免重复上传
                        putUploadPathToLocal(audioPath, resultUrl);
                        onLipSyncVideoGenerate(tempId, imgPath, resultUrl, time);
                    } else {
                        if (isAttach())
                            getView().showError(App.instance.getString(R.string.audio_upload_fail));
                    }
                }
            });
        } else {
            onLipSyncVideoGenerate(tempId, imgPath, url, time);
        }
    }

    /**
     * Callback for uploadFile; it is handed the first URL returned by the OSS upload.
     */
    public interface OnUploadListener {
        void onUploadOver(String resultUrl);
    }

    /**
     * Two stages: fetch upload credentials for the file's size, then start an OSS upload with
     * them. The Rx chain only covers getting the credentials and starting the upload; the
     * resulting URL arrives later through OssService.onSuccess and goes to onUploadListener. img
     * chooses image or audio wording for loading and error text.
     */
    public void uploadFile(boolean img, final String filePath, OnUploadListener onUploadListener) {
        final UploadMediaBean bean = new UploadMediaBean();
        bean.setMediaPath(filePath);
        addDisposable(Observable.just(bean)
                .compose(new ObservableTransformer<UploadMediaBean, BaseResponse<OssFormarBean>>() {
                    @Override
                    public ObservableSource<BaseResponse<OssFormarBean>> apply(final Observable<UploadMediaBean> upstream) {
                        // The credential response is observed on the main thread, so the next
                        // stage creates and starts OssService there.
                        return upstream.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(new Function<UploadMediaBean, ObservableSource<BaseResponse<OssFormarBean>>>() {
                                    @Override
                                    public ObservableSource<BaseResponse<OssFormarBean>> apply(UploadMediaBean uploadmediabean) throws Exception {
                                        // Request parameters are the file size from FileUtil plus
                                        // fixed upload and type flags.
                                        Map<String, String> map = new HashMap<>();
                                        map.put("file_size", FileUtil.getFileSize(uploadmediabean.getMediaPath()));
                                        map.put("upload", "1");
                                        map.put("type", "1");
                                        return api.getOssKey3(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                                    }
                                });
                    }
                })
                .compose(new ObservableTransformer<BaseResponse<OssFormarBean>, Boolean>() {
                    @Override
                    public ObservableSource<Boolean> apply(Observable<BaseResponse<OssFormarBean>> upstream) {
                        return upstream.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                                .flatMap(new Function<BaseResponse<OssFormarBean>, ObservableSource<Boolean>>() {
                                    @Override
                                    public ObservableSource<Boolean> apply(BaseResponse<OssFormarBean> ossBeanBaseResponse) throws Exception {
                                        // Status "1" with an enabled result starts the upload.
                                        // "2001" becomes a ConvertFailedException with code 2001.
                                        // Any other status is passed through NumberUtil.strToInt
                                        // with 1001 as its fallback argument and used as the code.
                                        if (android.text.TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                                            if (ossBeanBaseResponse.getResult() != null && ossBeanBaseResponse.getResult().enable()) {
                                                //未取消
                                                if (isAttach()) {
                                                    // OssService needs the view's context, so the upload
                                                    // starts only while attached; otherwise control
                                                    // falls through to the "oss参数不存在" error below.
                                                    OssService ossService = new OssService(getView().getViewContext(), ossBeanBaseResponse.getResult());
                                                    ossService.setProgressCallback(new OssService.ProgressCallback() {
                                                        @Override
                                                        public void onProgressCallback(Double aDouble) {
                                                            // Progress arrives as a Double and is truncated to
                                                            // an int percent for the view.
                                                            if (isAttach()) getView().uploadProgress(aDouble.intValue());
                                                        }

                                                        @Override
                                                        public void onSuccess(List<String> objectKeys, List<String> objectUrls) {
                                                            if (isAttach()) {
                                                                getView().loadingCompelete();
                                                                // Only one path is uploaded, so index 0 holds its
                                                                // URL; an empty list is reported as a failed upload.
                                                                if (objectUrls.size() > 0) {
                                                                    if (onUploadListener != null) {
                                                                        onUploadListener.onUploadOver(objectUrls.get(0));
                                                                    }
                                                                } else {
                                                                    getView().showError(img ? App.instance.getString(R.string.img_upload_fail) : App.instance.getString(R.string.audio_upload_fail));
                                                                }
                                                            }

                                                        }

                                                        @Override
                                                        public void onFailed(String error) {
                                                            Logger.wtf("OSS失败：%s", error);
                                                            if (isAttach()) {
                                                                // The OSS error text is appended to the image or
                                                                // audio failure message.
                                                                getView().showError((img ? App.instance.getString(R.string.img_upload_fail) : App.instance.getString(R.string.audio_upload_fail)) + "：" + error);
                                                                getView().loadingCompelete();
                                                            }

                                                        }

                                                        @Override
                                                        public void onStart() {
                                                            Logger.wtf("OSS开始");
                                                        }
                                                    });
                                                    List<String> paths = new ArrayList<>();
                                                    // The list holds only this bean's path, which is why
                                                    // onSuccess reads only the first URL.
                                                    paths.add(bean.getMediaPath());
                                                    ossService.execute(paths);
                                                    // The chain resolves as soon as the upload is
                                                    // started, not when it finishes; the loading
                                                    // indicator stays until an OSS callback clears it.
                                                    return createObservable(true);
                                                }
                                                // Reached only when the view is detached.
                                                Logger.wtf("lip sync no longer attached");
                                            }
                                            // Covers both a missing or disabled credential result
                                            // and a detached view; the subscriber skips the view
                                            // if detached.
                                            return Observable.error(new ConvertFailedException("oss参数不存在"));
                                        } else if (android.text.TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                                            return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), 2001));
                                        } else {
                                            return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), NumberUtil.strToInt(ossBeanBaseResponse.getStatus(), 1001)));
                                        }
                                    }
                                });
                    }
                }).compose(commonObserableScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Only a false value is reported here; success and upload failures are
                        // reported by the OSS callbacks.
                        if (!aBoolean && isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(img ? App.instance.getString(R.string.img_upload_fail) : App.instance.getString(R.string.audio_upload_fail));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            // An unknown host is shown as the general network error; other
                            // failures append their message to the image or audio error.
                            if (throwable instanceof UnknownHostException) {
                                getView().showError(App.instance.getString(R.string.commom_net_error));
                            } else {
                                if (throwable != null) {
                                    getView().showError((img ? App.instance.getString(R.string.img_upload_fail) : App.instance.getString(R.string.audio_upload_fail)) + "：" + throwable.getMessage());
                                } else {
                                    getView().showError(img ? App.instance.getString(R.string.img_upload_fail) : App.instance.getString(R.string.audio_upload_fail));
                                }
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
                        // The loading text is shown at subscription, before the credential request
                        // goes out.
                        if (isAttach())
                            getView().showLoading(img ? App.instance.getString(R.string.img_uploading) : App.instance.getString(R.string.audio_uploading));
                    }
                })
        );
    }

    /**
     * Asks the server which generation protocol to use. Type 2 selects task submission with
     * polling. Any other type, a null result, or any error, including a non-ok response turned
     * into ApiCodeException, falls back to the one-shot old endpoint. For example, a failed
     * protType call still leads to onLipSyncVideoGenerateOld.
     */
    private void onLipSyncVideoGenerate(int tempId, String imgPath, String audioPath, int time) {
        addDisposable(api.protType().concatMap(listBaseResponse -> {
            if (listBaseResponse.isOk()) {
                return createObservable(listBaseResponse.getResult());
            }
            return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
        }).compose(commonObserableScheduler())
                .subscribe(mouthProtTypeBean -> {
                    if (mouthProtTypeBean == null) {
                        onLipSyncVideoGenerateOld(tempId, imgPath, audioPath);
                    } else {
                        if (mouthProtTypeBean.getType() == 2) {
                            //新版法
                            onLipSyncVideoGenerateNew(tempId, imgPath, audioPath, time);
                        } else {
                            onLipSyncVideoGenerateOld(tempId, imgPath, audioPath);
                        }
                    }
                }, throwable -> {
                    onLipSyncVideoGenerateOld(tempId, imgPath, audioPath);
                }, () -> {
                }, disposable -> {
                    // The generating text replaces the upload loading text while the protocol is
                    // being fetched.
                    if (isAttach())
                        getView().showLoading(getView().getViewContext().getResources().getString(R.string.video_generating));
                }));
    }

    /**
     * Submits the uploaded audio and image URLs, audio first, as a task; tempId is not sent on
     * this path. A non-ok response becomes an ApiCodeException shown to the user, and a success
     * hands the task descriptor and audio length to delayTask.
     */
    private void onLipSyncVideoGenerateNew(int tempId, String imgPath, String audioPath, int time) {
        //提交任务
        addDisposable(api.submitTaskByUrl(audioPath, imgPath).concatMap(mouthSubTaskBaseResult -> {
                    if (mouthSubTaskBaseResult.isOk()) {
                        return createObservable(mouthSubTaskBaseResult.getResult());
                    }
                    return Observable.error(new ApiCodeException(mouthSubTaskBaseResult.getStatus(), mouthSubTaskBaseResult.getMsg()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mouthSubmitTaskByUrl -> {
                    // Runs on the main thread because of observeOn above; delayTask builds its own
                    // polling chain from here.
                    delayTask(mouthSubmitTaskByUrl, time);
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach())
                        getView().showLoading(getView().getViewContext().getResources().getString(R.string.video_generating));
                }));
    }

    //遮罩自动timer
    private void startTimer(final int maxSecond) {
        // A running timer is stopped first so an older one does not keep updating the loading
        // text.
        stopTimer();
        // intervalRange emits ticks 0 to maxSecond + 1, one per second starting at once. Each tick
        // shows tick / maxSecond as a percent capped at 99, so the timer alone never reports
        // completion. With maxSecond 65, tick 33 shows 50% (33 / 65 = 0.507) and ticks 65 and 66
        // show 99%. After the last tick the text stays at 99% until the task result replaces it.
        addDisposable(timerDispose = Observable.intervalRange(0, maxSecond + 2, 0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isAttach()) {
                            // delayTask passes at least 10, so this division is never by zero.
                            int progress = (int) ((aLong * 1.0 / maxSecond) * 100);
                            if (progress > 99) {
                                getView().showLoading("视频生成中...99%");
                            } else {
                                getView().showLoading("视频生成中..." + progress + "%");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }));
    }

    /**
     * Disposal goes through removeDisposable from the base presenter, and the field is cleared so
     * the same timer is not stopped twice.
     */
    private void stopTimer() {
        if (timerDispose != null && !timerDispose.isDisposed()) {
            removeDisposable(timerDispose);
            timerDispose = null;
        }
    }

    /**
     * Same pattern for the polling subscription held in aiDispose.
     */
    private void stopAiFetcher() {
        if (aiDispose != null && !aiDispose.isDisposed()) {
            removeDisposable(aiDispose);
            aiDispose = null;
        }
    }

    //提交任务成功后轮询任务结果
    private void delayTask(MouthSubmitTaskByUrl data, int time) {
        // A missing descriptor or a task id of zero or less ends generation with an error before
        // any timer or polling starts.
        if (data == null || data.getData() <= 0) {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("视频生成任务不存在");
            }
            return;
        }
        // The timer length is 5 seconds plus 5 per audio second, with zero or negative counted as
        // 1: a 12-second clip gives 65, and a time of 0 gives 10.
        startTimer(5 + 5 * (time <= 0 ? 1 : time));
        // The counter lives outside the chain, so it survives the resubscriptions made by
        // retryWhen; only the first subscription waits before requesting.
        AtomicInteger atomicInteger = new AtomicInteger(0);
        addDisposable(aiDispose = Observable.just(5).concatMap(i -> {
                    if (atomicInteger.get() == 0) {
                        // A blocking 5-second wait before the first poll; it runs on the io
                        // scheduler chosen by subscribeOn below, not on the main thread.
                        Thread.sleep(5 * 1000);
                    }
                    atomicInteger.incrementAndGet();
                    return api.getTaskInfo(data.getData(), data.getLockId());
                }).concatMap(new Function<BaseResponse<MouthTaskBaseInfo>, ObservableSource<LipSyncVideoBean>>() {
                    @Override
                    public ObservableSource<LipSyncVideoBean> apply(BaseResponse<MouthTaskBaseInfo> mouthTaskBaseInfoBaseResponse) throws Exception {
                        // A complete response is sorted by task status. Status 1 with a result URL
                        // yields the video, and status 0 raises MouthTaskRunningException to
                        // trigger another poll. Anything else, including status 1 without a URL,
                        // fails with the result's message or a default text. An incomplete or
                        // non-ok response fails with the outer status and message.
                        if (mouthTaskBaseInfoBaseResponse.isOk()
                                && mouthTaskBaseInfoBaseResponse.getResult() != null
                                && mouthTaskBaseInfoBaseResponse.getResult().getData() != null
                        ) {
                            if ((mouthTaskBaseInfoBaseResponse.getResult().getData().getStatus() == 1)
                                    && !TextUtils.isEmpty(mouthTaskBaseInfoBaseResponse.getResult().getData().getResultUrl())) {
                                LipSyncVideoBean bean = new LipSyncVideoBean();
                                bean.setPath(mouthTaskBaseInfoBaseResponse.getResult().getData().getResultUrl());
                                if (!TextUtils.isEmpty(bean.getPath())) {
                                    // The duration is read in milliseconds from the remote URL; if
                                    // preparing fails it stays unset and the bean is still
                                    // emitted.
                                    MediaPlayer player = new MediaPlayer();
                                    try {
                                        player.setDataSource(bean.getPath());
                                        player.prepare();
                                        bean.setDuration(player.getDuration());//ms
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        player.release();
                                    }
                                }
                                return createObservable(bean);
                            } else if (mouthTaskBaseInfoBaseResponse.getResult().getData().getStatus() == 0) {
                                return Observable.error(new MouthTaskRunningException());
                            } else {
                                return Observable.error(new ApiCodeException(mouthTaskBaseInfoBaseResponse.getStatus(), TextUtils.isEmpty(mouthTaskBaseInfoBaseResponse.getResult().getMsg()) ? "视频生成失败" : mouthTaskBaseInfoBaseResponse.getResult().getMsg()));
                            }
                        }
                        return Observable.error(new ApiCodeException(mouthTaskBaseInfoBaseResponse.getStatus(), mouthTaskBaseInfoBaseResponse.getMsg()));
                    }
                }
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!(throwable instanceof MouthTaskRunningException)) {
                            //非轮询异常提示
                            stopTimer();
                            if (isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                        }
                    }
                })
                .retryWhen(throwableObservable ->
                        throwableObservable
                                .takeWhile(throwable -> throwable instanceof MouthTaskRunningException).flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                Logger.wtf("轮询中，使用本地间隔时间:" + 3);
                                return Observable.timer(3, TimeUnit.SECONDS);
                            }
                        })
                )
                .subscribe(lipSyncVideoBean -> {
                    // A result stops the progress timer; a usable URL moves on to the download,
                    // which takes over the loading text.
                    stopTimer();
                    if (isAttach()) {
                        if (lipSyncVideoBean != null && !TextUtils.isEmpty(lipSyncVideoBean.getPath())) {
                            toDownloadVideo(lipSyncVideoBean);
                        } else {
                            getView().loadingCompelete();
                            getView().showError(App.instance.getString(R.string.video_generate_fail));
                        }
                    }
                }, throwable -> {
                    stopTimer();
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach())
                        getView().showLoading(App.instance.getString(R.string.video_generating));
                }));
    }

    //旧版
    private void onLipSyncVideoGenerateOld(int tempId, String imgPath, String audioPath) {
        // One-shot generation where the server returns the video URL directly. An ok response with
        // a URL yields a bean whose duration is read as in the polling path. An ok response with
        // an empty result fails with code "-1" and the generic failure text. A non-ok response
        // fails with its own status and message.
        addDisposable(api.generateLipSyncVideo(tempId, imgPath, audioPath).flatMap(listResponse -> {
                    if (listResponse.isOk()) {
                        if (!TextUtils.isEmpty(listResponse.getResult())) {
                            LipSyncVideoBean bean = new LipSyncVideoBean();
                            bean.setPath(listResponse.getResult());
                            if (!TextUtils.isEmpty(bean.getPath())) {
                                MediaPlayer player = new MediaPlayer();
                                try {
                                    player.setDataSource(bean.getPath());
                                    player.prepare();
                                    bean.setDuration(player.getDuration());//ms
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    player.release();
                                }
                            }
                            return createObservable(bean);
                        }
                    } else {
                        return Observable.error(new ApiCodeException(listResponse.getStatus(), listResponse.getMsg()));
                    }
                    return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.video_generate_fail)));
                }).compose(commonObserableScheduler())
                .subscribe(new Consumer<LipSyncVideoBean>() {
                    @Override
                    public void accept(LipSyncVideoBean lipSyncVideoBean) throws Exception {
                        if (isAttach()) {
                            if (lipSyncVideoBean != null && !TextUtils.isEmpty(lipSyncVideoBean.getPath())) {
                                toDownloadVideo(lipSyncVideoBean);
                            } else {
                                getView().loadingCompelete();
                                getView().showError(App.instance.getString(R.string.video_generate_fail));
                            }
                        }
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
                        if (isAttach())
                            getView().showLoading(App.instance.getString(R.string.video_generating));
                    }
                }));
    }

    /**
     * Downloads the generated video into the lip-sync folder under a name built from the current
     * time in milliseconds, so each generation writes its own file.
     */
    private void toDownloadVideo(final LipSyncVideoBean bean) {
        if (isAttach()) {
            getView().showLoading(App.instance.getString(R.string.video_downloading));
        }
        final String filePath = FileUtil.getLipSyncPath() + "lipsync_" + System.currentTimeMillis() + ".mp4";
        FileDownloader.getImpl()
                .create(bean.getPath())
                .setPath(filePath)
                .setListener(new FileDownloadLargeFileListener() {

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // An unknown or zero total size skips the update, which also avoids
                        // dividing by zero.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Download progress fills the upper half of the bar, 50 to 100: 25 of 100
                        // bytes gives (int)(0.25 * 50) + 50 = 62.
                        int progress = (int) ((soFarBytes * 1.0f / totalBytes) * (100 - 50)) + 50;
                        if (isAttach())
                            getView().uploadProgress(progress);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            // The path switches to the local file only if it exists; otherwise the
                            // view still gets the remote URL.
                            if (FileUtil.isFileExists(filePath)) {
                                bean.setPath(filePath);
                            }
                            getView().onGenerateSuccess(bean);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        //下载失败时仍返回网络地址
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().onGenerateSuccess(bean);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }


    //保存
    public void onSave(String videoPath) {
        // Needs read and write storage permission from PermissionUtil11; if it is refused, nothing
        // is saved. A value that StringUtil.hasUrl accepts is downloaded, and anything else is
        // copied as a local file path.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                if (StringUtil.hasUrl(videoPath)) {
                    onSaveHttpUrl(videoPath);
                } else {
                    onSaveLocalUrl(videoPath);
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    //将本地视频文件复制到相册
    private void onSaveLocalUrl(String videoPath) {
        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                // The extension is taken from the last dot in the whole path and defaults to .mp4:
                // a path ending in out.mov keeps .mov, and a path with no dot saves as .mp4.
                int dotIndex = videoPath.lastIndexOf(".");
                String extension = dotIndex >= 0 ? videoPath.substring(dotIndex) : "";
                if (TextUtils.isEmpty(extension)) {
                    extension = ".mp4";
                }
                // The gallery copy is named by the current time in milliseconds plus that
                // extension.
                String savePath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + extension;
                if (FileUtil.copyFile(new File(videoPath), new File(savePath))) {
                    e.onNext(savePath);
                    e.onComplete();
                } else {
                    // A failed copy becomes an ApiCodeException so the error handler shows it.
                    e.onError(new ApiCodeException("-1", "文件复制失败"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (isAttach()) {
                            // The copy is checked again before reporting; the loading indicator is
                            // closed by the completion action that follows onNext.
                            if (FileUtil.isFileExists(s)) {
                                getView().saveSuccess(s);
                            } else {
                                getView().showError("文件不存在");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            // Errors close the loading indicator here because the completion
                            // action does not run after an error.
                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                        }
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isAttach())
                            getView().showLoading(getView().getViewContext().getResources().getString(R.string.commom_saving));
                    }
                }));
    }

    //保存到相册
    private void onSaveHttpUrl(final String videoUrl) {
        // Loading is shown up front because the downloader is started directly, without a
        // subscribe hook to show it.
        if (isAttach()) {
            getView().showLoading(getView().getViewContext().getResources().getString(R.string.commom_saving));
        }
        // The extension comes from the last path segment, so a query string is ignored: a path
        // ending in /v/clip.mov with a query gives .mov. A missing segment or a segment with no
        // dot falls back to .mp4.
        String lastSegment = android.net.Uri.parse(videoUrl).getLastPathSegment();
        int dotIndex = lastSegment != null ? lastSegment.lastIndexOf(".") : -1;
        String extension = dotIndex >= 0 ? lastSegment.substring(dotIndex) : "";
        if (TextUtils.isEmpty(extension)) {
            extension = ".mp4";
        }
        final String savePath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + extension;
        FileDownloader.getImpl()
                .create(videoUrl)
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
                        // Same 50-to-100 progress mapping as the generated-video download.
                        int progress = (int) ((soFarBytes * 1.0f / totalBytes) * (100 - 50)) + 50;
                        if (isAttach())
                            getView().uploadProgress(progress);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            // Success requires the file to exist at the save path; otherwise the
                            // download error text gets a file-missing note.
                            if (FileUtil.isFileExists(savePath)) {
                                getView().saveSuccess(savePath);
                            } else {
                                getView().showError(getView().getViewContext().getResources().getString(R.string.commom_download_error) + "(文件不存在)");
                            }

                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            // The downloader's error message is appended in parentheses.
                            getView().showError(getView().getViewContext().getResources().getString(R.string.commom_download_error) + "(" + e.getMessage() + ")");
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    /**
     * Marker for a polled task that still reports status 0. delayTask's retry handler lets only
     * this type schedule another poll, and its doOnError ignores it.
     */
    public static class MouthTaskRunningException extends Exception {
    }
}
