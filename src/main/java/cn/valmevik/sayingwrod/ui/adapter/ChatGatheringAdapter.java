/*
 * Lists transfer amounts, each prefixed with the yuan sign. A row's checkbox is checked when its
 * id equals getReceiveCarryId() of the bean passed to setItemBean. With no bean set, every box is
 * unchecked. Checkbox taps go to the adapter's child-click listener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatGatheringAdapter extends BaseQuickAdapter<ChatVideoItemBean,BaseViewHolder> {

    private ChatVideoItemBean itemBean;

    public ChatGatheringAdapter(List<ChatVideoItemBean> data){
        super(R.layout.item_chat_gathering,data);
    }

    /**
     * Rebinds every row so the checkmark follows the newly chosen id.
     */
    public void setItemBean(ChatVideoItemBean itemBean) {
        this.itemBean = itemBean;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder helper, ChatVideoItemBean item) {
        helper.setText(R.id.carry_des_tv,"￥"+item.getCarryMoney());
        if (itemBean != null) {
            helper.setChecked(R.id.carry_cb,itemBean.getReceiveCarryId() == item.getId());
        } else {
            helper.setChecked(R.id.carry_cb,false);
        }
        helper.addOnClickListener(R.id.carry_cb);
    }
}
