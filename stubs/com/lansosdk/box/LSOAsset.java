/*
 * Stand-in for the LanSo video SDK's LSOAsset (the LanSo video SDK is not served here): a picture,
 * GIF or video file (or a bitmap) to put in a composition, with its size and length read from the
 * file.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class LSOAsset {
    private final String path;
    private String maskPath;
    private Bitmap bitmap;
    private final int width;
    private final int height;
    private final long durationUs;
    private final boolean video;

    public LSOAsset(String path) throws Exception {
        if (path == null || !new File(path).isFile()) {
            throw new LSOFileNotSupportException("file not found: " + path);
        }
        this.path = path;
        VideoInfo2 info = new VideoInfo2(path);
        if (info.prepare() && info.hasVideo() && !path.toLowerCase().endsWith(".gif")) {
            video = true;
            width = info.getWidth();
            height = info.getHeight();
            durationUs = info.getDurationUs();
        } else {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            if (o.outWidth <= 0 || o.outHeight <= 0) {
                throw new LSOFileNotSupportException("not supported: " + path);
            }
            video = false;
            width = o.outWidth;
            height = o.outHeight;
            durationUs = 3000000L;
        }
    }

    /** An MV: a colour video with its mask video. */
    public LSOAsset(String colorPath, String maskPath) throws Exception {
        this(colorPath);
        if (maskPath == null || !new File(maskPath).isFile()) {
            throw new LSOFileNotSupportException("mask not found: " + maskPath);
        }
        this.maskPath = maskPath;
    }

    public LSOAsset(Bitmap bitmap) throws Exception {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new LSOFileNotSupportException("bitmap is null or recycled");
        }
        this.path = null;
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.durationUs = 3000000L;
        this.video = false;
    }

    public String getPath() {
        return path;
    }

    /** The bitmap, decoded from a picture file when first asked. */
    public Bitmap getBitmap() {
        if (bitmap == null && path != null && !video) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        return bitmap;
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

    public boolean isVideo() {
        return video;
    }
}
