/*
 * Search container contract. Its view declares clearInput, showRecommand, showHistory and
 * showSearch with a key. The presenter adds no methods.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface SearchSongContract {

    interface View extends BaseView {
        void clearInput();

        void showRecommand();

        void showHistory();

        void showSearch(String key);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
