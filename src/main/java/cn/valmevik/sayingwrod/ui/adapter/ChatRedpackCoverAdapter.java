/*
 * Lists red-packet cover choices in a horizontal strip. Margins depend on position. A "clear" item
 * shows the bundled default cover. A "more" item is a transparent slot with a customize overlay.
 * Other items load their image, as a GIF when the thumb is one. A download badge appears for
 * covers not yet downloaded, and cover taps go to the child-click listener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatRedpackCoverAdapter extends BaseQuickAdapter<ImgBeans, BaseViewHolder> {

    private ChatVideoItemBean itemBean;

    /**
     * Only stores the bean; rows are not rebound here.
     */
    public void setItemBean(ChatVideoItemBean itemBean) {
        this.itemBean = itemBean;

    }

    public ChatRedpackCoverAdapter(List<ImgBeans> data) {
        super(R.layout.item_chat_redpack_cover, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ImgBeans item) {

        int layoutPosition = helper.getLayoutPosition();
        ImageView ivCover = helper.getView(R.id.iv_cover);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivCover.getLayoutParams();

        // The first cover gets a wider left margin (dp_22) than the rest (dp_8), to inset the
        // strip's start. Margins are set on every bind because holders are recycled across
        // positions.
        if (layoutPosition == 0) {
            layoutParams.leftMargin = (int) ivCover.getResources().getDimension(R.dimen.dp_22);
        } else {
            layoutParams.leftMargin = (int) ivCover.getResources().getDimension(R.dimen.dp_8);
        }

        if (item.isClear()) {
            Glide.with(mContext).load(R.mipmap.icon_default_redpack)
                    .into(ivCover);
        } else if (item.isMore()) {
            // A transparent image clears any cover left from a recycled row. The customize overlay
            // below supplies the slot's look.
            ivCover.setImageResource(android.R.color.transparent);
        } else {
            // The GIF test uses the thumb, and a GIF is loaded from the thumb. Non-GIF covers are
            // loaded from the link instead.
            if(FileUtil.isGifDocument(item.getThumb())){
                Glide.with(mContext).asGif().load(item.getThumb())
                        .into(ivCover);
            }else {
                Glide.with(mContext).load(item.getLink())
                        .into(ivCover);
            }

        }

        // The customize overlay shows only for the "more" slot, and the download badge shows only
        // while the cover is not downloaded.
        helper.setVisible(R.id.v_customize, item.isMore());
        helper.setVisible(R.id.iv_download, !item.isDownloaded());
        helper.addOnClickListener(R.id.iv_cover);

    }
}
