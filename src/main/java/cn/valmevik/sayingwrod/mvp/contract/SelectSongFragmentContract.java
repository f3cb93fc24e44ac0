/*
 * Song selection contract. Paging splits into pageOne, which takes a type and a key, and pageNext,
 * which takes only the type. Every presenter method returns nothing. The view separates loadFirst,
 * loadComplete and loadMoreDone for SearchSongBean lists from the empty and error states.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongResultBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.ui.adapter.SongTaskItemViewHolder;

import java.util.List;

public interface SelectSongFragmentContract {

    interface View extends BaseView {
        /**
         * Receives a single complete flag, without the song it refers to.
         */
        void downloadDone(boolean complete);

        void loadMoreDone(List<SearchSongBean> datas);

        void loadComplete(List<SearchSongBean> datas);

        void loadFirst(List<SearchSongBean> datas);

        void showSongEmpty(String noData);

        void showSongError(String error);

        /**
         * Receives the song together with a collected flag, matching the SearchSongBean that
         * collectSong takes.
         */
        void collectDone(SearchSongBean song, boolean collected);

        void onResule(SearchSongResultBean bean);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void pageNext(int type);

        void pageOne(int type, String key);

        void fetchRecommand();

        void fetchSongs(String name);

        void fetchCollect();

        void collectSong(SearchSongBean songBean);

        /**
         * Takes a SongTaskItemViewHolder alongside the song, the same shape as downloadSong in
         * ScreenSelectSongFragmentContract.
         */
        void downloadSong(SearchSongBean songBean, SongTaskItemViewHolder holder);
    }
}
