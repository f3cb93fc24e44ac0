/*
 * Immutable pair of width and height. It is Serializable so it can be stored inside GroupModel and
 * other serialized template models.
 */
package cn.valmevik.sayingwrod.bean.video;

import java.io.Serializable;

/**
 * A width and a height in pixels.
 */
public class Size implements Serializable {
    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
