/*
 * Sends one HTTPS request described by an HttpRequest and hands the status code and raw response
 * bytes to that request's parse method, which builds the HttpResponse. send opens the connection,
 * writes the body when there is one and picks the normal or error stream by status. readAll drains
 * that stream, and the finally block closes both streams.
 */
package cn.valmevik.sayingwrod.alitts.toke;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtil {
    public static final int STATUS_OK = 200;

    public static HttpResponse send(HttpRequest request) throws IOException {
        // The path is always "/" with the query string appended as returned, so any URL encoding
        // has to come from getQueryString.
        String fullUrl = "https://" + request.getDomain() + "/?" + request.getQueryString();
        OutputStream out = null;
        InputStream in = null;

        HttpResponse response;
        try {
            URL url = new URL(fullUrl);
            // This sets a JVM-wide system property, so it affects every URL connection in the
            // process, not just this one.
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
            HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
            conn.setRequestMethod(request.getMethod());
            if ("POST".equals(request.getMethod())) {
                conn.setDoOutput(true);
                conn.setDoInput(true);
            }

            conn.setUseCaches(false);
            byte[] data = request.getBodyBytes();
            if (data != null) {
                out = conn.getOutputStream();
                out.write(data);
                out.flush();
            }

            int status = conn.getResponseCode();
            conn.getHeaderFields();
            conn.getResponseMessage();
            // Only exactly 200 reads the input stream; other 2xx codes also read the error stream,
            // which can be null and then yields an empty body.
            if (status == 200) {
                in = conn.getInputStream();
            } else {
                in = conn.getErrorStream();
            }

            byte[] bytes = in != null ? readAll(in) : new byte[0];
            response = request.parse(status, bytes);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return response;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];

        for(int len = in.read(buf); len > 0; len = in.read(buf)) {
            outputStream.write(buf, 0, len);
        }

        return outputStream.toByteArray();
    }
}
