/*
 * Shows bilingual subtitle styles as rows with a background image, a VIP badge and a selected
 * border, and keeps one row selected at a time through select.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BilingualAdapter extends BaseQuickAdapter<TranslateEnum, BaseViewHolder> {

    int last = 0;

    public BilingualAdapter(int resID, List<TranslateEnum> data) {
        super(resID, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TranslateEnum item) {
        // Applies the bordered background first so that a recycled row that held the clear entry
        // regains it; only the clear entry then removes it.
        helper.setBackgroundRes(R.id.adapter_bilingual_bg_container, R.drawable.selector_accent_corner_border8dp_bg);

        // Every branch loads the item's own background resource; the clear entry differs only in
        // losing the border.
        if (item == TranslateEnum.trans_clear) {

            helper.setBackgroundRes(R.id.adapter_bilingual_bg_container, 0);
            Glide.with(mContext).load(item.getBgRes()).into((ImageView) helper.getView(R.id.adapter_bilingual_bg_iv));
        } else if (item == TranslateEnum.trans_italic) {

            Glide.with(mContext).load(item.getBgRes()).into((ImageView) helper.getView(R.id.adapter_bilingual_bg_iv));
        } else {

            Glide.with(mContext).load(item.getBgRes()).into((ImageView) helper.getView(R.id.adapter_bilingual_bg_iv));
        }

        // The badge is visible only for a VIP style when the user is not VIP.
        helper.setGone(R.id.adapter_bilingual_bg_vip, (item.isVip() && !LoginLogic.isVip()));

        helper.getView(R.id.adapter_bilingual_bg_container).setSelected(item.isSelected());
    }

    /**
     * Moves the selected flag from the item at last to pos and refreshes both rows. last starts at
     * 0, and if pos equals last the item stays selected.
     */
    public void select(final int pos) {
        getData().get(last).setSelected(false);
        getData().get(pos).setSelected(true);
        this.notifyItemChanged(pos);
        this.notifyItemChanged(last);
        last = pos;
    }
}
