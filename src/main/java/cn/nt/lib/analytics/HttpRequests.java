package cn.nt.lib.analytics;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP 请求封装
 * <ul>
 * <li>{@link #buildReportRequest}：构建发送统计日志列表到上报接口的请求</li>
 * <li>{@link #buildBatchRequest}：构建通用 JSON 请求</li>
 * <li>{@link #enqueue}：异步执行请求</li>
 * </ul>
 */
public final class HttpRequests {
    /**
     * Every request body built in this class is sent as UTF-8 JSON.
     */
    public static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client shared by all requests. It is created lazily by the first enqueue call and
     * reused afterwards.
     */
    public static OkHttpClient sClient;

    static {
        new Handler(Looper.getMainLooper());
    }

    /** 异步执行请求，结果通过 listener 回调 */
    public static <T extends BaseResponse> void enqueue(final Request request, Class<T> clz, final ResponseListener<T> listener) {
        // A null request is dropped with no callback at all. The builders return null for an empty
        // URL, so an unset report URL fails silently.
        if (request != null) {
            if (sClient == null) {
                synchronized (HttpRequests.class) {
                    if (sClient == null) {
                        // Connect, write and read timeouts are each 10 seconds.
                        sClient = new OkHttpClient.Builder()
                                                                                .connectTimeout(10, TimeUnit.SECONDS)
                                                                                .writeTimeout(10, TimeUnit.SECONDS)
                                                                                .readTimeout(10, TimeUnit.SECONDS)
                                                                                .build();
                    }
                }
            }
            // The response is handled by ApiCallback on the OkHttp thread.
            sClient.newCall(request).enqueue(new ApiCallback(listener, clz));
        }
    }

    /**
     * The SDK's one builder: a LogEntity goes through buildLogRequest, a field map or no payload
     * (null, sent as "{}") through buildMapRequest.
     */
    public static Request buildRequest(String url, Object payload, Headers headers) {
        if (payload instanceof LogEntity) {
            return buildLogRequest(url, (LogEntity) payload, headers);
        }
        return buildMapRequest(url, payload instanceof Map ? new HashMap((Map) payload) : new HashMap(), headers);
    }

    /** 构建上报日志的 POST 请求 */
    public static Request buildReportRequest(LogBatch batch) {
        // Uses the configured report URL and the device headers. An empty URL yields null, which
        // enqueue ignores.
        return buildBatchRequest(ApiConfig.reportUrl, batch, DeviceInfo.buildHeaders());
    }

    /**
     * 构建简单的 POST JSON 请求
     *
     * @param url     请求 URL
     * @param batch   请求体模型（自动序列化为 JSON）
     * @param headers 自定义请求头
     */
    public static Request buildBatchRequest(String url, LogBatch batch, Headers headers) {
        // A null or empty URL returns null rather than throwing.
        if (url == null || "".equals(url)) {
            return null;
        } else {
            String payload;
            if (batch != null) {
                // A null batch is sent as the JSON of a fresh LogBatch instead of a null body.
                payload = JsonUtil.toJson(batch);
            } else {
                payload = JsonUtil.toJson(new LogBatch());
            }
            RequestBody body = RequestBody.create(MEDIA_JSON, payload);
            Request.Builder builder = new Request.Builder().url(url).post(body);
            if (headers != null) {
                // headers() replaces every header set on the builder so far.
                builder.headers(headers);
            }
            Request request = builder.build();
            // The full request and payload are logged, including the device identifiers inside the
            // body.
            Logger2.log(request.toString() + "\n" + payload);
            return request;
        }
    }

    /**
     * 构建 Map 类型参数的 POST JSON 请求
     */
    public static Request buildMapRequest(String url, HashMap fields, Headers headers) {
        if (url == null || "".equals(url)) {
            return null;
        } else {
            String payload = JsonUtil.toJson(fields);
            RequestBody body = RequestBody.create(MEDIA_JSON, payload);
            Request.Builder builder = new Request.Builder().url(url).post(body);
            if (headers != null) {
                builder.headers(headers);
            }
            Request request = builder.build();
            Logger2.log(request.toString() + "\n" + payload);
            return request;
        }
    }

    /**
     * 构建单条日志实体的 POST JSON 请求
     *
     * @param url     请求 URL
     * @param entity  日志实体
     * @param headers 自定义请求头
     */
    public static Request buildLogRequest(String url, LogEntity entity, Headers headers) {
        if (url == null || "".equals(url)) {
            return null;
        } else {
            String payload;
            if (entity != null) {
                payload = JsonUtil.toJson(entity);
            } else {
                // A null entity is sent as the JSON of an empty LogEntity.
                payload = JsonUtil.toJson(new LogEntity());
            }
            RequestBody body = RequestBody.create(MEDIA_JSON, payload);
            Request.Builder builder = new Request.Builder().url(url).post(body);
            if (headers != null) {
                builder.headers(headers);
            }
            Request request = builder.build();
            Logger2.log(request.toString() + "\n" + payload);
            return request;
        }
    }
}
