/*
 * Renders a title event into a bitmap for a given time, reusing a decoded typeface and background
 * image between calls. onProgress resolves the typeface first, then passes the title (or the hint
 * when the title is empty), colours, stroke, projection colour, decoded background and extra bean
 * to Text2BitmapUtils.getTitleBitmap, and scales the result last. The cache fields are transient,
 * so after deserialization they start null and are rebuilt on the next render.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;

import java.io.Serializable;

public class TitleTouchView extends BaseTitleTextTouchBehavior<AddTitleEvent> implements Serializable {
    private transient Typeface tempType = null;
    private transient String tempFont = null;
    private transient String tempBitmapPath = null;
    private transient Bitmap tempBitmap = null;

    @Override
    public Bitmap onProgress(long currentTime, long durationTime, float scale) {
        if (event == null) {
            return null;
        }
        // Must run before the bitmap call because it leaves tempType non-null, with
        // Typeface.DEFAULT as the fallback.
        decodeTypeface(event.getTextTypeFace());
        Bitmap bitmap = Text2BitmapUtils.getTitleBitmap(
                TextUtils.isEmpty(event.getTitle()) ? event.getHint() : event.getTitle(),
                tempType,
                event.getSize(),
                event.getColor(),
                event.getGradientColors(),
                event.getStrokeWidth(),
                event.getStrokeColor(),
                event.getProjectionColor(),
                decodeBitmap(event.getBitmap()),
                event.getExtraBean()
        );
        if (scale == 1) {
            return bitmap;
        }
        // scaleBitmap returns null only for a null input, and in that case the null bitmap itself
        // is returned.
        Bitmap tempBitmap = scaleBitmap(bitmap, scale);
        return tempBitmap == null ? bitmap : tempBitmap;
    }

    @Override
    public Bitmap onProgress(long currentTime, long durationTime) {
        return onProgress(currentTime, durationTime, 1f);
    }

    private Bitmap decodeBitmap(String path) {
        try {
            // Decodes again only when nothing is cached or the path changed, and hands the
            // previous image to BitmapUtil.recycleBitmap first. A NullPointerException is
            // swallowed, and the cached value is returned, which may be null.
            if (TextUtils.isEmpty(tempBitmapPath) || tempBitmap == null || !TextUtils.equals(tempBitmapPath, path)) {
                tempBitmapPath = path;
                BitmapUtil.recycleBitmap(tempBitmap);
                tempBitmap = null;
                tempBitmap = BitmapFactory.decodeFile(path);
            }
        } catch (NullPointerException e) {
        }
        return tempBitmap;
    }

    private void decodeTypeface(TextTypeFace textTypeFace) {
        try {
            // A null textTypeFace throws here. The catch then clears the cache, and the finally
            // block falls back to Typeface.DEFAULT with no font path, so the next call tries
            // again.
            if (!TextUtils.equals(textTypeFace.getPath(), tempFont)) {
                tempType = textTypeFace.getTypeFace();
                tempFont = textTypeFace.getPath();
            }
        } catch (RuntimeException e) {
            tempType = null;
            tempFont = null;
        } finally {
            if (tempType == null) {
                tempType = Typeface.DEFAULT;
                tempFont = null;
            }
        }
    }

    /**
     * 缩放bitmap
     *
     * @param map
     * @param scale
     * @return
     */
    private Bitmap scaleBitmap(Bitmap map, float scale) {
        if (map == null) {
            return null;
        }

        final int width = map.getWidth();
        final int height = map.getHeight();

        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);

        // Without a real transform, createBitmap can return the same instance, which must not be
        // recycled. Otherwise the source is recycled and only the scaled copy is kept.
        Bitmap bitmap = Bitmap.createBitmap(map, 0, 0, width, height, matrix, false);
        if (bitmap.equals(map)) {
            return bitmap;
        }
        BitmapUtil.recycleBitmap(map);
        return bitmap;
    }
}
