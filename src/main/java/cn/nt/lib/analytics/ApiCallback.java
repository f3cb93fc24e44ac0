/*
 * Receives OkHttp's result for a request and turns it into one listener call. A transport error
 * passes on the exception message, and a non-success HTTP status reports a fixed failure text. A
 * successful body is parsed twice: first as DataResponse, to store any non-empty ztid in the
 * preferences, then as the caller's response type, whose code decides success. Exceptions,
 * including any thrown by the listener, are caught and printed and not passed back to OkHttp.
 */
package cn.nt.lib.analytics;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp 响应回调实现
 * 在回调线程中完成：解析 -> 持久化 ztid -> 回调结果
 */
public final class ApiCallback implements Callback {
    public final ResponseListener listener;

    /**
     * The body is parsed into this class and cast to BaseResponse, so the class must extend
     * BaseResponse.
     */
    public final Class responseType;

    public ApiCallback(ResponseListener listener, Class clz) {
        this.listener = listener;
        this.responseType = clz;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        try {
            if (this.listener != null) {
                this.listener.onFailure(e.getMessage());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            // A missing body returns here without calling the listener, so the
            // caller hears neither success nor failure.
            if (response.body() == null) {
                return;
            }
            if (!response.isSuccessful()) {
                // On this path the body is never read, so closing the response is what releases
                // the connection.
                response.close();
                if (this.listener != null) {
                    this.listener.onFailure("请求失败");
                }
                return;
            }
            String res = response.body().string();
            // 保存响应中的 ztid
            DataResponse dataResponse = (DataResponse) JsonUtil.fromJson(DataResponse.class, res);
            if (dataResponse != null && dataResponse.getData() != null && !TextUtils.isEmpty(dataResponse.getData().getZtid())) {
                AnalyticsPrefs prefs = AnalyticsPrefs.getInstance();
                prefs.editor.putString("nt_device_ztid", dataResponse.getData().getZtid());
                prefs.editor.commit();
            }

            // Success needs a parsed code of exactly 1. For example, code 0 with a message passes
            // that message to onFailure, while code 0 with an empty message, or a body that does
            // not parse, gives the fixed failure text.
            final BaseResponse data = (BaseResponse) JsonUtil.fromJson(responseType, res);
            final ResponseListener l = this.listener;
            if (l != null) {
                if (data != null && data.getCode() == 1) {
                    l.onSuccess(data);
                } else if (data != null && !TextUtils.isEmpty(data.getMsg())) {
                    l.onFailure(data.getMsg());
                } else {
                    l.onFailure("请求失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
