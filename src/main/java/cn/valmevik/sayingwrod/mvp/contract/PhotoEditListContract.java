/*
 * List page contract whose view declares loading, empty, error and success states; the success
 * state receives one MainRuleActionCombinBean. The presenter adds nothing to BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.MainRuleActionCombinBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface PhotoEditListContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void showPageLoading(String msg);

        void showPageEmpty();

        void showPageError(String error);

        void showPageSuccess(MainRuleActionCombinBean actionCombinBean);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
