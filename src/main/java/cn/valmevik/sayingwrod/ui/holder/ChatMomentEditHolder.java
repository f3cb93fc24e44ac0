/*
 * Row holder for the moment-editing list, inflated from item_chat_moment_edit; bindView registers
 * the cl_add view for the adapter's child-click callback.
 */
package cn.valmevik.sayingwrod.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;

import cn.valmevik.sayingwrod.R;

import com.chad.library.adapter.base.BaseViewHolder;

public class ChatMomentEditHolder extends BaseViewHolder {

    public ChatMomentEditHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.item_chat_moment_edit, null));
    }

    public void bindView() {
        addOnClickListener(R.id.cl_add);
    }
}
