package cn.valmevik.sayingwrod.di.module;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Provides the HTTP stack that the HttpModule_* factories hand out; the Retrofit it builds is
 * HttpManager's, on the same base URL and converters.
 */
public class HttpModule {

    public Retrofit.Builder provideRetrofitBuilder() {
        return new Retrofit.Builder();
    }

    public OkHttpClient.Builder provideOkHttpBuilder() {
        return new OkHttpClient.Builder();
    }

    public OkHttpClient providerOkHttpClient(OkHttpClient.Builder builder) {
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    public Retrofit provideJUHERetrofit(Retrofit.Builder builder, OkHttpClient client) {
        return HttpManager.getInstance().provideRetrofit(builder, client, "http://api.voiceapp.example", true);
    }

    public Api provideApi(Retrofit retrofit) {
        return retrofit.create(Api.class);
    }
}
