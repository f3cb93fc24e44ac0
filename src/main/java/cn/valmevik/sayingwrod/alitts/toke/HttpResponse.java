package cn.valmevik.sayingwrod.alitts.toke;

/**
 * A reply of the token service: its HTTP status and body text.
 */
public class HttpResponse {
    private final int status;
    private final String text;

    public HttpResponse(int status, String text) {
        this.status = status;
        this.text = text;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }
}
