/*
 * Runtime exception for a user without a purchased membership, with a default message.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 未购买会员异常
 *
 */

public class UnMemberException extends RuntimeException {
    public UnMemberException() {
        super("未购买会员");
    }

    public UnMemberException(String msg) {
        super(msg);
    }
}
