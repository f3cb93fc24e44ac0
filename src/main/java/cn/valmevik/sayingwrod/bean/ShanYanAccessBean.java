/*
 * Holds the result of an access call: an inner result code, a message, an inner description and a
 * token, each filled by setters.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

public class ShanYanAccessBean implements Serializable {

    private int innerCode;
    private String message;
    private String innerDesc;
    private String token;

    public int getInnerCode() {
        return innerCode;
    }

    /**
     * The parameter is named code, but it is stored in innerCode.
     */
    public void setInnerCode(int code) {
        this.innerCode = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInnerDesc() {
        return innerDesc;
    }

    public void setInnerDesc(String innerDesc) {
        this.innerDesc = innerDesc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
