/*
 * Shows a single-choice grid of vertical colour gradients. Each cell's image view gets a rounded
 * `GradientDrawable` built from the entry's colours as its background, or a default icon for the
 * clear entry. `last` holds the selected row and `select` moves the highlight by redrawing the old
 * and new rows.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.TitleGradualEnum;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TitleGradientAdapter extends BaseQuickAdapter<TitleGradualEnum, BaseViewHolder> {


    /**
     * Row of the current selection, starting at 0. `select` reads it before writing, so the list
     * must not be empty.
     */
    int last = 0;
    public TitleGradientAdapter(int layoutResId, List<TitleGradualEnum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleGradualEnum item) {
        // The border is re-applied on every bind, since a recycled cell may come from the clear
        // entry, which removes it.
        helper.setBackgroundRes(R.id.adapter_gradual_container, R.drawable.selector_accent_corner_border8dp_bg);
        // The clear entry shows the icon as a centred image and drops the background. Otherwise a
        // recycled cell would keep showing the gradient behind the icon.
        if (item == TitleGradualEnum.Color_clear) {
            helper.setBackgroundRes(R.id.adapter_gradual_container, 0);
            helper.setImageResource(R.id.adapter_gradual_bg, R.mipmap.icon_preview_config_default);
            ((ImageView) helper.getView(R.id.adapter_gradual_bg)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            helper.getView(R.id.adapter_gradual_bg).setBackground(null);
        } else {
            ((ImageView) helper.getView(R.id.adapter_gradual_bg)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A fresh drawable per bind runs top to bottom through `getColors()` with 8dp corners.
            // This matches the container's rounded border.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setColors(item.getColors());
            gradientDrawable.setCornerRadius(ScreenUtils.dip2px(mContext, 8.0F));
            helper.getView(R.id.adapter_gradual_bg).setBackground(gradientDrawable);
            // The image is cleared so that the gradient background is not covered by a leftover
            // icon from a recycled clear cell.
            helper.setImageDrawable(R.id.adapter_gradual_bg, null);
        }
        helper.addOnClickListener(R.id.adapter_gradual_container);
        helper.getView(R.id.adapter_gradual_container).setSelected(item.isSelected());
        helper.setGone(R.id.adapter_gradual_vip, item.isVip() && !LoginLogic.isVip());
    }

    /**
     * Deselects `last`, selects `position`, refreshes both rows and then stores the new position.
     * Calling it with the current position leaves that item selected.
     */
    public void select(int position){
        getData().get(last).setSelected(false);
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        notifyItemChanged(last);
        last = position;
    }
}
