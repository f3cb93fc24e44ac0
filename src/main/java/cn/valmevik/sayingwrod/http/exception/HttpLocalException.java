/*
 * Runtime exception for a local network problem, with a default network-error message.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 本地网络异常
 *
 */
public class HttpLocalException extends RuntimeException {
    public HttpLocalException() {
        super("网络异常");
    }

    public HttpLocalException(String msg) {
        super(msg);
    }
}
