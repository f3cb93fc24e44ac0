/*
 * Search history contract. fetchHistory takes no arguments and returns nothing. The view declares
 * updateHistorys for a list of SearchSongHotBean, plus showSongEmpty and showSongError with a
 * message.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.SearchSongHotBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface SearchHistoryFragmentContract {

    interface View extends BaseView {
        void updateHistorys(List<SearchSongHotBean> mData);

        void showSongEmpty(String error);

        void showSongError(String error);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchHistory();
    }
}
