/*
 * Declares a view-presenter pair for picture resources. getChartlets takes a type string and two
 * flags. The view receives BookResPicBean lists and loading, error and completion state changes.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ChartletContract {

    interface View extends BaseView {
        void fetchDone(List<BookResPicBean> bookResPicBeans);

        void showStateLoading();

        void showStateError(String error);

        void showStateComplete();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getChartlets(String type, boolean isNewApi, boolean isSIcon);
    }
}
