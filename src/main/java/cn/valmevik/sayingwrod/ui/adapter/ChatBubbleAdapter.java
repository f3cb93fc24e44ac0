/*
 * Shows chat bubble styles. A "clear" item shows the stock left-chat background with a default
 * label. Any other item loads its link file as a bitmap, turns it into a nine-patch drawable and
 * sets that as the image view's background. In both branches the container's selected state
 * mirrors the item's select flag.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.BubbleBean;
import cn.valmevik.sayingwrod.ui.NinePatchHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatBubbleAdapter extends BaseQuickAdapter<BubbleBean,BaseViewHolder> {

    public ChatBubbleAdapter(List<BubbleBean> data){
        super(R.layout.item_chat_bubble,data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, BubbleBean item) {

        ImageView ivThemeBg = helper.getView(R.id.adapter_pic_bg_iv);
        TextView tvDefault = helper.getView(R.id.tv_default);
        RequestOptions options = new RequestOptions();
        if (item.isClear()) {
            // Cancels any pending Glide load on this recycled view, so a bitmap from a previous
            // row cannot later replace the default background.
            Glide.with(mContext).clear(ivThemeBg);
            ivThemeBg.setBackgroundResource(R.mipmap.bg_left_chat);
            tvDefault.setVisibility(View.VISIBLE);
            helper.getView(R.id.adapter_pic_theme_container).setSelected(item.isSelect());
        } else {
            tvDefault.setVisibility(View.GONE);
            // SIZE_ORIGINAL asks Glide for the bitmap at its source dimensions rather than scaled
            // to the view.
            options.centerCrop().override(Target.SIZE_ORIGINAL);
            // Drops the old background so a recycled row does not show the previous bubble while
            // the new bitmap loads.
            ivThemeBg.setBackground(null);
            Glide.with(mContext).asBitmap().load(item.getLinkfile()).apply(options)
                    .into(new ViewTarget<ImageView, Bitmap>(ivThemeBg) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            NinePatchDrawable ninePatchDrawable = NinePatchHelper.getNinePatchDrawable(mContext, resource, 1.0f);

                            ivThemeBg.setBackground(ninePatchDrawable);
                        }
                    });
            helper.getView(R.id.adapter_pic_theme_container).setSelected(item.isSelect());
        }

    }
}
