/*
 * Runtime exception for a permission that has not been granted, with a default message.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 权限异常
 *
 */
public class PermissionException extends RuntimeException {
    public PermissionException() {
        super("权限未获取");
    }

    public PermissionException(String msg) {
        super(msg);
    }
}
