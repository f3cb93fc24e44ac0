package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * Content audit result of a media file; check 1 passes, message names the violation.
 */
public class ImageAtionBean implements Serializable {
    private int check;
    private String message;

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
