package cn.valmevik.sayingwrod.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An item of the config pickers (colors, styles, materials). Items are told apart by getItemType
 * in the multi-type adapters; 1 is the plain picture cell.
 */
public interface CommonConfigAdapterBean<T> extends MultiItemEntity {
    boolean isVip();

    /**
     * What the cell shows: a Drawable, a resource id, a path or a URL.
     */
    T imgRes();

    boolean isClear();

    boolean isMore();

    boolean isExtra();

    boolean isSelected();

    void setSelected(boolean selected);

    default String getDesc() {
        return null;
    }

    default int contentPadding() {
        return 0;
    }

    default boolean isResDownloaded() {
        return true;
    }

    default int getItemColorValue() {
        return 0;
    }

    @Override
    default int getItemType() {
        return 1;
    }
}
