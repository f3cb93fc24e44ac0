/*
 * Binds each search-result line to a row, showing its getZh text and colouring it red when the
 * line is selected and white otherwise.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.LineSearchBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LineSearchContextAdapter extends BaseQuickAdapter<LineSearchBean.Line, BaseViewHolder> {
    public LineSearchContextAdapter(@Nullable List<LineSearchBean.Line> data) {
        super(R.layout.adapter_linesearch_context_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LineSearchBean.Line item) {
        helper.setText(R.id.content, item.getZh());

        // The colour is set in both branches because rows are recycled, so a reused row would
        // otherwise keep the red from an earlier selected item.
        if (item.isSelected()) {
            helper.setTextColor(R.id.content, Color.parseColor("#FFFF5D5D"));
        } else {
            helper.setTextColor(R.id.content, Color.parseColor("#FFFFFFFF"));
        }
    }
}
