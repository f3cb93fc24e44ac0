package cn.valmevik.sayingwrod.http.bean;

import java.util.List;

/**
 * Response of the speech service: code 200 is ok.
 */
public class SpeechResponse {
    private int code;
    private String message;
    private List<SpeechBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<SpeechBean> getData() {
        return data;
    }
}
