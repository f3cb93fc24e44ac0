package cn.valmevik.sayingwrod.bean.event;

/**
 * A web page target to open after a job, and whether it needs login or VIP.
 */
public class WebViewFunctionTargetEvent {
    public String targetH5Link;
    public boolean checkLogin;
    public boolean checkVip;

    public WebViewFunctionTargetEvent(String targetH5Link, boolean checkLogin, boolean checkVip) {
        this.targetH5Link = targetH5Link;
        this.checkLogin = checkLogin;
        this.checkVip = checkVip;
    }
}
