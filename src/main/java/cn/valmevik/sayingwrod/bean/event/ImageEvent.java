package cn.valmevik.sayingwrod.bean.event;

/**
 * An image picked in a grid of the given type.
 */
public class ImageEvent {
    private String localPath;
    private int type;

    public ImageEvent(String localPath, int type) {
        this.localPath = localPath;
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getType() {
        return type;
    }
}
