package cn.valmevik.sayingwrod.multitrack.bean;

import cn.valmevik.sayingwrod.multitrack.menu.ActionItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * A level of the edit menu: the items it lists, their click listener, its id and its depth.
 */
public class MenuItem {
    public List<ActionItem> sourceList;
    public BaseQuickAdapter.OnItemClickListener listener;
    public String listId;
    public int level;
}
