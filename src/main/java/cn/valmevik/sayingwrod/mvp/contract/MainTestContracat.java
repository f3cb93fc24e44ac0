/*
 * Declares a test view that logs a message string, and a presenter that offers login by name and
 * password plus record.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface MainTestContracat {

    interface View extends BaseView {
        void log(String msg);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void login(String name, String psd);

        void record();
    }
}
