/*
 * Lists red-packet descriptions, each with a checkbox. A box is checked when the row's id matches
 * getReceiveRedpackId() of the bean from setItemBean, and every box is unchecked while no bean is
 * set. Checkbox taps reach the child-click listener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatRedpackGetAdapter extends BaseQuickAdapter<ChatVideoItemBean,BaseViewHolder> {

    private ChatVideoItemBean itemBean;

    public ChatRedpackGetAdapter(List<ChatVideoItemBean> data){
        super(R.layout.item_chat_redpack_get,data);
    }

    public void setItemBean(ChatVideoItemBean itemBean) {
        // notifyDataSetChanged rebinds all rows so exactly the rows matching the new id show as
        // checked.
        this.itemBean = itemBean;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder helper, ChatVideoItemBean item) {
        helper.setText(R.id.tv_redpack_des,item.getRedpacketDes());
        if (itemBean != null) {
            helper.setChecked(R.id.cb_redpack,itemBean.getReceiveRedpackId() == item.getId());
        } else {
            helper.setChecked(R.id.cb_redpack,false);
        }
        helper.addOnClickListener(R.id.cb_redpack);
    }
}
