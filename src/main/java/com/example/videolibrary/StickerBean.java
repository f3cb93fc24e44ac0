/*
 * Holds one sticker as a plain bean of getter and setter pairs with no validation: source path,
 * size, centre, rotation, scale, format, media type, bitmap and per-frame timing. bitmap is
 * transient, so Java serialization and serializers that honour the modifier skip it, and it has to
 * be set again on a restored copy. mediaType starts as MediaType.IMAGE's value, 0.
 */
package com.example.videolibrary;

import android.graphics.Bitmap;

/**
 * 贴图: 文件, 在画面上的位置/旋转/缩放, 以及交给渲染器的整幅画面大小的图像. 动图每帧一个 bean,
 * position 是帧序号, frameTime 是每帧毫秒.
 */
public class StickerBean {
    private long id;
    private String path;
    private int width;
    private int height;
    private float centerX;
    private float centerY;
    private float rotate;
    private float scale;
    /**
     * Skipped by serialization because it is transient; it is null on any deserialized copy.
     */
    private transient Bitmap bitmap;
    private int format;
    /**
     * frameTime, position and totalFrameNumber stay 0 until set, which describes a single still
     * frame.
     */
    private long frameTime;
    /**
     * Stored as the int from MediaType.getValue rather than the enum, so any int can be set.
     */
    private int mediaType = MediaType.IMAGE.getValue();
    private int position;
    private int totalFrameNumber;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * format can be written but has no getter here.
     */
    public void setFormat(int format) {
        this.format = format;
    }

    public long getFrameTime() {
        return frameTime;
    }

    public void setFrameTime(long frameTime) {
        this.frameTime = frameTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTotalFrameNumber() {
        return totalFrameNumber;
    }

    public void setTotalFrameNumber(int totalFrameNumber) {
        this.totalFrameNumber = totalFrameNumber;
    }

    public enum MediaType {
        /**
         * These ints, 0 and 1, are what mediaType stores.
         */
        IMAGE(0), VIDEO(1);

        private final int value;

        MediaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
