/*
 * Shows each choice of a confirm dialog as a text tag whose name, size in dp, color and background
 * drawable come from the ChooseItem.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.util.TypedValue;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ConfirmItemAdapter extends BaseQuickAdapter<DialogConfirm.ChooseItem, BaseViewHolder> {


    public ConfirmItemAdapter(List<DialogConfirm.ChooseItem> data) {
        super(R.layout.adapter_confirm_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DialogConfirm.ChooseItem item) {
        TextView tv = helper.getView(R.id.adapter_confirm_tag_name);
        tv.setText(item.getName());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getTextSize());
        tv.setTextColor(item.getColor());
        // A background id that cannot be resolved is swallowed, leaving the view's previous
        // background in place.
        try {
            tv.setBackground(mContext.getResources().getDrawable(item.getBackground()));
        } catch (Exception e) {
        }
        helper.setText(R.id.adapter_confirm_tag_name, item.getName());
    }
}
