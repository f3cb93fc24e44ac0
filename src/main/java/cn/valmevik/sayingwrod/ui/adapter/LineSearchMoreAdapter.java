/*
 * Binds each search-result line to a row showing its getZh text and its getDatatime value,
 * painting both red for a selected line and white otherwise; the same colour rule as the context
 * list, with a second time view added.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.LineSearchBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LineSearchMoreAdapter extends BaseQuickAdapter<LineSearchBean.Line, BaseViewHolder> {
    public LineSearchMoreAdapter(@Nullable List<LineSearchBean.Line> data) {
        super(R.layout.adapter_linesearch_more_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LineSearchBean.Line item) {
        helper.setText(R.id.content, item.getZh());
        helper.setText(R.id.timeline, item.getDatatime());

        // Both views are recoloured in each branch, since a recycled row otherwise keeps the
        // colour of the item it showed before.
        if (item.isSelected()) {
            helper.setTextColor(R.id.content, Color.parseColor("#FFFF5D5D"));
            helper.setTextColor(R.id.timeline, Color.parseColor("#FFFF5D5D"));
        } else {
            helper.setTextColor(R.id.content, Color.parseColor("#FFFFFFFF"));
            helper.setTextColor(R.id.timeline, Color.parseColor("#FFFFFFFF"));
        }
    }
}
