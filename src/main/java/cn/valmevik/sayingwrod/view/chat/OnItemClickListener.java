package cn.valmevik.sayingwrod.view.chat;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Item click of the chat menus' lists.
 */
public interface OnItemClickListener extends BaseQuickAdapter.OnItemClickListener {
}
