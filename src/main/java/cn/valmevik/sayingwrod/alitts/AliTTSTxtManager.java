/*
 * Synthesizes a batch of text items into one audio file per item with the NUI engine in TTS mode,
 * and can play the audio while it is generated. On the first startTTS it fetches a token and
 * initializes the engine. Later calls reuse the engine and only cancel the current task and
 * reapply voice, speed and pitch. Each item with non-empty content is queued and the first one is
 * started. Every end event from the engine closes that item's file and starts the next queued
 * item, until an empty queue triggers onTotalEnd. Audio chunks are written to the current file
 * and, when autoPlay was requested, fed to AudioPlayer, while progress and failures go to the
 * GenerateListener.
 */
package cn.valmevik.sayingwrod.alitts;

import cn.valmevik.bdtts.DubBehavior;
import cn.valmevik.bdtts.DubMusicBean;
import cn.valmevik.bdtts.listener.GenerateListener;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.util.SimpleCallback;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

public class AliTTSTxtManager {
    private static final String TAG = AliTTSTxtManager.class.getName();
    public static final String appkey = "YOUR_APP_KEY";
    private static final String accesskey = "YOUR_ACCESS_KEY";
    private static final String accesskeySecret = "YOUR_ACCESS_KEY_SECRET";
    private static final String accesstoken = "YOUR_ACCESS_TOKEN";

    private static final String TTS_PARAM_APPKEY = "appkey";
    private static final String TTS_PARAM_TOKEN = "token";
    private static final String TTS_PARAM_FONTNAME = "font_name";
    private static final String TTS_PARAM_SPEEDLEVEL = "speed_level";
    private static final String TTS_PARAM_PITCHLEVEL = "pitch_level";
    private static final String TTS_PARAM_VOLUME = "volume";
    private static final String TTS_PARAM_ENCODETYPE = "encode_type";
    private static final String TTS_PARAM_SAMPLERATE = "sample_rate";
    private static final String TTS_PARAM_ENABLESUBTITLE = "enable_subtitle";

    /**
     * Becomes true only when tts_initialize returns 0. It gates startItem and every setter.
     * releaseSynthesizer and a failed token fetch reset it, which makes the next startTTS fetch a
     * new token.
     */
    private boolean inited = false;
    NativeNui nativeNui = new NativeNui(Constants.ModeType.MODE_TTS);
    /**
     * Holds the file of the item currently being synthesized. startItem opens it and end or error
     * events close it.
     */
    private OutputStream fileOutStream;
    private GenerateListener generateListener;
    /**
     * The item whose audio is arriving now. Error reports use its utterance id, or an empty string
     * when there is none.
     */
    private DubMusicBean currentItem;
    private AudioPlayer mAudioTrack;
    private INativeTtsCallback nativeTtsCallback;
    /**
     * Holds the items still waiting. It is created lazily and cleared at the start of each run.
     */
    private Queue<DubMusicBean> musicBeanQueue;
    private String ticket;
    private Map<String, DubMusicBean> cacheDubMap;
    /**
     * The last startTTS arguments, which the engine callbacks use for playback decisions and
     * listener reports.
     */
    private boolean cacheAutoPlay = false;
    private DubBehavior cacheDub;
    private Disposable fetchToken;

    public AliTTSTxtManager() {

    }

    /**
     * mAudioTrack is created only here, so this must be called before a startTTS with autoPlay set
     * to true.
     */
    public void setGenerateListener(GenerateListener generateListener) {
        this.generateListener = generateListener;
        mAudioTrack = new AudioPlayer(new AudioPlayerCallback() {
            @Override
            public void playOver() {

            }

            @Override
            public void playStart() {

            }
        });
    }

    /**
     * On the first call it fetches a token and builds the JSON init string, then initializes the
     * engine on the main thread before invoking the callback. Once initialized, it cancels the
     * running task, reapplies the settings and invokes the callback synchronously with the cached
     * ticket.
     */
    private void initAliTTS(float speed, String font, float intonation, SimpleCallback<String> callback) {
        if(!inited) {
            releaseFecthToken();
            fetchToken = HttpManager.getInstance().provideApi().fetchAliTTSToken()
                    .concatMap(response -> {
                        if(response.isOk()) {
                            if(response.getResult() != null &&
                                    response.getResult().getToken() != null && !TextUtils.isEmpty(response.getResult().getToken().getId())) {
                                // Built on the io scheduler inside concatMap. This JSON string is
                                // what later gets passed to tts_initialize as its ticket.
                                JSONObject nls_config = new JSONObject();
                                nls_config.put("app_key", appkey);
                                nls_config.put("token", response.getResult().getToken().getId());

                                nls_config.put("device_id", SystemUtil.getAndroidID(App.instance));
                                nls_config.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
                                nls_config.put("workspace", CommonUtils.getModelPath(App.instance));
                                nls_config.put("mode_type", "2");
                                return RxPresenter.createObservable(nls_config.toString());
                            }
                            return Observable.error(new ApiCodeException("-1", "未获取到临时令牌"));
                        }
                        return Observable.error(new ApiCodeException("-1", response.getMsg()));
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        // Caches the whole init JSON, so later calls hand the same string to their
                        // callback.
                        ticket = s;
                        startTTSEnternal(s, speed, font, intonation);
                        // The callback is invoked even if tts_initialize failed, because
                        // startTTS's callback checks inited itself.
                        if(callback != null) {
                            callback.onCallback(s);
                        }
                    }, throwable -> {
                        inited = false;
                        if(generateListener != null) {
                            // A token failure is reported with an empty utterance id when no item
                            // has started yet.
                            generateListener.onGenError(currentItem != null ? currentItem.getUtteranceId() : "", cacheDub, RxPresenter.getErrorMsg(throwable));
                        }
                    }, () -> {
                    }, disposable -> {
                    });
        } else {
            if (nativeNui != null) {
                nativeNui.cancelTts("");
            }
            // The setters clamp these values to the range 0..1, so speed and intonation are
            // expected as fractions rather than engine levels.
            setSpeed(speed);
            setPitchRate(intonation);
            setFontType(font);
            if(callback != null) {
                callback.onCallback(ticket);
            }
        }
    }

    private void startTTSEnternal(String ticket, float speed, String font, float intonation) {
        // 创建callback
        nativeTtsCallback = new INativeTtsCallback() {
            @Override
            public void onTtsEventCallback(INativeTtsCallback.TtsEvent event, String taskId, int ret) {
                // Playback starts only for runs that asked for autoPlay, and then the listener
                // learns which item began.
                if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                    if (cacheAutoPlay) {
                        mAudioTrack.play();
                    }

                    if (generateListener != null) {
                        generateListener.onItemStart(AliTTSTxtManager.this.currentItem != null ? AliTTSTxtManager.this.currentItem.getUtteranceId() : null, AliTTSTxtManager.this.currentItem, cacheDub);
                    }
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_END) {
                    // The finished item's file is closed before the next item opens its own. After
                    // a write failure, already reported, the run ends here.
                    releaseStream();
                    if (fileOutStream == null) {
                        return;
                    }
                    if (musicBeanQueue.isEmpty()) {
                        if (generateListener != null) {
                            generateListener.onTotalEnd(AliTTSTxtManager.this.cacheDubMap, cacheDub);
                        }
                    } else {
                        // currentItem is reassigned before startItem runs, so a failure report
                        // names the item that could not start.
                        if (!AliTTSTxtManager.this.startItem(currentItem = musicBeanQueue.poll()) && generateListener != null) {
                            generateListener.onGenError(AliTTSTxtManager.this.currentItem != null ? AliTTSTxtManager.this.currentItem.getUtteranceId() : "", cacheDub, "开始语音合成失败");
                        }
                    }
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE) {
                    // Pause and resume events are mirrored to the player only when playback was
                    // requested.
                    if (cacheAutoPlay) {
                        mAudioTrack.pause();
                    }
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME) {
                    if (cacheAutoPlay) {
                        mAudioTrack.play();
                    }
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                    // The queue is not advanced here, so the items remaining after an engine error
                    // are not started.
                    if (cacheAutoPlay) {
                        mAudioTrack.stop();
                    }
                    releaseStream();
                    if (generateListener != null) {
                        generateListener.onGenError(AliTTSTxtManager.this.currentItem != null ? AliTTSTxtManager.this.currentItem.getUtteranceId() : "", cacheDub, "错误码:" + ret);
                    }
                }
            }

            @Override
            public void onTtsDataCallback(String taskId, int retCode, byte[] data) {
                // Empty chunks are skipped. A player exception is only logged, and synthesis
                // continues with the next chunk. A file write failure cancels the run and is reported.
                if (data.length > 0) {
                    try {
                        if (cacheAutoPlay && mAudioTrack != null) {
                            mAudioTrack.setAudioData(data);
                        }
                        if (fileOutStream != null) {
                            try {
                                fileOutStream.write(data);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Cancelling the task and nulling the stream makes the following
                                // end event stop the run instead of starting the next item.
                                nativeNui.cancelTts("");
                                releaseStream();
                                fileOutStream = null;
                                if (generateListener != null) {
                                    generateListener.onGenError(AliTTSTxtManager.this.currentItem != null ? AliTTSTxtManager.this.currentItem.getUtteranceId() : "", cacheDub, "写入音频文件失败");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTtsVolCallback(int vol) {
            }
        };

        // TTS初始化
        inited = nativeNui.tts_initialize(nativeTtsCallback, ticket, Constants.LogLevel.LOG_LEVEL_VERBOSE, false) == 0;

        if (inited) {
            setFontType(font);
            // The sample rate is fixed at 16000 regardless of the caller's settings.
            setSampleRate(16000);
            setSpeed(speed);
            setPitchRate(intonation);
            setEnableSubtitle(true);
        }

    }

    /**
     * Returns false when the engine is not initialized, when the item is null, when its local path
     * cannot be opened for writing, or when startTts returns a non-zero code. The previous stream
     * is closed before the new file is opened, and FileOutputStream truncates any existing file at
     * that path.
     */
    private boolean startItem(DubMusicBean dubMusicBean) {
        if (!inited || nativeNui == null) {
            return false;
        }
        if (dubMusicBean == null) {
            return false;
        }
        String filePath = dubMusicBean.getLocalPath();
        releaseStream();
        try {
            fileOutStream = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        int startRet = nativeNui.startTts("1", "", dubMusicBean.getContent());
        if (startRet != 0) {
            return false;
        }
        return true;
    }

    /**
     * Clamps the input to 0..1 and scales it linearly to 0..2. For example, 0.5 gives 1.0 and 1.7
     * is clamped to 1, which gives 2.0.
     */
    public static float getSpeedByPercent(float speedPercent) {
        speedPercent = Math.max(0.0F, speedPercent);
        speedPercent = Math.min(1.0F, speedPercent);
        return 0.0F + 2.0F * speedPercent;
    }

    /**
     * Clamps the input to 0..1 and maps it linearly to -500..500. For example, 0.25 gives -250 and
     * -1 is clamped to 0, which gives -500.
     */
    public static float getIntonByPercent(float intonPercent) {
        intonPercent = Math.max(0.0F, intonPercent);
        intonPercent = Math.min(1.0F, intonPercent);
        return -500.0F + 1000.0F * intonPercent;
    }

    /**
     * dubBean's tone is used as the voice name. The queue follows the map's keySet iteration
     * order, so a LinkedHashMap is needed if items must be synthesized in insertion order.
     */
    public void startTTS(DubBean dubBean, float speed, float intonPercent, Map<String, DubMusicBean> dubMusicBeanMap, boolean autoPlay) {
        if(dubBean != null) {
            this.initAliTTS(speed, dubBean.getTone(), intonPercent, s -> {
                if (this.inited && !Utils.isMapEmpty(dubMusicBeanMap)) {
                    if (musicBeanQueue == null) {
                        musicBeanQueue = new LinkedList<>();
                    }
                    // Leftover items from an earlier run are dropped before the new items are
                    // queued.
                    musicBeanQueue.clear();
                    for (String utteranceId : dubMusicBeanMap.keySet()) {
                        // Items with empty content are skipped but stay in the map that is later
                        // passed to onTotalEnd.
                        if (TextUtils.isEmpty(dubMusicBeanMap.get(utteranceId).getContent())) {
                            continue;
                        }
                        musicBeanQueue.add(dubMusicBeanMap.get(utteranceId));
                    }
                    if (!musicBeanQueue.isEmpty()) {
                        // The cached run state is replaced only when at least one item is actually
                        // queued.
                        cacheDubMap = dubMusicBeanMap;
                        cacheAutoPlay = autoPlay;
                        cacheDub = dubBean;
                        if (generateListener != null) {
                            generateListener.onTotalStart(dubMusicBeanMap, dubBean);
                        }
                        // Only the first item is started here. Every later item is started from
                        // the TTS_EVENT_END handler.
                        if (this.startItem(currentItem = musicBeanQueue.poll())) {
                            return true;
                        } else {
                            if (generateListener != null) {
                                generateListener.onGenError(null, dubBean, "开始语音合成失败");
                            }
                        }
                        return false;
                    }
                    if (generateListener != null) {
                        generateListener.onGenError(null, dubBean, "开始语音合成失败:检测内容空");
                    }
                    return false;
                }
                if (generateListener != null) {
                    generateListener.onGenError(null, dubBean, "开始语音合成失败:检测内容空或初始化失败");
                }
                return false;
            });
        } else {
            if (generateListener != null) {
                generateListener.onGenError(null, dubBean, "开始语音合成失败:说话人为空了");
            }
        }
    }

    /**
     * Like the other setters, it returns false without calling the engine when not initialized,
     * and returns true only when the engine returns 0.
     */
    public boolean setSampleRate(long sample_rate) {
        if (!inited || nativeNui == null) {
            return false;
        }
        int ret = nativeNui.setparamTts(TTS_PARAM_SAMPLERATE, String.valueOf(sample_rate));
        if (ret == 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setEnableSubtitle(boolean enable_subtitle) {
        if (!inited || nativeNui == null) {
            return false;
        }
        int ret = nativeNui.setparamTts(TTS_PARAM_ENABLESUBTITLE, enable_subtitle ? "1" : "0");
        if (ret == 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setPitchRate (float progress) {
        if (!inited || nativeNui == null) {
            return false;
        }
        float percent = 0.0F;
        // The progress is clamped here and again inside getIntonByPercent. The engine receives the
        // float as text, so 0.5 becomes "0.0".
        percent = Math.max(0.0F, progress);
        percent = Math.min(1.0F, percent);
        int ret = nativeNui.setparamTts(TTS_PARAM_PITCHLEVEL, String.valueOf(getIntonByPercent(percent)));
        if (ret == 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setFontType(String fontName) {
        // An empty voice name is rejected without calling the engine, so the previous voice stays
        // in effect.
        if (!inited || nativeNui == null || TextUtils.isEmpty(fontName)) {
            return false;
        }
        int ret = nativeNui.setparamTts(TTS_PARAM_FONTNAME, fontName);
        if (ret == 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setSpeed(float progress) {
        if (!inited || nativeNui == null) {
            return false;
        }
        float percent = 0.0F;
        percent = Math.max(0.0F, progress);
        percent = Math.min(1.0F, percent);
        // For example, a progress of 0.5 is sent as "1.0".
        int ret = nativeNui.setparamTts(TTS_PARAM_SPEEDLEVEL, String.valueOf(getSpeedByPercent(percent)));
        if (ret == 0) {
            return true;
        } else {
            return false;
        }
    }

    private String genTicket() {
        // 识别与合成Ticket
        String str_ticket_asr_tts = Auth.getAliYunTicket(appkey, accesskey, accesskeySecret, CommonUtils.getModelPath(App.instance)).toString();
        return str_ticket_asr_tts;
    }

    /**
     * Flushes and closes the file but leaves the field set. The end-event handler relies on that,
     * because a non-null field there means the run continues. Close errors are only logged.
     */
    private void releaseStream() {
        if (fileOutStream != null) {
            try {
                fileOutStream.flush();
                fileOutStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseFecthToken() {
        if(fetchToken != null && !fetchToken.isDisposed()) {
            fetchToken.dispose();
        }
    }

    /**
     * Clearing inited makes the next startTTS fetch a new token and initialize the engine again.
     */
    public void releaseSynthesizer() {
        releaseStream();

        if(mAudioTrack != null) {
            mAudioTrack.stop();
        }

        if(nativeNui != null) {
            nativeNui.cancelTts("");
            nativeNui.tts_release();
            inited = false;
        }
    }

    public void pauseSynthesizer() {
        // Only the engine is paused here. The player pauses through the TTS_EVENT_PAUSE handler if
        // the engine reports that event and autoPlay is on.
        if(nativeNui != null) {
            nativeNui.pauseTts();
        }
    }
}
