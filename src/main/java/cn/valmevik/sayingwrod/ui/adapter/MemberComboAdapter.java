/*
 * Shows purchase combo options as cards and keeps one selected card. convert draws the title,
 * subtitle and formatted price, switches all text colours with the item's selected flag, and shows
 * an optional corner image. select moves the selected flag between beans and redraws only the two
 * affected rows, with lastSelectId remembering the previous pick.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ComboBeans;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MemberComboAdapter extends BaseQuickAdapter<ComboBeans.ComboBean, BaseViewHolder> {

    /**
     * Index of the last selected item. It starts at 0, so the first select call unsets item 0
     * rather than any other item flagged in the data.
     */
    int lastSelectId = 0;

    public MemberComboAdapter(List<ComboBeans.ComboBean> data) {
        super(R.layout.adapter_member_combo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ComboBeans.ComboBean item) {

        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.subtitle, item.getHint2());
        // The price text is set only when the price parses as a number; otherwise the price view
        // is left as it is.
        if (Utils.isNumber(item.getPrice())) {
            helper.setText(R.id.price, StringUtil.formateNumber(item.getPrice(), 2));
        }
        // The background's selected state drives its selector drawable. The text colours below
        // change with it, and the subtitle gets a lighter shade when the card is not selected.
        helper.getView(R.id.content_bg).setSelected(item.isSelected());
        if (item.isSelected()) {
            helper.setTextColor(R.id.title, Color.parseColor("#FF704C3B"));
            helper.setTextColor(R.id.price, Color.parseColor("#FF704C3B"));
            helper.setTextColor(R.id.price_tag, Color.parseColor("#FF704C3B"));
            helper.setTextColor(R.id.subtitle, Color.parseColor("#FF704C3B"));
        } else {
            helper.setTextColor(R.id.title, Color.parseColor("#FFDDB19B"));
            helper.setTextColor(R.id.price, Color.parseColor("#FFDDB19B"));
            helper.setTextColor(R.id.price_tag, Color.parseColor("#FFDDB19B"));
            helper.setTextColor(R.id.subtitle, Color.parseColor("#FFECBDA3"));
        }
        // The corner tag is loaded only when a corner image URL is present, and is hidden
        // otherwise so a recycled row does not keep an old tag.
        if (!TextUtils.isEmpty(item.getCornerimage())){
            helper.setVisible(R.id.cornertag, true);
            Glide.with(mContext)
                    .load(item.getCornerimage())
                    .into((ImageView) helper.getView(R.id.cornertag));
        }else {
            helper.setVisible(R.id.cornertag, false);

        }
    }

    public void select(int position) {
        // Out-of-range positions are ignored and leave the current selection unchanged.
        if (position >= getData().size() || position < 0) {
            return;
        }
        // Example: after select(2) and then select(0), item 2 is unset and redrawn, item 0 is set
        // and redrawn, and lastSelectId becomes 0.
        if (lastSelectId < getData().size() && lastSelectId >= 0) {
            getData().get(lastSelectId).setSelected(false);
            notifyItemChanged(lastSelectId);
        }
        getData().get(position).setSelected(true);
        notifyItemChanged(position);
        lastSelectId = position;
    }

    public int getLastSelectId() {
        return lastSelectId;
    }
}
