package cn.nt.lib.analytics;

/**
 * A ResponseListener that takes the reply as a BaseResponse, for handlers that cast it themselves.
 */
public abstract class ResponseHandler<T> implements ResponseListener<T> {
    public abstract void onSuccess(BaseResponse response);

    @Override
    public void onSuccess(T data) {
        onSuccess((BaseResponse) data);
    }
}
