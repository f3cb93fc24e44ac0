/*
 * Ties a picture-in-picture Layer to the sticker's gesture transform. setLayer copies the layer's
 * position, rotation and scale into the view. After that, setCenter, setScale, setDegree and each
 * gesture move push the view's transform back into the layer, and during gestures into the
 * ControlableEvent as well. Mask bitmaps are built from a file or a resource, optionally with the
 * frame image drawn over them, and handed to the layer; a plain white bitmap stands in when there
 * is no usable mask. The view itself draws only the optional frame image and the base class's
 * dashed frame and guides, and it pauses and resumes a bound LayerPipAnim around each gesture.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.ui.model.layeranimation.pipeffect.LayerPipAnim;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.ControlableEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lansosdk.box.Layer;

/**
 * Picture-in-picture sticker: keeps a Layer and its ControlableEvent in step with its own center,
 * scale and rotation, can mask the layer and draws an optional frame image over it. The pip
 * animation is paused while a gesture runs.
 */
public class StickerPipView extends StickerView<BitmapDrawable> {

    /**
     * Unscaled layer rectangle centered on the layer position. Scale and rotation are applied only
     * when drawing, and setFrameIcon fits the frame image into this rectangle.
     */
    private RectF bounds = new RectF();
    private Drawable frameDrawable;
    private String framePath;

    private Layer layer;
    private String maskPath;
    private int maskRes = -1;
    private ControlableEvent event;
    private LayerPipAnim layerPipAnim;

    public StickerPipView(Context context) {
        this(context, null);
    }

    public StickerPipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerPipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizes the frame with decodeResSize fitted into bounds at full size (decodeMax true), then
     * has Glide load it at that size. A missing file clears the frame at once. If bounds is still
     * empty, decodeResSize falls back to the view's measured size.
     */
    public void setFrameIcon(final String fp) {
        framePath = fp;
        if (FileUtil.isFileExists(fp) && bounds != null) {
            BgRectF cutRectF = decodeResSize(framePath, true, new BgRectF(bounds));
            if (cutRectF != null) {
                Glide.with(getContext()).asDrawable().load(framePath).apply(options.override((int) cutRectF.width(), (int) cutRectF.height())).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Drops a load that finishes after framePath has moved on, so a slow
                        // result for an older path cannot replace a newer frame.
                        if (!fp.equals(framePath)) return;
                        frameDrawable = resource;
                        invalidate();
                    }
                });
            }
        } else {
            frameDrawable = null;
            invalidate();
        }
    }

    /**
     * With a frame file present, it stretches the mask and then the frame over a fresh w×h
     * ARGB_4444 bitmap, so the frame is baked into the mask. Without a frame, BitmapUtil decodes
     * the mask alone at its own size. It returns null when the mask file is missing.
     */
    private Bitmap createMaskBitmap(String path, String framePathy, int w, int h) {
        if (FileUtil.isFileExists(path)) {
            if (FileUtil.isFileExists(framePathy)) {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(BitmapFactory.decodeFile(path), null, new Rect(0, 0, w, h), null);
                canvas.drawBitmap(BitmapFactory.decodeFile(framePathy), null, new Rect(0, 0, w, h), null);
                return bitmap;
            }
            return BitmapUtil.decodeAutoSizeBitmap(path);
        }
        return null;
    }

    /**
     * Resource-id version of the path overload. Any negative id gives null.
     */
    private Bitmap createMaskBitmap(int res, String framePathy, int w, int h) {
        if (res >= 0) {
            if (FileUtil.isFileExists(framePathy)) {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(BitmapFactory.decodeResource(App.instance.getResources(), res), null, new Rect(0, 0, w, h), null);
                canvas.drawBitmap(BitmapFactory.decodeFile(framePathy), null, new Rect(0, 0, w, h), null);
                return bitmap;
            }
            return BitmapUtil.decodeAutoSizeBitmap(res);
        }
        return null;
    }


    /**
     * Stores the mask and frame paths and clears the resource mask, so only one mask source is
     * active. The layer is touched only if it is already set; before that, only the fields change.
     * When the mask file is missing or the built bitmap is unusable, the layer gets a 100×100
     * white bitmap instead.
     */
    public void setMaskIcon(String path, String fp) {
        maskPath = path;
        framePath = fp;
        maskRes = -1;
        if (FileUtil.isFileExists(path) && bounds != null) {
            if (layer != null) {
                // Masks are always built at 200×200, whatever the size of the layer.
                final Bitmap bitmap = createMaskBitmap(path, fp, 200, 200);
                if (BitmapUtil.isBitmapEnable(bitmap)) {
                    layer.setMaskBitmapWithRecycle(bitmap, true);
                } else {
                    layer.setMaskBitmapWithRecycle(BitmapUtil.drawColorBitmap(Color.WHITE, 100, 100), true);
                }
            }
        } else {
            if (layer != null) {
                layer.setMaskBitmapWithRecycle(BitmapUtil.drawColorBitmap(Color.WHITE, 100, 100), true);
            }
        }
    }

    /**
     * -1 means no mask and gives the layer the white bitmap. Any other negative id passes this
     * check, but createMaskBitmap returns null for it, which also falls back to white.
     */
    public void setMaskIcon(int path, String fp) {
        maskRes = path;
        maskPath = null;
        framePath = fp;
        if (path != -1) {
            if (layer != null) {
                final Bitmap bitmap = createMaskBitmap(path, fp, 200, 200);
                if (BitmapUtil.isBitmapEnable(bitmap)) {
                    layer.setMaskBitmapWithRecycle(bitmap, true);
                } else {
                    layer.setMaskBitmapWithRecycle(BitmapUtil.drawColorBitmap(Color.WHITE, 100, 100), true);
                }
            }
        } else {
            if (layer != null) {
                layer.setMaskBitmapWithRecycle(BitmapUtil.drawColorBitmap(Color.WHITE, 100, 100), true);
            }
        }
    }


    /**
     * Sets only the animation. Unlike setLayer, it leaves the layer and the event as they are.
     */
    public void bindAnim(LayerPipAnim anim) {
        this.layerPipAnim = anim;
    }

    /**
     * Fields are assigned before setCenter, setDegree and setScale, so those overrides write the
     * values back into the same layer. The scale is the smaller of the two axis ratios. For
     * example, a 400×300 layer scaled to 200×180 gives min(0.5, 0.6) = 0.5, and setScale then
     * resizes the layer to 200×150, keeping its aspect ratio.
     */
    public void setLayer(Layer layer, ControlableEvent e, LayerPipAnim anim) {
        if (layer != null) {
            setContentWidthAndHeight(layer.getLayerWidth(), layer.getLayerHeight());
            this.layer = layer;
            this.event = e;
            this.layerPipAnim = anim;
            setCenter(layer.getPositionX(), layer.getPositionY());
            setDegree(layer.getRotation());
            setScale(Math.min(layer.getScaleWidth() / layer.getLayerWidth(), layer.getScaleHeight() / layer.getLayerHeight()));
            // bounds holds the unscaled layer size around its position. mScale is applied when
            // drawing.
            float left = layer.getPositionX() - layer.getLayerWidth() / 2.0F;
            float top = layer.getPositionY() - layer.getLayerHeight() / 2.0F;
            float right = layer.getPositionX() + layer.getLayerWidth() / 2.0F;
            float bottom = layer.getPositionY() + layer.getLayerHeight() / 2.0F;
            bounds.set(left, top, right, bottom);
            invalidate();
        }
    }


    public void setLayer(Layer layer, ControlableEvent e) {
        setLayer(layer, e, null);
    }

    public void setLayer(Layer layer) {
        setLayer(layer, null);
    }

    public Layer getLayer() {
        return layer;
    }


    @Override
    protected void actionStart(int mode, float scale, float degree, float centerx, float centery) {
        super.actionStart(mode, scale, degree, centerx, centery);
        if (layerPipAnim != null && layer != null) {
            // Pauses the pip animation so it does not fight the finger while the layer is being
            // moved.
            layerPipAnim.gesturePause(layer, null);
        }
    }

    @Override
    protected void action(int mode, float scale, float degree, float centerx, float centery) {
        // Runs for every move event of a gesture. The layer is updated first, so the event's width
        // and height below are read back from the layer's new scaled size.
        super.action(mode, scale, degree, centerx, centery);
        if (layer != null) {
            layer.setPosition(centerx, centery);
            layer.setRotate(degree);
            layer.setScaledValue(layer.getLayerWidth() * scale, layer.getLayerHeight() * scale);
            float left = centerx - layer.getLayerWidth() / 2.0F;
            float top = centery - layer.getLayerHeight() / 2.0F;
            float right = centerx + layer.getLayerWidth() / 2.0F;
            float bottom = centery + layer.getLayerHeight() / 2.0F;
            if (bounds != null) {
                bounds.set(left, top, right, bottom);
            } else {
                bounds = new RectF(left, top, right, bottom);
            }
            if (event != null) {
                // Writes into the event's own center point rather than replacing it, so anyone
                // holding that PointF sees the change.
                event.getCenter().set(centerx, centery);
                event.setDegree(degree);
                event.setScale(scale);
                event.setWidth(layer.getScaleWidth());
                event.setHeight(layer.getScaleHeight());
            }
        }
    }

    @Override
    protected void actionEnd(int mode, float scale, float degree, float centerx, float centery) {
        super.actionEnd(mode, scale, degree, centerx, centery);
        if (layerPipAnim != null && layer != null) {
            // Resumes the animation from the scale, rotation and center that the gesture ended
            // with.
            layerPipAnim.gestureResume(layer, null, scale, degree, centerx, centery, 1);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Nothing is drawn until a layer has been set and has a non-empty rectangle. The layer's
        // own pixels are not drawn by this view.
        if (layer == null || bounds == null || bounds.isEmpty()) return;
        canvas.save();
        canvas.scale(mScale, mScale, center.x, center.y);
        canvas.rotate(mRotateAngle, center.x, center.y);
        // The frame image is drawn over the layer's rectangle inside the same scale and rotation
        // as the sticker.
        if (frameDrawable != null) {
            frameDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            frameDrawable.draw(canvas);
        }
        canvas.restore();
        drawFrameShow(canvas, bounds);
        drawGuideLine(canvas);
    }

    @Override
    public void setCenter(float centerx, float centery) {
        // Overridden together with setScale and setDegree below, so a transform set from outside a
        // gesture also reaches the layer.
        super.setCenter(centerx, centery);
        if (layer != null) {
            layer.setPosition(centerx, centery);
        }
    }

    @Override
    public void setScale(float mScale) {
        super.setScale(mScale);
        if (layer != null) {
            // The layer size is the unscaled layer size times the view's scale. For example,
            // 400×300 at 0.5 gives 200×150.
            layer.setScaledValue(layer.getLayerWidth() * mScale, layer.getLayerHeight() * mScale);
        }
    }

    @Override
    public void setDegree(float degree) {
        super.setDegree(degree);
        if (layer != null) {
            layer.setRotate(degree);
        }
    }
}
