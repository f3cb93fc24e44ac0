/*
 * Binds each membership right to a row with a Glide-loaded icon, a title and a description.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MemberRightBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 会员页 --会员权益列表
 */
public class MemberRightAdapter extends BaseQuickAdapter<MemberRightBean, BaseViewHolder> {

    public MemberRightAdapter(List<MemberRightBean> data) {
        super(R.layout.adapter_member_right, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberRightBean item) {
        ImageView icon = helper.getView(R.id.adapter_member_right_iv);
        // Glide is tied to the icon view's context, so the load follows that context's lifecycle.
        Glide.with(icon.getContext()).load(item.getIcon()).into(icon);
        helper.setText(R.id.adapter_member_right_title_tv, item.getTitle());
        // Both texts are set on every bind, which overwrites values left in recycled rows.
        helper.setText(R.id.adapter_member_right_desc_tv, item.getDesc());
    }
}
