/*
 * Stand-in for the SX video engine's SXStickerManager (com.shixing.sxvideoengine, not served here).
 * It keeps each sticker's package folder, the files that replace its assets (by index among the
 * assets of its config.json that have a ui) and its position, scale and rotation; its box is the
 * package's frame (the config's size, else a nominal 100 x 100), centred on its position, and a new
 * sticker stands on that frame. The render (VideoWriter.render) draws the stickers.
 */
package com.shixing.sxvideoengine;

import android.graphics.Matrix;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SXStickerManager {
    private static final float SIZE = 100f;

    private final Map<String, Sticker> stickers = new LinkedHashMap<>();

    /** Adds a sticker for the package folder; its state is {x, y, scaleX, scaleY, rotation}. */
    public String addSticker(String path) {
        String id = UUID.randomUUID().toString();
        stickers.put(id, new Sticker(path));
        return id;
    }

    public boolean removeSticker(String id) {
        return id != null && stickers.remove(id) != null;
    }

    public String getStickerAtPoint(float x, float y) {
        String found = null;
        for (String id : stickers.keySet()) {
            Sticker sticker = stickers.get(id);
            Matrix inverse = new Matrix();
            sticker.matrix().invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            if (new RectF(0, 0, sticker.width, sticker.height).contains(p[0], p[1])) {
                found = id;
            }
        }
        return found;
    }

    public float[] getStickerBoundingBox(String id) {
        Sticker sticker = id == null ? null : stickers.get(id);
        if (sticker == null) {
            return null;
        }
        float[] box = {0, 0, sticker.width, 0, sticker.width, sticker.height, 0, sticker.height};
        sticker.matrix().mapPoints(box);
        return box;
    }

    public float[] getStickerPosition(String id) {
        float[] s = state(id);
        return s == null ? null : new float[]{s[0], s[1]};
    }

    public float[] getStickerScale(String id) {
        float[] s = state(id);
        return s == null ? null : new float[]{s[2], s[3]};
    }

    public float getStickerRotation(String id) {
        float[] s = state(id);
        return s == null ? 0 : s[4];
    }

    public void setStickerPosition(String id, float x, float y) {
        float[] s = state(id);
        if (s != null) {
            s[0] = x;
            s[1] = y;
        }
    }

    public void setStickerScale(String id, float scaleX, float scaleY) {
        float[] s = state(id);
        if (s != null) {
            s[2] = scaleX;
            s[3] = scaleY;
        }
    }

    public void setStickerRotation(String id, float degree) {
        float[] s = state(id);
        if (s != null) {
            s[4] = degree;
        }
    }

    public void stickerTranslate(String id, float dx, float dy) {
        float[] s = state(id);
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
        Sticker sticker = id == null ? null : stickers.get(id);
        if (sticker != null) {
            sticker.sources.put(index, path);
        }
    }

    Collection<Sticker> getStickers() {
        return stickers.values();
    }

    private float[] state(String id) {
        Sticker sticker = id == null ? null : stickers.get(id);
        return sticker == null ? null : sticker.state;
    }

    /** A sticker: its package, its frame, its replaced sources and its state. */
    static final class Sticker {
        final String path;
        final JSONArray assets;
        final float width;
        final float height;
        final Map<Integer, String> sources = new HashMap<>();
        final float[] state;

        Sticker(String path) {
            this.path = path;
            JSONObject config;
            try {
                config = new JSONObject(new String(Files.readAllBytes(new File(path, "config.json").toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                config = new JSONObject();
            }
            assets = config.optJSONArray("assets") != null ? config.optJSONArray("assets") : new JSONArray();
            JSONArray size = config.optJSONArray("size");
            width = size == null ? SIZE : (float) size.optDouble(0, SIZE);
            height = size == null ? SIZE : (float) size.optDouble(1, SIZE);
            state = new float[]{width / 2, height / 2, 1f, 1f, 0f};
        }

        Matrix matrix() {
            Matrix m = new Matrix();
            m.postTranslate(-width / 2, -height / 2);
            m.postScale(state[2], state[3]);
            m.postRotate(state[4]);
            m.postTranslate(state[0], state[1]);
            return m;
        }
    }
}
