/*
 * Runtime exception for a failed payment, with a default failure message.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 支付异常
 *
 */
public class PayException extends RuntimeException {
    public PayException() {
        super("支付失败");
    }

    public PayException(String msg) {
        super(msg);
    }
}
