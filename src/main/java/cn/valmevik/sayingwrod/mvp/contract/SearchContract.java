/*
 * Song search contract. pageOne and search both take a key, while pageNext takes none. The view's
 * showResult carries an isMore flag with the SongBean list. showMoreComplete, showMoreEnd,
 * showMoreError and showEmpty cover the other outcomes.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.SongBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface SearchContract {

    interface View extends BaseView {
        void showMoreComplete(List<SongBean> list);

        void showMoreEnd();

        void showResult(boolean isMore, List<SongBean> list);

        void showEmpty(String msg);

        void showMoreError(String msg);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void pageNext();

        void pageOne(String key);

        void search(String key);
    }
}
