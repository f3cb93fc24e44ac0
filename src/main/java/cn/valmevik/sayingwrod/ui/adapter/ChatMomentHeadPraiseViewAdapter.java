/*
 * Read-only form of the praise avatar list. It uses its own layout and loads each user's head URL
 * into a rounded image with the default moment head as placeholder and error image. It registers
 * no click targets. setItemBean stores a bean that convert does not read.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ChatUserBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ChatMomentHeadPraiseViewAdapter extends BaseQuickAdapter<ChatUserBean,BaseViewHolder> {

    private ChatVideoItemBean itemBean;

    public void setItemBean(ChatVideoItemBean itemBean) {
        this.itemBean = itemBean;
    }
    public ChatMomentHeadPraiseViewAdapter(List<ChatUserBean> data) {
        super(R.layout.item_chat_moment_head_view_praise,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ChatUserBean item) {

        RoundedImageView headThumb = helper.getView(R.id.riv_headThumb);
        // The context is taken from the image view itself rather than the adapter, so Glide ties
        // the request to that view's host.
        Glide.with(headThumb.getContext()).load(item.getHeadUrl())
                .apply(new RequestOptions().placeholderOf(R.mipmap.icon_moment_default_head)
                        .error(R.mipmap.icon_moment_default_head)).into(headThumb);

    }


}
