package cn.valmevik.sayingwrod.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the resource library's common parameter (the platform) to the query of every call.
 */
public class ResLibApiBaseParamsInterept implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder()
                .url(request.url().newBuilder().addQueryParameter("platform", "android").build())
                .build());
    }
}
