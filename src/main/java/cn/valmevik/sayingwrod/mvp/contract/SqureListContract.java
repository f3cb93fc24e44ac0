/*
 * Squre list contract; the presenter adds no methods. The view splits page-level states
 * (showPageLoading, pageError, showResult) from load-more states (showMoreComplete, showMoreError,
 * showMoreEnd), both over SqureBean lists.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.SqureBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface SqureListContract {

    interface View extends BaseView {
        void showResult(List<SqureBean> songBeans);

        void showMoreComplete(List<SqureBean> songBeans);

        void showMoreError(String err);

        void showMoreEnd();

        void showPageLoading();

        void pageError(String error);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
