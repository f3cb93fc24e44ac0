/*
 * Song picker contract. pageOne takes no arguments. downloadSong takes a SearchSongBean together
 * with a SongTaskItemViewHolder, which ties the presenter to the adapter's holder type. The view
 * declares loadComplete, showSongEmpty and showSongError for list states, onResule for a
 * ScreenSongBean and onMovResult for a SearchSongBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.content.Context;

import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.ui.adapter.SongTaskItemViewHolder;

import java.util.List;

public interface ScreenSelectSongFragmentContract {

    interface View extends BaseView {
        void loadComplete(List<SearchSongBean> mData);

        void showSongEmpty(String error);

        void onResule(ScreenSongBean songBaen);

        Context getViewContent();

        void onMovResult(SearchSongBean songBaen);

        void showSongError(String error);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void pageOne();

        void downloadSong(SearchSongBean bean, SongTaskItemViewHolder viewHolderone);
    }
}
