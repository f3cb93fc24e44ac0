/*
 * Q and A search contract. The view declares separate callbacks for history strings, history
 * errors, hot searches as QaSearchBean lists and results as QaSearchPresenter.QaSeachConcat. The
 * presenter adds no methods.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.QaSearchBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.presenter.QaSearchPresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface QaSearchContract {

    interface View extends BaseView {
        void onHistoryError(String msg);

        void onHistoryResult(List<String> result);

        void onHotSearchResult(List<QaSearchBean> searchBeans);

        void onSearchResult(QaSearchPresenter.QaSeachConcat searchBeans);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
