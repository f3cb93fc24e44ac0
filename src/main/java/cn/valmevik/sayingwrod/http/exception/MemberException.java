/*
 * Runtime exception for a membership problem, with a default message.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 会员异常
 *
 */

public class MemberException extends RuntimeException {
    public MemberException() {
        super("会员异常");
    }

    public MemberException(String msg) {
        super(msg);
    }
}
