/*
 * Multi-type moment list. Each item's view type is the int value of its MomentItemType. At
 * creation that value is mapped back to build either a moment holder, which gets this adapter, or
 * an edit holder. convert then hands binding to the holder's own bindView.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.ViewGroup;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.holder.ChatMomentEditHolder;
import cn.valmevik.sayingwrod.ui.holder.ChatMomentHolder;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatMomentAdapter extends BaseQuickAdapter<ChatMomentItemBean,BaseViewHolder> {

    public ChatMomentAdapter(List<ChatMomentItemBean> data) {
        super(R.layout.item_chat_moment,data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        ChatMomentItemBean itemBean = getItem(position);
        if (itemBean == null) {
            // A null item yields view type -1, which onCreateDefViewHolder receives as an unknown
            // type.
            return -1;
        }
        return itemBean.getType().getValue();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getDefItemViewType, so getItemType must map getValue() results back
        // to the same enum constant.
        ChatMomentItemBean.MomentItemType itemType = ChatMomentItemBean.MomentItemType.getItemType(viewType);
        switch (itemType) {
            case MOMENT:
                return new ChatMomentHolder(mContext,this);
            case EDIT:
                return new ChatMomentEditHolder(mContext);
            default:
                // Any type other than MOMENT or EDIT creates no holder.
                return null;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMomentItemBean item) {
        if (helper != null) {
            // The edit holder binds without the item; only the moment holder uses the item's data.
            if (helper instanceof ChatMomentHolder) {
                ((ChatMomentHolder) helper).bindView(item);
            }  else if (helper instanceof ChatMomentEditHolder) {
                ((ChatMomentEditHolder) helper).bindView();
            }
        }
    }
}
