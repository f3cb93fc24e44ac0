/*
 * Shows each past search string in a row with a close button.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 教程搜索 --搜索历史，点行再搜，点关闭移除
 */
public class QaSearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public QaSearchHistoryAdapter(List<String> data) {
        super(R.layout.adapter_qa_search_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.adapter_qa_search_history_tv, item);
        // Registers the close button so that its taps reach the adapter's child-click listener
        // instead of the row's item click.
        helper.addOnClickListener(R.id.btn_close);
    }
}
