/*
 * Shows DialogChoose.ChooseItem entries as icon rows, with each item's name label shown or hidden
 * by one adapter-wide flag.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.dialog.DialogChoose;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseItemAdapter extends BaseQuickAdapter<DialogChoose.ChooseItem, BaseViewHolder> {

    /**
     * No notify is issued here, so rows that are already bound keep their label until they are
     * bound again.
     */
    public void setNoItemTitle(boolean noItemTitle) {
        this.noItemTitle = noItemTitle;
    }

    boolean noItemTitle =false;

    public ChooseItemAdapter(List<DialogChoose.ChooseItem> data) {
        super(R.layout.adapter_choose_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DialogChoose.ChooseItem item) {
        // When titles are off, the label is hidden and its text is left as it was.
        if (!noItemTitle){
            helper.setText(R.id.adapter_choose_tag_name, item.getName());
            helper.setGone(R.id.adapter_choose_tag_name,true);
        }else{
            helper.setGone(R.id.adapter_choose_tag_name,false);
        }
        helper.setImageResource(R.id.adapter_choose_tag_icon, item.getRes());
    }
}
