/*
 * Runtime exception signalling that a conversion has not finished yet, with a default message.
 */
package cn.valmevik.sayingwrod.http.exception;

public class ConvertUnFinishedException extends RuntimeException {
    public ConvertUnFinishedException() {
        super("转写未完成");
    }

    public ConvertUnFinishedException(String msg) {
        super(msg);
    }
}
