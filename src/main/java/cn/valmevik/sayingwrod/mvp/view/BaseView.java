package cn.valmevik.sayingwrod.mvp.view;

/**
 * Base of every contract View: the loading, message and statistics calls that presenters make and
 * that SimpleActivity, SimpleFragment and SimpleDialogFragment implement.
 */
public interface BaseView {

    /**
     * The Activity or Fragment behind this view.
     */
    Object getMBaseContext();

    /**
     * Views without a spinning state ignore it.
     */
    default void spinLoading() {
    }

    /**
     * Views without an animated loading show the plain one.
     */
    default void showLoadingLottie(String msg) {
        showLoading(msg);
    }

    void showLoading(String msg);

    void uploadProgress(int progress);

    void loadingCompelete(Object obj);

    void loadingCompelete();

    void showError(String msg);

    void showToast(String msg);

    void onStatis(String eventType);

    void onStatis(String eventType, String label);

    void onStatis(String eventType, String key, String value);
}
