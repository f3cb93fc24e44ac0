/*
 * Holds the WeChat pay parameters for an order as read-only strings: app and partner ids, prepay
 * id, nonce, timestamp, package and signature. No setter or constructor in this class assigns
 * them.
 */
package cn.valmevik.sayingwrod.http.bean;

/**
 * WeChat pay parameters.
 */
public class WXPayData {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packagename;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getSign() {
        return sign;
    }
}
