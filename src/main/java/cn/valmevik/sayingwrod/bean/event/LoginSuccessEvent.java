package cn.valmevik.sayingwrod.bean.event;

/**
 * Posted after a login.
 */
public class LoginSuccessEvent {
}
