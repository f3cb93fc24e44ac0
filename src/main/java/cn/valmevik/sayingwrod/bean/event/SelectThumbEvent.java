/*
 * Immutable event holding the picked BaseAssetBean. It is set once in the constructor and read
 * through getMaterial.
 */
package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;

/**
 * A media was picked.
 */
public class SelectThumbEvent {
    private BaseAssetBean material;

    public SelectThumbEvent(BaseAssetBean material) {
        this.material = material;
    }

    public BaseAssetBean getMaterial() {
        return material;
    }
}
