/*
 * Binds text colour choices to cells. The clear entry shows the default config icon and the extra
 * entry shows its own image, both without a border. A plain colour is drawn as a ColorDrawable
 * inside a bordered container, inset by 5dp when selected. select() moves the selected flag from
 * the position in `last` and redraws both cells.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 字幕 --字体颜色选择
 */
public class TextColorAdapter extends BaseQuickAdapter<ColorEnum, BaseViewHolder> {
    /**
     * Position whose selected flag select() clears next; it starts at 0.
     */
    int last = 0;

    public TextColorAdapter(int layoutResId, List<ColorEnum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorEnum item) {
        ImageView img = helper.getView(R.id.adapter_text_color);
        // Padding is reset to zero on every bind so a reused cell does not keep the 5dp inset of a
        // selected swatch.
        img.setPadding(ScreenUtils.dp2px(0), ScreenUtils.dp2px(0), ScreenUtils.dp2px(0), ScreenUtils.dp2px(0));
        if (item == ColorEnum.Color_clear) {
            helper.setBackgroundRes(R.id.adapter_text_color_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into(img);
        } else {
            // Extra entries show a fixed image instead of a colour swatch.
            if (item.isExtra()) {
                helper.setBackgroundRes(R.id.adapter_text_color_container, 0);
                Glide.with(mContext).load(R.mipmap.icon_preview_config_img_extra).into(img);
            } else {
                if (item.isSelected()) {
                    // A 5dp inset shrinks the selected swatch inside its border.
                    img.setPadding(ScreenUtils.dp2px(5), ScreenUtils.dp2px(5), ScreenUtils.dp2px(5), ScreenUtils.dp2px(5));
                }
                Glide.with(mContext).load(new ColorDrawable(item.getColorValue())).into(img);
                helper.setBackgroundRes(R.id.adapter_text_color_container, R.drawable.selector_accent_corner_border8dp_trans_bg);
            }
        }
        helper.setGone(R.id.adapter_text_vip, item.isVip() && !LoginLogic.isVip());
        helper.addOnClickListener(R.id.adapter_text_color);
        helper.getView(R.id.adapter_text_color_container).setSelected(item.isSelected());
    }

    public void select(int position) {
        // Positions outside the list are ignored; `last` is expected to be a valid position
        // already.
        if (position >= 0 && position < getData().size()) {
            getData().get(last).setSelected(false);
            getData().get(position).setSelected(true);
            notifyItemChanged(position);
            notifyItemChanged(last);
            last = position;
        }
    }
}
