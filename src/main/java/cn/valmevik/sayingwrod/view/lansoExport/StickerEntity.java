package cn.valmevik.sayingwrod.view.lansoExport;

import android.graphics.PointF;

/**
 * One sticker for export, in output pixels: its rotation, center, image path and drawn size
 * (the device-to-output scale is already applied to them).
 */
public class StickerEntity {

    private final float degree;
    private final PointF center;
    private final String path;
    private final float width;
    private final float height;

    public StickerEntity(float degree, float scale, PointF center, String path, float width, float height) {
        this.degree = degree;
        this.center = center;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public float getDegree() {
        return degree;
    }

    public PointF getCenter() {
        return center;
    }

    public String getPath() {
        return path;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
