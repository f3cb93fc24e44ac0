package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface DialogReputationContract {

    /**
     * The rating and ad dialogs react to these; other dialogs that share the presenter, such as
     * the update dialog, ignore them.
     */
    interface View extends BaseView {
        default void disableWatchAD() {
        }

        default void enableWatchAD() {
        }

        default void dismissDialog() {
        }

        default void showWatchAD() {
        }

        default void showHaopin() {
        }

        default void canotSave() {
        }

        default void haopinSave() {
        }

        default void watchAD() {
        }
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
