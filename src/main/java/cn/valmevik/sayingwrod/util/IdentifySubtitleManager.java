/*
 * Turns a picked video or audio file into timed subtitle sentences through a chain of background
 * steps, and reports each stage to one registered listener. For a video, the audio track is first
 * extracted to a local file. Audio, whether extracted or given, is then sized, used to fetch
 * upload parameters, uploaded, and submitted for speech conversion by its MD5. The conversion
 * result is polled every two seconds, at most forty times, and turned into SentenceText rows with
 * left/right positions and per-character timings. Every subscription goes into one
 * CompositeDisposable so onDestory stops pending work, and errors from each stage go through
 * errorHandler, which picks the message and whether a continue option is shown.
 */
package cn.valmevik.sayingwrod.util;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ConvertResultBean;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.bean.WordsPiece;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedContinueException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.http.exception.ConvertUnFinishedException;
import cn.valmevik.sayingwrod.http.oss.OssService;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextPosAction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansosdk.videoeditor.VideoEditor;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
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

public class IdentifySubtitleManager {

    /**
     * Upper bound on result polls in wordConvert. The counter is decremented before each check, so
     * a result still pending on the fortieth poll becomes a timeout error instead of another
     * retry.
     */
    private final int MAX_RETRY_COUNT = 40;
    /**
     * Seconds to wait before polling again for a conversion result that is still pending.
     */
    private final int MAX_RETRY_INTERVAL = 2;
    /**
     * Created on the first addDisposable and holds each running step, so onDestory can cancel them
     * together; errorHandler removes the conversion chain from it, which also disposes that chain.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Every notify helper checks this for null, so the manager still runs with no listener and
     * simply reports nothing.
     */
    private IdentifySubtitleListener listener;
    private Api api;
    /**
     * Set when the wordConvert chain subscribes, so errorHandler can dispose it and end polling;
     * it stays null until the first conversion starts.
     */
    private Disposable fetchResultDispos;

    public IdentifySubtitleManager() {
        api = HttpManager.getInstance().provideApi();
    }

    public void setListener(IdentifySubtitleListener listener) {
        this.listener = listener;
    }

    private void showHardError(String msg) {
        if (null != listener) {
            listener.identifyHardError(msg);
        }
    }

    /**
     * isShowContinue is true only for the 2001 failure path in errorHandler and for
     * showNotVipContinueDialog.
     */
    private void showError(boolean isShowContinue, String msg) {
        if (null != listener) {
            listener.identifyError(isShowContinue, msg);
        }
    }

    public void showLoading(String msg) {
        if (null != listener) {
            listener.identifyLoading(msg);
        }
    }

    public void loadingCompelete() {
        if (null != listener) {
            listener.identifyLoadingComplete();
        }
    }

    public void identifyDone(List<SentenceText> sentenceTexts) {
        if (null != listener) {
            listener.identifyComplete(sentenceTexts);
        }
    }

    private void addDisposable(Disposable rx) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(rx);
    }

    private void removeDisposable(Disposable rx) {
        if (null != rx && compositeDisposable != null) {
            compositeDisposable.remove(rx);
        }
    }

    /**
     * clear disposes every tracked step but keeps the composite usable, so a new identification
     * can be started afterwards.
     */
    public void onDestory() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * 获取音频格式
     *
     * @return 音频格式
     */
    private String fetchVoiceConvertService() {
        // Falls back to "wav" when the cached config is missing, unparsable or lacks the field,
        // since every exception is swallowed below; only service value "4" yields "m4a", and
        // unknown values keep "wav".
        String lastType = "wav";
        try {
            // A missing cache entry gives a null string, for which Gson.fromJson returns null, so
            // the getConfig_info call throws and lands in the catch.
            ACache aCache = ACache.get(App.instance);
            String spConfig = aCache.getAsString("static_system_config");
            Gson gson = new Gson();
            Type spConfType = new TypeToken<SystemConfig>() {
            }.getType();
            SystemConfig systemConfig = gson.fromJson(spConfig, spConfType);
            SystemConfig.ConfigInfoBean configInfoBean = systemConfig.getConfig_info();
            Logger.wtf("获取音频格式:%s", configInfoBean.getVoice_convert_service());
            switch (configInfoBean.getVoice_convert_service()) {
                case "1":
                    lastType = "wav";
                    break;
                case "2":
                    lastType = "wav";
                    break;
                case "3":
                    lastType = "wav";
                    break;
                case "4":
                    lastType = "m4a";
                    break;
                case "5":
                    lastType = "wav";
                    break;
            }
        } catch (Exception e) {
        }
        return lastType;
    }

    /**
     * Pairs a media file path with its length in milliseconds; the duration sets the extraction
     * range and sample rate and is sent in whole seconds with the conversion request.
     */
    public static class MediaObject {
        private long duration;
        private String mediaPath;

        public MediaObject(String mediaPath, long duration) {
            this.duration = duration;
            this.mediaPath = mediaPath;
        }

        public long getDuration() {
            return duration;
        }

        public String getMediaPath() {
            return mediaPath;
        }
    }

    /**
     * 开始识别
     */
    public void startIdentifySubtitle(MediaObject mediaObject) {
        // Video goes through audio extraction first and audio is uploaded as is; null input or any
        // other type ends in a hard error, which a listener sees only if it overrides
        // identifyHardError.
        if (mediaObject != null) {
            if (FileUtil.isVideoDocument(mediaObject.getMediaPath())) {
                //视频
                extractAudio(mediaObject);
            } else if (FileUtil.isAudioDocument(mediaObject.getMediaPath())) {
                //音频
                uploadVideo(mediaObject, mediaObject.getMediaPath());
            } else {
                showHardError("数据不存在");
            }
        } else {
            showHardError("数据不存在");
        }
    }

    /**
     * 提取音频
     */
    private void extractAudio(MediaObject mediaObject) {
        VideoEditor editor = new VideoEditor();
        editor.setOnProgressListener((id, progress) -> {
        });
        // Extraction runs on the io scheduler and its result is handled on the main thread; the
        // subscribe hook shows the loading text before any work starts.
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String extractStartTime = String.valueOf(TimeUtil.secToTime(0L, "HH:mm:ss.SSS"));
            // The extracted range runs from zero to the full media duration, both formatted as
            // timestamps.
            String extractDuration = String.valueOf(TimeUtil.secToTime(mediaObject.getDuration(), "HH:mm:ss.SSS"));
            String extractExtension = fetchVoiceConvertService();
            int sampleRate = 44100;

            //视频时长大于1分钟，采样率降低
            if (mediaObject.getDuration() > 60 * 1000) {
                sampleRate = 8000;
            } else if (mediaObject.getDuration() > 20 * 1000) {
                sampleRate = 16000;
            }
            // The output file is named by the current time in milliseconds, with the extension
            // chosen by fetchVoiceConvertService, inside the audio folder.
            String extractCopyPath = FileUtil.getAudioPath() + File.separator + System.currentTimeMillis() + "." + extractExtension;
            String extractResultPath = editor.executeGetAudioTrackWithSampleRate(mediaObject.getMediaPath(), extractCopyPath, sampleRate, extractExtension, extractStartTime, extractDuration);
            // An empty path from the editor means extraction failed, so it becomes a stream error
            // instead of a value.
            if (TextUtils.isEmpty(extractResultPath)) {
                emitter.onError(new ConvertFailedException("提取音频失败"));
            } else {
                emitter.onNext(extractResultPath);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) {
                        uploadVideo(mediaObject, path);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Whatever the cause, the user sees the same extraction-failed message
                        // without a continue option, because errorHandler sends
                        // ConvertFailedContinueException to showError with false.
                        errorHandler(new ConvertFailedContinueException("提取音频失败", null));
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, disposable -> showLoading("提取音频中...")));
    }

    /**
     * Requests upload parameters sized for the file at path, uploads that single file, and on
     * success hands the first local and remote paths to wordConvert; mediaObject is only passed
     * through for its duration.
     */
    public void uploadVideo(MediaObject mediaObject, String path) {
        addDisposable(Observable.just(path)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap((Function<String, ObservableSource<BaseResponse<OssFormarBean>>>) source -> {
                    long fileSize = FileUtil.getFileLength(source);
                    Map<String, String> params = new HashMap<>();
                    params.put("file_size", String.valueOf(fileSize));
                    // The request carries the file's byte length plus fixed upload and type flags.
                    params.put("upload", "1");
                    params.put("type", "1");
                    return api.getOssKey3(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only status "1" with a result whose enable() is true starts an upload; a "1"
                    // response without usable parameters fails without a continue option.
                    if (TextUtils.equals(response.getStatus(), "1")) {
                        if (response.getResult() != null && response.getResult().enable()) {
                            OssService oss = new OssService(App.instance, response.getResult());
                            oss.setProgressCallback(new OssService.ProgressCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(List<String> localFilePath, List<String> remoteRelativePath) {
                                    // Only the first uploaded file is used, matching the one-path
                                    // list built below; an empty remote list counts as an upload
                                    // failure.
                                    if (remoteRelativePath.size() > 0) {
                                        showLoading("正在语音识别...");
                                        wordConvert(mediaObject, localFilePath.get(0), remoteRelativePath.get(0));
                                    } else {
                                        errorHandler(new ConvertFailedContinueException("文件未上传", null));
                                    }
                                }

                                @Override
                                public void onFailed(String desc) {
                                    errorHandler(new ConvertFailedContinueException(desc, null));
                                }

                                @Override
                                public void onProgressCallback(Double percent) {
                                }
                            });
                            List<String> mediaFiles = new ArrayList<>();
                            mediaFiles.add(path);
                            oss.execute(mediaFiles);
                        } else {
                            errorHandler(new ConvertFailedException("oss参数不存在"));
                        }
                    } else {
                        // Exceptions thrown inside this onNext consumer are routed by RxJava to
                        // the error consumer below, so both cases reach errorHandler. Status
                        // "2001" becomes code 2001, with a string resource used when the message
                        // is empty; any other status becomes a plain failure carrying the server
                        // message.
                        if (TextUtils.equals(response.getStatus(), "2001")) {
                            String showMsg = TextUtils.isEmpty(response.getMsg()) ? App.instance.getString(R.string.reputation_error_title) : response.getMsg();
                            ConvertFailedException exception = new ConvertFailedException(showMsg, 2001);
                            throw exception;
                        } else {
                            ConvertFailedContinueException exception = new ConvertFailedContinueException(response.getMsg(), null);
                            throw exception;
                        }
                    }
                }, throwable -> {
                    // An unresolved host is shown as a network error, and the three conversion
                    // exceptions pass through unchanged; anything else gets the generic hint
                    // tagged with code 1002.
                    if (throwable instanceof UnknownHostException) {
                        errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.commom_net_error), null));
                    } else if (throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException || throwable instanceof ConvertFailedContinueException) {
                        errorHandler(throwable);
                    } else {
                        errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1002)", null));
                    }
                }, () -> {

                }, disposable -> showLoading("上传音频中...")));
    }

    /**
     * Hashes the local audio file and submits a conversion request with that hash, the remote path
     * and the duration. For an accepted request it then polls until the result is ready, fails or
     * times out, and passes the sentences to identifyDone.
     */
    public void wordConvert(MediaObject mediaObject, String audioPath, String ossPath) {
        addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String md5Value = FileUtil.getFileMD5Value(audioPath);
            // Stores the hash in the shared md5 field, which the polling step reads when it builds
            // its request; this must happen first, and a second conversion started meanwhile would
            // overwrite it.
            md5 = md5Value;
            emitter.onNext(md5Value);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(md5Value -> {
                    Map<String, String> params = new HashMap<>();
                    // Integer division drops the remainder, so a 45500 ms clip is sent as 45.
                    params.put("duration", String.valueOf(mediaObject.getDuration() / 1000));     //毫秒转化秒
                    params.put("file_md5", String.valueOf(md5Value));
                    params.put("url", ossPath);
                    return api.wordConvert(params)
                            .subscribeOn(Schedulers.io())
                            .subscribeOn(Schedulers.io());
                })
                .concatMap(convertResponse -> {
                    // Statuses "2012", "2014" and "1" accept the request and lead into polling.
                    // "2013", "2001", "-1", "2015" and any unknown status end the chain with a
                    // ConvertFailedException, which errorHandler shows without a continue option
                    // unless the code is 2001.
                    switch (convertResponse.getStatus()) {
                        case "-1":
                        case "2015":
                            return Observable.error(new ConvertFailedException(convertResponse.getMsg()));
                        case "2012":
                        case "2014":
                        case "1":
                            Map<String, String> params = new HashMap<>();
                            params.put("file_md5", md5);
                            // Created once per accepted request and outside the polled observable,
                            // so the count survives each resubscription made by retryWhen and
                            // limits the total number of polls.
                            final AtomicInteger atomicInteger = new AtomicInteger(MAX_RETRY_COUNT);
                            return api.getConvertResultV2(params)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .concatMap(new Function<BaseResponse<ConvertResultBean>, ObservableSource<List<SentenceText>>>() {
                                        @Override
                                        public ObservableSource<List<SentenceText>> apply(BaseResponse<ConvertResultBean> baseResponse) throws Exception {
                                            // Counts this poll: the value is 39 after the first
                                            // poll and 0 on the fortieth.
                                            int count = atomicInteger.decrementAndGet();
                                            // Status "2012" counts as not ready yet; while polls
                                            // remain, the ConvertUnFinishedException triggers the
                                            // retry set up below.
                                            if (TextUtils.equals(baseResponse.getStatus(), "2012") && count > 0) {
                                                ConvertUnFinishedException exception = new ConvertUnFinishedException(String.valueOf(count));
                                                return Observable.error(exception);
                                            } else if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                                                // Status "1" converts the raw sentences, and an
                                                // empty list is treated as no subtitles found.
                                                List<SentenceText> sentenceTexts = formatSentence(baseResponse.getResult().getContent());
                                                if (sentenceTexts.size() > 0) {
                                                    return Observable.create(new ObservableOnSubscribe<List<SentenceText>>() {
                                                        @Override
                                                        public void subscribe(ObservableEmitter<List<SentenceText>> e) throws Exception {
                                                            e.onNext(sentenceTexts);
                                                            e.onComplete();
                                                        }
                                                    }).observeOn(AndroidSchedulers.mainThread());
                                                } else {
                                                    return Observable.error(new ConvertFailedException("未识别到字幕"));
                                                }
                                            } else {
                                                if (baseResponse.getStatus().equals("2001")) {
                                                    String showMsg = TextUtils.isEmpty(baseResponse.getMsg()) ? App.instance.getString(R.string.reputation_error_title) : baseResponse.getMsg();
                                                    ConvertFailedException exception = new ConvertFailedException(showMsg, 2001);
                                                    return Observable.error(exception);
                                                }
                                                // Any other status fails with the server message, or
                                                // with a timeout message once the poll budget is
                                                // spent; a "2012" arriving on the fortieth poll also
                                                // lands here, since count is then 0.
                                                if (count > 0) {
                                                    ConvertFailedContinueException exception = new ConvertFailedContinueException(baseResponse.getMsg(), null);
                                                    return Observable.error(exception);
                                                }
                                                ConvertFailedContinueException exception = new ConvertFailedContinueException("转写超时", null);
                                                return Observable.error(exception);
                                            }
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError(throwable -> {
                                        if (throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException || throwable instanceof ConvertFailedContinueException) {
                                            errorHandler(throwable);
                                        } else {
                                            errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1007)", null));
                                        }
                                    })
                                    .retryWhen(throwableObservable -> throwableObservable.takeWhile(throwable -> throwable instanceof ConvertUnFinishedException)
                                            .flatMap((Function<Throwable, ObservableSource<?>>) throwable -> Observable.timer(MAX_RETRY_INTERVAL, TimeUnit.SECONDS)));
                        case "2013":
                            /*可用时长不足*/
                            return Observable.error(new ConvertFailedException("剩余时长不足"));
                        case "2001":
                            String showMsg = TextUtils.isEmpty(convertResponse.getMsg()) ? App.instance.getString(R.string.reputation_error_title) : convertResponse.getMsg();
                            ConvertFailedException exception = new ConvertFailedException(showMsg, 2001);
                            return Observable.error(exception);
                        default:
                            return Observable.error(new ConvertFailedException(convertResponse.getMsg()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sentenceTexts -> {
                    identifyDone(sentenceTexts);
                }, throwable -> {
                    if (throwable instanceof ConvertFailedException || throwable instanceof ConvertUnFinishedException || throwable instanceof ConvertFailedContinueException) {
                        errorHandler(throwable);
                    } else {
                        errorHandler(new ConvertFailedContinueException(App.instance.getString(R.string.audio_convert_failed_continue_hint) + "(code:1007)", null));
                    }
                }, () -> {
                    loadingCompelete();
                }, disposable -> {
                    // Keeps this subscriber so errorHandler can dispose the whole conversion
                    // chain, and shows the starting message as soon as the chain subscribes.
                    fetchResultDispos = disposable;
                    addDisposable(disposable);
                    showLoading("开始语音识别");
                }));
    }

    /**
     * Hash of the most recently submitted audio; it is written on an io thread in wordConvert and
     * read when the poll request is built.
     */
    private String md5;

    /**
     * 异常提示分配
     *
     * @param exception 异常信息
     */
    final void errorHandler(Throwable exception) {
        // Every call records the failure stat, including the silent retry case.
        StatUtil.onStat("1_fail");
        if (exception instanceof ConvertUnFinishedException) {
            //循环识别不抛出异常
        } else if (exception instanceof ConvertFailedException) {
            loadingCompelete();
            ConvertFailedException blindException = (ConvertFailedException) exception;
            // Code 2001 is the only failure that is shown with the continue option.
            if (blindException.code == 2001) {
                showError(true, exception.getMessage());
            } else {
                showError(false, exception.getMessage());
            }
            // Removing the subscriber from the composite also disposes it, which stops further
            // polling; before the first conversion the field is null and nothing happens.
            removeDisposable(fetchResultDispos);
        } else if (exception instanceof ConvertFailedContinueException) {
            loadingCompelete();
            showError(false, exception.getMessage());
            removeDisposable(fetchResultDispos);
        } else {
            loadingCompelete();
            showError(false, exception.getMessage());
            removeDisposable(fetchResultDispos);
        }
    }


    /**
     * 提示未开通VIP
     */
    public void showNotVipContinueDialog(String msg) {
        // Shows the message with the continue option, the same way a 2001 failure is shown.
        showError(true, msg);
    }

    /**
     * 数据转换
     */
    private List<SentenceText> formatSentence(List<ConvertResultBean.ContentBean> words) {
        // Builds one white SentenceText per recognised sentence. Sentences alternate screen side
        // in short random runs, and a timed card is added for each character where the pieces line
        // up with the text.
        List<SentenceText> texts = new ArrayList<>();
        TextPosAction nextAction = TextPosAction.left;
        int positionSwitch = 0;
        for (int i = 0; words != null && i < words.size(); i++) {
            // Starts a new run when the current one is used up; a run is 1 to 3 sentences long,
            // never more than the sentences left. With 5 sentences, i=0 might draw 1, so sentences
            // 0 and 1 form one run and i=2 starts the next run on the other side.
            if (positionSwitch <= i) {
                int nextChange = words.size() - i;
                int random = new Random().nextInt(Math.min(nextChange, 3));
                positionSwitch = i + 1 + random;
                // The side flips at the start of every run, so the first run is placed on the
                // right.
                if (nextAction == TextPosAction.left) {
                    nextAction = TextPosAction.right;
                } else {
                    nextAction = TextPosAction.left;
                }
            }
            long startTime = NumberUtil.strToLong(words.get(i).getBg());
            long endTime = NumberUtil.strToLong(words.get(i).getEd());
            SentenceText text = new SentenceText(words.get(i).getOnebest(), startTime, endTime);
            // Per-character cards are built only when the piece count equals the length of the
            // sentence text; otherwise the sentence keeps just its own start and end times.
            if (words.get(i).getWordsPiece() != null && words.get(i).getWordsPiece().size() > 0 && words.get(i).getWordsPiece().size() == words.get(i).getOnebest().length()) {
                List<WordsPiece> wordsPieceRaw = words.get(i).getWordsPiece();
                ArrayList<ChildLyricText> rowWorCardLines = text.setRowWordCardArray(wordsPieceRaw.size());
                for (int j = 0; j < wordsPieceRaw.size(); j++) {
                    long wordStartTime = NumberUtil.strToLong(wordsPieceRaw.get(j).getStartTime());
                    long wordEndTime;
                    // Each card lasts until the next piece starts, and the last card ends at the
                    // sentence end.
                    if (j < wordsPieceRaw.size() - 1) {
                        wordEndTime = NumberUtil.strToLong(wordsPieceRaw.get(j + 1).getStartTime());
                    } else {
                        wordEndTime = endTime;
                    }
                    if (j == wordsPieceRaw.size() - 1) {
                        long nullGap = 500;
                        // The last card lingers into the silence before the next sentence by 80%
                        // of that gap, clamped to 0..500, and the final sentence gets the full
                        // 500. For example, an end of 3000 and a next start of 3400 give 400 * 0.8
                        // = 320, so the card ends at 3320; an overlapping next start gives 0.
                        if (i < words.size() - 1) {
                            float f = (NumberUtil.strToLong(words.get(i + 1).getBg()) - endTime) * 0.8f;
                            nullGap = (long) f;
                            if (nullGap < 0) {
                                nullGap = 0;
                            } else if (nullGap > 500) {
                                nullGap = 500;
                            }
                        }
                        //句末词卡额外停留，最长500ms
                        wordEndTime += nullGap;
                        // The sentence's own end time is extended to match its last card.
                        text.setEndTime(wordEndTime);
                    }
                    ChildLyricText lyricText = new ChildLyricText(wordStartTime, wordEndTime);
                    rowWorCardLines.add(lyricText);
                }
            }
            text.setTextColor(Color.WHITE);
            texts.add(text);
            text.setTextPosAction(nextAction);
        }
        return texts;
    }

    public interface IdentifySubtitleListener {
        FragmentActivity getContext();

        void identifyLoading(String msg);

        void identifyError(boolean show, String msg);

        /**
         * Defaults to doing nothing, so only listeners that override it see the missing-data
         * errors from startIdentifySubtitle.
         */
        default void identifyHardError(String msg) {
        }

        void identifyComplete(List<SentenceText> rawLyrics);

        void identifyLoadingComplete();
    }

}
