/*
 * Declares an exchange by code string on the presenter and a view that shows the result as a title
 * and a hint.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface MemberExchangeContract {

    interface View extends BaseView {
        void showExchangeResult(String title, String hint);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void exchange(String code);
    }
}
