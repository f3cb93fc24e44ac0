package cn.valmevik.sayingwrod.bean;

/**
 * Result of a payment SDK call.
 */
public class PayResult {
    private int errCode;
    private String errMsg;

    public PayResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
