/*
 * Declares a view that supplies its FragmentActivity and can dismiss its dialog, and a presenter
 * with no methods of its own.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface DialogSalePayContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void dismissDialog();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
