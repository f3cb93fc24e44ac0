/*
 * Describes a searched, paged list of LineSearchBean results: page-level loading, error and
 * success callbacks for the first page, more-level callbacks for later pages, and two callbacks
 * that pair one bean with its Line entries.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.LineSearchBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface LineSearchContract {

    interface View extends BaseView {
        void showPageError(String err);

        void showPageLoading();

        void showPageSuccess(List<LineSearchBean> beans);

        void showMoreComplete(List<LineSearchBean> beans);

        void showMoreError(String err);

        void showMoreEnd();

        void fetchContextSuccess(LineSearchBean lst, List<LineSearchBean.Line> beans);

        void fetchMoreSuccess(LineSearchBean lst, List<LineSearchBean.Line> beans);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
