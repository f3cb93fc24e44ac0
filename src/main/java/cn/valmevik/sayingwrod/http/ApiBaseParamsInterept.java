package cn.valmevik.sayingwrod.http;

import cn.valmevik.sayingwrod.ui.LoginLogic;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters (the signed-in user's token and device id, the platform) to the
 * query of every call when asked to.
 */
public class ApiBaseParamsInterept implements Interceptor {

    private final boolean isAddCommonParams;

    public ApiBaseParamsInterept(boolean isAddCommonParams) {
        this.isAddCommonParams = isAddCommonParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!isAddCommonParams) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter("token", LoginLogic.getToken())
                .addQueryParameter("uuid", LoginLogic.getUUID())
                .addQueryParameter("platform", "android")
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
