/*
 * Trims a chosen video span, optionally pulls its audio, uploads that audio through OssService,
 * asks the server for speech-to-text and polls until subtitle sentences come back, reporting every
 * outcome to the VideoEditorContract view. A single cut runs videoHandle, then cutMattingVideo or
 * cutVideo2, then onComplete and cropDone; cropDone passes to extractAudio, which may call
 * uploadVideo, whose upload callback calls wordConvert, which starts fetchConvertResult2, and the
 * parsed sentences reach view.convertSuccess. Batch cuts go through cutMultiVideo and end in
 * cutMultiVideoDone. Every failure is routed into errorHandler, which picks a toast, a dialog or a
 * subtitle-free convertSuccess. attachView must run first because it creates api, gson and
 * rxPermissions, while isCutVideo, resultUploads and fetchResultDispos are shared by the
 * asynchronous callbacks.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ConvertResultBean;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.bean.WordsPiece;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertHardErrorException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoEditorContract;
import cn.valmevik.sayingwrod.ui.dialog.DialogToReputation2;
import cn.valmevik.sayingwrod.ui.dialog.DialogToReputationVipContinue;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextPosAction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** 视频编辑P层 */
public class VideoEditorPresenter extends RxPresenter<VideoEditorContract.View>
        implements VideoEditorContract.Presenter<VideoEditorContract.View> {

    // 支持的最大比特率
    public static final long SUPPORT_MAX_BITERATE = 1024 * 1024 * 5;
    /**
     * Created in attachView and set to null in dettachView, so uploadVideo, wordConvert and
     * fetchConvertResult2, which all call it, need the view to be attached when they start.
     */
    Api api;
    /**
     * Built from the view's context in attachView and cleared in dettachView.
     */
    RxPermissions rxPermissions;

    // 最大尝试次数
    private int MAX_RETRY_COUNT = 40;
    /**
     * Seconds the retryWhen timer waits between an unfinished poll response and the next request.
     */
    private int MAX_RETRY_INTERVAL = 2;
    /**
     * Results of a batch cut, appended in input order as each item finishes; cutMultiVideo clears
     * it before starting, and the whole list is handed to cutMultiVideoDone.
     */
    List<UploadMediaBean> resultUploads = new ArrayList<>();
    /**
     * Replaced in attachView and nulled in dettachView; fetchVoiceConvertService parses the cached
     * system config with it and still returns wav when it is null, because the resulting exception
     * is caught there.
     */
    Gson gson = new Gson();
    /**
     * Keeps the single-video cut paths from starting twice: cutMattingVideo and cutVideo2 return
     * at once while it is true, and their completion, error and catch paths set it back to false.
     */
    private boolean isCutVideo;
    /**
     * Disposable of the running poll in fetchConvertResult2, captured when that chain subscribes
     * so errorHandler can remove it after a failure.
     */
    private Disposable fetchResultDispos;

    /**
     * Must run before any other call: it supplies the Api from HttpManager, a fresh Gson and an
     * RxPermissions bound to the view context, and clears isCutVideo so a flag left set under an
     * earlier view cannot block new cuts.
     */
    @Override
    public void attachView(VideoEditorContract.View mView) {
        super.attachView(mView);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(mView.getViewContext());
        isCutVideo = false;
    }

    /**
     * Drops the presenter's own references before the superclass detaches the view; callbacks
     * check isAttach before touching the view, but any path that reaches api after this finds it
     * null.
     */
    @Override
    public void dettachView() {
        gson = null;
        api = null;
        rxPermissions = null;
        super.dettachView();
    }

    /**
     * Decides what follows a finished cut: when subtitles or audio are wanted, extractAudio pulls
     * the audio track and makes the next decision itself; otherwise the cut bean goes straight to
     * the view with no subtitles.
     */
    private void cropDone(UploadMediaBean resulMediaBean) {
        if (resulMediaBean.isNeedRecSubtitle()) {
            extractAudio(resulMediaBean);
        } else if (resulMediaBean.isNeedAudio()) {
            extractAudio(resulMediaBean);
        } else {
            if (isAttach()) getView().convertSuccess(resulMediaBean, null);
        }
    }


    /**
     * Checks the span fromMill..toMill against the bean's crop limits and hands it to one of the
     * two cutters; nothing is cut when the check fails.
     */
    public void videoHandle(UploadMediaBean videoInfo, long fromMill, long toMill, long duration) {
        long dur = toMill - fromMill;

        // Both stats are recorded before validation, so spans rejected below are counted as well.
        StatUtil.onStat("cut_time", String.valueOf(dur));
        StatUtil.onStat("cut_done"); // 剪切完成
        // The upper limit gets 1000 ms of slack: with getMaxCropMill 60000 and getMinCropMill
        // 3000, a 60800 ms span passes because it is within 61000, while 61500 ms or 2999 ms shows
        // the error and returns. The message itself quotes the limits without the slack.
        long maxCrop = videoInfo.getMaxCropMill() + 1000;
        long minCrop = videoInfo.getMinCropMill();

        // 保存一份未剪切的视频路径
        videoInfo.setFromVideoPath(videoInfo.getCompletePath());

        // The uncut path saved just above stays on the bean even when this check returns early.
        if (dur > maxCrop || dur < minCrop) {
            getView().showError(String.format("时长不能超过%s秒且不能小于%s秒",
                    TimeUtil.secToTime(videoInfo.getMaxCropMill(), "ss"),
                    TimeUtil.secToTime(videoInfo.getMinCropMill(), "ss")));
            return;
        }

        // Destinations 9 and 12 take the VideoEditor path, which re-encodes at a fixed 25 fps and
        // may scale down; every other destination is cut by VideoOneDo2.
        if (videoInfo.getDestination() == 9 || videoInfo.getDestination() == 12){
            cutMattingVideo(videoInfo, fromMill, toMill);
        }else {
            cutVideo2(videoInfo, fromMill, toMill);
        }
    }

    /**
     * oss云上传
     */
    @Override
    public void uploadVideo(UploadMediaBean resultMediaBean, UploadMediaBean parentMediaBean) {
        // The chain first asks the server for upload parameters, sending the file size in bytes;
        // when the status is "1" and the returned parameters report enable(), it starts OssService
        // on the file and emits true at once, so the rest happens in the upload callbacks. Any
        // other status becomes a ConvertFailedException carrying the server message, which the
        // error consumer below passes to errorHandler. parentMediaBean is the bean reported on
        // success or failure, resultMediaBean the file actually sent.
        Observable<Boolean> observable = Observable.just(resultMediaBean)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<UploadMediaBean, ObservableSource<BaseResponse<OssFormarBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<OssFormarBean>> apply(UploadMediaBean upload) throws Exception {
                        Map<String, String> body = new HashMap<>();
                        body.put("file_size", String.valueOf(upload.getFileLength()));
                        body.put("upload", "1");
                        body.put("type", "1");

                        return api.getOssKey3(body).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<BaseResponse<OssFormarBean>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final BaseResponse<OssFormarBean> ossBeanBaseResponse) throws Exception {
                        // Status "1" means parameters were issued; the inner check also needs an
                        // attached view, since OssService is built from the view's application
                        // context.
                        if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "1")) {
                            if (ossBeanBaseResponse.getResult() != null && ossBeanBaseResponse.getResult().enable()
                                    && isAttach()) {
                                // 上传oss
                                OssService ossService = new OssService(getView().getViewContext().getApplicationContext(),
                                        ossBeanBaseResponse.getResult());
                                ossService.setProgressCallback(new OssService.ProgressCallback() {
                                    @Override
                                    public void onSuccess(List<String> fileName, List<String> urls) {
                                        if (isAttach()) {
                                            // Only the first returned URL is used for recognition,
                                            // as a single path is uploaded; an empty list is
                                            // reported as a continue-type failure.
                                            if (urls.size() > 0) {
                                                getView().showLottieLoading("正在语音识别...");
                                                wordConvert(resultMediaBean, parentMediaBean, urls.get(0));
                                            } else {
                                                errorHandler(new ConvertFailedContinueException("文件未上传", parentMediaBean),
                                                        "视频编辑-文件上传", parentMediaBean);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgressCallback(Double progress) {
                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFailed(String filePath) {
                                        // The failed path becomes the message of a continue-type
                                        // exception, so errorHandler lets the flow go on without
                                        // subtitles unless audio was requested, in which case it
                                        // only toasts.
                                        errorHandler(new ConvertFailedContinueException(filePath, parentMediaBean),
                                                "视频编辑-文件上传", parentMediaBean);
                                    }
                                });

                                // A single path is uploaded: the bean's complete path, which is
                                // the extracted audio file when extractAudio is the caller.
                                List<String> paths = new ArrayList<>();
                                paths.add(resultMediaBean.getCompletePath());
                                ossService.execute(paths);
                                // true only means the upload has begun; success or failure arrives
                                // later through the callback above.
                                return createObservable(true);
                            }

                            // Reached when the status is "1" but the result is missing, not
                            // enabled, or the view is gone.
                            return Observable.error(new
                                    ConvertFailedException("oss参数不存在"));
                        } else if (TextUtils.equals(ossBeanBaseResponse.getStatus(), "2001")) {
                            // 2001非会员字幕识别失败
                            return Observable.error(new
                                    ConvertFailedException(ossBeanBaseResponse.getMsg(), 2001));
                        } else {
                            // The status string becomes the exception code through
                            // NumberUtil.strToInt with 1001 as its fallback, so errorHandler
                            // always gets a numeric code to test.
                            return Observable.error(new
                                    ConvertFailedException(ossBeanBaseResponse.getMsg(), NumberUtil.strToInt(ossBeanBaseResponse.getStatus(), 1001)));
                        }

                    }
                });

        addDisposable(observable
                .compose(this.<Boolean>commonObserableScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean o) throws Exception {
                        if (!o) {
                            errorHandler(new ConvertFailedContinueException("上传失败", parentMediaBean),
                                    "视频编辑-文件上传", parentMediaBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A host that cannot be resolved, as when the device has no network, is
                        // reported with the common network-error text.
                        if (throwable instanceof UnknownHostException) {
                            errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.commom_net_error), parentMediaBean),
                                    "视频编辑-文件上传", parentMediaBean);
                        } else if (throwable instanceof ConvertFailedException
                                || throwable instanceof ConvertUnFinishedException
                                || throwable instanceof ConvertFailedContinueException) {
                            // The app's own conversion exceptions already carry their message and
                            // bean, so they reach errorHandler unchanged.
                            errorHandler(throwable, "视频编辑-文件上传", parentMediaBean);
                        } else {
                            // Anything else is wrapped with the generic continue hint and code
                            // 1002, which marks the upload stage apart from 1006 in wordConvert
                            // and 1007 in fetchConvertResult2.
                            errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1002)",
                                    parentMediaBean), "视频编辑-文件上传", parentMediaBean);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
        );
    }

    /**
     * Cuts and, when needed, scales the span with VideoEditor, reporting percent progress to the
     * view. It probes the file with MediaInfo, then either passes the original through untouched
     * or writes a re-encoded temp file, and hands a TransBean to onComplete, whose flag says
     * whether that file should be moved. A call made while isCutVideo is set returns without doing
     * anything.
     */
    public void cutMattingVideo(UploadMediaBean uploadMediaBean, long startMs, long endMs) {
        if (isCutVideo) return;
        isCutVideo = true;

        try {
            VideoEditor mEditor = new VideoEditor();
            mEditor.setOnProgressListener((v, percent) -> {
                if (isAttach()) {
                    getView().uploadProgress(percent);
                }
            });

            addDisposable(Observable.create((ObservableEmitter<TransBean> subscriber) -> {
                // The file must open, be supported and contain a video track; otherwise the same
                // MediaInfo is released and the chain fails with "不支持的视频".
                MediaInfo mediaInfo = new MediaInfo(uploadMediaBean.getCompletePath());
                if (mediaInfo.prepare() && mediaInfo.isSupport() && mediaInfo.isHaveVideo()) {
                    int videoWidth = mediaInfo.getWidth();
                    int videoHeight = mediaInfo.getHeight();
                    int biterate = mediaInfo.vBitRate;
                    int frameRate = (int) mediaInfo.vFrameRate;
                    // Width, height, bitrate and frame rate are copied out first so MediaInfo is
                    // released before the long re-encode.
                    mediaInfo.release();

                    long toDuration = endMs - startMs;

                    // The original is reused only when the span covers the whole file, the
                    // destination is not 9 and the integer frame rate is exactly 25, matching the
                    // fixed 25 fps output below; vFrameRate is truncated, so 25.9 counts as 25 and
                    // 24.97 does not. needCopyAndDel false keeps onComplete from moving or
                    // deleting the user's file.
                    if (toDuration >= uploadMediaBean.getFileDuration()
                            && uploadMediaBean.getDestination() != 9 && frameRate == 25) {
                        // 无需裁剪，直接使用原视频
                        subscriber.onNext(new TransBean(uploadMediaBean.getCompletePath(), false));
                        subscriber.onComplete();
                    } else {
                        // Scaling is needed when the source has more pixels than a 16:9 frame
                        // whose long side is CURRENT_EXPORT_RATIO, because R × 0.5625R is that
                        // frame's area; smaller sources keep their own size.
                        boolean threepk = Constant.CURRENT_EXPORT_RATIO * (Constant.CURRENT_EXPORT_RATIO * 0.5625f) < (videoWidth * videoHeight);
                        // 切割 并压缩方法
                        long bitRate = Math.min(biterate, SUPPORT_MAX_BITERATE);
                        long size2;
                        long vHeight2;
                        if (threepk) {
                            // Width and height are multiplied by the same factor,
                            // CURRENT_EXPORT_RATIO divided by the longer side, and each result
                            // goes through NumberUtil.nearestTo with 2; for a 1080 × 1920 portrait
                            // source the factor is CURRENT_EXPORT_RATIO / 1920 for both sides.
                            size2 = NumberUtil.nearestTo((int) (Constant.CURRENT_EXPORT_RATIO / Math.max(videoWidth, videoHeight) * videoWidth), 2);
                            vHeight2 = NumberUtil.nearestTo((int) (Constant.CURRENT_EXPORT_RATIO / Math.max(videoWidth, videoHeight) * videoHeight), 2);
                        } else {
                            size2 = videoWidth;
                            vHeight2 = videoHeight;
                        }

                        // Timestamped so repeated cuts do not overwrite each other; onComplete
                        // later moves this file to another timestamped name.
                        String tempPath = FileUtil.getMp4Path() + File.separator + "videocut_" + System.currentTimeMillis() + ".mp4";
                        // startMs and toDuration are the millisecond values from videoHandle, passed as
                        // HH:mm:ss.SSS strings. The output goes to a timestamped temp file at a
                        // fixed 25 fps.
                        String desPath = mEditor.executeCutScaleVideoExact(uploadMediaBean.getCompletePath(),
                                TimeUtil.secToTime(startMs, "HH:mm:ss.SSS"),
                                TimeUtil.secToTime(toDuration, "HH:mm:ss.SSS"), (int) size2, (int) vHeight2, 25.0f, (int) bitRate, tempPath);
                        // The returned path is checked on disk rather than trusted, and a missing
                        // file fails the chain with "裁剪失败".
                        if (FileUtil.isFileExists(desPath)) {
                            subscriber.onNext(new TransBean(desPath, true));
                            subscriber.onComplete();
                        } else {
                            subscriber.onError(new ConvertFailedException("裁剪失败"));
                        }
                    }
                } else {
                    // Released on this branch too, since only the supported branch released it
                    // above.
                    mediaInfo.release();
                    subscriber.onError(new ConvertFailedException("不支持的视频"));
                }

            }).compose(this.<TransBean>commonObserableScheduler())
                    .subscribe(new Consumer<TransBean>() {
                        @Override
                        public void accept(TransBean s) throws Exception {
                            // Cleared before onComplete so a new cut can start while the result is
                            // being copied and measured.
                            isCutVideo = false;

                            onComplete(s.path, uploadMediaBean, s.needCopyAndDel);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The underlying message is kept after "文件截取失败:" and sent as a
                            // ConvertFailedException, which errorHandler turns into a toast or a
                            // subtitle-free continue.
                            isCutVideo = false;
                            if (isAttach()) {
                                getView().loadingCompelete();
                                errorHandler(new ConvertFailedException("文件截取失败:" + throwable.getMessage()),
                                        "视频编辑-裁剪视频", uploadMediaBean);
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // Hides the loading state when the chain completes; onComplete has
                            // already started its own chain by then, since onNext runs first.
                            if (isAttach()) getView().loadingCompelete();
                        }
                    }, new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // The loading animation appears when the subscription starts, before
                            // the probe runs.
                            if (isAttach()) getView().showLottieLoading("裁剪中...");
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            isCutVideo = false;
            errorHandler(e, "视频编辑-裁剪视频", uploadMediaBean);
        }
    }

    /**
     * Cuts the span with VideoOneDo2, which works asynchronously and reports through listeners.
     * The Rx chain only checks storage, existence and format, then configures and starts the
     * cutter; the output path comes through the completed listener, which sends it to onComplete
     * to be moved. When the span is not shorter than the file, the original path is used instead
     * and nothing is encoded.
     */
    public void cutVideo2(UploadMediaBean uploadMediaBean, long startMs, long endMs) {
        if (isCutVideo) return;
        isCutVideo = true;
        try {
            VideoOneDo2 oneDo2 = new VideoOneDo2(getView().getViewContext(), uploadMediaBean.getCompletePath());
            // Runs once the cutter has written desPath; the guard is cleared and the cutter
            // released after onComplete has been started.
            oneDo2.setOnVideoOneDoCompletedListener(desPath -> {
                onComplete(desPath, uploadMediaBean, true);

                isCutVideo = false;
                oneDo2.release();
            });

            // The integer the cutter reports is not passed on; errorHandler only gets the fixed
            // "截取视频失败" message.
            oneDo2.setOnVideoOneDoErrorListener(i -> {
                isCutVideo = false;
                errorHandler(new ConvertFailedException("截取视频失败"),
                        "视频编辑-裁剪视频", uploadMediaBean);
                oneDo2.release();
            });

            oneDo2.setOnVideoOneDoProgressListener((time, percent) -> {
                if (isAttach()) getView().uploadProgress(percent);
            });

            addDisposable(Observable.create((ObservableEmitter<Boolean> subscriber) -> {
                File inputFile = new File(uploadMediaBean.getCompletePath());
                // Requires free space of five times the input size, so a 200 MB input needs 1000
                // MB free. This runs before the existence check, so for a missing file the length
                // is 0, the space check passes and the chain then fails with "文件不存在".
                if (!SystemUtil.checkForFreeStorage(inputFile.length() * 5)) {
                    subscriber.onError(new ConvertFailedException("手机剩余空间不足，请清理手机内存"));
                    return;
                }
                if (!inputFile.exists()) {
                    subscriber.onError(new ConvertFailedException("文件不存在"));
                    return;
                }
                MediaInfo mediaInfo = new MediaInfo(uploadMediaBean.getCompletePath());
                boolean check = mediaInfo.prepare() && mediaInfo.isSupport() && mediaInfo.isHaveVideo();
                int bitrate = mediaInfo.vBitRate;
                // MediaInfo gives microseconds; dividing by 1000 puts duration in milliseconds,
                // the unit of startMs and endMs.
                long duration = mediaInfo.getDurationUs() / 1000;
                mediaInfo.release();
                if (check) {
                    long toDuration = endMs - startMs;
                    // Only a span strictly shorter than the file is cut: with a 30000 ms file,
                    // 0..30000 emits false and the original is used, while 2000..30000 is cut.
                    if (toDuration < duration) {
                        // The bitrate is capped at SUPPORT_MAX_BITERATE, 5 × 1024 × 1024 =
                        // 5242880; an 8000000 source is encoded at 5242880, while a 2000000 source
                        // keeps its own rate.
                        long bitRate = Math.min(bitrate, SUPPORT_MAX_BITERATE);
                        oneDo2.setEncoderBitRate((int) bitRate);
                        // The cutter takes microseconds, so a 2000..7500 ms span becomes
                        // 2000000..7500000.
                        oneDo2.setCutDuration(startMs * 1000, endMs * 1000);
                        oneDo2.start();
                        // true only reports that the cutter started; the subscriber ignores it and
                        // waits for the listeners.
                        subscriber.onNext(true);
                        subscriber.onComplete();
                    } else {
                        subscriber.onNext(false);
                        subscriber.onComplete();
                    }
                } else {
                    subscriber.onError(new NotSupportedException("不支持的视频"));
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(desPath -> {
                        // false means no cut was needed, so the original path goes to onComplete
                        // without being moved or deleted, and the idle cutter is released here.
                        if (!desPath) {
                            onComplete(uploadMediaBean.getCompletePath(), uploadMediaBean, false);

                            isCutVideo = false;
                            oneDo2.release();
                        }
                    }, throwable -> {
                        // A failure in the checks releases the cutter and reports the message
                        // prefixed with "文件截取失败:".
                        isCutVideo = false;
                        oneDo2.release();
                        errorHandler(new ConvertFailedException("文件截取失败:" + throwable.getMessage()),
                                "视频编辑-裁剪视频",
                                uploadMediaBean);

                    }, () -> {
                    }, disposable -> {
                        // Shows the loading text when the subscription starts, before the checks
                        // run.
                        if (isAttach()) getView().showLottieLoading("剪裁中...");
                    }));

        } catch (Exception e) {
            e.printStackTrace();
            isCutVideo = false;
            errorHandler(e, "视频编辑-裁剪视频", uploadMediaBean);

        }
    }

    /**
     * Builds a fresh bean for a finished file, carrying over the source path, crop limits, flags
     * and destination from fromBean and measuring the rest. The path is split at its last
     * separator with the separator kept in the name, so "/a/b/c.mp4" gives "/a/b" and "/c.mp4",
     * and joining them yields the full path again; resultPath must therefore contain at least one
     * separator.
     */
    private UploadMediaBean copyMediaBean(String resultPath, UploadMediaBean fromBean) {
        int position = resultPath.lastIndexOf(File.separator);
        String mediaPath = resultPath.substring(0, position);
        String mediaName = resultPath.substring(position);

        // Duration comes from MediaInfo in milliseconds when it can read the file, otherwise from
        // FileUtil.getMediaDuration.
        long duration = 0;

        MediaInfo mediaInfo = new MediaInfo(resultPath);
        if (mediaInfo.prepare() && mediaInfo.isSupport()){
            duration = mediaInfo.getDurationUs() / 1000;
        }else {
            duration = FileUtil.getMediaDuration(resultPath);
        }
        mediaInfo.release();

        UploadMediaBean result = new UploadMediaBean();
        result.setFromVideoPath(fromBean.getFromVideoPath());
        result.setMediaPath(mediaPath);
        result.setMaxCropMill(fromBean.getMaxCropMill());
        result.setMinCropMill(fromBean.getMinCropMill());
        result.setMediaName(mediaName);
        result.setNeedAudio(fromBean.isNeedAudio());
        result.setNeedEditDirect(fromBean.isNeedEditDirect());
        result.setNeedRecSubtitle(fromBean.isNeedRecSubtitle());
        result.setMd5(FileUtil.getFileMD5Value(mediaPath + mediaName));
        result.setFileDuration(duration);
        result.setFileLength(FileUtil.getFileLength(mediaPath + mediaName));
        result.setDestination(fromBean.getDestination());
        // The new file is already trimmed, so its cut window starts at 0 and covers its whole
        // measured duration; extractAudio later reads these two values.
        result.setCutStart(0);
        result.setCutDuration(duration);

        return result;
    }

    /**
     * Turns a finished cut into a bean and passes it to cropDone. With needCopyAndDel the file is
     * copied to a new timestamped name in the mp4 directory and the source deleted; if the copy
     * fails the source is used where it is. Without the flag the given path, such as the user's
     * original, is used as is. A null, empty or missing path goes to errorHandler with "剪裁视频失败".
     */
    private void onComplete(String resultPath, UploadMediaBean uploadMediaBean, boolean needCopyAndDel) {
        addDisposable(Observable.create((ObservableEmitter<UploadMediaBean> subscriber) -> {
            if (!TextUtils.isEmpty(resultPath) && FileUtil.isFileExists(resultPath)) {
                if (needCopyAndDel) {
                    // The extension is taken from the last dot, so "videocut_5.mp4" gives ".mp4";
                    // a path without a dot falls back to ".mp4".
                    int extPos = TextUtils.lastIndexOf(resultPath, '.');
                    String ext = ".mp4";
                    if (extPos >= 0 && extPos < resultPath.length()) {
                        ext = resultPath.substring(extPos);
                    }
                    // 切割后的导出路径
                    String desPath = FileUtil.getMp4Path() + File.separator + System.currentTimeMillis() + ext;
                    boolean resut = FileUtil.copyFile(new File(resultPath), new File(desPath));
                    if (resut) {
                        // Deletion only follows a successful copy, so a failed copy still leaves
                        // the source file to measure and use.
                        FileUtil.deleteFile(resultPath);
                        UploadMediaBean result = copyMediaBean(desPath, uploadMediaBean);
                        subscriber.onNext(result);
                    } else {
                        UploadMediaBean result = copyMediaBean(resultPath, uploadMediaBean);
                        subscriber.onNext(result);
                    }
                } else {
                    UploadMediaBean result = copyMediaBean(resultPath, uploadMediaBean);
                    subscriber.onNext(result);
                }

                subscriber.onComplete();
            } else {
                errorHandler(new ConvertFailedException("剪裁视频失败"),
                        "视频编辑-裁剪视频", uploadMediaBean);
            }
        }).compose(this.<UploadMediaBean>commonObserableScheduler())
                .subscribe(uploadMediaBean1 -> {
                    // The measured bean continues the flow through cropDone.
                    cropDone(uploadMediaBean1);
                }, throwable -> {
                    errorHandler(throwable, "视频编辑-裁剪视频", uploadMediaBean);
                }));
    }

    /**
     * Starts a sequential batch cut: the shared result list is cleared and items are processed one
     * after another from index 0, each using its own crop start and end times.
     */
    public void cutMultiVideo(List<UploadMediaBean> resultMediaBeans) {
        StatUtil.onStat("cut_done"); // 剪切完成
        resultUploads.clear();
        cutMultiItemVideo(resultMediaBeans, 0);
    }

    /**
     * Handles item index and, once it finishes, calls itself for index + 1 from the completion
     * callback, so only one cutter runs at a time. Each result is measured by copyMediaBean and
     * appended to resultUploads; after the last item the whole list goes to cutMultiVideoDone. For
     * three items, index 2 sets currentIndex to 3, which equals the size and ends the batch.
     * Failures pass a null bean to errorHandler, which shows a centred toast, and no further item
     * is started.
     */
    private void cutMultiItemVideo(List<UploadMediaBean> resultMediaBeans, int index) {
        try {
            if (index < resultMediaBeans.size()) {
                // One-based position of this item, used both as the next index and in the progress
                // text.
                int currentIndex = index + 1;
                VideoOneDo2 oneDo2 = new VideoOneDo2(getView().getViewContext(), resultMediaBeans.get(index).getCompletePath());
                oneDo2.setOnVideoOneDoCompletedListener(desPath -> {
                    isCutVideo = false;
                    // Unlike the single-video path, the cutter's output is measured where it is
                    // and not moved.
                    UploadMediaBean result = copyMediaBean(desPath, resultMediaBeans.get(index));
                    resultUploads.add(result);

                    if (currentIndex >= resultMediaBeans.size()) {
                        // 批量视频剪切结束
                        getView().cutMultiVideoDone(resultUploads);
                    } else {
                        cutMultiItemVideo(resultMediaBeans, currentIndex);
                    }
                    oneDo2.release();
                });

                oneDo2.setOnVideoOneDoErrorListener(i ->
                {
                    isCutVideo = false;
                    errorHandler(new ConvertFailedException("截取视频失败"),
                            "视频编辑-裁剪视频", null);
                    oneDo2.release();
                });

                oneDo2.setOnVideoOneDoProgressListener((time, percent) -> {
                    // Progress text such as "截取视频进度(2/3)-45" for the second of three items at 45
                    // percent.
                    String msg = String.format("截取视频进度(%s/%s)-%s", currentIndex, resultMediaBeans.size(), percent);
                    getView().showLoading(msg);
                });

                addDisposable(Observable.create((ObservableEmitter<Boolean> subscriber) -> {
                    File inputFile = new File(resultMediaBeans.get(index).getCompletePath());
                    // Same five-times free-space rule as cutVideo2, checked before the existence
                    // test.
                    if (!SystemUtil.checkForFreeStorage(inputFile.length() * 5)) {
                        subscriber.onError(new ConvertFailedException("手机剩余空间不足，请清理手机内存"));
                        return;
                    }
                    if (!inputFile.exists()) {
                        subscriber.onError(new ConvertFailedException("文件不存在"));
                        return;
                    }

                    MediaInfo mediaInfo = new MediaInfo(resultMediaBeans.get(index).getCompletePath());
                    boolean check = mediaInfo.prepare() && mediaInfo.isSupport() && mediaInfo.isHaveVideo();
                    int bitrate = mediaInfo.vBitRate;
                    long duration = mediaInfo.getDurationUs() / 1000;
                    mediaInfo.release();

                    // Each item carries its own span, read from its bean rather than passed in.
                    long fromMill = resultMediaBeans.get(index).getCropStartTime();
                    long toMill = resultMediaBeans.get(index).getCropEndTime();

                    if (check) {
                        long toDuration = toMill - fromMill;
                        // As in cutVideo2, only spans strictly shorter than the file are cut;
                        // otherwise false is emitted and the original file is measured and added.
                        if (toDuration < duration) {
                            long bitRate = Math.min(bitrate, SUPPORT_MAX_BITERATE);
                            oneDo2.setEncoderBitRate((int) bitRate);
                            oneDo2.setCutDuration(fromMill * 1000, toMill * 1000);
                            oneDo2.start();
                            subscriber.onNext(true);
                            subscriber.onComplete();
                        } else {
                            subscriber.onNext(false);
                            subscriber.onComplete();
                        }
                    } else {
                        subscriber.onError(new NotSupportedException("不支持的视频"));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(desPath -> {
                            if (!desPath) {
                                isCutVideo = false;
                                // The original file is added unchanged, and the batch moves on
                                // exactly as in the completion listener.
                                UploadMediaBean result = copyMediaBean(resultMediaBeans.get(index).getCompletePath(), resultMediaBeans.get(index));
                                resultUploads.add(result);

                                if (currentIndex >= resultMediaBeans.size()) {
                                    // 批量视频剪切结束
                                    getView().cutMultiVideoDone(resultUploads);
                                } else {
                                    cutMultiItemVideo(resultMediaBeans, currentIndex);
                                }
                                oneDo2.release();
                            }
                        }, throwable -> {
                            isCutVideo = false;
                            oneDo2.release();
                            errorHandler(new ConvertFailedException("文件截取失败:" + throwable.getMessage()),
                                    "视频编辑-裁剪视频", null);

                        }, () -> {
                        }, disposable -> {
                            // This text is replaced by the per-item progress text once the cutter
                            // reports progress.
                            if (isAttach()) getView().showLoading("剪裁中...");
                        }));

            } else {
                // Reached only when the first call gets an empty list, since later indices are
                // started only while they are below the size; the view then receives an empty
                // result.
                getView().cutMultiVideoDone(resultUploads);
                isCutVideo = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isCutVideo = false;
            errorHandler(e, "视频编辑-裁剪视频", null);
        }
    }

    /**
     * 获取语音转写业务对应的音频格式
     */
    private String fetchVoiceConvertService() {
        // Reads the cached system config and returns the audio format recognition expects: "m4a"
        // when voice_convert_service is "4", "wav" for every other value. A missing cache entry, a
        // parse failure or a null field throws inside the try and also leaves "wav".
        String fileType = "wav";
        try {
            String configstr = ACache.get(App.instance).getAsString("static_system_config");
            Type type = new TypeToken<SystemConfig>() {
            }.getType();

            SystemConfig systemConfig = gson.fromJson(configstr, type);
            SystemConfig.ConfigInfoBean configInfoBean = systemConfig.getConfig_info();

            Logger.wtf("获取音频格式:%s", configInfoBean.getVoice_convert_service());
            switch (configInfoBean.getVoice_convert_service()) {
                case "1":
                case "2":
                case "3":
                case "5":
                    break;
                case "4":
                    fileType = "m4a";
                    break;
            }


        } catch (Exception e) {

        }

        return fileType;
    }

    @Override
    public void extractAudio(final UploadMediaBean oldUploadMediaBean) {
        // Pulls the audio of the cut window into a new file and decides what follows. The format
        // comes from fetchVoiceConvertService and the sample rate from the window length; the new
        // bean keeps the flags and limits, points fromVideoPath at the source, and takes its
        // duration from the cut window rather than measuring the audio.
        VideoEditor mEditor = new VideoEditor();
        mEditor.setOnProgressListener((v, percent) -> {

        });

        addDisposable(Observable.create((ObservableEmitter<UploadMediaBean> subscriber) -> {

            long startSec = oldUploadMediaBean.getCutStart();
            long cutDuration = oldUploadMediaBean.getCutDuration();

            // durationStr carries the start offset and timeStr the window length, both as
            // HH:mm:ss.SSS, and they are passed to the editor in that order.
            String durationStr = String.valueOf(TimeUtil.secToTime(startSec, "HH:mm:ss.SSS"));
            String timeStr = String.valueOf(TimeUtil.secToTime(cutDuration, "HH:mm:ss.SSS"));

            String extention = fetchVoiceConvertService();
            int rate = 44100;
            // Longer windows get lower sample rates: over 60000 ms uses 8000 Hz, over 20000 ms
            // 16000 Hz, anything else 44100 Hz. A 90 s window gets 8000, a 45 s window 16000, and
            // exactly 60000 ms still gets 16000 because the tests are strict.
            if (oldUploadMediaBean.getCutDuration() > 1 * 60 * 1000) {
                rate = 8000;
            } else if (oldUploadMediaBean.getCutDuration() > 20 * 1000) {
                rate = 16000;
            } else {
                rate = 44100;
            }

            // Named by the current time with the chosen extension, so "wav" or "m4a" files land in
            // the audio directory.
            String outPutAudioPutPath = FileUtil.getAudioPath() + File.separator + System.currentTimeMillis() + "." + extention;
            String desPath = mEditor.executeGetAudioTrackWithSampleRate(oldUploadMediaBean.getCompletePath(),
                    outPutAudioPutPath, rate, extention,durationStr,timeStr);
            // An empty result path means the editor produced no file; the error consumer below
            // replaces this with a continue-type failure.
            if (TextUtils.isEmpty(desPath)) {
                subscriber.onError(new ConvertFailedException("提取音频失败"));
            } else {
                // Same split as copyMediaBean, keeping the separator in the name.
                int position = desPath.lastIndexOf(File.separator);
                String meidaPath = desPath.substring(0, position);
                String meidaName = desPath.substring(position);

                UploadMediaBean uploadMediaBean = new UploadMediaBean();
                uploadMediaBean.setFromVideoPath(oldUploadMediaBean.getCompletePath());
                uploadMediaBean.setMaxCropMill(oldUploadMediaBean.getMaxCropMill());
                uploadMediaBean.setMinCropMill(oldUploadMediaBean.getMinCropMill());
                uploadMediaBean.setMediaPath(meidaPath);
                uploadMediaBean.setMediaName(meidaName);
                uploadMediaBean.setNeedEditDirect(oldUploadMediaBean.isNeedEditDirect());
                uploadMediaBean.setNeedAudio(oldUploadMediaBean.isNeedAudio());
                uploadMediaBean.setNeedRecSubtitle(oldUploadMediaBean.isNeedRecSubtitle());
                uploadMediaBean.setDestination(oldUploadMediaBean.getDestination());
                // MD5 and length are taken from the new audio file, while duration and the cut
                // window are copied from the old bean.
                uploadMediaBean.setMd5(FileUtil.getFileMD5Value(uploadMediaBean.getCompletePath()));
                uploadMediaBean.setFileDuration(oldUploadMediaBean.getCutDuration());
                uploadMediaBean.setFileLength(FileUtil.getFileLength(uploadMediaBean.getCompletePath()));
                uploadMediaBean.setDestination(oldUploadMediaBean.getDestination());
                uploadMediaBean.setCutStart(oldUploadMediaBean.getCutStart());
                uploadMediaBean.setCutDuration(oldUploadMediaBean.getCutDuration());

                subscriber.onNext(uploadMediaBean);

                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadMediaBean -> {
                    // With subtitles wanted, the audio is uploaded, and the bean reported
                    // afterwards is the audio bean when audio was also requested, otherwise the
                    // video bean. Without subtitles the same choice is made and reported at once
                    // with no sentences.
                    if (oldUploadMediaBean.isNeedRecSubtitle()) {
                        if (oldUploadMediaBean.isNeedAudio()) {
                            uploadVideo(uploadMediaBean, uploadMediaBean);
                        } else {
                            uploadVideo(uploadMediaBean, oldUploadMediaBean);
                        }
                    } else {
                        if (oldUploadMediaBean.isNeedAudio()) {
                            if (isAttach()) getView().convertSuccess(uploadMediaBean, null);
                        } else {
                            if (isAttach()) getView().convertSuccess(oldUploadMediaBean, null);
                        }
                    }

                }, throwable -> {
                    // Any failure continues the flow: errorHandler shows a toast when audio was
                    // requested and otherwise hands the video bean on with no subtitles.
                    errorHandler(new ConvertFailedContinueException("提取音频失败", oldUploadMediaBean),
                            "视频编辑-提取音频", oldUploadMediaBean);

                }, () -> {
                }, disposable -> {
                    if (isAttach()) getView().showLoading("提取音频中...");
                }));

    }

    /**
     * Asks the server to start recognising the uploaded file, identified by its MD5, its URL and
     * its length in whole seconds, so 45900 ms is sent as "45". Statuses "1", "2012" and "2014"
     * start polling through fetchConvertResult2; the others become failures for errorHandler.
     */
    public void wordConvert(final UploadMediaBean resultMediaBean, UploadMediaBean parentMediaBean, String url) {
        Map<String, String> postBody = new HashMap<>();
        postBody.put("duration", String.valueOf(resultMediaBean.getFileDuration() / 1000));
        postBody.put("file_md5", String.valueOf(resultMediaBean.getMd5()));
        postBody.put("url", url);

        addDisposable(api.wordConvert(postBody)
                .compose(this.<BaseResponse<String>>commonObserableScheduler())
                .subscribe(stringBaseResponse -> {
                    switch (stringBaseResponse.getStatus()) {
                        case "1":
                        case "2012":
                        case "2014":
                            // 进行转文字轮询
                            fetchConvertResult2(resultMediaBean, parentMediaBean);
                            break;
                        case "2013":
                            // Status "2013" carries a fixed message instead of the server's.
                            errorHandler(new ConvertFailedException("剩余时长不足"),
                                    "视频编辑-识别字幕", parentMediaBean);
                            break;
                        case "-1":
                        case "2015":
                            // These statuses and the default case keep the server message and use
                            // the continue type, so the flow goes on without subtitles when audio
                            // was not requested.
                            errorHandler(new ConvertFailedContinueException(stringBaseResponse.getMsg(), parentMediaBean),
                                    "视频编辑-识别字幕", parentMediaBean);
                            break;

                        case "2001":
                            // 2001非会员字幕识别失败.
                            errorHandler(new ConvertFailedException(stringBaseResponse.getMsg(), 2001),
                                    "视频编辑-识别字幕", parentMediaBean);
                            break;

                        default:
                            errorHandler(new ConvertFailedContinueException(stringBaseResponse.getMsg(), parentMediaBean),
                                    "视频编辑-识别字幕", parentMediaBean);
                            break;
                    }

                }, throwable -> {
                    if (throwable instanceof ConvertFailedContinueException
                            || throwable instanceof ConvertUnFinishedException
                            || throwable instanceof ConvertFailedException) {
                        errorHandler(throwable, "视频编辑-识别字幕", parentMediaBean);
                    } else {
                        // Unexpected errors get the generic hint tagged with code 1006.
                        errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1006)",
                                parentMediaBean), "视频编辑-识别字幕", parentMediaBean);
                    }
                }, () -> {
                }, disposable -> {
                }));

    }

    /**
     * Polls for the recognition result of resultMediaBean's MD5 until it is ready, fails or the
     * countdown runs out. Each subscription sends one request, to getConvertResultV2 when the
     * destination is 1 and to getConvertResult otherwise; a "2012" status raises
     * ConvertUnFinishedException, which retryWhen turns into a MAX_RETRY_INTERVAL wait and a
     * resubscription. A "1" status yields the formatted sentences, possibly an empty list, which
     * convertSuccess receives with parentMediaBean.
     */
    public void fetchConvertResult2(final UploadMediaBean resultMediaBean, final UploadMediaBean parentMediaBean) {
        // Created per call and shared by every retry, so the count spans the whole poll: with 40,
        // the k-th response leaves 40 − k, responses 1 to 39 may retry, and a still-unfinished
        // 40th response is reported as "转写超时". That is at most 40 requests and 39 waits, about 78
        // s with the default two-second interval.
        final AtomicInteger retryCount = new AtomicInteger(MAX_RETRY_COUNT);
        addDisposable(Observable.just(resultMediaBean)
                .subscribeOn(Schedulers.io())
                .compose(new ObservableTransformer<UploadMediaBean, BaseResponse<ConvertResultBean>>() {
                    @Override
                    public ObservableSource<BaseResponse<ConvertResultBean>> apply(Observable<UploadMediaBean> upstream) {
                        return upstream.flatMap(new Function<UploadMediaBean, ObservableSource<BaseResponse<ConvertResultBean>>>() {
                            @Override
                            public ObservableSource<BaseResponse<ConvertResultBean>> apply(UploadMediaBean secondResultMediaBean) throws Exception {
                                Map<String, String> postBody = new HashMap<>();
                                postBody.put("file_md5", resultMediaBean.getMd5());
                                if (resultMediaBean.getDestination() != 1){
                                    return api.getConvertResult(postBody)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io());
                                }else {
                                    return api.getConvertResultV2(postBody)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io());
                                }
                            }
                        });
                    }
                })
                .compose(new ObservableTransformer<BaseResponse<ConvertResultBean>, List<SentenceText>>() {
                    @Override
                    public ObservableSource<List<SentenceText>> apply(Observable<BaseResponse<ConvertResultBean>> upstream) {
                        return upstream.flatMap(new Function<BaseResponse<ConvertResultBean>, ObservableSource<List<SentenceText>>>() {
                            @Override
                            public ObservableSource<List<SentenceText>> apply(BaseResponse<ConvertResultBean> response) throws Exception {

                                if (response != null && response.getResult() != null && response.getResult().getContent() != null) {
                                    int size = response.getResult().getContent().size();
                                }

                                int last = retryCount.decrementAndGet();

                                if (TextUtils.equals(response.getStatus(), "2012") && last > 0) {
                                    return Observable.error(new ConvertUnFinishedException(String.valueOf(last)));
                                }

                                if (TextUtils.equals(response.getStatus(), "1")) {
                                    List<SentenceText> results = null;
                                    // Missing or empty content yields an empty list, so a
                                    // successful status still reaches convertSuccess.
                                    if (response.getResult() != null && !Utils.isEmptyList(response.getResult().getContent())) {
                                        results = formatSentence(response.getResult().getContent());
                                    }

                                    return createObservable(results != null ? results : new ArrayList<SentenceText>())
                                            .observeOn(AndroidSchedulers.mainThread());

                                } else if (response.getStatus().equals("2001")) {
                                    // 2001非会员字幕识别失败.
                                    return Observable.error(new ConvertFailedException(response.getMsg(), 2001));
                                } else {
                                    // Non-success statuses keep the server message while retries
                                    // remain; at zero the timeout text replaces it.
                                    String tips = last > 0 ? response.getMsg() : "转写超时";
                                    return Observable.error(new ConvertFailedContinueException(tips, parentMediaBean));
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ConvertFailedException
                                || throwable instanceof ConvertUnFinishedException
                                || throwable instanceof ConvertFailedContinueException) {
                            errorHandler(throwable, "视频编辑-识别字幕", parentMediaBean);
                        } else {
                            errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1007)",
                                    parentMediaBean), "视频编辑-识别字幕", parentMediaBean);
                        }

                    }
                }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        return throwableObservable
                                .takeWhile(new Predicate<Throwable>() {
                                    @Override
                                    public boolean test(Throwable throwable) throws Exception {
                                        // Only the not-finished signal keeps polling; the first
                                        // other error ends the retry stream.
                                        return throwable instanceof ConvertUnFinishedException;
                                    }
                                })
                                .flatMap(new Function<Throwable, ObservableSource<Long>>() {
                                    @Override
                                    public ObservableSource<Long> apply(Throwable throwable) throws Exception {
                                        // Each retry is delayed by MAX_RETRY_INTERVAL seconds
                                        // before the request is sent again.
                                        return Observable.timer(MAX_RETRY_INTERVAL, TimeUnit.SECONDS);
                                    }
                                });
                    }
                }).subscribe(new Consumer<List<SentenceText>>() {
                    @Override
                    public void accept(List<SentenceText> results) throws Exception {
                        if (isAttach()) getView().convertSuccess(parentMediaBean, results);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ConvertFailedException
                                || throwable instanceof ConvertUnFinishedException
                                || throwable instanceof ConvertFailedContinueException) {
                            errorHandler(throwable, "视频编辑-识别字幕", parentMediaBean);
                        } else {
                            errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1007)",
                                    parentMediaBean), "视频编辑-识别字幕", parentMediaBean);
                        }

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Stored so errorHandler can remove the poll after a reported failure, and
                        // also registered with the presenter's disposables.
                        fetchResultDispos = disposable;
                        addDisposable(disposable);
                    }
                }));

    }

    /**
     * Converts recognised sentences into white SentenceText entries with start and end parsed from
     * bg and ed, a display side chosen in random groups, and, where the text has one piece per
     * character, per-character timing. A null or empty input gives an empty list.
     */
    private List<SentenceText> formatSentence(List<ConvertResultBean.ContentBean> results) {
        List<SentenceText> texts = new ArrayList<>();

        // 判断当前的显示动画
        TextPosAction action = TextPosAction.left;
        int contiNumber = 0;

        for (int i = 0; results != null && i < results.size(); i++) {
            // contiNumber is the index after the current group of one to three sentences, which
            // all keep one side. Because the side starts as left, the first sentence always gets
            // right.
            if (contiNumber <= i) {
                // nextInt gives 0 to 2, bounded by the sentences left, so groups hold 1 to 3
                // items: with five sentences, a draw of 1 at i = 0 puts sentences 0 and 1 on the
                // right, and a draw of 2 at i = 2 puts 2, 3 and 4 on the left. With one sentence
                // left the bound is 1, so that sentence forms its own group.
                contiNumber = i + 1 + new Random().nextInt(Math.min(results.size() - i, 3));
                action = (action == TextPosAction.left ? TextPosAction.right : TextPosAction.left);
            }

            long start = NumberUtil.strToLong(results.get(i).getBg());
            long end = NumberUtil.strToLong(results.get(i).getEd());

            SentenceText text = new SentenceText(results.get(i).getOnebest(), start, end);

            if (results.get(i).getWordsPiece() != null
                    && results.get(i).getWordsPiece().size() > 0
                    && (results.get(i).getWordsPiece().size() == results.get(i).getOnebest().length())) {
                // 判断中文字数是否对等
                List<WordsPiece> wordsPieces = results.get(i).getWordsPiece();
                // The list returned by setRowWordCardArray is filled below with one ChildLyricText
                // per piece.
                ArrayList<ChildLyricText> childLyricTexts = text.setRowWordCardArray(wordsPieces.size());
                for (int j = 0; j < wordsPieces.size(); j++) {
                    long strart2 = NumberUtil.strToLong(wordsPieces.get(j).getStartTime());
                    // Each character lasts from its own start to the next character's start; the
                    // last one ends at the sentence end plus the extension below.
                    long end2 = end;
                    if (j < wordsPieces.size() - 1) {
                        end2 = NumberUtil.strToLong(wordsPieces.get(j + 1).getStartTime());
                    }

                    // 最后一个字延长显示，最多500毫秒
                    if (j == wordsPieces.size() - 1) {
                        long maxDur = 500;
                        if (i < results.size() - 1) {
                            // 下一句和这一句的间隔乘以0.8
                            long dev = (long) ((NumberUtil.strToLong(results.get(i + 1).getBg()) - end) * 0.8f);
                            if (dev < 0) {
                                maxDur = 0;
                            } else if (dev <= 500) {
                                maxDur = dev;
                            }
                        }
                        end2 += maxDur;

                        // The sentence end follows the extended last character, so the sentence
                        // stays on screen as long as its last word.
                        text.setEndTime(end2);
                    }

                    childLyricTexts.add(new ChildLyricText(strart2, end2));
                }
            }
            text.setTextColor(Color.WHITE);

            texts.add(text);
            // The side is set after the entry is added; the list holds the same object, so the
            // entry still receives it.
            text.setTextPosAction(action);
        }

        return texts;
    }

    /**
     * ConvertHardErrorException is tested first and only hides loading and toasts;
     * ConvertUnFinishedException is ignored so polling goes on silently. The two conversion types
     * and any other error hide the loading view, then show a centred toast when there is no bean,
     * a view toast when audio was requested, and otherwise let the flow continue without
     * subtitles, opening the non-VIP dialog for a ConvertFailedException with code 2001. These
     * three branches also hand a live poll disposable to removeDisposable.
     */
    final void errorHandler(Throwable throwable, String errorFuntion, final UploadMediaBean resultMediaBean) {
        StatUtil.onStat("1_fail");

        if (throwable instanceof ConvertHardErrorException) {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showToast(throwable.getMessage());
            }
        } else if (throwable instanceof ConvertUnFinishedException) {
            // 转写未完成时继续轮询，不做处理
        } else if (throwable instanceof ConvertFailedException) {
            if (isAttach()) {
                getView().loadingCompelete();

                if (resultMediaBean == null) {
                    ToastUtil.showToast(throwable.getMessage(), Gravity.CENTER);
                } else if (resultMediaBean.isNeedAudio()) {
                    getView().showToast(throwable.getMessage());
                } else {
                    // Code 2001 opens the non-VIP dialog, whose continue button hands the bean on;
                    // other codes continue straight away.
                    if (((ConvertFailedException) throwable).code == 2001) {
                        showNotVipContinueDialog(throwable.getMessage(), resultMediaBean);
                    } else {
                        showErrorContinueDialog(throwable.getMessage(), errorFuntion, resultMediaBean);
                    }
                }
            }
            if (fetchResultDispos != null && !fetchResultDispos.isDisposed())
                removeDisposable(fetchResultDispos);

        } else if (throwable instanceof ConvertFailedContinueException) {
            if (isAttach()) {
                getView().loadingCompelete();

                if (resultMediaBean == null) {
                    ToastUtil.showToast(throwable.getMessage(), Gravity.CENTER);
                } else if (resultMediaBean.isNeedAudio()) {
                    getView().showToast(throwable.getMessage());
                } else {
                    showErrorContinueDialog(throwable.getMessage(), errorFuntion, resultMediaBean);
                }
            }
            if (fetchResultDispos != null && !fetchResultDispos.isDisposed())
                removeDisposable(fetchResultDispos);
        } else {
            if (isAttach()) {
                getView().loadingCompelete();
                if (resultMediaBean == null) {
                    ToastUtil.showToast(throwable.getMessage(), Gravity.CENTER);
                } else if (resultMediaBean.isNeedAudio()) {
                    getView().showToast(throwable.getMessage());
                } else {
                    // Errors of unknown type do not show their own message here; the common video
                    // error text is formatted with code 1001.
                    showErrorContinueDialog(String.format(App.instance.getString(R.string.commom_video_error), String.valueOf(1001)), errorFuntion, resultMediaBean);
                }
            }
            if (fetchResultDispos != null && !fetchResultDispos.isDisposed())
                removeDisposable(fetchResultDispos);
        }
    }

    /**
     * Shows the non-VIP dialog titled with the server message, using the view's support fragment
     * manager; its continue button passes the bean to convertSuccess with no subtitles.
     */
    public void showNotVipContinueDialog(String message, final UploadMediaBean resultMediaBean) {
        final DialogToReputationVipContinue dialogToReputation2 = new DialogToReputationVipContinue();
        dialogToReputation2.setOnReputationListener(new DialogToReputation2.OnReputationListener() {
            @Override
            public void toContinue(DialogToReputation2 dialog) {
                getView().convertSuccess(resultMediaBean, null);
            }
        });
        dialogToReputation2.setStrTitle(message);
        dialogToReputation2.show(getView().getViewContext().getSupportFragmentManager(), "dialog_error");
    }

    /**
     * Lets the flow go on without subtitles by passing the bean straight to convertSuccess when
     * the view is attached.
     */
    public void showErrorContinueDialog(String message, final String errFunction, final UploadMediaBean bean) {
        if (isAttach()) getView().convertSuccess(bean, null);
    }

    /**
     * Result of cutMattingVideo's probe-and-cut step: the file to use and whether onComplete
     * should copy it to a new name and delete the source.
     */
    private static class TransBean {
        public String path;
        public boolean needCopyAndDel;

        public TransBean(String path, boolean needCopyAndDel) {
            this.path = path;
            this.needCopyAndDel = needCopyAndDel;
        }
    }

}
