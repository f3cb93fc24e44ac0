/*
 * Binds each dissolve option as a tile with its icon, a VIP badge and a selected state, and keeps
 * one selected tile. select moves the selection from the tracked position to a new one and redraws
 * both rows.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DissovleAdapter extends BaseQuickAdapter<DissovleEnum, BaseViewHolder> {
    /**
     * The position that select will unselect next. It starts at 0, so the first select clears item
     * 0.
     */
    int last = 0;

    public DissovleAdapter(int layoutResId, List<DissovleEnum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DissovleEnum item) {
        // The clear option gets the transparent-background variant of the bordered selector.
        if (item == DissovleEnum.dissovle_clear) {
            helper.setBackgroundRes(R.id.adapter_dissovle_bg_container, R.drawable.selector_accent_corner_border8dp_trans_bg);
        } else {
            helper.setBackgroundRes(R.id.adapter_dissovle_bg_container, R.drawable.selector_accent_corner_border8dp_bg);
        }
        Glide.with(App.instance).load(item.getResId()).into((ImageView) helper.getView(R.id.adapter_dissovle_icon_iv));
        // The VIP badge shows only when the option is marked VIP and LoginLogic.isVip() is false.
        helper.setGone(R.id.adapter_dissovle_bg_vip, item.isVip() && !LoginLogic.isVip());
        helper.addOnClickListener(R.id.adapter_dissovle_bg_iv);
        helper.addOnClickListener(R.id.adapter_dissovle_icon_iv);
        helper.addOnClickListener(R.id.adapter_dissovle_bg_vip);
        helper.getView(R.id.adapter_dissovle_bg_container).setSelected(item.isSelect());
    }

    /**
     * 选择当前item
     *
     * @param pos
     */
    public void select(int pos) {
        // Both pos and last must be valid indices into the data list. When pos equals last, the
        // item is unselected and then selected again, so it ends up selected.
        getData().get(last).setSelect(false);
        getData().get(pos).setSelect(true);
        notifyItemChanged(pos);
        notifyItemChanged(last);
        last = pos;
    }


}
