package cn.valmevik.sayingwrod.http.exception;

/**
 * 接口返回码异常
 *
 * Carries the server's status code and message of a response that is not ok.
 */
public class ApiCodeException extends RuntimeException {

    private String code;
    private String msg;

    public ApiCodeException() {
        this("-1", "数据异常");
    }

    public ApiCodeException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public ApiCodeException(int code, String msg) {
        this(String.valueOf(code), msg);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
