/*
 * Writes each HTTP call to the Android log at a chosen level of detail, configured once through
 * its Builder. When logging is disabled or the level is NONE, calls pass straight through.
 * Otherwise the request is logged before it is sent, and the response is logged with its elapsed
 * time after it returns.
 */
package cn.valmevik.sayingwrod.http.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each call at the given android.util.Log priority, under the request and response tags,
 * when it is loggable.
 */
public class LoggingInterceptor implements Interceptor {

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // loggable defaults to false, so a Builder used without loggable(true) logs nothing.
        if (!builder.loggable || builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder req = new StringBuilder(request.method()).append(' ').append(request.url());
        if (builder.level != Level.BASIC) {
            req.append('\n').append(request.headers());
        }
        if (builder.level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // Writes the body into a scratch buffer so that it can be read back as UTF-8 text.
            request.body().writeTo(buffer);
            req.append('\n').append(buffer.readUtf8());
        }
        Log.println(builder.type, builder.requestTag, req.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // The elapsed time is nanoseconds divided by 1,000,000, so 250,000,000 ns logs as 250ms.
        // It covers the rest of the chain, not this interceptor's own logging.
        StringBuilder res = new StringBuilder().append(response.code()).append(' ').append(request.url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (builder.level != Level.BASIC) {
            res.append('\n').append(response.headers());
        }
        if (builder.level == Level.BODY && response.body() != null) {
            // peekBody copies the body up to the given byte limit, so the response handed back can
            // still be read. Long.MAX_VALUE sets no practical limit.
            res.append('\n').append(response.peekBody(Long.MAX_VALUE).string());
        }
        Log.println(builder.type, builder.responseTag, res.toString());
        return response;
    }

    public static class Builder {
        private boolean loggable;
        /**
         * The defaults are BASIC detail at debug priority, under the Request and Response tags.
         */
        private Level level = Level.BASIC;
        private int type = Log.DEBUG;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * @param type an android.util.Log priority, such as Log.WARN (5)
         */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
