/*
 * Shows past search strings; the row layout comes from the caller and must contain tv_history and
 * btn_delete_history.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 模板搜索 --搜索历史，点文字再搜，点删除移除
 */
public class TemplateSearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TemplateSearchHistoryAdapter(int layoutResId) {
        // No data list is passed, so the list starts empty until data is set.
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_history, item);
        helper.addOnClickListener(R.id.tv_history);
        // Both the text and the delete button report as child clicks, so the handler must tell
        // them apart by view id.
        helper.addOnClickListener(R.id.btn_delete_history);
    }
}
