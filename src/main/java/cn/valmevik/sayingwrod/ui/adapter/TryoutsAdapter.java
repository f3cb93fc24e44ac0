/*
 * Lists strings as numbered rows. Each row shows its one-based position next to the text.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TryoutsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TryoutsAdapter() {
        super(R.layout.item_dialog_tryouts);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Adapter position is zero-based, so adding 1 makes the list start at "1".
        helper.setText(R.id.tv_position, (helper.getAdapterPosition() + 1) + "");
        helper.setText(R.id.tv_desc, item);
    }
}
