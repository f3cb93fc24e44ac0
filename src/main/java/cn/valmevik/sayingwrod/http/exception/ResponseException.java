/*
 * Checked exception that wraps a cause together with a numeric code; its public message field
 * starts null.
 */
package cn.valmevik.sayingwrod.http.exception;

public class ResponseException extends Exception {

    public int code;
    public String message;

    public ResponseException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
