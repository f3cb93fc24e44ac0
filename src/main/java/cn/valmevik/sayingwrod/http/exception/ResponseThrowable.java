package cn.valmevik.sayingwrod.http.exception;

/**
 * An error mapped to one of ExceptionHandler.ERROR's codes, with the message to show.
 */
public class ResponseThrowable extends Exception {

    public int code;
    public String message;

    public ResponseThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public ResponseThrowable(Throwable throwable, int code, String message) {
        this(throwable, code);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message != null ? message : super.getMessage();
    }
}
