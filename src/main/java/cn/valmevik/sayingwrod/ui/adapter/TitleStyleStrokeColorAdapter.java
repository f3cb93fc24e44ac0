/*
 * Lists stroke colour choices as rounded swatches filled with each entry's colour. Only the clear
 * entry gets a thin dark outline so that it stays visible. A VIP badge and a selection flag are
 * applied per cell. `last` and `select` keep track of which single row is highlighted.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.StyleStrokeColorAndProjectionEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TitleStyleStrokeColorAdapter extends BaseQuickAdapter<StyleStrokeColorAndProjectionEnum, BaseViewHolder> {

    /**
     * Selected row index, starting at 0; `select` requires a non-empty list.
     */
    int last = 0;

    public TitleStyleStrokeColorAdapter(int layoutResId, List<StyleStrokeColorAndProjectionEnum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleStrokeColorAndProjectionEnum item) {
        RoundedImageView view = (RoundedImageView) helper.getView(R.id.adapter_text_color);

        // The clear entry is still filled with its own colour value, so a dark 1dp outline marks
        // its edge.
        if (item ==StyleStrokeColorAndProjectionEnum.Color_clear) {
            view.setBorderColor(Color.parseColor("#333333"));
            view.setBorderWidth((float) ScreenUtils.dp2px(1));
        }else{
            // Colour entries explicitly reset the border to none, because a recycled view may
            // still carry the outline of a clear cell.
            view.setBorderColor(0);
            view.setBorderWidth(0.0F);
        }
        Glide.with(mContext).load(new ColorDrawable(item.getColorValue())).into(view);

        helper.addOnClickListener(R.id.adapter_text_color);
        helper.getView(R.id.adapter_text_color_container).setSelected(item.isSelected());
        helper.setGone(R.id.adapter_text_vip, item.isVip() && !LoginLogic.isVip());
    }

    /**
     * Deselects `last`, selects `position`, redraws both rows and then stores `position` as the
     * new `last`.
     */
    public void select(int position) {
        getData().get(last).setSelected(false);
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        notifyItemChanged(last);
        last = position;
    }

}
