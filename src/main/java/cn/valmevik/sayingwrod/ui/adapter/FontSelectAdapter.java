/*
 * Shows each FontSelectActivity.FileBean as a single row whose path text is the bean's name.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FontSelectAdapter extends BaseQuickAdapter<FontSelectActivity.FileBean,BaseViewHolder> {

    public FontSelectAdapter(@Nullable List<FontSelectActivity.FileBean> data) {
        super(R.layout.adapter_font_select_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FontSelectActivity.FileBean item) {
        helper.setText(R.id.path,item.getName());
    }
}
