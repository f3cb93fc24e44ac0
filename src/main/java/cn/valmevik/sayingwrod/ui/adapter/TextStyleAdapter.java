/*
 * Binds each text style entry to one grid cell: a bordered background, an icon loaded with Glide,
 * a VIP badge and three clickable views that report to the adapter's child click listener. The
 * entry equal to `style_clear` differs only in having no border and a default preview icon.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.view.bean.template.TextStyleEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TextStyleAdapter extends BaseQuickAdapter<TextStyleEnum, BaseViewHolder> {

    public TextStyleAdapter(int layoutResId, List<TextStyleEnum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TextStyleEnum item) {
        // Views are recycled, so every bind first restores the border. Without this, a cell that
        // last showed the clear entry would keep its empty background for a normal style.
        helper.setBackgroundRes(R.id.adapter_captionstyle_bg_container, R.drawable.selector_accent_corner_border8dp_bg);

        // The clear entry sets the background to 0, which removes the border that was just applied
        // above.
        if (item == TextStyleEnum.style_clear) {
            helper.setBackgroundRes(R.id.adapter_captionstyle_bg_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into((ImageView) helper.getView(R.id.adapter_captionstyle_icon_iv));
        } else {
            Glide.with(mContext).load(item.getIcon()).into((ImageView) helper.getView(R.id.adapter_captionstyle_icon_iv));
        }
        // The badge is visible only when the style needs VIP and the current user is not VIP.
        helper.setGone(R.id.adapter_captionstyle_bg_vip, item.isVip() && !LoginLogic.isVip());

        helper.addOnClickListener(R.id.adapter_captionstyle_bg_iv);
        helper.addOnClickListener(R.id.adapter_captionstyle_icon_iv);
        helper.addOnClickListener(R.id.adapter_captionstyle_bg_vip);
        // The selected flag drives the container's selector drawable, so the highlight follows the
        // item's data, not the touched view.
        helper.getView(R.id.adapter_captionstyle_bg_container).setSelected(item.isSelected());
    }


}
