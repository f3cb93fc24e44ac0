/*
 * Provides the shared scaffolding for holders that paint a chat item straight onto a Canvas. A
 * subclass is built with a context and the shared ChatBaseObject. init(scale) must then run before
 * any measuring or drawing: it stores the scale first and then calls the subclass's initDimension
 * and initPaint, so those hooks can already use getDimension and the resource getBitmap methods,
 * which multiply sizes by scale. Subclasses report item heights and draw through drawSurface,
 * using the helpers here to load scaled bitmaps, wrap text and clip images to rounded rectangles.
 */
package cn.valmevik.sayingwrod.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.ChatBaseItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatBaseObject;

public abstract class BaseSurfaceHolder {

    protected Context context;
    protected Paint imagePaint;
    /**
     * Multiplier applied to every resource dimension and resource bitmap; it stays 0 until init
     * runs, so getDimension called earlier returns 0.
     */
    protected float scale;
    protected float maxWidth;
    protected float maxHeight;
    /**
     * Read by getBitmap(String) to choose the GIF playback time.
     */
    protected long timestamp;
    protected long totalTime;
    protected ChatBaseObject baseObject;

    /**
     * scale must be assigned before the hooks run, because they size paints and bitmaps through
     * getDimension and getBitmap, which read it.
     */
    public void init(float scale) {
        this.scale = scale;
        initDimension();
        initPaint();
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public abstract float getItemHeight(Canvas canvas, ChatBaseItemBean itemBean, long timestamp);

    public abstract float getRealityHeight(Canvas canvas, ChatBaseItemBean itemBean, long timestamp);

    protected abstract void initDimension();


    protected abstract void initPaint();

    public BaseSurfaceHolder(Context context, ChatBaseObject baseObject) {
        this.context = context;
        this.baseObject = baseObject;
        imagePaint = new Paint();
    }

    /**
     * Does nothing here, so calling it on a holder that does not override it has no effect.
     */
    public void reset() {

    }

    public abstract void drawSurface(Canvas canvas, ChatBaseItemBean itemBean, long timestamp, long totalTime, float startHeight, boolean isPreview);

    /**
     * Decodes the resource at its density-adjusted size, then returns a filtered copy scaled by
     * scale on both axes, e.g. a 48×48 decode at scale 0.5 yields 24×24.
     */
    protected Bitmap getBitmap(int res) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        Matrix matrix = new Matrix();
        float scaleWidth = scale;
        float scaleHeight = scale;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBitmap;
    }

    /**
     * Passes the decode through BitmapUtil.resizeImage with the given width first, then applies
     * scale on top of whatever size that produces.
     */
    protected Bitmap getBitmap(int res, int width) {
        Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), res);
        Bitmap bitmap = BitmapUtil.resizeImage(tempBitmap, width);
        Matrix matrix = new Matrix();
        float scaleWidth = scale;
        float scaleHeight = scale;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBitmap;
    }

    /**
     * getDimension already returns pixels for the device density, and scale is applied on top,
     * e.g. 10 px at scale 1.5 gives 15.
     */
    protected float getDimension(int res) {
        return context.getResources().getDimension(res) * scale;
    }

    /**
     * Wraps the text at maxWidth pixels with line spacing multiplier 1, no extra spacing and no
     * font padding; callers size items from the layout's height.
     */
    protected StaticLayout getStaticLayout(int maxWidth, CharSequence message, TextPaint textPaint) {
        return new StaticLayout(message, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0f, false);
    }

    protected StaticLayout getStaticLayoutCenter(int maxWidth, CharSequence message, TextPaint textPaint) {
        return new StaticLayout(message, textPaint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0f, false);
    }

    /**
     * A GIF path returns a new ARGB_8888 bitmap holding the movie frame drawn at the origin. The
     * movie time is then set to timestamp modulo its duration: 2500 ms on a 1000 ms GIF gives 500.
     * A GIF without a duration (a single frame) stays at time 0.
     * Other paths come from the image map, or null when there is no baseObject or no entry.
     */
    protected Bitmap getBitmap(String path) {
        if (FileUtil.isGifDocument(path)) {
            Movie gifMovie = baseObject.getGifMap().get(path);
            // The GIF must already be in baseObject's gif map; the bitmap uses the movie's own
            // pixel size and ignores scale.
            Bitmap b = Bitmap.createBitmap(gifMovie.width(), gifMovie.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(b);
            gifMovie.draw(canvas1, 0, 0);
            gifMovie.setTime(gifMovie.duration() > 0 ? (int) (timestamp % gifMovie.duration()) : 0);
            return b;
        } else {
            if (baseObject == null) {
                return null;
            } else {
                return baseObject.getImageMap().get(path);
            }
        }
    }

    /**
     * Centre-crops the bitmap to its largest square and fits that square into drawRect, clipped to
     * rounded corners, e.g. a 200×100 bitmap uses the source square (50,0)-(150,100); a null
     * bitmap draws nothing. save and restore keep the clip from affecting later drawing.
     */
    protected void drawSquareRoundImage(Canvas canvas, Bitmap bitmap, RectF drawRect, float imageRadius) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        Path path = new Path();
        path.addRoundRect(drawRect, imageRadius, imageRadius, Path.Direction.CCW);
        canvas.clipPath(path);
        int squareLength = Math.min(bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, new Rect(bitmap.getWidth() / 2 - squareLength / 2, bitmap.getHeight() / 2 - squareLength / 2, bitmap.getWidth() / 2 + squareLength / 2, bitmap.getHeight() / 2 + squareLength / 2), drawRect, imagePaint);
        canvas.restore();

    }

    /**
     * Returns a horizontally flipped copy: x is scaled by -1, and createBitmap places the result
     * back at the origin.
     */
    protected Bitmap mirrorBitmap(Bitmap bitmap) {
        Bitmap bmp = bitmap;
        Matrix m = new Matrix();
        m.postScale(-1, 1);
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        return Bitmap.createBitmap(bmp, 0, 0, width, height, m, true);
    }

    /**
     * Stretches the whole bitmap into dct under a rounded clip, so the output takes dct's aspect
     * ratio; frameAtTime must be non-null.
     */
    protected void drawRoundImage(Canvas canvas, RectF dct, Bitmap frameAtTime, float imageRadius) {
        canvas.save();
        Path path = new Path();
        path.addRoundRect(dct, imageRadius, imageRadius, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawBitmap(frameAtTime, new Rect(0, 0, frameAtTime.getWidth(), frameAtTime.getHeight()), dct, imagePaint);
        canvas.restore();
    }

    /**
     * Draws only the src region of the bitmap into dct.
     */
    protected void drawRoundImage(Canvas canvas, Rect src, RectF dct, Bitmap frameAtTime, float imageRadius) {
        canvas.save();
        Path path = new Path();
        path.addRoundRect(dct, imageRadius, imageRadius, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawBitmap(frameAtTime, src, dct, imagePaint);
        canvas.restore();
    }
}
