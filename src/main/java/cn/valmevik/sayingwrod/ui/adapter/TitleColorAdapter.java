/*
 * Shows a single-choice grid of title colours. Each cell is filled with its colour through Glide,
 * inset and outlined when selected, and marked with a VIP badge where needed. `last` tracks the
 * selected row; `convert` refreshes it whenever a selected item binds, and `select` moves the
 * selection between two rows.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TitleColorAdapter extends BaseQuickAdapter<TitleColorEnum, BaseViewHolder> {

    /**
     * Index of the currently selected row. It starts at 0, so `select` assumes the list holds at
     * least one item.
     */
    int last = 0;

    public TitleColorAdapter(int layoutResId, List<TitleColorEnum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleColorEnum item) {
        ImageView view = (ImageView) helper.getView(R.id.adapter_text_color);
        // Padding is reset on every bind because recycled views may still carry the 5dp inset of a
        // previously selected cell.
        view.setPadding(0, 0, 0, 0);

        if (item == TitleColorEnum.TitleColorEnum_clear) {
            helper.setBackgroundRes(R.id.adapter_text_color_container, 0);
            Glide.with(mContext).load(R.mipmap.icon_preview_config_default).into(view);
        } else {
            helper.setBackgroundRes(R.id.adapter_text_color_container, R.drawable.selector_accent_corner_border8dp_trans_bg);

            if (item.isSelected()) {
                // Insetting the image by 5dp on each side leaves a ring of the container's
                // selected border visible around the colour swatch.
                view.setPadding(ScreenUtils.dp2px(5), ScreenUtils.dp2px(5), ScreenUtils.dp2px(5), ScreenUtils.dp2px(5));
            }


            Glide.with(mContext).load(new ColorDrawable(item.getColor())).into(view);

        }

        if(item.isSelected()){
            // Catches an item that was marked selected in the data before any `select` call, so
            // the next `select` clears the right row.
            last = helper.getLayoutPosition();
        }
        helper.getView(R.id.adapter_text_color_container).setSelected(item.isSelected());
        helper.setGone(R.id.adapter_text_vip, item.isVip() && !LoginLogic.isVip());
    }

    /**
     * Clears the old row's flag, sets the new one and redraws both rows. If position equals
     * `last`, the item ends up selected, because the flag is cleared and then set again. Both
     * indices must be in range or `get` throws.
     */
    public void select(int position){
        getData().get(last).setSelected(false);
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        notifyItemChanged(last);
        last = position;
    }

}
