/*
 * Turns a picked audio file into subtitle text and reports each step to the view. addResample
 * converts the file to a 16 kHz single-channel wav, and uploadAudio fetches OSS credentials and
 * uploads it. When the upload succeeds, wordConvert asks the server to transcribe it, and
 * fetchConvertResult2 polls for the result until it returns, fails or runs out of retries.
 * cutAudio trims audio on its own and hands the new file back through cutSuccess. Every failure
 * goes through errorHandler, which closes the loading state, shows a dialog and stops the polling
 * stored in fecthResultDispos. attachView must run first, because it creates the api used by every
 * request.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.ffmpeg.LanSoVideoEditor;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ConvertResultBean;
import cn.valmevik.sayingwrod.http.bean.ConvertSpeechBean;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.exception.UnMemberException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AudioEditorContract;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.dialog.DialogToReputationOnlyVip;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class AudioEditorPresenter extends RxPresenter<AudioEditorContract.View> implements AudioEditorContract.Presenter<AudioEditorContract.View> {
    /**
     * Polling budget for fetchConvertResult2: the counter starts here and drops by one per
     * response, so at most 20 queries run, the last one with remainCount 0.
     */
    private static final int MAX_RETRY_COUNT = 20;
    /**
     * Seconds to wait before fetchConvertResult2 queries the result again after a
     * still-in-progress response.
     */
    private static final int MAX_RETRY_INTERVAL = 3;//3s

    /**
     * Subscription of the latest fetchConvertResult2 poll, captured in its onSubscribe so
     * errorHandler can stop polling on a terminal failure; each new poll overwrites it.
     */
    private Disposable fecthResultDispos;
    /**
     * 是否在裁剪音频
     */
    private boolean isEditAudio = false;
    /**
     * 是否在音频重采样
     */
    private boolean isSampleRate = false;
    /**
     * Null until attachView runs; every request method dereferences it, so none may be called
     * before the view is attached.
     */
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(AudioEditorContract.View view) {
        super.attachView(view);
        // Created per attach, so a re-attached view gets fresh instances.
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());

    }

    @Override
    public void uploadAudio(UploadMediaBean uploadMediaBean, UploadMediaBean usedMediaBean) {
        // Requests upload credentials, then starts the OSS upload and emits true right away; the
        // rest of the flow (transcription or failure) continues from the OssService callbacks, not
        // from this stream.
        Observable<Boolean> uploadAudioObservable = Observable.just(uploadMediaBean)
                .compose(uploadMediaBeanObservable -> uploadMediaBeanObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(mediaBean -> {
                            // The server receives the file size in bytes along with fixed upload
                            // and type flags.
                            Map<String, String> map = new HashMap<>();
                            map.put("file_size", String.valueOf(mediaBean.getFileLength()));
                            map.put("upload", "1");
                            map.put("type", "1");
                            return api.getOssKey3(map)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        }))
                .compose(ossFormarBeanObservable -> ossFormarBeanObservable.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(ossBeanBaseResponse -> {
                            // Status "1" means credentials were issued; "2001" becomes code 2001,
                            // which errorHandler turns into the VIP-only dialog; any other status
                            // becomes a ConvertFailedException whose code is the numeric status,
                            // with 1001 given to NumberUtil.strToInt as the fallback.
                            if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                                if (ossBeanBaseResponse.getResult() != null && ossBeanBaseResponse.getResult().enable()) {
                                    // A detached view only logs here and then falls through to the
                                    // same "missing OSS parameters" error as absent or disabled
                                    // credentials.
                                    if (isAttach()) {
                                        OssService ossService = new OssService(getView().getViewContext(), ossBeanBaseResponse.getResult());
                                        ossService.setProgressCallback(new OssService.ProgressCallback() {
                                            @Override
                                            public void onProgressCallback(Double progress) {
                                            }

                                            @Override
                                            public void onSuccess(List<String> resource, List<String> target) {
                                                // Only the first uploaded target is used; it becomes
                                                // the url field of the transcription request.
                                                Logger.wtf("OSS成功:resource:%s,target:%s", Arrays.toString(resource.toArray()), Arrays.toString(target.toArray()));
                                                if (isAttach()) {
                                                    // An empty target list counts as a failed upload
                                                    // even though OSS reported success.
                                                    if (target.size() > 0) {
                                                        getView().showLoading("正在语音识别...");
                                                        wordConvert(uploadMediaBean, usedMediaBean, target.get(0));
                                                    } else {
                                                        errorHandler(new ConvertFailedContinueException("上传失败", usedMediaBean), "音频编辑-文件上传");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailed(String message) {
                                                // Upload failures bypass the outer subscriber,
                                                // because by now the stream has already emitted
                                                // true, so they go straight to errorHandler.
                                                Logger.wtf("OSS失败：%s", message);
                                                errorHandler(new ConvertFailedContinueException("上传失败:" + message, usedMediaBean), "音频编辑-文件上传");
                                            }

                                            @Override
                                            public void onStart() {
                                                Logger.wtf("OSS开始");
                                            }
                                        });
                                        List<String> list = new ArrayList<>();
                                        list.add(uploadMediaBean.getCompletePath());
                                        ossService.execute(list);
                                        // Emitting true means "upload started", not "upload
                                        // finished".
                                        return createObservable(true);
                                    } else {
                                        Logger.wtf("ViewEditorActivity no longer attached");
                                    }
                                }
                                return Observable.error(new ConvertFailedException("oss参数不存在"));
                            } else if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                                return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), 2001));
                            } else {
                                return Observable.error(new ConvertFailedException(ossBeanBaseResponse.getMsg(), NumberUtil.strToInt(ossBeanBaseResponse.getStatus(), 1001)));
                            }
                        }));

        Observable<Boolean> booleanObservable = uploadAudioObservable.compose(commonObserableScheduler());
        addDisposable(booleanObservable.subscribe(aBoolean -> {
            if (!aBoolean && isAttach()) {
                getView().showError("上传失败:");
                getView().loadingCompelete(null);
            }
        }, throwable -> {
            // A DNS failure becomes a continue-style error with the network message; the three
            // convert exceptions pass through unchanged; anything else is wrapped with code 1002
            // so the dialog shows which step failed.
            if (throwable instanceof UnknownHostException) {
                errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.commom_net_error), usedMediaBean), "音频编辑-文件上传");
            } else if (throwable instanceof ConvertFailedException || throwable instanceof ConvertFailedContinueException || throwable instanceof ConvertUnFinishedException) {
                errorHandler(throwable, "音频编辑-文件上传");
            } else {
                errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1002)", usedMediaBean), "音频编辑-文件上传");
            }
        }, () -> {

        }, disposable -> {

        }));


    }

    /**
     * 发起字幕转写接口
     *
     * @param uploadMediaBean
     * @param usedMediaBean
     * @param dir
     */
    @Override
    public void wordConvert(UploadMediaBean uploadMediaBean, UploadMediaBean usedMediaBean, String dir) {

        Map<String, String> map = new HashMap<>();
        // Duration goes out in whole seconds through integer division, e.g. 61500 ms becomes "61".
        map.put("duration", String.valueOf(uploadMediaBean.getFileDuration() / 1000));
        // String.valueOf turns a null md5 into the text "null"; the same md5 later keys the result
        // queries.
        map.put("file_md5", String.valueOf(uploadMediaBean.getMd5()));
        map.put("url", dir);
        Observable<BaseResponse<String>> convertObservable = api.wordConvert(map);
        addDisposable(convertObservable.compose(commonObserableScheduler())
                .subscribe(stringBaseResponse -> {
                    // Statuses "1", "2012" and "2014" fall through to polling; "2001" leads to the
                    // VIP dialog; "2013" (remaining time exhausted) is a plain failure; "2015",
                    // "-1" and anything else show the server message as a continue-style failure.
                    switch (stringBaseResponse.getStatus()) {
                        case "1":
                            //如果请求成功，status=1，查询识别结果
                        case "2012":
                            //如果已经在转写，status=2012，直接查询识别结果
                        case "2014":
                            fetchConvertResult2(uploadMediaBean, usedMediaBean);
                            break;
                        case "2001":
                            errorHandler(new ConvertFailedException(stringBaseResponse.getMsg(), 2001), "音频编辑-识别字幕");
                            break;
                        case "2013":
                            //剩余时长不足
                            errorHandler(new ConvertFailedException("剩余时长不足"), "音频编辑-识别字幕");
                            break;
                        case "2015":
                        case "-1":
                        default:
                            //转写失败
                            errorHandler(new ConvertFailedContinueException(stringBaseResponse.getMsg(), usedMediaBean), "音频编辑-识别字幕");
                            break;
                    }
                }, throwable -> {
                    // Unknown errors are wrapped with code 1006 so they are told apart from upload
                    // (1002) and polling (1007) failures.
                    if (throwable instanceof ConvertFailedContinueException || throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException) {
                        errorHandler(throwable, "音频编辑-识别字幕");
                    } else {
                        errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1006)", usedMediaBean), "音频编辑-识别字幕");
                    }
                }, () -> Logger.wtf("转写完成:"),
                        disposable -> Logger.wtf("转写开始:%s", disposable.isDisposed())));

    }

    @Override
    public void permissionRequest() {

        // Asks for storage read and write; if it is denied, shows the error and finishes the
        // screen, since the audio files cannot be read or written without it.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (!isOk && isAttach()) {
                getView().showError(App.instance.getString(R.string.file_permission_denied));
                getView().getViewContext().finish();
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Polls the transcription result until done. Each subscription runs one query; the flatMap
     * turns "still converting" into ConvertUnFinishedException, and retryWhen resubscribes after a
     * 3 s timer for that exception only. Any other error makes takeWhile complete the retry
     * signal, which completes the whole stream instead of erroring, so real failures must be
     * handled in doOnError before retryWhen.
     */
    private void fetchConvertResult2(UploadMediaBean uploadMediaBean, UploadMediaBean usedMediaBean) {
        // Created outside the chain so the count survives resubscription; each retry re-runs the
        // query but shares this counter.
        AtomicInteger integer = new AtomicInteger(MAX_RETRY_COUNT);
        Observable<BaseResponse<ConvertResultBean>> uploadMediaBeanObservable = Observable
                .just(uploadMediaBean)
                .subscribeOn(Schedulers.io())
                .compose(uploadMediaBeanObservable0 -> uploadMediaBeanObservable0
                        .flatMap(uploadMediaBean1 -> {
                            Map<String, String> map = new HashMap<>();
                            map.put("file_md5", uploadMediaBean.getMd5());
                            return api.getConvertResult(map)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io());
                        }));
        Observable<List<ConvertSpeechBean.ContentBean>> booleanObservable0 = uploadMediaBeanObservable.compose(uploadMediaBeanObservable0 ->
                uploadMediaBeanObservable0.flatMap(arrayBaseResponse -> {
                    // Size is only logged; the null checks keep logging from throwing on a partial
                    // response.
                    int size = (arrayBaseResponse == null || arrayBaseResponse.getResult() == null || arrayBaseResponse.getResult().getContent() == null) ? 0 : arrayBaseResponse.getResult().getContent().size();
                    int remainCount = integer.decrementAndGet();
                    Logger.wtf("查询成功=>status:%s,msg:%s,size:%s,remainCount:%s", arrayBaseResponse.getStatus(), arrayBaseResponse.getMsg(), size, remainCount);
                    // Example: responses 1 to 19 with status 2012 leave remainCount 19 down to 1
                    // and retry; the 20th leaves 0, skips the retry and reaches the final branch
                    // with the timeout message.
                    boolean needRetry = TextUtils.equals(arrayBaseResponse.getStatus(), "2012")
                            && remainCount > 0;
                    if (needRetry) {
                        return Observable.error(new ConvertUnFinishedException(String.valueOf(remainCount)));
                    } else if (TextUtils.equals(arrayBaseResponse.getStatus(), "1")) {
                        // Status 1 without content still counts as success and hands the view an
                        // empty list.
                        if (arrayBaseResponse.getResult() == null || Utils.isEmptyList(arrayBaseResponse.getResult().getContent())) {
                            return createObservable(new ArrayList<ConvertSpeechBean.ContentBean>()).observeOn(AndroidSchedulers.mainThread());
                        } else {
                            return createObservable(arrayBaseResponse.getResult().getContent()).observeOn(AndroidSchedulers.mainThread());
                        }
                    } else if (arrayBaseResponse.getStatus().equals("2001")) {
                        return Observable.error(new ConvertFailedException(arrayBaseResponse.getMsg(), 2001));
                    } else {
                        // The server message is shown while budget remains; once it reaches 0, the
                        // timeout text replaces it.
                        String msg = remainCount > 0 ? arrayBaseResponse.getMsg() : "转写超时";
                        return Observable.error(new ConvertFailedContinueException(msg, usedMediaBean));
                    }
                }));
        Observable<List<ConvertSpeechBean.ContentBean>> responseObservable = booleanObservable0
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    if (throwable instanceof ConvertFailedContinueException || throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException || throwable instanceof UnMemberException) {
                        errorHandler(throwable, "音频编辑-识别字幕");
                    } else {
                        errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1007)", usedMediaBean), "音频编辑-识别字幕");
                    }
                })
                .retryWhen(throwableObservable -> throwableObservable.takeWhile(throwable -> throwable instanceof ConvertUnFinishedException)
                        .flatMap(throwable -> {
                            //3秒后开始新的查询
                            return Observable.timer(MAX_RETRY_INTERVAL, TimeUnit.SECONDS);
                        }));
        //语音识别观察者
        addDisposable(responseObservable.subscribe(arrayBaseResponse -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().convertSuccess(usedMediaBean, arrayBaseResponse);
            }
        }, throwable -> {
            Logger.wtf("转换失败:%s", throwable.getMessage());
            if (throwable instanceof ConvertFailedContinueException || throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException) {
                errorHandler(throwable, "音频编辑-识别字幕");
            } else {
                errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1007)", usedMediaBean), "音频编辑-识别字幕");
            }
        }, () -> {

        }, disposable -> {
            // Stored so errorHandler can cancel this poll from any failure path.
            fecthResultDispos = disposable;
        }));
    }

    /**
     * 获取识别的语音文本
     */
    @Override
    public void fetchConvertResult(UploadMediaBean uploadMediaBean, UploadMediaBean usedMediaBean) {
        // Holds this poll's own subscription, set through onSubscribe, so the result handler can
        // stop the interval once a final status arrives.
        AtomicReference<Disposable> disposableReference = new AtomicReference<>();
        // Ticks 0 to 20 at 11 s spacing; ticks 0 to 19 each query the result, and tick 20 (about
        // 220 s after start) gives up with a timeout error. Because flatMap is used, a query
        // slower than 11 s can overlap with the next one.
        addDisposable(Observable.interval(0, 11, TimeUnit.SECONDS)
                .take(21)
                .compose(commonObserableScheduler())
                .compose(observable -> observable.flatMap(along -> {
                    if (along >= 20) {
                        return Observable.error(new ConvertFailedException("转写超时"));
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("file_md5", uploadMediaBean.getMd5());
                    return api.getConvertResult(map).compose(commonObserableScheduler());
                }))
                .subscribe(arrayBaseResponse -> {
                    // Status 1 with a result stops polling: non-empty content goes to
                    // convertSuccess, empty content shows a "no speech recognized" message. Status
                    // 1 with a null result is ignored, so polling goes on.
                    if (TextUtils.equals(arrayBaseResponse.getStatus(), "1")) {
                        if (arrayBaseResponse.getResult() != null) {
                            if (disposableReference.get() != null) {
                                disposableReference.get().dispose();
                            }
                            if (isAttach()) {
                                if (arrayBaseResponse.getResult() != null && arrayBaseResponse.getResult().getContent() != null && arrayBaseResponse.getResult().getContent().size() > 0) {
                                    getView().loadingCompelete();
                                    getView().convertSuccess(usedMediaBean, arrayBaseResponse.getResult().getContent());
                                } else {
                                    getView().showError("没有识别到说话内容");
                                    getView().loadingCompelete();
                                }
                            }
                        }
                    } else if (TextUtils.equals(arrayBaseResponse.getStatus(), "2012")) {
                        //如果已经在转写，status=2012，继续查询识别结果
                    } else {
                        // Any status other than 1 or 2012 ends polling and shows the server
                        // message.
                        if (disposableReference.get() != null) {
                            disposableReference.get().dispose();
                        }
                        if (isAttach()) {
                            getView().showError(arrayBaseResponse.getMsg());
                            getView().loadingCompelete();
                        }
                    }
                }, throwable -> {
                    // Covers the tick-20 timeout and request errors; errorHandler runs before the
                    // dispose.
                    errorHandler(throwable, "音频编辑-识别字幕");
                    if (disposableReference.get() != null) {
                        disposableReference.get().dispose();
                    }
                }, () -> {
                }, disposableReference::set));

    }


    /**
     * 裁剪音频
     */
    @Override
    public void cutAudio(UploadMediaBean uploadMediaBean, long startTime, long endtime) {
        // A call made while a cut is still running is dropped silently.
        if (isEditAudio) {
            return;
        }
        isEditAudio = true;
        String mediaPath = FileUtil.getAudioPath() + File.separator;
        // Example: media name "talk.mp3" gives "<millis>_cut_talk.wav". The name must contain a
        // dot, or substring gets -1 and throws.
        String outputName = System.currentTimeMillis() + "_cut_" + uploadMediaBean.getMediaName().substring(0, uploadMediaBean.getMediaName().lastIndexOf(".")) + ".wav";
        LanSoVideoEditor editor = new LanSoVideoEditor();
        // The result is built only when the editor reports 100%: a new bean for the output file,
        // with measured duration and length and the source's destination. It has no md5, unlike
        // the resampled bean. A RuntimeException while reading the file becomes a cut failure, and
        // the flag is cleared either way.
        editor.setOnProgressListener((v, percent) -> {
            if (percent >= 100) {
                try {
                    UploadMediaBean uploadMediaBean1 = new UploadMediaBean();
                    uploadMediaBean1.setMediaPath(mediaPath);
                    uploadMediaBean1.setMediaName(outputName);
                    uploadMediaBean1.setFileDuration(FileUtil.getMediaDuration(mediaPath + outputName));
                    uploadMediaBean1.setFileLength(FileUtil.getFileLength(mediaPath + outputName));
                    uploadMediaBean1.setDestination(uploadMediaBean.getDestination());
                    if (isAttach()) {
                        getView().cutSuccess(uploadMediaBean1);
                    }
                } catch (RuntimeException e) {
                    errorHandler(new ConvertFailedException("剪切音频失败:" + e.getMessage()), "音频编辑-剪裁音频");
                } finally {
                    isEditAudio = false;
                }
            }
        });
        Observable<Integer> cutObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> subscriber) {
                // Runs the ffmpeg cut on an io thread, passing a duration, not an end: start 2000
                // and end 5000 give 3000. The returned code is emitted as is.
                int error = editor.executeVideoEditor(FFmpegUtil.cutAudio(uploadMediaBean.getCompletePath(), startTime, endtime - startTime, mediaPath + outputName));
                subscriber.onNext(error);
                subscriber.onComplete();
            }
        });
        addDisposable(cutObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errorCode -> {
                    // Code 0 only means the command finished; the result itself arrives through
                    // the progress listener above.
                    if (errorCode != 0) {
                        errorHandler(new ConvertFailedException("剪切音频失败:" + String.valueOf(errorCode)), "音频编辑-剪裁音频");
                        isEditAudio = false;
                    }
                }, throwable -> {
                    isEditAudio = false;
                    errorHandler(new ConvertFailedContinueException("剪切音频失败", uploadMediaBean), "音频编辑-剪裁音频");
                }));
    }

    /**
     * 音频重采样到16K PCM 单通道 wav
     */
    public void addResample(UploadMediaBean uploadMediaBean) {
        // A resample already in progress makes this call a no-op.
        if (isSampleRate) {
            return;
        }
        isSampleRate = true;
        // fileName starts with a separator because getAudioPath is used without one here, so
        // mediaPath + fileName forms the full path; the bean's media name keeps that leading
        // separator. The media name must contain a dot.
        String fileName = File.separator + System.currentTimeMillis() + "-samplerate-" + uploadMediaBean.getMediaName().substring(0, uploadMediaBean.getMediaName().lastIndexOf(".")) + ".wav";
        String mediaPath = FileUtil.getAudioPath();
        LanSoVideoEditor editor = new LanSoVideoEditor();
        // At 100% the resampled file gets its md5 (needed by the transcription and result
        // requests) and the source duration, then the upload starts with the original bean kept as
        // usedMediaBean. The flag is cleared even when the view has detached.
        editor.setOnProgressListener((v, percent) -> {
            if (percent >= 100) {
                if (isAttach()) {
                    UploadMediaBean uploadMediaBean1 = new UploadMediaBean();
                    uploadMediaBean1.setMediaName(fileName);
                    uploadMediaBean1.setMediaPath(mediaPath);
                    uploadMediaBean1.setFileLength(FileUtil.getFileLength(mediaPath + fileName));
                    uploadMediaBean1.setMd5(FileUtil.getFileMD5Value(mediaPath + fileName));
                    uploadMediaBean1.setFileDuration(uploadMediaBean.getFileDuration());
                    uploadMediaBean1.setDestination(uploadMediaBean.getDestination());
                    uploadAudio(uploadMediaBean1, uploadMediaBean);
                }
                isSampleRate = false;
            }
        });
        Observable<Integer> cutObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> subscriber) {
                // Converts to 16000 Hz, one channel, as wav, per the method's javadoc.
                int error = editor.executeVideoEditor(FFmpegUtil.audioFormat(uploadMediaBean.getCompletePath(), mediaPath + fileName, 16000, 1, "16k", 100, "wav"));
                subscriber.onNext(error);
                subscriber.onComplete();
            }
        });
        addDisposable(cutObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errorCode -> {
                    // A nonzero code is reported as a continue-style failure tied to the source
                    // file.
                    if (errorCode != 0) {
                        isSampleRate = false;
                        errorHandler(new ConvertFailedContinueException("重采样音频失败:" + String.valueOf(errorCode), uploadMediaBean), "音频编辑-重采样");
                    }
                }, throwable -> {
                    isSampleRate = false;
                    errorHandler(new ConvertFailedContinueException("重采样音频失败:" + throwable.getMessage(), uploadMediaBean), "音频编辑-重采样");
                }));
    }

    /**
     * Shows the VIP-only dialog with the server message as its title; errorHandler uses it for
     * code 2001.
     */
    public void showNotVipContinueDialog(String content) {
        DialogToReputationOnlyVip dialogToReputationOnlyVip = new DialogToReputationOnlyVip();
        dialogToReputationOnlyVip.setStrTitle(content);
        dialogToReputationOnlyVip.show(getView().getViewContext().getSupportFragmentManager(), "dialog_not_vip_continue_confirm");
    }

    /**
     * Central failure sink. ConvertUnFinishedException is only logged, so loading stays up while
     * polling continues. Convert failures close loading and show the VIP dialog for code 2001 or
     * the feedback dialog otherwise. Continue-style failures show the feedback dialog. Anything
     * else shows a generic network message. Every terminal branch disposes the current
     * fecthResultDispos, even when the view has detached; attrValue labels the step in the
     * feedback dialog.
     */
    final void errorHandler(Throwable throwable, String attrValue) {
        if (throwable instanceof ConvertUnFinishedException) {
            Logger.wtf("转写未完成,开始下轮查询:%s", throwable.getMessage());
            //轮巡未完成，不停止加载框
        } else if (throwable instanceof ConvertFailedException) {//不重试的异常
            if (isAttach()) {
                getView().loadingCompelete();

                if(((ConvertFailedException) throwable).code == 2001){
                    showNotVipContinueDialog(throwable.getMessage());
                }else {
                    showErrorContinueDialog(throwable.getMessage(), attrValue);
                }
            }
            if (fecthResultDispos != null && !fecthResultDispos.isDisposed()) {
                fecthResultDispos.dispose();

            }
        } else if (throwable instanceof ConvertFailedContinueException) {//不重试的异常
            if (isAttach()) {
                getView().loadingCompelete();
                showErrorContinueDialog(throwable.getMessage(), attrValue);
            }
            if (fecthResultDispos != null && !fecthResultDispos.isDisposed()) {
                fecthResultDispos.dispose();
            }
        } else {
            if (isAttach()) {
                showErrorContinueDialog("转写失败:请检查你的网络是否畅通", attrValue);
                getView().loadingCompelete();
            }
            if (fecthResultDispos != null && !fecthResultDispos.isDisposed()) {
                fecthResultDispos.dispose();
            }
        }
    }

    /**
     * Checks attachment again because showErrorContinueDialog is called directly as well as from
     * errorHandler.
     */
    private void showErrorContinueDialog(String msg, String attrValue) {
        if (isAttach()) {
            DialogErrorFeedback.showDialog(getView().getViewContext(), msg, attrValue);
        }

    }
}
