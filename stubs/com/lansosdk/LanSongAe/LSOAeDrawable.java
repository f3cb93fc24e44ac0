/*
 * Stand-in for the LanSo video SDK's LSOAeDrawable (the LanSo video SDK is not served here): an
 * After Effects (Lottie JSON) template: its size, frame rate and length read from the JSON, and the
 * pictures and videos that replace its image assets, by key.
 */
package com.lansosdk.LanSongAe;

import android.graphics.Bitmap;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class LSOAeDrawable {
    private final int width;
    private final int height;
    private final float frameRate;
    private final long durationUs;
    private final Map<String, Bitmap> bitmaps = new LinkedHashMap<>();
    private final Map<String, String> videos = new LinkedHashMap<>();

    LSOAeDrawable(JSONObject json) {
        width = json.optInt("w");
        height = json.optInt("h");
        frameRate = (float) json.optDouble("fr", 25);
        double frames = json.optDouble("op", 0) - json.optDouble("ip", 0);
        durationUs = frameRate > 0 ? (long) (frames / frameRate * 1000000) : 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void updateBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public void updateVideoBitmap(String key, String videoPath) {
        videos.put(key, videoPath);
    }

    /** The first replacing video, or null. */
    public String getFirstVideoPath() {
        return videos.isEmpty() ? null : videos.values().iterator().next();
    }

    /** The first replacing picture, or null. */
    public Bitmap getFirstBitmap() {
        for (Bitmap b : bitmaps.values()) {
            if (b != null && !b.isRecycled()) {
                return b;
            }
        }
        return null;
    }
}
