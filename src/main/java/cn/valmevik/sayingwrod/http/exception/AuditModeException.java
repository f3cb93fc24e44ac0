/*
 * Runtime exception for features that are unavailable in audit mode, with a fixed default message.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 审核模式异常
 */

public class AuditModeException extends RuntimeException {
    public AuditModeException() {
        super("审核模式下该功能不可用");
    }

    public AuditModeException(String msg) {
        super(msg);
    }
}
