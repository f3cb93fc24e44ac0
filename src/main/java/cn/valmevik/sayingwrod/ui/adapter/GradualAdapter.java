/*
 * Shows gradient presets. The clear entry shows a default icon with no border, the more entry
 * shows a more icon, and every other entry is a rounded top-to-bottom gradient made from its
 * colours. select keeps one item selected by remembering the last chosen position.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 字幕 --渐变色选择
 */
public class GradualAdapter extends BaseQuickAdapter<GradualEnum, BaseViewHolder> {
    /**
     * Position last marked selected by select; it starts at 0, so the first select clears the flag
     * on item 0.
     */
    int last = 0;

    public GradualAdapter(List<GradualEnum> data) {
        super(R.layout.adapter_gradual, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GradualEnum item) {
        // The bordered background is set for every row first because views are recycled; the clear
        // branch then removes it.
        helper.setBackgroundRes(R.id.adapter_gradual_container, R.drawable.selector_accent_corner_border8dp_bg);
        ImageView bg = helper.getView(R.id.adapter_gradual_bg);
        if (item == GradualEnum.Color_clear) {
            helper.setBackgroundRes(R.id.adapter_gradual_container, 0);
            helper.setImageResource(R.id.adapter_gradual_bg, R.mipmap.icon_preview_config_default);
            // Drops any gradient that a recycled view may still carry from an earlier row.
            bg.setBackground(null);
        } else if (item == GradualEnum.Color_more) {
            helper.setImageResource(R.id.adapter_gradual_bg, R.mipmap.icon_preview_config_more);
            bg.setBackground(null);
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setColors(item.getColors());
            gradientDrawable.setCornerRadius(ScreenUtils.dip2px(mContext, 8.0F));
            bg.setBackground(gradientDrawable);
            // Removes any icon left from a recycled clear or more row, so the gradient background
            // shows.
            helper.setImageDrawable(R.id.adapter_gradual_bg, null);
        }
        helper.addOnClickListener(R.id.adapter_gradual_container);
        helper.getView(R.id.adapter_gradual_container).setSelected(item.isSelected());
        helper.setGone(R.id.adapter_gradual_vip, item.isVip() && !LoginLogic.isVip());
    }

    public void select(int position) {
        // Out-of-range positions are ignored, and a stale last outside the list is skipped instead
        // of being unselected.
        if (position >= 0 && position < getData().size()) {
            if (last >= 0 && last < getData().size()) {
                getData().get(last).setSelected(false);
                notifyItemChanged(last);
            }
            getData().get(position).setSelected(true);
            notifyItemChanged(position);
            last = position;
        }
    }
}
