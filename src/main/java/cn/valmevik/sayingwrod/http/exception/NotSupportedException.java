/*
 * Runtime exception for a feature that is not supported yet; the no-argument form leaves the
 * message null.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 暂时不支持功能异常
 */
public class NotSupportedException extends RuntimeException {

    public NotSupportedException() {
    }

    public NotSupportedException(String detailMessage) {
        super(detailMessage);
    }
}
