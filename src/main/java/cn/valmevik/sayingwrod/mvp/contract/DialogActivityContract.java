/*
 * Declares a view that can be told to dismiss, and a presenter with no methods of its own.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface DialogActivityContract {

    interface View extends BaseView {
        void dismiss();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
