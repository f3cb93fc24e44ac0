/*
 * Q and A main page contract. Its view callbacks take QaMainConcat and QaSearchConcat, which are
 * nested types of QaMainPresenter, so this contract depends on that class. The presenter adds no
 * methods.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.presenter.QaMainPresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface QaMainContract {

    interface View extends BaseView {
        void onPageSuccess(QaMainPresenter.QaMainConcat concat);

        void onPageError(String msg);

        void onPageLoading();

        void onSearchDone(QaMainPresenter.QaSearchConcat concat);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
