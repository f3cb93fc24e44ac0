/*
 * Clips a mirrorable sticker image to the shape of a mask and can draw a frame on top. The mask is
 * fitted into the laid-out rectangle, turned into a drawable through Glide, and drawn over the
 * sticker with DST_IN, so sticker pixels survive only where the mask has alpha. Masks and frames
 * need layoutedRect, which onSizeObserveDone supplies. That callback replays whatever setImageRes,
 * setMaskIcon or setFrameIcon stored earlier. With no mask drawable, drawing falls back to the
 * parent class.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.BgRectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class StickerMaskIconbleView extends StickerMirrorableView {

    private Drawable frameDrawable;
    private String framePath;

    private String maskPath;
    private int maskRes = -1;
    private Rect maskRect = new Rect();
    private BgRectF layoutedRect = null;
    private Drawable maskedDrawable;
    RectF bound = new RectF();
    private Paint portduffPaint;


    public StickerMaskIconbleView(Context context) {
        this(context, null);
    }

    public StickerMaskIconbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerMaskIconbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The hardware layer gives the DST_IN blend in drawContent this view's own offscreen
        // buffer to work on.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        portduffPaint = new Paint();
        portduffPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }


    /**
     * Stores the mask and frame paths before the parent loads the image. They are applied in
     * onSizeObserveDone once the size is known. maskRes is not reset here.
     */
    public void setImageRes(String path, String maskPath, String framePath) {
        this.maskPath = maskPath;
        this.framePath = framePath;
        super.setImageRes(path, true, true);
    }

    /**
     * An empty path clears the mask at once. Otherwise the path is stored and loaded only when the
     * file exists and a layout is known. A missing file keeps the current mask drawable.
     */
    public void setMaskIcon(String path) {
        if (TextUtils.isEmpty(path)) {
            maskedDrawable = null;
            invalidate();
        } else {
            maskPath = path;
            maskRes = -1;
            if (FileUtil.isFileExists(path) && layoutedRect != null) {
                // Builds the fitted mask bitmap at layoutedRect size, then uses Glide to turn it
                // into a drawable off the calling path.
                Glide.with(getContext()).asDrawable().load(drawMaskBitmap(layoutedRect, BitmapUtil.decodeAutoSizeBitmap(maskPath))).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        maskedDrawable = resource;
                        invalidate();
                    }
                });
            }
        }
    }

    public void setMaskIcon(int mask) {
        // A repeated id does nothing. onSizeObserveDone resets maskRes to -1 before calling, so
        // its replay passes this check.
        if (mask != maskRes) {
            maskRes = mask;
            maskPath = null;
            if (maskRes != -1 && layoutedRect != null) {
                Glide.with(getContext()).asDrawable().load(drawMaskBitmap(layoutedRect, BitmapUtil.decodeAutoSizeBitmap(maskRes))).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        maskedDrawable = resource;
                        invalidate();
                    }
                });
            } else {
                maskedDrawable = null;
                invalidate();
            }
        }
    }

    /**
     * Fits the bitmap inside the rectangle with its aspect kept, centred, in rectangle-local
     * coordinates. For example, a 300x200 rect at left 50, top 40 with a 100x100 bitmap gives
     * scaled = min(3, 2) = 2, so w = h = 200. Centre (200, 140) then gives maskRect (50, 0, 250,
     * 200). The rest stays transparent. Returns null for a null or empty rectangle or an unusable
     * bitmap.
     */
    private Bitmap drawMaskBitmap(BgRectF cuttedRect, Bitmap bitmap) {
        if (cuttedRect != null && !cuttedRect.isEmpty() && BitmapUtil.isBitmapEnable(bitmap)) {
            Bitmap tempBitmap = Bitmap.createBitmap((int) cuttedRect.width(), (int) cuttedRect.height(), Bitmap.Config.ARGB_4444);
            Canvas tempCanvas = new Canvas(tempBitmap);
            float scaled = Math.min(1.0f * cuttedRect.width() / bitmap.getWidth(), 1.0f * cuttedRect.height() / bitmap.getHeight());
            int w = (int) (scaled * bitmap.getWidth());
            int h = (int) (scaled * bitmap.getHeight());
            // maskRect is a field. drawContent reuses it to place the frame, so it keeps the size
            // of the last fitted mask.
            maskRect.set((int) (cuttedRect.centerX() - w / 2.0f - cuttedRect.left), (int) (cuttedRect.centerY() - h / 2.0f - cuttedRect.top),
                    (int) (cuttedRect.centerX() + w / 2.0f - cuttedRect.left), (int) (cuttedRect.centerY() + h / 2.0f - cuttedRect.top));
            tempCanvas.drawBitmap(bitmap, null, maskRect, null);
            return tempBitmap;
        } else {
            return null;
        }
    }

    /**
     * Unlike the mask, the frame is loaded at its natural size. The equality check drops results
     * from an older path.
     */
    public void setFrameIcon(final String fp) {
        framePath = fp;
        if (FileUtil.isFileExists(fp) && layoutedRect != null) {
            Glide.with(getContext()).asDrawable().load(framePath).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (!fp.equals(framePath)) return;
                    frameDrawable = resource;
                    invalidate();
                }
            });
        } else {
            frameDrawable = null;
            invalidate();
        }
    }

    @Override
    protected void onSizeObserveDone(String path, boolean isFinish, BgRectF cBounds) {
        super.onSizeObserveDone(path, isFinish, cBounds);
        // Stores the layout bounds, then replays the frame and mask. A resource-only mask is
        // re-applied after maskRes is reset to -1; otherwise the path variant runs, which clears
        // the mask when the path is empty.
        this.layoutedRect = cBounds;
        setFrameIcon(framePath);
        if (TextUtils.isEmpty(maskPath) && maskRes != -1) {
            int res = maskRes;
            maskRes = -1;
            setMaskIcon(res);
        } else {
            setMaskIcon(maskPath);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The masked path needs both a mask and an image; otherwise the parent draws.
        if (maskedDrawable != null && currentDrawable != null) {
            // bound is the image's intrinsic size centred on the view centre, with the offset
            // truncated to whole pixels.
            bound.set(0, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
            bound.offset((int) (center.x - bound.centerX()), (int) (center.y - bound.centerY()));
            canvas.save();
            canvas.scale(mScale, mScale, center.x, center.y);
            canvas.rotate(mRotateAngle, center.x, center.y);
            canvas.save();
            // Clears any blend mode on the image's paint so it draws normally before the mask is
            // applied.
            currentDrawable.getPaint().setXfermode(null);
            currentDrawable.setBounds((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom);
            currentDrawable.draw(canvas);

            // DST_IN keeps the already-drawn image only where the mask is opaque. The mask is
            // stretched to the image's bound, so the fitted placement from drawMaskBitmap scales
            // with it.
            if (maskedDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) maskedDrawable).getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            }
            maskedDrawable.setBounds((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom);
            maskedDrawable.draw(canvas);
            canvas.restore();
            if (frameDrawable != null && maskRect != null && !maskRect.isEmpty()) {
                // Offsetting re-centres the shared maskRect on the view centre in place. The frame
                // is then drawn at the fitted mask size, still scaled and rotated, but outside the
                // inner save.
                maskRect.offset((int) (center.x - maskRect.centerX()), (int) (center.y - maskRect.centerY()));
                frameDrawable.setBounds(maskRect);
                frameDrawable.draw(canvas);
            }
            canvas.restore();
            // The outline and guide lines are drawn on the untransformed canvas around the
            // unscaled bound.
            drawFrameShow(canvas, bound);
            drawGuideLine(canvas);
        } else {
            super.drawContent(canvas);
        }
    }

}
