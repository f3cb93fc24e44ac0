/*
 * Runs a dialog-mode speech session on the NUI engine. The constructor fetches a temporary token
 * from the app's API on an io thread and copies the SDK assets. Back on the main thread, it
 * initializes the engine with that token and applies the dialog params. start, stop and release
 * post their engine calls to one background HandlerThread, so those calls run in the order they
 * were posted. start does nothing until initialization has succeeded, and token-fetch failures
 * reach the supplied callback as an ASR error event.
 */
package cn.valmevik.sayingwrod.alitts;

import android.os.Handler;
import android.os.HandlerThread;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.NativeNui;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class AliSTTxtManager {
    /**
     * Bound to mHanderThread's looper, so every engine call posted by start, stop and release runs
     * on that one thread, one after another.
     */
    private Handler mHandler;
    private HandlerThread mHanderThread;
    /**
     * Volatile because it is written on the main thread by the token subscriber and read on the
     * handler thread inside start.
     */
    private volatile boolean mInit = false;
    private Disposable fetchToken;

    private NativeNui nativeNui = new NativeNui(Constants.ModeType.MODE_DIALOG);
    private String ticket;
    INativeNuiCallback nuiCallback;

    /**
     * The worker thread is started and the token fetch begins immediately, so the callback must be
     * ready to receive events as soon as the constructor runs.
     */
    public AliSTTxtManager(INativeNuiCallback mNuiCallback) {
        mHanderThread = new HandlerThread("process_thread");
        mHanderThread.start();
        mHandler = new Handler(mHanderThread.getLooper());
        nuiCallback = mNuiCallback;
        initAliTTS();
    }

    private void initAliTTS () {
        if(!mInit) {
           // Disposes any earlier fetch first, so fetchToken only ever refers to the newest
           // subscription.
           releaseFecthToken();
            fetchToken = HttpManager.getInstance().provideApi().fetchAliTTSToken()
                    .concatMap(response -> {
                        if(response.isOk()) {
                            if(response.getResult() != null &&
                                    response.getResult().getToken() != null && !TextUtils.isEmpty(response.getResult().getToken().getId())) {
                                // The asset copy runs on the io thread before the token is
                                // emitted, so the workspace at the model path is in place when
                                // initialize runs on the main thread.
                                CommonUtils.copyAssetsData(App.instance);
                                return RxPresenter.createObservable(response.getResult().getToken().getId());
                            }
                            return Observable.error(new ApiCodeException("-1", "未获取到临时令牌"));
                        }
                        return Observable.error(new ApiCodeException("-1", response.getMsg()));
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        // Stores the raw token id, not the JSON init string built from it.
                        ticket = s;
                        startTTSEnternal(s);
                    }, throwable -> {
                        // A failed token fetch leaves the manager uninitialized and reaches the
                        // callback as a recognition error.
                        mInit = false;
                        if (nuiCallback != null) {
                            nuiCallback.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, -1, 0, null, null);
                        }
                    }, () -> {
                    }, disposable -> {
                    });
        } else {
            if (nativeNui != null) {
                nativeNui.cancelTts("");
            }
        }
    }

    private void startTTSEnternal(String token) {
        // mInit becomes true only when initialize returns 0, and only after the dialog params,
        // which are applied either way, have been set.
        int ret = nativeNui.initialize(nuiCallback, genInitParams(token), Constants.LogLevel.LOG_LEVEL_VERBOSE, true);

        nativeNui.setParams(genParams());
        if (ret == 0) {
            mInit = true;
        }
    }

    /**
     * Produces {"nls_config":{...},"service_type":4}, with intermediate results enabled and every
     * timeout set to 1000. If a JSONException occurs, it returns an empty string.
     */
    private String genParams() {
        String params = "";
        JSONObject dialog_params = new JSONObject();
        try {
            dialog_params.put("enable_intermediate_result", true);

            dialog_params.put("dns_timeout", 1000);
            dialog_params.put("recv_timeout", 1000);
            dialog_params.put("send_timeout_on_httpdns", 1000);
            dialog_params.put("send_timeout_on_localdns", 1000);

            params = new JSONObject().put("nls_config", dialog_params)
                    .put("service_type", 4).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The device id comes from the Android ID and the workspace is the SDK model path. If a
     * JSONException occurs, it returns an empty string.
     */
    private String genInitParams(String token) {
        String str = "";
        try {
            JSONObject nls_config = new JSONObject();
            nls_config.put("app_key", "YOUR_APP_KEY");
            nls_config.put("token", token);

            nls_config.put("device_id", SystemUtil.getAndroidID(App.instance));
            nls_config.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            nls_config.put("workspace", CommonUtils.getModelPath(App.instance));
            nls_config.put("mode_type", "2");

            str = nls_config.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public void start() {

        // The mInit check happens on the handler thread when the message runs, so a start posted
        // before initialization finishes is dropped rather than deferred.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mInit) {
                    return;
                }
                // Push-to-talk VAD mode with an empty JSON object as the per-dialog params.
                nativeNui.startDialog(Constants.VadMode.TYPE_P2T, genDialogParams());
            }
        });

    }

    private String genDialogParams() {
        JSONObject nls_config = new JSONObject();
        return nls_config.toString();
    }

    public void stop() {
        // Posted without checking mInit, so it reaches the engine even if initialization never
        // succeeded.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeNui.stopDialog();
            }
        });
    }

    public void release() {
        // Posted before quitSafely, which still runs messages that were already queued, so the
        // engine release does run. Anything posted after the quit is dropped by the Handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeNui.release();
            }
        });
        releaseFecthToken();
        mHanderThread.quitSafely();
    }

    public void releaseFecthToken() {
        // Disposes only a live subscription, so it can be called repeatedly, including from
        // release.
        if(fetchToken != null && !fetchToken.isDisposed()) {
            fetchToken.dispose();
        }
    }
}
