/*
 * Holds the domain, method and query parameters of a request that has no body. The TreeMap keeps
 * names sorted, so getQueryString yields the stable order the signature is computed over. parse
 * turns HttpUtil's raw status and bytes into an HttpResponse.
 */
package cn.valmevik.sayingwrod.alitts.toke;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request HttpUtil sends to a domain's root: its method, sorted query parameters and no body.
 */
public class HttpRequest {
    private final String domain;
    private final String method;
    /**
     * Sorted by case-sensitive name order, so uppercase letters come before lowercase; putting a
     * name again replaces its earlier value.
     */
    private final Map<String, String> query = new TreeMap<>();

    public HttpRequest(String domain, String method) {
        this.domain = domain;
        this.method = method;
    }

    public void putQueryParameter(String name, String value) {
        query.put(name, value);
    }

    public String getDomain() {
        return domain;
    }

    public String getMethod() {
        return method;
    }

    public byte[] getBodyBytes() {
        return null;
    }

    /** The parameters in name order, percent-encoded as the signature needs them. */
    public String getQueryString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(percentEncode(entry.getKey())).append('=').append(percentEncode(entry.getValue()));
        }
        return builder.toString();
    }

    public HttpResponse parse(int status, byte[] bytes) {
        // A null body becomes empty text; bytes are otherwise decoded as UTF-8.
        return new HttpResponse(status, bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8));
    }

    static String percentEncode(String value) {
        try {
            // URLEncoder does form encoding, and the replacements turn it into RFC 3986 form: "a
            // b*~" becomes "a+b*%7E" and then "a%20b%2A~". Replacing '+' is safe because a literal
            // plus was already encoded as %2B.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
