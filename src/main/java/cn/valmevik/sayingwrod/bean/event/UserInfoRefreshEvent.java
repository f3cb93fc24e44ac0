/*
 * Immutable event carrying the refreshed UserBean. It is set once in the constructor and read
 * through getUserBean.
 */
package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.http.bean.UserBean;

/**
 * The refreshed user.
 */
public class UserInfoRefreshEvent {
    private UserBean userBean;

    public UserInfoRefreshEvent(UserBean userBean) {
        this.userBean = userBean;
    }

    public UserBean getUserBean() {
        return userBean;
    }
}
