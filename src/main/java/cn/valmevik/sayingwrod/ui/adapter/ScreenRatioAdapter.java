/*
 * Lists the screen ratio choices as images and keeps a single selection, clearing the previously
 * selected item's flag whenever a new one is picked. Each item's selected flag drives its
 * background's selected state when bound.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ScreenRatioAdapter extends BaseQuickAdapter<ScreenRatioEnum, BaseViewHolder> {

    /**
     * Starts at 0, so the first select call clears item 0's flag even if it was never selected.
     */
    int lastSelectId = 0;

    public ScreenRatioAdapter(List<ScreenRatioEnum> data) {
        super(R.layout.adapte_screen_ratio, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScreenRatioEnum item) {
        Glide.with(mContext).load(item.imgRes()).into((ImageView) helper.getView(R.id.adapter_ratio_bg));
        helper.getView(R.id.adapter_ratio_bg).setSelected(item.isSelected());
    }

    /**
     * Indices outside the list are ignored; for example, select(2) after select(0) clears item 0,
     * refreshes it, marks item 2 and remembers 2.
     */
    public void select(int i) {
        if ((i < getData().size()) && (i >= 0)) {
            if ((lastSelectId < getData().size()) && (lastSelectId >= 0)) {
                getData().get(lastSelectId).setSelected(false);
                notifyItemChanged(lastSelectId);
            }
            getData().get(i).setSelected(true);
            notifyItemChanged(i);
            lastSelectId = i;
        }
    }
}
