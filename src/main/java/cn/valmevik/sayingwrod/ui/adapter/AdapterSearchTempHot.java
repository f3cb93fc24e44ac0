/*
 * Shows each hot search entry's title. When isShowIcon is true, the icon is made visible and the
 * container gets the pink rounded background. Otherwise the icon is gone and the background is
 * white.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SearchTempHotBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AdapterSearchTempHot extends BaseQuickAdapter<SearchTempHotBean, BaseViewHolder> {

    public AdapterSearchTempHot(List<SearchTempHotBean> data) {
        super(R.layout.adapter_search_temp_hot, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchTempHotBean item) {
        helper.setText(R.id.adapter_search_hot_content, item.getTitle());
        // setGone with true keeps the icon visible and with false removes it from layout, so the
        // icon and the pink background always change together.
        helper.setGone(R.id.adapter_search_hot_icon, item.isShowIcon());
        helper.setBackgroundRes(R.id.container, item.isShowIcon() ? R.drawable.shape_pink_corner_14dp : R.drawable.shape_white);
    }
}
