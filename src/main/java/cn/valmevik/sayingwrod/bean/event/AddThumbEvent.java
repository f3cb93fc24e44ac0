package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;

/**
 * A material was picked in the media list.
 */
public class AddThumbEvent {
    private VideoTemplateMaterial material;

    public AddThumbEvent(VideoTemplateMaterial material) {
        this.material = material;
    }

    public VideoTemplateMaterial getMaterial() {
        return material;
    }
}
