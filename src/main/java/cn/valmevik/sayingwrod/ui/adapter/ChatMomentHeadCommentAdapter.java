/*
 * Binds the comment rows shown under a moment's header. Each row gets an avatar loaded with a
 * default-person fallback, a nickname and the comment text. The comment icon appears only on the
 * first row, and the divider is hidden on the last row.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatMomentHeadCommentAdapter extends BaseQuickAdapter<ChatMomentItemBean,BaseViewHolder> {

    public ChatMomentHeadCommentAdapter(List<ChatMomentItemBean> data) {
        super(R.layout.item_chat_head_moment_comment,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ChatMomentItemBean item) {

        ImageView ivComment = helper.getView(R.id.iv_comment);
        ImageView rivHead = helper.getView(R.id.riv_head);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvComment = helper.getView(R.id.tv_comment);
        View vLine = helper.getView(R.id.v_line);

        // The same default image serves as placeholder while loading and as the error image when
        // the head thumb fails or is missing.
        Glide.with(ivComment.getContext()).load(item.getHeadThumb())
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_redpack_get_peopel)
                        .error(R.mipmap.icon_redpack_get_peopel)).into(rivHead);
        tvComment.setText(item.getChatContent());
        tvName.setText(item.getNickName());

        // INVISIBLE keeps the icon's space, so all rows stay aligned. With three items, row 0
        // shows the icon and row 2 hides its divider.
        ivComment.setVisibility(helper.getLayoutPosition() == 0?View.VISIBLE: View.INVISIBLE);
        // Uses the current item count, so the last-row check holds only for rows bound after the
        // list reached its present size.
        vLine.setVisibility(helper.getLayoutPosition() == getItemCount() - 1?View.INVISIBLE: View.VISIBLE);
    }


}
