/*
 * Shows a moment's images in a grid. The sentinel string "edit" becomes the add-image tile, and
 * any other string is loaded by Glide as an image source with a default picture as placeholder and
 * error image.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatMomentImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public ChatMomentImageAdapter(List<String> data) {
        super(R.layout.item_chat_moment_image,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {

        ImageView ivImage = helper.getView(R.id.iv_image);
        // Calling equals on the literal means a null item is not treated as the sentinel and falls
        // through to Glide.
        if ("edit".equals(item)) {
            ivImage.setImageResource(R.mipmap.icon_add_img);
        } else {
            Glide.with(ivImage.getContext()).load(item)
                    .apply(new RequestOptions().placeholderOf(R.mipmap.icon_chat_user_right_default)
                            .error(R.mipmap.icon_chat_user_right_default)).into(ivImage);
        }
    }


}
