/*
 * Binds one aside (narration) row in the chat-video list. The row has a half-transparent rounded
 * background in the item's colour, text limited to the width left between two avatar columns, and
 * edit/delete controls shown only in edit mode. Vertical padding depends on whether the row is
 * first, last or in between. Red-packet rows take their text from ChatVideoSurfaceHolder instead
 * of the item's content.
 */
package cn.valmevik.sayingwrod.ui.holder;

import android.content.Context;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;

import com.chad.library.adapter.base.BaseViewHolder;

public class ChatVideoAsideHolder extends BaseViewHolder {
    public ChatVideoAsideHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.item_chat_video_aside, null));
    }

    public void bindView(ChatVideoItemBean itemBean, ChatVideoObject mVideoObject) {
        View clRoot = getView(R.id.clRoot);
        ImageView iv_bg = (ImageView) getView(R.id.iv_bg);
        // Clips the background to a rectangle rounded by dp_4, using the view's current size each
        // time the outline is queried.
        iv_bg.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getResources().getDimension(R.dimen.dp_4));
            }
        });
        iv_bg.setAlpha(0.5f);
        iv_bg.setClipToOutline(true);
        iv_bg.setBackgroundColor(itemBean.getBgColor());
        // The first row gets extra top space (dp_14 top, dp_16 bottom), the last row a dp_14
        // bottom, and others dp_16 bottom. A single-row list matches the first branch.
        if (getAdapterPosition() == 0) {
            clRoot.setPadding(0, (int) clRoot.getResources().getDimension(R.dimen.dp_14), 0, (int) clRoot.getResources().getDimension(R.dimen.dp_16));
        } else if (getAdapterPosition() == mVideoObject.getChatList().size() - 1) {
            clRoot.setPadding(0, 0, 0, (int) clRoot.getResources().getDimension(R.dimen.dp_14));
        } else {
            clRoot.setPadding(0, 0, 0, (int) clRoot.getResources().getDimension(R.dimen.dp_16));
        }
        clRoot.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        TextView tvContent = (TextView) getView(R.id.et_aside_content);
        // A non-zero receive red-packet id marks a red-packet row, whose text is built by
        // ChatVideoSurfaceHolder.getRedpackGetAsideText.
        if (itemBean.getReceiveRedpackId() != 0) {
            tvContent.setText(ChatVideoSurfaceHolder.getRedpackGetAsideText(itemBean));
        } else {
            tvContent.setText(itemBean.getChatContent());
        }


        // Screen width minus twice the summed avatar margin, avatar width, content gap and arrow
        // width. The sum is truncated to int before doubling: with a 1080 screen and a 100.5 sum
        // this gives 1080 - 200 = 880.
        int asideMaxWidth = ScreenUtil.getScreenWidth(clRoot.getContext()) - (int) (clRoot.getResources().getDimension(R.dimen.chat_video_item_head_left_margin) + clRoot.getResources().getDimension(R.dimen.chat_video_item_head_width) + clRoot.getResources().getDimension(R.dimen.chat_video_item_content_with_head_margin) + clRoot.getResources().getDimension(R.dimen.chat_video_item_content_arrow_width)) * 2;
        tvContent.setMaxWidth(asideMaxWidth);

        View iv_edit = getView(R.id.iv_edit);
        View btn_delete = getView(R.id.btn_delete);
        // Edit icon and delete button share the item's edit flag.
        iv_edit.setVisibility(itemBean.isEdit() ? View.VISIBLE : View.GONE);
        btn_delete.setVisibility(itemBean.isEdit() ? View.VISIBLE : View.GONE);
        addOnClickListener(R.id.et_aside_content);
        addOnClickListener(R.id.btn_delete);
        resetContentWidth(tvContent, itemBean.getChatContent());
    }

    /**
     * Despite its name, this only toggles the hint. A blank content shows the default aside text
     * as a hint, and any other content clears the hint.
     */
    private void resetContentWidth(TextView tvContent, String chatContent) {
        if (Utils.isBlank(chatContent)) {
            tvContent.setHint(tvContent.getContext().getResources().getString(R.string.chat_video_default_aside));
        } else {
            tvContent.setHint("");
        }
    }
}
