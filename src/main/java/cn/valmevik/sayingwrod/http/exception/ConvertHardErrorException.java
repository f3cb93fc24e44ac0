/*
 * Runtime exception for a hard conversion error, defaulting to a generic operation-failed message.
 */
package cn.valmevik.sayingwrod.http.exception;

public class ConvertHardErrorException extends RuntimeException {
    public ConvertHardErrorException() {
        super("操作失败");
    }

    public ConvertHardErrorException(String msg) {
        super(msg);
    }
}
