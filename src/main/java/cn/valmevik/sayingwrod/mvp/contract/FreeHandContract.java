/*
 * Declares a view with loading, error and complete states and a fetchDone callback taking
 * BookResPicBean lists, the same shape as ChartletContract's view. The presenter declares nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface FreeHandContract {

    interface View extends BaseView {
        void fetchDone(List<BookResPicBean> bookResPicBean);

        void showStateLoading();

        void showStateError(String msg);

        void showStateComplete();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
