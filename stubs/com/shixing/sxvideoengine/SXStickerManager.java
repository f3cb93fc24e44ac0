/*
 * Stand-in for the SX video engine's SXStickerManager (com.shixing.sxvideoengine, not served here).
 * Nothing is drawn: it keeps each sticker's position, scale and rotation (a nominal 100 x 100 box,
 * for hit tests and the frame); replaced sources are not kept (the render of a video-file template
 * draws the video alone).
 */
package com.shixing.sxvideoengine;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SXStickerManager {
    private static final float SIZE = 100f;

    private final Map<String, float[]> stickers = new LinkedHashMap<>();

    /** Adds a sticker; its state is {x, y, scaleX, scaleY, rotation}. */
    public String addSticker(String path) {
        String id = UUID.randomUUID().toString();
        stickers.put(id, new float[]{SIZE / 2, SIZE / 2, 1f, 1f, 0f});
        return id;
    }

    public boolean removeSticker(String id) {
        return id != null && stickers.remove(id) != null;
    }

    public String getStickerAtPoint(float x, float y) {
        String found = null;
        for (String id : stickers.keySet()) {
            Matrix inverse = new Matrix();
            matrixOf(stickers.get(id)).invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            if (new RectF(0, 0, SIZE, SIZE).contains(p[0], p[1])) {
                found = id;
            }
        }
        return found;
    }

    public float[] getStickerBoundingBox(String id) {
        float[] s = id == null ? null : stickers.get(id);
        if (s == null) {
            return null;
        }
        float[] box = {0, 0, SIZE, 0, SIZE, SIZE, 0, SIZE};
        matrixOf(s).mapPoints(box);
        return box;
    }

    public float[] getStickerPosition(String id) {
        float[] s = stickers.get(id);
        return s == null ? null : new float[]{s[0], s[1]};
    }

    public float[] getStickerScale(String id) {
        float[] s = stickers.get(id);
        return s == null ? null : new float[]{s[2], s[3]};
    }

    public float getStickerRotation(String id) {
        float[] s = stickers.get(id);
        return s == null ? 0 : s[4];
    }

    public void setStickerPosition(String id, float x, float y) {
        float[] s = stickers.get(id);
        if (s != null) {
            s[0] = x;
            s[1] = y;
        }
    }

    public void setStickerScale(String id, float scaleX, float scaleY) {
        float[] s = stickers.get(id);
        if (s != null) {
            s[2] = scaleX;
            s[3] = scaleY;
        }
    }

    public void setStickerRotation(String id, float degree) {
        float[] s = stickers.get(id);
        if (s != null) {
            s[4] = degree;
        }
    }

    public void stickerTranslate(String id, float dx, float dy) {
        float[] s = stickers.get(id);
        if (s != null) {
            s[0] += dx;
            s[1] += dy;
        }
    }

    public void sourceRotate(String id, int index, float degree) {
    }

    public void sourceScale(String id, int index, float scaleX, float scaleY) {
    }

    public void sourceTranslate(String id, int index, float dx, float dy) {
    }

    public void replaceSource(String id, int index, String path) {
    }

    private static Matrix matrixOf(float[] s) {
        Matrix m = new Matrix();
        m.postTranslate(-SIZE / 2, -SIZE / 2);
        m.postScale(s[2], s[3]);
        m.postRotate(s[4]);
        m.postTranslate(s[0], s[1]);
        return m;
    }
}
