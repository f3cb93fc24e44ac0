package cn.valmevik.sayingwrod.bean;

import android.graphics.Bitmap;

/**
 * One decoded GIF frame and its delay in milliseconds.
 */
public class GifFrame {
    private Bitmap image;
    private int delay;

    public GifFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getDelay() {
        return delay;
    }
}
