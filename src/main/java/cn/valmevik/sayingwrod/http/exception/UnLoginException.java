/*
 * Runtime exception for a user who is not logged in; its default text is the same as
 * MemberException's.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 未登录异常
 *
 */

public class UnLoginException extends RuntimeException {
    public UnLoginException() {
        super("会员异常");
    }

    public UnLoginException(String msg) {
        super(msg);
    }
}
