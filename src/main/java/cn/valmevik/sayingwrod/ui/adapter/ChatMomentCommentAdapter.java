/*
 * Renders each comment as one text line: the nickname and a colon in a tinted color, followed by
 * the plain comment content.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatMomentCommentAdapter extends BaseQuickAdapter<ChatMomentItemBean,BaseViewHolder> {

    public ChatMomentCommentAdapter(List<ChatMomentItemBean> data) {
        super(R.layout.item_chat_moment_comment,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ChatMomentItemBean item) {

        TextView tvComment = helper.getView(R.id.tv_comment);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(item.getNickName());
        builder.append(":");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#576B95"));
        // The span covers 0 to the current length before the content is appended, so only the name
        // and colon are colored. For example, "Tom" gives span 0..4 over "Tom:".
        // EXCLUSIVE_EXCLUSIVE keeps the appended content from taking on the color.
        builder.setSpan(span,0,builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(item.getChatContent());

        tvComment.setText(builder);
    }
}
