/*
 * Binds ImgBeans into selectable effect cells; a clear entry is drawn with a cancel icon and the
 * title 默认. setSelectPath stores the selected link and redraws every row, and convert marks the
 * row whose link equals it. Clicks on each cell's card are reported as child clicks.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.util.Utils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FlowParticalEffectAdapter extends BaseQuickAdapter<ImgBeans, BaseViewHolder> {

    private String selectPath;

    public FlowParticalEffectAdapter(@Nullable List<ImgBeans> data) {
        super(R.layout.item_flow_partical_effect, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgBeans item) {
        if (item.isClear()) {
            Glide.with(mContext)
                    .load(R.mipmap.icon_cancel).into(((ImageView) helper.getView(R.id.iv_normal)));
            helper.setText(R.id.tv_title, "默认");
        } else {
            Glide.with(mContext)
                    .load(item.getThumb()).into(((ImageView) helper.getView(R.id.iv_normal)));
            helper.setText(R.id.tv_title, item.getName());
        }

        // A blank selectPath means no effect is chosen, so the clear entry is the row marked
        // selected.
        if (Utils.isBlank(selectPath)) {
            if (item.isClear()) {
                helper.getView(R.id.iv_normal_bg).setSelected(true);
            } else {
                helper.getView(R.id.iv_normal_bg).setSelected(false);
            }
        } else {
            // Otherwise a row is selected only when its link equals selectPath exactly.
            if (selectPath.equals(item.getLink())) {
                helper.getView(R.id.iv_normal_bg).setSelected(true);
            } else {
                helper.getView(R.id.iv_normal_bg).setSelected(false);
            }

        }
        // Taps on cd_nomal reach the adapter's item-child click listener rather than the item
        // click listener.
        helper.addOnClickListener(R.id.cd_nomal);
    }

    public void setSelectPath(String selectPath) {
        this.selectPath = selectPath;
        notifyDataSetChanged();
    }
}
