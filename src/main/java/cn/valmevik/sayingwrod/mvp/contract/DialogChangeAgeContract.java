/*
 * Declares a view with a single ageBrackDone callback, and a presenter adding nothing to
 * BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface DialogChangeAgeContract {

    interface View extends BaseView {
        void ageBrackDone();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
