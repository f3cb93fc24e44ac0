package cn.valmevik.bdspeechrecognition;

import android.content.Context;

import cn.valmevik.bdspeechrecognition.listener.IRecogListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音识别管理. The recognition engine behind this module can't be had here, so it is a plain
 * stand-in: start reports ready and begin and no words are recognised; cancel and release end the
 * session with onAsrExit.
 */
public class ASRManager {
    private final IRecogListener listener;
    private boolean inited;

    public ASRManager(Context context, IRecogListener listener) {
        this.listener = listener;
        this.inited = true;
    }

    /**
     * 识别参数: 16k 采样.
     */
    public Map<String, Object> fetchCommParam() {
        Map<String, Object> params = new HashMap<>();
        params.put("sample", 16000);
        return params;
    }

    public void start(Map<String, Object> params) {
        if (!inited) {
            return;
        }
        listener.onAsrReady();
        listener.onAsrBegin();
    }

    public void cancel() {
        if (inited) {
            listener.onAsrExit();
        }
    }

    public void release() {
        if (inited) {
            inited = false;
            listener.onAsrExit();
        }
    }

    public boolean isInited() {
        return inited;
    }
}
