/*
 * Lists the people who received a red packet: time, nickname, amount in yuan and an avatar with a
 * default fallback. Clicks on the row and on each field are all routed to the child-click
 * listener, so the owner can open an editor for whichever part was tapped.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ChatRedpackGetBean;
import cn.valmevik.sayingwrod.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatRedpackGetPeopleAdapter extends BaseQuickAdapter<ChatRedpackGetBean, BaseViewHolder> {


    public ChatRedpackGetPeopleAdapter(List<ChatRedpackGetBean> data) {
        super(R.layout.item_chat_redpack_get_people, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ChatRedpackGetBean item) {

        TextView tvTime = helper.getView(R.id.et_time);
        TextView tvName = helper.getView(R.id.et_name);
        TextView tvEditMoney = helper.getView(R.id.et_edit_money);

        tvTime.setText(item.getTime());
        tvName.setText(item.getNickName());

        // A blank amount clears the field, so a recycled row cannot keep a previous amount. "8.88"
        // shows as "8.88元".
        if (!Utils.isBlank(item.getMoney())) {
            tvEditMoney.setText(item.getMoney() + "元");
        }else {
            tvEditMoney.setText("");
        }

        // The same default person image covers loading and load failure, including a missing head
        // URL.
        Glide.with(mContext).load(item.getHeadUrl())
                .apply(new RequestOptions().placeholderOf(R.mipmap.icon_redpack_get_peopel)
                        .error(R.mipmap.icon_redpack_get_peopel)).into((ImageView) helper.getView(R.id.iv_head));

        // Every child registers a click, so the listener tells them apart by view id; the root
        // catches taps outside them.
        helper.addOnClickListener(R.id.cl_root);
        helper.addOnClickListener(R.id.iv_head);
        helper.addOnClickListener(R.id.et_name);
        helper.addOnClickListener(R.id.et_edit_money);
        helper.addOnClickListener(R.id.et_time);

    }

}
