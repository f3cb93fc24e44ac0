package cn.nt.lib.analytics;

import java.io.Serializable;

/**
 * The server's reply: code 1 is success, msg the reason otherwise.
 */
public class BaseResponse implements Serializable {
    private int code;
    private String msg;
    private String result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }
}
