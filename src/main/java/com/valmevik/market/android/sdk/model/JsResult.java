/*
 * Plain mutable holder: each field keeps its default (code 0, callbackId and extra null) until its
 * setter runs, and no setter checks the value it is given.
 */
package com.valmevik.market.android.sdk.model;

/**
 * The reply JsMarketBridge sends to the page: 1 success, 0 failure, for the request callbackId.
 */
public class JsResult {
    private int code;
    private String callbackId;
    private ResultExtra extra;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public ResultExtra getExtra() {
        return extra;
    }

    public void setExtra(ResultExtra extra) {
        this.extra = extra;
    }

    /**
     * Declares no fields or methods of its own, so it is only a type for the extra slot.
     */
    public static class ResultExtra {
    }
}
