package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * A face photo in the face picker; needEdit marks entries that can be edited or deleted.
 */
public class CameraFaceBean implements Serializable {
    private String path;
    private boolean needEdit;
    private boolean selected;

    public CameraFaceBean(String path) {
        this.path = path;
    }

    public CameraFaceBean(String path, boolean needEdit) {
        this.path = path;
        this.needEdit = needEdit;
    }

    public String getPath() {
        return path;
    }

    public boolean isNeedEdit() {
        return needEdit;
    }

    public void setNeedEdit(boolean needEdit) {
        this.needEdit = needEdit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
