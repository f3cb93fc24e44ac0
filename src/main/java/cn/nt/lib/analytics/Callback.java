package cn.nt.lib.analytics;

/**
 * A ResponseListener whose failure is named onError.
 */
public interface Callback<T> extends ResponseListener<T> {
    void onError(String errorMessage);

    @Override
    default void onFailure(String errorMessage) {
        onError(errorMessage);
    }
}
