/*
 * Decoding starts with a header-only pass whose size picks a power-of-two sample, and a full
 * decode follows; fitInside or an explicit scale then sets the final size. Methods that turn one
 * bitmap into another usually recycle the source once a distinct bitmap exists, and some leave
 * that choice to the caller through a recycle flag. A null, recycled or empty input is mostly
 * handed back unchanged, or turned into null or "". Blurring and edge fading work on int pixel
 * arrays in plain Java, and saving is passed on to FileUtil.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.view.bean.BgRectF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmaps: decoding files and resources at a size, scaling, cropping, solid and framed bitmaps,
 * masks, blurring, and saving or Base64 encoding.
 */
public class BitmapUtil {
    /** Longest side a bitmap decoded "auto size" keeps. */
    private static final int AUTO_MAX_SIDE = 1920;

    /**
     * Most methods below use this guard to return early rather than touch a bitmap that cannot be
     * drawn.
     */
    public static boolean isBitmapEnable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * The isRecycled check means a second call on the same bitmap does nothing.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Resource decoding relies on the App.instance singleton, so App.instance must be set before
     * any resource overload is called.
     */
    private static Resources res() {
        return App.instance.getResources();
    }

    /** Power-of-two sample size that keeps the image at least reqWidth x reqHeight. */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Example: 4000x4000 asked for 1000x1000 gives 2 (2000 fits), then 4 (1000 fits), then
        // stops at 8 (500), so 4 is returned and the decode is 1000x1000.
        int sample = 1;
        // A non-positive request decodes at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        // Both sides must stay at or above the request, so sampling alone never makes the image
        // smaller than asked. The exact size comes later from scaling.
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        // A missing file gives null without any decode attempt.
        if (!FileUtil.isFileExists(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        // The flag has to be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap decodeSampled(int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res(), resId, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res(), resId, options);
    }

    /** Scales down so that the bitmap fits in maxWidth x maxHeight. */
    private static Bitmap fitInside(Bitmap bitmap, float maxWidth, float maxHeight) {
        if (!isBitmapEnable(bitmap) || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        // Example: 4000x3000 into 1920x1920 gives min(0.48, 0.64) = 0.48, so the result is
        // 1920x1440. A scale of 1 or more means it already fits, so nothing is enlarged.
        float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        // Math.max(1, ...) keeps a very thin image from rounding to a zero side.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return the same object when the size does not change, and
        // recycling it then would destroy the result.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** The image at a size that fits the screen's longest side. */
    public static Bitmap decodeAutoSizeBitmap(String path) {
        // Both limits are AUTO_MAX_SIDE, so the longest side ends at most 1920 pixels.
        return decodeAutoSizeBitmap(path, AUTO_MAX_SIDE, AUTO_MAX_SIDE);
    }

    public static Bitmap decodeAutoSizeBitmap(String path, int width, int height) {
        // Sampling leaves the image at or above the target, and fitInside finishes the downscale.
        // A null from a missing file passes through unchanged.
        return fitInside(decodeSampled(path, width, height), width, height);
    }

    public static Bitmap decodeAutoSizeBitmap(String path, float width, float height) {
        // The float sizes are truncated, so 100.9 becomes 100.
        return decodeAutoSizeBitmap(path, (int) width, (int) height);
    }

    public static Bitmap decodeAutoSizeBitmap(int resId) {
        return decodeAutoSizeBitmap(resId, AUTO_MAX_SIDE, AUTO_MAX_SIDE);
    }

    public static Bitmap decodeAutoSizeBitmap(int resId, float width, float height) {
        // Sampling uses the truncated ints, while fitInside gets the float bounds.
        return fitInside(decodeSampled(resId, (int) width, (int) height), width, height);
    }

    /** The image scaled, aspect kept, to fit width x height. */
    public static Bitmap decodeAbsSizeBitmap(String path, int width, int height) {
        // Unlike the auto-size path, this can enlarge: a 500x500 image asked for 1000x800 becomes
        // 800x800. The sampled decode is recycled.
        return decodeAbsSizeBitmap(decodeSampled(path, width, height), width, height, true);
    }

    /** The bitmap scaled, aspect kept, to fit width x height; the source is recycled if asked. */
    public static Bitmap decodeAbsSizeBitmap(Bitmap bitmap, int width, int height, boolean recycle) {
        if (!isBitmapEnable(bitmap) || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Example: 2000x1000 into 800x800 gives min(0.4, 0.8) = 0.4, so the result is 800x400.
        float scale = Math.min(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** The image turned upright by its EXIF orientation. */
    public static Bitmap decodeBitmapCorrectOri(String path) {
        // The bitmap is decoded at auto size (1920 at most) before the orientation is read from
        // the same path.
        Bitmap bitmap = decodeAutoSizeBitmap(path);
        if (!isBitmapEnable(bitmap)) {
            return bitmap;
        }
        int degree = 0;
        try {
            // Only the three plain rotations are mapped; flipped and transposed tags fall through
            // to 0. An unreadable EXIF block is logged and also leaves 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A rotation of 90 or 270 swaps width and height in the result.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** The image scaled to fill width x height and cropped about its centre. */
    public static Bitmap decodeCenterCropBitmap(String path, int width, int height) {
        Bitmap source = decodeSampled(path, width, height);
        if (!isBitmapEnable(source) || width <= 0 || height <= 0) {
            return source;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // max makes the image cover the frame. Example: 1000x500 into 400x400 gives 0.8, so
        // 800x400, moved left by (400-800)/2 = -200 so that the middle 400 columns remain.
        float scale = Math.max(width * 1f / source.getWidth(), height * 1f / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        new Canvas(out).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The source is always recycled, because out is a separate bitmap.
        source.recycle();
        return out;
    }

    /** A width x width picture of the image, centre-cropped, with rounded corners. */
    public static Bitmap decodeRoundCornerBitmap(String path, int width, float radius) {
        // The decode is sampled toward a width x width square, and roundCorner crops it.
        return roundCorner(decodeSampled(path, width, width), width, radius);
    }

    public static Bitmap decodeRoundCornerBitmap(int resId, int width, float radius) {
        return roundCorner(decodeSampled(resId, width, width), width, radius);
    }

    private static Bitmap roundCorner(Bitmap source, int width, float radius) {
        if (!isBitmapEnable(source) || width <= 0) {
            return source;
        }
        Bitmap out = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        // The shader's local matrix covers the square and centres the image, the same way as
        // decodeCenterCropBitmap. drawRoundRect paints only inside the rounded shape, so the
        // corners stay at the new bitmap's transparent zero pixels.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = Math.max(width * 1f / source.getWidth(), width * 1f / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (width - source.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawRoundRect(new RectF(0, 0, width, width), radius, radius, paint);
        // The decoded source is not recycled here.
        return out;
    }

    /** The resource decoded and scaled to width x height. */
    public static Bitmap decodeResource(int resId, int width, int height) {
        Bitmap source = decodeSampled(resId, width, height);
        if (!isBitmapEnable(source)) {
            return source;
        }
        // Unlike decodeAbsSizeBitmap, this stretches to the exact size without keeping the aspect
        // ratio.
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    public static Bitmap getImage(String path) {
        // Full-size decode with no sampling; it returns null for an unreadable file.
        return BitmapFactory.decodeFile(path);
    }

    /** The image's size, as a rect from 0,0; empty when it cannot be read. */
    public static BgRectF decodeResSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth and outHeight are -1 when the header cannot be read; clamping gives a 0x0 rect.
        return new BgRectF(0, 0, Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    public static BgRectF decodeResSize(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res(), resId, options);
        return new BgRectF(0, 0, Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    /** The image's size as shown, its EXIF rotation applied. */
    public static BgRectF measureBitmapSize(String path) {
        int[] size = FileUtil.getImgFileRealDegree(path);
        // Entries 0 and 1 of the FileUtil result are used as width and height.
        return new BgRectF(0, 0, Math.max(0, size[0]), Math.max(0, size[1]));
    }

    /** The bitmap scaled to the given width, aspect kept. */
    public static Bitmap resizeImage(Bitmap bitmap, int width) {
        if (!isBitmapEnable(bitmap) || width <= 0) {
            return bitmap;
        }
        // Example: 1000x600 to width 500 gives 600 * 500 / 1000 = 300.
        int height = Math.max(1, Math.round(bitmap.getHeight() * width * 1f / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A copy whose sides are even and at most 1920, as the video engine takes them. */
    public static Bitmap resizeImageForLanSo(Bitmap bitmap) {
        if (!isBitmapEnable(bitmap)) {
            return bitmap;
        }
        // The scale is capped at 1, so small images are not enlarged.
        float scale = Math.min(1f, AUTO_MAX_SIDE * 1f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // "/ 2 * 2" rounds down to even. Example: 3000x2001 gives scale 0.64, so 1920 and 1280.64,
        // which rounds to 1281 and becomes 1280.
        int width = Math.max(2, Math.round(bitmap.getWidth() * scale) / 2 * 2);
        int height = Math.max(2, Math.round(bitmap.getHeight() * scale) / 2 * 2);
        // The source is not recycled. When the size is unchanged, createScaledBitmap may return
        // the input itself, so callers should not recycle the input without checking.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap drawn at the centre of a width x height bitmap filled with bgColor. */
    public static Bitmap fitCenter(Bitmap bitmap, int width, int height, int bgColor, boolean recycle) {
        if (!isBitmapEnable(bitmap)) {
            return bitmap;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(bgColor);
        // min fits the whole image, and the leftover bars keep bgColor.
        float scale = Math.min(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Recycling is always possible here, because out is a new bitmap.
        if (recycle) {
            bitmap.recycle();
        }
        return out;
    }

    /** The bitmap shrunk by scale about its centre, on its own size filled with bgColor. */
    public static Bitmap centerScale(Bitmap bitmap, float scale, int bgColor, boolean recycle) {
        if (!isBitmapEnable(bitmap)) {
            return bitmap;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(bgColor);
        Matrix matrix = new Matrix();
        // Scaling about the centre with scale below 1 leaves a bgColor border; with scale above 1
        // the edges are cut off.
        matrix.postScale(scale, scale, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (recycle) {
            bitmap.recycle();
        }
        return out;
    }

    public static Bitmap drawColorBitmap(int color, int width, int height) {
        // Each side is clamped to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A solid bitmap; sides above 1920 are scaled down together. */
    public static Bitmap drawAutoSizeBitmap(int color, int width, int height) {
        // Example: 3840x2160 gives scale 0.5, so 1920x1080. The inner Math.max(1, ...) avoids
        // dividing by zero when both sides are 0.
        float scale = Math.min(1f, AUTO_MAX_SIDE * 1f / Math.max(1, Math.max(width, height)));
        return drawColorBitmap(color, Math.round(width * scale), Math.round(height * scale));
    }

    /** A transparent bitmap with a border of the colour, a twentieth of the short side wide. */
    public static Bitmap drawColorFrameBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        // Example: 400x200 gives a border of 10. The stroke is centred on the bitmap's edge, so
        // half of its width falls outside, and width border*2 leaves 10 pixels visible.
        float border = Math.max(1, Math.min(width, height) / 20f);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border * 2);
        new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    /**
     * A padWidth x padHeight mask: the shape resource drawn into the maskWidth x maskHeight rect at
     * left, top; transparent elsewhere.
     */
    public static Bitmap getCurrentMaskBitmap(int maskWidth, int maskHeight, int padWidth, int padHeight, float left, float top, int resId) {
        // The resource is decoded at full size with no sampling.
        return drawMask(BitmapFactory.decodeResource(res(), resId), maskWidth, maskHeight, padWidth, padHeight, left, top);
    }

    public static Bitmap getCurrentMaskBitmap(int maskWidth, int maskHeight, int padWidth, int padHeight, float left, float top, String path) {
        return drawMask(decodeAutoSizeBitmap(path), maskWidth, maskHeight, padWidth, padHeight, left, top);
    }

    private static Bitmap drawMask(Bitmap shape, int maskWidth, int maskHeight, int padWidth, int padHeight, float left, float top) {
        if (!isBitmapEnable(shape) || padWidth <= 0 || padHeight <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(padWidth, padHeight, Bitmap.Config.ARGB_8888);
        // A null source rect stretches the whole shape into the destination rect without keeping
        // its aspect ratio; anything outside the pad is clipped.
        new Canvas(out).drawBitmap(shape, null, new RectF(left, top, left + maskWidth, top + maskHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        // The shape was decoded only for this draw, so it is recycled.
        shape.recycle();
        return out;
    }

    /** A width x height bitmap with the source covering it, scaled by scale about centreX, centreY. */
    public static Bitmap drawDissovleBitmap(Bitmap source, int width, int height, float centerX, float centerY, float scale) {
        if (!isBitmapEnable(source) || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The source first covers the frame and is then multiplied by scale.
        float s = Math.max(width * 1f / source.getWidth(), height * 1f / source.getHeight()) * scale;
        Matrix matrix = new Matrix();
        matrix.postScale(s, s);
        // The translation puts the source's centre at centerX, centerY. Example: 200x100 into
        // 400x400 at scale 1 gives s = 4, so 800x400, shifted by (200-400, 200-200) = (-200, 0).
        matrix.postTranslate(centerX - source.getWidth() * s / 2f, centerY - source.getHeight() * s / 2f);
        new Canvas(out).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The source is not recycled; it stays with the caller.
        return out;
    }

    /** A copy whose edges fade out, over a tenth of the short side. */
    public static Bitmap edgesBlurry(Bitmap bitmap) {
        if (!isBitmapEnable(bitmap)) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float fade = Math.max(1, Math.min(w, h) / 10f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // edge is the pixel's distance to the nearest border, and alpha rises linearly
                // from 0 there to full at fade. Example: in 100x100, fade is 10, so x = 5 on a
                // middle row keeps half its alpha.
                float edge = Math.min(Math.min(x, w - 1 - x), Math.min(y, h - 1 - y));
                if (edge < fade) {
                    int p = pixels[y * w + x];
                    int alpha = (int) (Color.alpha(p) * edge / fade);
                    // Only the alpha byte is replaced; the RGB bits are kept.
                    pixels[y * w + x] = (alpha << 24) | (p & 0xFFFFFF);
                }
            }
        }
        // The result is a new bitmap, and the input is left untouched.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        return blurBitmap(context, bitmap, (float) radius);
    }

    /** A box-blurred copy (three passes, radius 1 to 25). */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        if (!isBitmapEnable(bitmap)) {
            return bitmap;
        }
        // The radius is rounded and clamped to 1..25, so 0 still blurs by 1 and 40 blurs by 25.
        int r = Math.max(1, Math.min(25, Math.round(radius)));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Each pass blurs rows into temp and then columns back into pixels, so pixels always holds
        // the latest result. Three box passes give an approximation of a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, r, true);
            boxBlur(temp, pixels, w, h, r, false);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * A sliding window sums the channels of in[i-r..i+r] along each line. Positions past the ends
     * are skipped rather than padded, so edge pixels average fewer samples: with r = 1, i = 0
     * averages 2 values and i = 1 averages 3.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0, count = 0;
            for (int i = -r; i <= r; i++) {
                if (i >= 0 && i < length) {
                    // Horizontal lines are rows (line*w+i); vertical lines are columns (i*w+line).
                    int p = in[horizontal ? line * w + i : i * w + line];
                    // >>> keeps the alpha byte from sign-extending when its top bit is set.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                // The window always contains position i, so count is at least 1 and the division
                // is safe from zero.
                out[horizontal ? line * w + i : i * w + line] = ((a / count) << 24) | ((red / count) << 16) | ((g / count) << 8) | (b / count);
                // After writing i, the window slides: i-r drops out and i+r+1 comes in, ready for
                // i+1.
                int leave = i - r;
                int enter = i + r + 1;
                if (leave >= 0) {
                    int p = in[horizontal ? line * w + leave : leave * w + line];
                    a -= p >>> 24;
                    red -= (p >> 16) & 0xff;
                    g -= (p >> 8) & 0xff;
                    b -= p & 0xff;
                    count--;
                }
                if (enter < length) {
                    int p = in[horizontal ? line * w + enter : enter * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
            }
        }
    }

    public static Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
        return changeConfig(bitmap, config);
    }

    /** A copy in the given config, or the bitmap itself when it already has it. */
    public static Bitmap changeConfig(Bitmap bitmap, Bitmap.Config config) {
        if (!isBitmapEnable(bitmap) || bitmap.getConfig() == config) {
            return bitmap;
        }
        // The copy is mutable; copy returns null if the config cannot be produced.
        return bitmap.copy(config, true);
    }

    /** Saves as PNG for a ".png" path, else as JPEG. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // The ".png" check ignores case; a null or empty path falls to JPEG.
        Bitmap.CompressFormat format = !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return FileUtil.saveBitmapToPath(bitmap, format, path);
    }

    /** Saves as PNG, keeping transparency. */
    public static boolean saveHasTransparentBitmap(Bitmap bitmap, String path) {
        return FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.PNG, path);
    }

    /** JPEG at the highest quality (steps of 10) within maxBytes, as Base64. */
    public static String compressToBase64(Bitmap bitmap, long maxBytes, boolean recycle) {
        if (!isBitmapEnable(bitmap)) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops through 100, 90, ... 10 and stops at the first size within maxBytes. At 10
        // it stops anyway, so the result can still exceed maxBytes.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            // The buffer is reset, so only the last attempt's bytes remain.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (recycle) {
            bitmap.recycle();
        }
        // NO_WRAP leaves out line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // A data-URI header such as "data:image/png;base64," is dropped up to the first comma.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image; Base64.decode throws
        // IllegalArgumentException on malformed text.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
