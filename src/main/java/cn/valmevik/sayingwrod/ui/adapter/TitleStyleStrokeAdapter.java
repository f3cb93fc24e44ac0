/*
 * Lists stroke width choices. Every entry is drawn as a light grey rounded swatch whose border
 * shows the entry's stroke colour and width, except the clear entry, which gets a default icon. A
 * VIP badge and a selection flag are applied per cell. `select` moves the single selection
 * recorded in `last`.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.view.bean.template.StyleStrokeEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TitleStyleStrokeAdapter extends BaseQuickAdapter<StyleStrokeEnum, BaseViewHolder> {

    /**
     * Selected row index; starting at 0 means `select` needs a non-empty list.
     */
    int last = 0;

    public TitleStyleStrokeAdapter(int layoutResId, List<StyleStrokeEnum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleStrokeEnum item) {
        RoundedImageView view = (RoundedImageView) helper.getView(R.id.adapter_text_color);

        // Border colour and width are set on every bind, the clear entry included. The width comes
        // straight from `getPos()`, cast to float.
        view.setBorderColor(item.getColorValue());
        view.setBorderWidth((float) item.getPos());

        if (item == StyleStrokeEnum.Color_clear) {
            // Glide is started from the application instance rather than the adapter's context, so
            // the request is tied to the application's lifecycle.
            Glide.with(App.instance).load(R.mipmap.icon_preview_config_default).into(view);
        } else {
            // A fixed light grey fill gives each stroke sample the same backdrop, so entries
            // differ only in their border.
            Glide.with(App.instance).load(new ColorDrawable(Color.parseColor("#FFEEEEEE"))).into(view);
        }

        helper.addOnClickListener(R.id.adapter_text_color);
        helper.getView(R.id.adapter_text_color_container).setSelected(item.isSelected());
        helper.setGone(R.id.adapter_text_vip, item.isVip() && !LoginLogic.isVip());
    }

    /**
     * Transfers the selected flag from `last` to `position`, notifies both rows and records
     * `position`.
     */
    public void select(int position) {
        getData().get(last).setSelected(false);
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        notifyItemChanged(last);
        last = position;
    }

}
