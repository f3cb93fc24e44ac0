/*
 * Describes the backdrop behind a video frame: a solid color, a bitmap, a gif, a video or a
 * resource picture, with its alpha, rotation, scale, blur, placement rectangles and center point.
 * The constructors set the type either from an explicit argument or from the path's file
 * extension. The copy constructor rebuilds the rectangle and point objects rather than sharing
 * them. getBitmap decodes the path into a Bitmap, reading either from the app's assets or from the
 * file system.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

@SuppressWarnings("serial")
public class VideoBackground implements Serializable {

    /** 路径 **/
    String Path;
    String thumbPath;
    /** 蒙版路径 **/
    String maskPath;
    /**
     * Defaults to color, so an object built with no path still has a type. getBackgroundType also
     * falls back to color when this field is set to null.
     */
    BackgroundType backgroundType = BackgroundType.color;
    int bgAlpha = 255;
    /**
     * Default color when none is given; the int constructor and setColor replace it.
     */
    int color = Color.parseColor("#ECEDEE");
    int resId = 0;

    /**
     * Rotation, scale and blur all start at 0 until their setters run.
     */
    private float degree = 0;
    private float scale = 0;
    private float blurDegree = 0;

    private BgRect bgRect;
    private BgRect cavansRect;
    /** 中心点 **/
    private BgPoint center;

    public VideoBackground() {
        ;
    }

    public VideoBackground(String path) {
        Path = path;
        // A null or empty path leaves the type at its color default. The checks trim the path and
        // compare case-sensitively, so "a.png " becomes bitmap, while "a.PNG" or "clip.mp4" falls
        // through to video.
        if (!TextUtils.isEmpty(path)) {
            if (path.trim().endsWith(".gif")) {
                backgroundType = BackgroundType.gif;
            } else if (path.trim().endsWith(".jpg")
                    || path.trim().endsWith(".jpeg")
                    || path.trim().endsWith(".bmp")
                    || path.trim().endsWith(".png")
                    || path.trim().endsWith(".tiff")) {
                backgroundType = BackgroundType.bitmap;
            } else {
                backgroundType = BackgroundType.video;
            }
        }
    }

    /**
     * Uses the same type rule as the one-path constructor. maskPath is only stored
     * and plays no part in the type.
     */
    public VideoBackground(String path, String maskPath) {
        Path = path;
        this.maskPath = maskPath;
        if (!TextUtils.isEmpty(path)) {
            if (path.trim().endsWith(".gif")) {
                backgroundType = BackgroundType.gif;
            } else if (path.trim().endsWith(".jpg")
                    || path.trim().endsWith(".jpeg")
                    || path.trim().endsWith(".bmp")
                    || path.trim().endsWith(".png")
                    || path.trim().endsWith(".tiff")) {
                backgroundType = BackgroundType.bitmap;
            } else {
                backgroundType = BackgroundType.video;
            }
        }
    }

    /**
     * Uses the given type as is, without looking at the path's extension.
     */
    public VideoBackground(String path, BackgroundType backgroundType) {
        Path = path;
        this.backgroundType = backgroundType;
    }

    public VideoBackground(String path, String maskPath,
            BackgroundType backgroundType) {
        Path = path;
        this.maskPath = maskPath;
        this.backgroundType = backgroundType;
    }

    public VideoBackground(int color) {
        this.color = color;
        backgroundType = BackgroundType.color;
    }

    /**
     * A null source leaves every field at its default. Rectangles and the center are built as new
     * objects, so later edits to them on one copy do not reach the other. resId and blurDegree are
     * not copied and keep their defaults.
     */
    public VideoBackground(VideoBackground background) {
        if (background != null) {
            backgroundType = background.backgroundType;
            color = background.color;
            Path = background.Path;
            maskPath = background.maskPath;
            scale = background.scale;
            bgAlpha = background.bgAlpha;
            if (background.bgRect != null) {
                bgRect = new BgRect(background.bgRect.left, background.bgRect.top,
                        background.bgRect.right, background.bgRect.bottom);
            }
            if (background.cavansRect != null) {
                cavansRect = new BgRect(background.cavansRect.left,
                        background.cavansRect.top, background.cavansRect.right,
                        background.cavansRect.bottom);
            }
            if (background.center != null) {
                this.center = new BgPoint(background.center.x, background.center.y);
            }
            degree = background.degree;
            this.thumbPath = background.thumbPath;
        }
    }

    /**
     * The boolean only separates this overload from VideoBackground(int color), and its value is
     * not read. The type becomes default_ksong_pic, and only resId names the picture.
     */
    public VideoBackground(int resId, boolean isFromRes) {
        this.resId = resId;
        backgroundType = BackgroundType.default_ksong_pic;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getColor() {
        return color;
    }

    public void setPath(String path) {
        Path = path;
    }

    public void setMaskPath(String path) {
        maskPath = path;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setBackgroundType(BackgroundType backgroundType) {
        this.backgroundType = backgroundType;
    }

    public BgRect getCavansRect() {
        return cavansRect;
    }

    public void setCavansRect(BgRect cavansRect) {
        this.cavansRect = cavansRect;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public BgRect getBgRect() {
        return bgRect;
    }

    public void setBgRect(BgRect bgRect) {
        this.bgRect = bgRect;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public float getBlurDegree() {
        return blurDegree;
    }

    public void setBlurDegree(float blurDegree) {
        this.blurDegree = blurDegree;
    }

    public BgPoint getCenter() {
        return center;
    }

    public void setCenter(BgPoint center) {
        this.center = center;
    }

    public BackgroundType getBackgroundType() {
        // Never returns null: a null type set through setBackgroundType reads as color.
        return backgroundType == null ? BackgroundType.color : backgroundType;
    }

    public Bitmap getBitmap(Context context) {
        Bitmap bitmap = null;
        // A null path fails at contains with NullPointerException, and a missing file or asset
        // raises IOException. Both are caught and the method returns null, as it also does when
        // BitmapFactory cannot decode the data.
        try {
            InputStream in;
            if (this.getPath().contains("file:///android_asset/")) {
                in = context.getResources()
                        .getAssets().open(this.getPath()
                                .replace("file:///android_asset/", ""));
            } else {
                in = new FileInputStream(
                        this.getPath());
            }
            // The finally block closes the stream even when decoding throws.
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap != null) {
                bitmap.getWidth();
                bitmap.getHeight();
            }

        } catch (NullPointerException | IOException e) {
        }

        return bitmap;
    }

    public String getPath() {
        return Path;
    }
}
