/*
 * Builds fixed tab lists for the song selection screen, with no network access or state. Each tab
 * is a CaptionTabBeans holding a number, a title and a fragment class name given as a string.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SearchSongContract;

import java.util.ArrayList;
import java.util.List;

public class SearchSongPresenter extends RxPresenter<SearchSongContract.View> implements SearchSongContract.Presenter<SearchSongContract.View> {

    @Override
    public void attachView(SearchSongContract.View view) {
        super.attachView(view);
    }


    /**
     * Two tabs, numbered 1 and 2, that both name SelectSongFragment and differ only in title.
     */
    public List<CaptionTabBeans> getDefaultTabs() {
        List<CaptionTabBeans> list = new ArrayList<>();
        list.add(new CaptionTabBeans(1, "推荐歌曲", "cn.valmevik.sayingwrod.ui.fragment.SelectSongFragment"));
        list.add(new CaptionTabBeans(2, "收藏音乐", "cn.valmevik.sayingwrod.ui.fragment.SelectSongFragment"));
        return list;
    }

    /**
     * A single tab, numbered 1, naming SearchHistoryFragment.
     */
    public List<CaptionTabBeans> getHistoryTab() {
        List<CaptionTabBeans> list = new ArrayList<>();
        list.add(new CaptionTabBeans(1, "热门搜索历史", "cn.valmevik.sayingwrod.ui.fragment.SearchHistoryFragment"));
        return list;
    }

    /**
     * A single search tab, numbered 1, that reuses SelectSongFragment.
     */
    public List<CaptionTabBeans> getSearchTab() {
        List<CaptionTabBeans> list = new ArrayList<>();
        list.add(new CaptionTabBeans(1, "搜索", "cn.valmevik.sayingwrod.ui.fragment.SelectSongFragment"));
        return list;
    }
}
