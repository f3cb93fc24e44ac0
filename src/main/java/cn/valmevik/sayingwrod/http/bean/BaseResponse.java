/*
 * Generic reply envelope holding a string status, a message and a result payload of type D.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.text.TextUtils;

public class BaseResponse<D> {

    private String status;
    private String msg;
    private D result;

    public BaseResponse() {
    }

    /**
     * Only result is set; status stays null, so isOk is false for an object built this way.
     */
    public BaseResponse(D data) {
        result = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    // "1" marks a successful response
    public boolean isOk() {
        // Any status other than exactly "1", including null, empty or "-1", is treated as failure.
        return !TextUtils.isEmpty(status) && TextUtils.equals(status, "1");
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public D getResult() {
        return result;
    }

    public void setResult(D result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }
}
