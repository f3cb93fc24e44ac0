/*
 * Template search contract. The presenter covers hot searches, keyword suggestions, paged results
 * and search history. Result-fetching methods return nothing and the view declares callbacks for
 * them, while getHistorys and getLittleHistory return history lists directly.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.AutoSearchBean;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.bean.SearchTempHotBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface SearchTemplateContract {

    interface View extends BaseView {
        FragmentActivity getViewActivity();

        void pageError(String errorMsg);

        void showMoreComplete(List<VideoTemplateItem> songBeans);

        void showMoreError(String errMsg);

        void showMoreEnd();

        void showPageLoading();

        void showResult(List<VideoTemplateItem> songBeans);

        /**
         * Receives the suggestions as an ArrayList of AutoSearchBean rather than a List.
         */
        void onGetAutoSearchItems(ArrayList<AutoSearchBean> autoSearchBeans);

        void showHotResult(List<SearchTempHotBean> hots);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchHotSearch();

        void getAutoSearchList(String keyword);

        /**
         * Both paging methods take the key, so the presenter receives the search term on every
         * page request.
         */
        void nextPage(String key);

        void pageOne(String key);

        void saveHistory(String searchkeyword);

        List<String> getHistorys();

        List<String> getLittleHistory();

        void removeAllHistory();

        /**
         * Receives the entire result list along with an index into it, not a single item.
         */
        void reading(List<VideoTemplateItem> data, int position);

        void removeHistory(String searchkeyword);
    }
}
