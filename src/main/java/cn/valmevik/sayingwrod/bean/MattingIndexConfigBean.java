/*
 * Maps a theme's layout file into a float canvas width and height and a list of asset rectangles.
 * Only getters exist, so every value comes from whatever parses the file.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The index.json of a matting theme: the canvas size and its assets.
 */
public class MattingIndexConfigBean implements Serializable {
    private float w;
    private float h;
    private List<AssetsBean> assets;

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }

    public List<AssetsBean> getAssets() {
        return assets;
    }


    /**
     * One asset rectangle, given as an int position (x, y) and an int size (w, h), unlike the
     * float canvas size.
     */
    public static class AssetsBean implements Serializable {
        private int x;
        private int y;
        private int w;
        private int h;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }
    }
}
