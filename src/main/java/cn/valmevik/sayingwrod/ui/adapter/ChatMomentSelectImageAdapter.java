/*
 * Shows images picked for a new moment. The string "edit" is the add tile, and it hides its delete
 * badge. Every other string loads as a thumbnail and shows the badge. Taps on both the thumbnail
 * and the delete badge go to the child-click listener, so the owner tells add, preview and delete
 * apart by view id and item.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatMomentSelectImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public ChatMomentSelectImageAdapter(List<String> data) {
        super(R.layout.item_chat_moment_select_image,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {


        ImageView ivThumb = helper.getView(R.id.iv_thumb);

        // Called on the item itself, so every item must be non-null.
        if (item.equals("edit")) {
            ivThumb.setImageResource(R.mipmap.icon_image_add);
            // INVISIBLE rather than GONE keeps the tile the same size as image tiles.
            helper.getView(R.id.iv_delete).setVisibility(View.INVISIBLE);
        }else {

            Glide.with(ivThumb.getContext()).load(item)
                    .apply(new RequestOptions().placeholderOf(R.mipmap.icon_chat_user_right_default)
                            .error(R.mipmap.icon_chat_user_right_default)).into(ivThumb);

            helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
        }

        // Both listeners are registered for every row, including the add tile.
        helper.addOnClickListener(R.id.iv_delete);
        helper.addOnClickListener(R.id.iv_thumb);
    }


}
