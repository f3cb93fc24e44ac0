/*
 * Builds and hands out Retrofit service interfaces for several backends, each bound to an
 * OkHttpClient with its own interceptors and timeouts. The constructor builds four clients at
 * once, while the resource-library client is built on first use. Every client shares a single 50
 * MB disk cache from provideCache. provideRetrofit chooses the base URL, letting the system
 * property sayingwrod.server override the one passed in, and picks a response converter that
 * either decrypts each body with Aes or passes it through unchanged. Most provide methods keep the
 * created interface in a field and reuse it, but provideUrlApi and provideApiWx build a new
 * Retrofit on every call.
 */
package cn.valmevik.sayingwrod.http;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.http.encrypt.aes.Aes;
import cn.valmevik.sayingwrod.http.gson.CommomConverFactory;
import cn.valmevik.sayingwrod.http.gson.CommomResponseConvert;
import cn.valmevik.sayingwrod.http.logging.Level;
import cn.valmevik.sayingwrod.http.logging.LoggingInterceptor;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Process-wide singleton obtained through getInstance; the constructor is private, so the shared
 * clients and cached interfaces exist once.
 */
public class HttpManager {
    private static HttpManager instance;
    private OkHttpClient client;
    private OkHttpClient pureClient;
    private OkHttpClient oldPictureClient;
    private OkHttpClient lipSyncClient;
    private OkHttpClient resLibClient;
    /**
     * Shared by every client built here; provideCache creates it on first use and then reuses it,
     * so only the first call's directory counts.
     */
    private Cache cache;

    /**
     * Each stays null until its provide method fills it. They are package-private, so same-package
     * code can read them directly.
     */
    Api api;
    Api noEncryptApi;
    Api apiOldPicture;
    Api lipSyncApi;
    ResLibApi resLibApi;

    private HttpManager() {
        // Both general clients use 30-second timeouts; they differ only in the flag handed to
        // ApiBaseParamsInterept, true here and false for pureClient.
        client = providerOkHttpClient(okHttpBuilderProvider(), true);
        pureClient = providerOkHttpClient(okHttpBuilderProvider(), false);

        // The picture and lip-sync clients are built the same way but with 60-second timeouts.
        oldPictureClient = providerOldPictureOkHttpClient(okHttpBuilderProvider(), true);
        lipSyncClient = providerLipSyncOkHttpClient(okHttpBuilderProvider(), true);
    }

    public static HttpManager getInstance() {
        // Each call takes the class lock before testing instance, so concurrent first calls still
        // construct exactly one HttpManager.
        synchronized (HttpManager.class) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public Api provideApi() {
        if (api == null) {
            // Built on the shared client with the decrypting converter; later calls return the
            // stored interface without rebuilding.
            Retrofit retrofit = provideRetrofit(retrofitBuilderProvider(), client, "http://api.voiceapp.example", true);
            if (retrofit != null) {
                api = retrofit.create(Api.class);
            }
        }
        return api;
    }

    public Api provideApiNoEncrypt() {
        if (noEncryptApi == null) {
            // Same client and base URL as provideApi, but with the pass-through converter, so
            // bodies reach the caller unchanged.
            Retrofit retrofit = provideRetrofit(retrofitBuilderProvider(), client, "http://api.voiceapp.example", false);
            if (retrofit != null) {
                noEncryptApi = retrofit.create(Api.class);
            }
        }
        return noEncryptApi;
    }

    public Api provideOldPictureApi() {
        if (apiOldPicture == null) {
            // Uses the 60-second client, with decryption.
            Retrofit retrofit = provideRetrofit(retrofitBuilderProvider(), oldPictureClient, "http://api.voiceapp.example", true);
            if (retrofit != null) {
                apiOldPicture = retrofit.create(Api.class);
            }
        }
        return apiOldPicture;
    }


    public Api provideLipSyncApi() {
        if (lipSyncApi == null) {
            Retrofit retrofit = provideRetrofit(retrofitBuilderProvider(), lipSyncClient, "http://api.voiceapp.example", true);
            if (retrofit != null) {
                lipSyncApi = retrofit.create(Api.class);
            }
        }
        return lipSyncApi;
    }

    public ResLibApi provideResLibApi() {
        if (resLibApi == null) {
            // Uses a different base URL, no decryption, and a client built by
            // providerResLibOkHttpClient, which carries ResLibApiBaseParamsInterept and no logging
            // interceptor.
            Retrofit retrofit = provideRetrofit(retrofitBuilderProvider(), providerResLibOkHttpClient(okHttpBuilderProvider()), "http://res.materials.example", false);
            if (retrofit != null) {
                resLibApi = retrofit.create(ResLibApi.class);
            }
        }
        return resLibApi;
    }

    public ApiMusicDown provideUrlApi() {
        // Not cached: each call creates a fresh Retrofit and interface over the shared client.
        Retrofit retrofit = provideRetrofit(retrofitBuilderProvider(), client, "http://app.music.example", false);
        return retrofit != null ? retrofit.create(ApiMusicDown.class) : null;
    }

    public ApiWx provideApiWx() {
        // Also rebuilt on every call; this one goes through the decrypting converter.
        Retrofit retrofit = provideRetrofit(retrofitBuilderProvider(), client, "https://api.weixin.qq.com", true);
        return retrofit != null ? retrofit.create(ApiWx.class) : null;
    }
    private OkHttpClient.Builder okHttpBuilderProvider() {
        return new OkHttpClient.Builder();
    }

    private Retrofit.Builder retrofitBuilderProvider() {
        return new Retrofit.Builder();
    }


    public Retrofit provideRetrofit(Retrofit.Builder builder, OkHttpClient client, String url, boolean needEncy) {
        // When the sayingwrod.server system property is set, it replaces the given base URL for
        // every service built here. needEncy chooses the converter handed to CommomConverFactory;
        // for example, provideResLibApi passes false, so its bodies skip Aes.
        Retrofit retrofit = builder.baseUrl(System.getProperty("sayingwrod.server", url))//本地服务
                .addConverterFactory(CommomConverFactory.create(needEncy ? provideResponseConcert() : provideResponseNoEncyConcert()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        return retrofit;
    }

    private CommomResponseConvert provideResponseConcert() {
        // The returned lambda decrypts a non-empty body with Aes and logs the plaintext; an empty
        // body is only logged and yields null.
        return s -> {
            String decrypt = null;
            try {
                if (!TextUtils.isEmpty(s)) {
                    decrypt = Aes.Decrypt(s, "AES_KEY_16_BYTES");
                    Logger.wtf("接口解密后返回:%s", decrypt);
                } else {
                    Logger.wtf("接口参数空");
                }

            } catch (Exception e) {
                // Any failure during decryption is replaced by a JSON body with status "-1" and an
                // error message, which BaseResponse.isOk reports as unsuccessful, instead of
                // propagating the exception.
                e.printStackTrace();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "-1");
                    jsonObject.put("msg", "解析参数异常");
                    decrypt = jsonObject.toString();
                } catch (JSONException jsonException) {
                    // If building the fallback also fails, decrypt stays null.
                    jsonException.printStackTrace();
                }
            }
            return decrypt;
        };
    }

    private CommomResponseConvert provideResponseNoEncyConcert() {
        // Pass-through: logs the raw body and returns it as is; the catch builds the same status
        // "-1" fallback as the decrypting converter.
        return s -> {
            String de = null;
            try {
                Logger.wtf("接口解密前返回:%s", s);
                de = s;
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "-1");
                    jsonObject.put("msg", "解析参数异常");
                    de = jsonObject.toString();
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            return de;
        };
    }

    /**
     * Synchronized so that clients built concurrently still share one Cache; 52428800 bytes is 50
     * × 1024 × 1024, i.e. 50 MB.
     */
    private synchronized Cache provideCache(File cacheDir) {
        if (cache == null) {
            cache = new Cache(cacheDir, 52428800L);
        }
        return cache;
    }

    private OkHttpClient providerOkHttpClient(OkHttpClient.Builder builder, boolean isAddCommonParams) {
//       设置缓存目录
        File cacheDir = new File(FileUtil.getHttpCachePath());
        // Every client points at the same Cache object, so all their responses count against one
        // 50 MB limit.
        builder.cache(provideCache(cacheDir));
        // Interceptors run in the order added, so the common-parameter interceptor handles each
        // request before the logging one sees it.
        builder.addInterceptor(new ApiBaseParamsInterept(isAddCommonParams));//添加公共参数
        builder.addInterceptor(new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(5)
                .request("Request")
                .response("Response")
                .build());

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // With retryOnConnectionFailure enabled, OkHttp may silently retry a request after certain
        // connection failures.
        builder.retryOnConnectionFailure(true);
        OkHttpClient httpClient = builder.build();
        return httpClient;
    }

    /**
     * Same setup as providerOkHttpClient except for the 60-second connect, read and write
     * timeouts.
     */
    private OkHttpClient providerOldPictureOkHttpClient(OkHttpClient.Builder builder, boolean isAddCommonParams) {
//       设置缓存目录
        File cacheDir = new File(FileUtil.getHttpCachePath());
        builder.cache(provideCache(cacheDir));
        builder.addInterceptor(new ApiBaseParamsInterept(isAddCommonParams));//添加公共参数
        builder.addInterceptor(new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(5)
                .request("Request")
                .response("Response")
                .build());

        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        OkHttpClient httpClient = builder.build();
        return httpClient;
    }

    private OkHttpClient providerResLibOkHttpClient(OkHttpClient.Builder builder) {
        // Built once and kept in resLibClient; a later call ignores the builder it is given.
        if (resLibClient != null) {
            return resLibClient;
        }
//       设置缓存目录
        File cacheDir = new File(FileUtil.getHttpCachePath());
        builder.cache(provideCache(cacheDir));
        builder.addInterceptor(new ResLibApiBaseParamsInterept());//添加公共参数

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);

        resLibClient = builder.build();
        return resLibClient;
    }

    /**
     * Identical to providerOldPictureOkHttpClient, including its 60-second timeouts, but stored as
     * a separate client.
     */
    private OkHttpClient providerLipSyncOkHttpClient(OkHttpClient.Builder builder, boolean isAddCommonParams) {
//       设置缓存目录
        File cacheDir = new File(FileUtil.getHttpCachePath());
        builder.cache(provideCache(cacheDir));
        builder.addInterceptor(new ApiBaseParamsInterept(isAddCommonParams));//添加公共参数
        builder.addInterceptor(new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(5)
                .request("Request")
                .response("Response")
                .build());

        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        OkHttpClient httpClient = builder.build();
        return httpClient;
    }


    /**
     * Builds a TLS context that trusts only the certificate read from the app's assets. load(null)
     * creates an empty in-memory KeyStore, the certificate is added under alias "0", and the
     * TrustManagerFactory derived from that store supplies the trust managers.
     */
    private SSLContext getCert() {
        SSLContext sslContext = null;
        try {
            InputStream inputStream = App.instance.getAssets().open("ninetone.cer");
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            keyStore.setCertificateEntry(Integer.toString(0), certificateFactory.generateCertificate(inputStream));

            sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            return sslContext;
        }
    }

}
