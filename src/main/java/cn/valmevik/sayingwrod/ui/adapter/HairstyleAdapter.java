/*
 * Shows hairstyle templates with thumbnail and name, and keeps one item selected by writing the
 * selected flag into every bean.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 换发型 --发型模板列表，单选
 */
public class HairstyleAdapter extends BaseQuickAdapter<AIFaceTemplateBean, BaseViewHolder> {

    public HairstyleAdapter(List<AIFaceTemplateBean> data) {
        super(R.layout.adapter_hairstyle, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AIFaceTemplateBean item) {
        ImageView imageView = helper.getView(R.id.adapter_hairstyle_iv);
        Glide.with(imageView.getContext()).load(item.getThumbimage()).into(imageView);
        helper.setText(R.id.adapter_hairstyle_name_tv, item.getName());
        helper.getView(R.id.adapter_hairstyle_container).setSelected(item.isSelected());
    }

    /**
     * Marks only the item at position as selected.
     */
    public void setSelected(int position) {
        // Clears every other item in the same pass, so the result does not depend on the earlier
        // state; a position outside the list leaves nothing selected.
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(i == position);
        }
        // A full refresh is used because any row may have changed.
        notifyDataSetChanged();
    }
}
