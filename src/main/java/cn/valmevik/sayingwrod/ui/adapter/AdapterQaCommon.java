/*
 * Shows the name of each QaSearchBean in the item_qa_common row, with no selection or click
 * handling of its own.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.QaSearchBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AdapterQaCommon extends BaseQuickAdapter<QaSearchBean, BaseViewHolder> {

    public AdapterQaCommon(List<QaSearchBean> data) {
        super(R.layout.item_qa_common, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, QaSearchBean item) {
        helper.setText(R.id.name, item.getName());
    }
}
