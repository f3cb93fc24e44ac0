package cn.valmevik.sayingwrod.mvp.presenter;

/**
 * Presenter lifecycle that BaseActivity, BaseFragment and BaseDialogFragment drive.
 */
public interface BasePresenter<T> {

    void attachView(T view);

    void dettachView();

    void pauseView();

    void resumeView();
}
