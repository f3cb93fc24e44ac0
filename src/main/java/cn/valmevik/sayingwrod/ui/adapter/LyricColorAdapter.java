/*
 * Binds colour swatches for lyric text: an entry whose colour string is 清除 shows a default icon
 * without the border background, while others draw a ColorDrawable of the entry's colour, inset by
 * 5dp when selected. Selection is a single index in last; select moves the flag from the old item
 * to the new one and redraws only those two rows.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.LyricColorEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LyricColorAdapter extends BaseQuickAdapter<LyricColorEntity, BaseViewHolder> {

    public LyricColorAdapter(int layoutResId, @Nullable List<LyricColorEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LyricColorEntity item) {

        helper.setBackgroundRes(R.id.adapter_text_color_container, R.drawable.selector_accent_corner_border8dp_bg);

        ImageView colorView = ((ImageView) helper.getView(R.id.adapter_text_color));
        // Padding is reset to zero on every bind so a recycled view loses the inset of a
        // previously selected swatch.
        colorView.setPadding(0, 0, 0, 0);

        // The clear entry is recognised only by its colour string, not by a flag; removing its
        // container background means it shows no selection border.
        if (TextUtils.equals("清除", item.colorStr)) {
            helper.setBackgroundRes(R.id.adapter_text_color_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into(colorView);
        } else {

            if (item.selected) {
                colorView.setPadding(ScreenUtils.dp2px(5), ScreenUtils.dp2px(5), ScreenUtils.dp2px(5), ScreenUtils.dp2px(5));
            }

            Glide.with(mContext).load(new ColorDrawable(item.color)).into(colorView);
        }

        helper.addOnClickListener(R.id.adapter_text_color);
        helper.getView(R.id.adapter_text_color_container).setSelected(item.selected);
        // The VIP badge is visible only for VIP-only colours while the current user is not a VIP,
        // and hidden otherwise.
        helper.setGone(R.id.adapter_text_vip, item.isVip && !LoginLogic.isVip());
    }

    /**
     * Starts at 0, so the first select call unselects item 0 even if it was never marked.
     */
    int last = 0;

    /**
     * Both positions must be valid indexes or get throws; when position equals last the flag is
     * cleared and then set again, leaving it selected.
     */
    public void select(int position) {
        getData().get(last).selected = false;
        getData().get(position).selected = true;
        notifyItemChanged(position);
        notifyItemChanged(last);
        last = position;
    }
}
