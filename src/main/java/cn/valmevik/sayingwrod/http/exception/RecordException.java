/*
 * Runtime exception for a failed recording, with a default message.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 录音异常
 *
 */
public class RecordException extends RuntimeException {
    public RecordException() {
        super("录音失败");
    }

    public RecordException(String msg) {
        super(msg);
    }
}
