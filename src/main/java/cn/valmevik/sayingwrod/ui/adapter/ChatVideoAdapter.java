/*
 * Displays the chat list of a ChatVideoObject in a RecyclerView, choosing one of three holder
 * classes per row. getDefItemViewType maps each item to a ChatPostionType value,
 * onCreateDefViewHolder turns that value back into a holder, and convert passes each row together
 * with the shared video object to that holder's bindView. The adapter's data list is the one
 * returned by getChatList at construction time.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.ViewGroup;

import cn.valmevik.sayingwrod.ui.holder.ChatVideoAsideHolder;
import cn.valmevik.sayingwrod.ui.holder.ChatVideoEditHolder;
import cn.valmevik.sayingwrod.ui.holder.ChatVideoHolder;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ChatVideoAdapter extends BaseQuickAdapter<ChatVideoItemBean, BaseViewHolder> {

    /**
     * Shared chat video object handed to every holder's bindView, so rows can read data beyond
     * their own item.
     */
    private  ChatVideoObject mVideoObject;

    public ChatVideoAdapter(ChatVideoObject videoObject) {
        // A null videoObject throws here, before the field is set.
        super(videoObject.getChatList());
        mVideoObject = videoObject;
    }

    @Override
    protected int getDefItemViewType(int position) {
        ChatVideoItemBean bean = getItem(position);
        // Items that are null or have no type get view type -1.
        if (null != bean && null != bean.getType()) {
            // Chat bubbles that received a red packet are shown as an aside item
            if ((ChatVideoItemBean.ChatPostionType.LEFT == bean.getType() || ChatVideoItemBean.ChatPostionType.RIGHT == bean.getType()) && 0 != bean.getReceiveRedpackId())
                return ChatVideoItemBean.ChatPostionType.ASIDE.getValue();
            else
                return bean.getType().getValue();
        } else
            return -1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // getChatItemType turns the int view type back into the enum; LEFT and RIGHT share one
        // holder class, which is told the side.
        switch (ChatVideoItemBean.ChatPostionType.getChatItemType(viewType)) {
            case LEFT:
            case RIGHT:
                return new ChatVideoHolder(ChatVideoItemBean.ChatPostionType.getChatItemType(viewType), mContext);
            case ASIDE:
                return new ChatVideoAsideHolder(mContext);
            case EDIT:
                return new ChatVideoEditHolder(mContext);
        }
        // Reached for any view type without a case in the switch above.
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatVideoItemBean item) {
        if (null == helper)
            return;
        // Each holder class binds the item with the shared video object; a holder of any other
        // class is left unbound.
        if (helper instanceof ChatVideoHolder) {
            ChatVideoHolder holder = (ChatVideoHolder) helper;
            holder.bindView(item, mVideoObject);
        } else if (helper instanceof ChatVideoAsideHolder) {
            ChatVideoAsideHolder holder = (ChatVideoAsideHolder) helper;
            holder.bindView(item, mVideoObject);
        } else if (helper instanceof ChatVideoEditHolder) {
            ChatVideoEditHolder holder = (ChatVideoEditHolder) helper;
            holder.bindView(item, mVideoObject);
        }
    }
}
