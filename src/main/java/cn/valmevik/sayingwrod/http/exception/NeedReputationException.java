/*
 * Runtime exception signalling that a dialog needs to be shown, with a default message.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 需要弹窗
 *
 */
public class NeedReputationException extends RuntimeException {
    public NeedReputationException() {
        super("需要显示弹窗");
    }

    public NeedReputationException(String msg) {
        super(msg);
    }
}
