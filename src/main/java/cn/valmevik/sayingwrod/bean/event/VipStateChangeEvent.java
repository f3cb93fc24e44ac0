/*
 * Event carrying a UserBean in a public field, so receivers read it directly.
 */
package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.http.bean.UserBean;

/**
 * The user whose membership changed.
 */
public class VipStateChangeEvent {
    public UserBean userBean;

    public VipStateChangeEvent(UserBean userBean) {
        this.userBean = userBean;
    }
}
