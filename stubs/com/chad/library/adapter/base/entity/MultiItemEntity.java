// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): an item that names its own
// view type for BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
