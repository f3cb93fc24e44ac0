/*
 * Follows the paged list view pattern with BookTemplateBean items: showResult and, for further
 * loading, showMoreComplete, showMoreError or showMoreEnd, plus page loading and error; the
 * presenter declares fetchTemplates with no arguments and a void return.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.BookTemplateBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface BookTemplateContract {

    interface View extends BaseView {
        void showMoreEnd();

        void pageError(String error);

        void showMoreComplete(List<BookTemplateBean> songBeans);

        void showResult(List<BookTemplateBean> songBeans);

        void showMoreError(String err);

        void showPageLoading();

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchTemplates();
    }
}
