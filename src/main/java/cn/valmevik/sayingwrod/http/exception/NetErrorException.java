/*
 * An unchecked exception for network failures, carrying either a default message or one supplied
 * by the caller.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 网络异常
 *
 */
public class NetErrorException extends RuntimeException {

    public NetErrorException() {
        super("网络异常");
    }

    public NetErrorException(String msg) {
        super(msg);
    }
}
