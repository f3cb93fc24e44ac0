/*
 * Binds each copy bean to a row, writing its title and content into two text views.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ScriptCopyBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 文案库 --文案列表，每行标题与正文
 */
public class ScriptCopyAdapter extends BaseQuickAdapter<ScriptCopyBean, BaseViewHolder> {

    public ScriptCopyAdapter(List<ScriptCopyBean> data) {
        super(R.layout.adapter_script_copy, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScriptCopyBean item) {
        helper.setText(R.id.adapter_script_copy_title, item.getTitle());
        // Setting both fields on every bind keeps recycled rows from showing an earlier item's
        // text.
        helper.setText(R.id.adapter_script_copy_content, item.getContent());
    }
}
