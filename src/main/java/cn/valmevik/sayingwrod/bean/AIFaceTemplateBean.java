/*
 * A Serializable data holder filled from the server's template list. Every server field is
 * read-only; the only settable state is the selected mark the list screen toggles.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * A face-swap template as the server lists it; linkfile is the template video or image, projectId
 * and modelId name it to the face-swap service.
 */
public class AIFaceTemplateBean implements Serializable {
    private int id;
    private String name;
    private String thumbimage;
    private String thumbimage2;
    private String linkfile;
    private String projectId;
    private String modelId;
    private String author;
    private String authorHead;
    private String describe;
    private boolean collect;
    /**
     * The field is transient, so it is not written when the bean is serialized, and a deserialized
     * copy starts unselected.
     */
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public String getThumbimage2() {
        return thumbimage2;
    }

    public String getLinkfile() {
        return linkfile;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getModelId() {
        return modelId;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    public String getDescribe() {
        return describe;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
