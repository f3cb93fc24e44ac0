package cn.valmevik.sayingwrod.http.exception;

import cn.valmevik.sayingwrod.http.bean.UserBean;

/**
 * 登录设备超限
 *
 * The login answered with a device-limit status; the user record, when sent, names the account.
 */
public class LoginDeviceException extends ApiCodeException {

    private UserBean userBean;

    public LoginDeviceException(String code, String msg, UserBean userBean) {
        super(code, msg);
        this.userBean = userBean;
    }

    public UserBean getUserBean() {
        return userBean;
    }
}
