/*
 * Immutable event carrying the list position of a removed item and its BaseAssetBean. Both are
 * fixed in the constructor, so a receiver can drop the entry by index or by asset.
 */
package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;

/**
 * A picked media at the given position was removed.
 */
public class RemoveThumbEvent {
    private int position;
    private BaseAssetBean assetBean;

    public RemoveThumbEvent(int position, BaseAssetBean assetBean) {
        this.position = position;
        this.assetBean = assetBean;
    }

    public int getPosition() {
        return position;
    }

    public BaseAssetBean getAssetBean() {
        return assetBean;
    }
}
