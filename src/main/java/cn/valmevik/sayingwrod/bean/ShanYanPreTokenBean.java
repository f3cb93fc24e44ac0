package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * The masked number and the operator protocol of the one-tap login.
 */
public class ShanYanPreTokenBean implements Serializable {
    private String number;
    private String protocolName;
    private String protocolUrl;

    public String getNumber() {
        return number;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }
}
