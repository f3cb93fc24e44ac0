/*
 * Lists past or suggested search entries, showing each entry's content text as its title.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SearchSongHotBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter<SearchSongHotBean, BaseViewHolder> {

    public SearchHistoryAdapter(List<SearchSongHotBean> data) {
        super(R.layout.adapter_search_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchSongHotBean item) {
        helper.setText(R.id.adapter_search_history_title, item.getContent());
    }
}
