/*
 * Runtime exception for a failed feedback submission, with a default failure message.
 */
package cn.valmevik.sayingwrod.http.exception;

/**
 * 反馈失败异常
 *
 */
public class FeedBackFailedException extends RuntimeException {
    public FeedBackFailedException() {
        super("反馈失败");
    }

    public FeedBackFailedException(String msg) {
        super(msg);
    }
}
