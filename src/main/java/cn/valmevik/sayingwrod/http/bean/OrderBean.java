package cn.valmevik.sayingwrod.http.bean;

/**
 * An order: api_type 2 pays through an SDK (pay_type "wx_app" with pay_data or "alipay" with
 * pay_url), else pay_url opens a web page.
 */
public class OrderBean {
    private int api_type;
    private String pay_type;
    private WXPayData pay_data;
    private String pay_url;

    public int getApi_type() {
        return api_type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public WXPayData getPay_data() {
        return pay_data;
    }

    public String getPay_url() {
        return pay_url;
    }
}
