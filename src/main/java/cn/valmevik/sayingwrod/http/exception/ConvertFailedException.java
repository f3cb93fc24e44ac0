/*
 * Runtime exception for a failed conversion that carries a numeric code alongside its message.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 转写失败
 *
 */

public class ConvertFailedException extends RuntimeException {

    /**
     * Defaults to 1001, the same value as ExceptionHandler.VIDEO_ERROR_CODE_UNKNOW. Only the
     * two-argument constructor overrides it.
     */
    public int code = 1001;

    public ConvertFailedException() {
        super("转写失败");
    }

    public ConvertFailedException(String msg) {
        super(msg);
    }

    public ConvertFailedException(String msg, int code) {
        super(msg);
        this.code = code;
    }
}
