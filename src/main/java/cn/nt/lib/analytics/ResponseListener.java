package cn.nt.lib.analytics;

/**
 * What ApiCallback tells about a request: the parsed reply, or the failure text.
 */
public interface ResponseListener<T> {
    void onSuccess(T data);

    void onFailure(String errorMessage);
}
