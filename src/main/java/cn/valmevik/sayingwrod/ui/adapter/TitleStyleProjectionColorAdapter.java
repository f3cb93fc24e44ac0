/*
 * Lists projection colour choices as rounded swatches. Each swatch is filled with its colour value
 * through Glide, or a default icon for the clear entry. A selection flag on the container and a
 * VIP badge for locked entries are also applied. `last` and `select` keep exactly one item marked
 * when selection goes through `select`.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.drawable.ColorDrawable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.view.bean.template.StyleStrokeColorAndProjectionEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TitleStyleProjectionColorAdapter extends BaseQuickAdapter<StyleStrokeColorAndProjectionEnum, BaseViewHolder> {

    /**
     * Index of the selected item, which starts at 0 and requires a non-empty list.
     */
    int last = 0;

    public TitleStyleProjectionColorAdapter(int layoutResId, List<StyleStrokeColorAndProjectionEnum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleStrokeColorAndProjectionEnum item) {
        RoundedImageView view = (RoundedImageView) helper.getView(R.id.adapter_text_color);

        // The clear entry shows a preview icon instead of a colour fill.
        if (item == StyleStrokeColorAndProjectionEnum.Color_clear) {
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into(view);
        } else {
            Glide.with(mContext).load(new ColorDrawable(item.getColorValue())).into(view);
        }

        // Taps on the swatch reach the adapter's child click listener. The caller is then expected
        // to call `select` with the tapped position.
        helper.addOnClickListener(R.id.adapter_text_color);
        helper.getView(R.id.adapter_text_color_container).setSelected(item.isSelected());
        helper.setGone(R.id.adapter_text_vip, item.isVip() && !LoginLogic.isVip());
    }

    /**
     * Moves the selected flag from `last` to `position` and redraws both rows. For example, going
     * from 2 to 5 redraws row 5 and then row 2.
     */
    public void select(int position) {
        getData().get(last).setSelected(false);
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        notifyItemChanged(last);
        last = position;
    }

}
