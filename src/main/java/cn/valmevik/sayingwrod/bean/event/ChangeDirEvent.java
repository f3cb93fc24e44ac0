package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;

import java.util.List;

/**
 * The media of the folder the user switched to.
 */
public class ChangeDirEvent {
    private List<VideoTemplateMaterial> materials;

    public ChangeDirEvent(List<VideoTemplateMaterial> materials) {
        this.materials = materials;
    }

    public List<VideoTemplateMaterial> getMaterials() {
        return materials;
    }
}
