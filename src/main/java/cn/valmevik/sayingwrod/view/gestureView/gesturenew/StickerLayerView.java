/*
 * Links a sticker view to a video-editing Layer. setLayer copies the layer's transform into the
 * view, and each gesture step in action pushes position, rotation and scaled size back to the
 * layer. A mirror flag is toggled by a finished gesture on the left-bottom control and applied to
 * the layer. Masks are decoded straight onto the layer with no frame composited in. The frame
 * image is drawn by the view, and late Glide results for an old frame path are dropped.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.BgRectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lansosdk.box.Layer;

public class StickerLayerView extends StickerView<BitmapDrawable> {

    private RectF bounds = new RectF();
    private Drawable frameDrawable;
    private String framePath;

    private Layer layer;
    private String maskPath;
    private int maskRes = -1;
    /**
     * Starts false and is flipped on each finished LEFT_BOTTOM_MODE gesture. setLayer applies the
     * current value, so a newly attached layer takes the same mirror state.
     */
    private boolean mirrored = false;


    public StickerLayerView(Context context) {
        this(context, null);
    }

    public StickerLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFrameIcon(final String fp) {
        framePath = fp;
        if (FileUtil.isFileExists(fp) && bounds != null) {
            BgRectF cutRectF = decodeResSize(framePath, true, new BgRectF(bounds));
            if (cutRectF != null) {
                Glide.with(getContext()).asDrawable().load(framePath).apply(options.override((int) cutRectF.width(), (int) cutRectF.height())).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Drops the loaded image if setFrameIcon was called again with another
                        // path before this load finished, so an older frame cannot replace a newer
                        // one.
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
     * Records the path and resets maskRes. The decoded mask reaches the layer only if one is
     * attached. A missing file puts a 100 by 100 white bitmap on the layer instead.
     */
    public void setMaskIcon(String path) {
        maskPath = path;
        maskRes = -1;
        if (FileUtil.isFileExists(path) && bounds != null) {
            if (layer != null) {
                layer.setMaskBitmapWithRecycle(BitmapUtil.decodeAutoSizeBitmap(path), true);
            }
        } else {
            if (layer != null) {
                layer.setMaskBitmapWithRecycle(BitmapUtil.drawColorBitmap(Color.WHITE, 100, 100), true);
            }
        }
    }

    /**
     * Resource-id variant; -1 puts a plain white bitmap on the layer in place of a mask.
     */
    public void setMaskIcon(int path) {
        maskRes = path;
        maskPath = null;
        if (path != -1) {
            if (layer != null) {
                layer.setMaskBitmapWithRecycle(BitmapUtil.decodeAutoSizeBitmap(path), true);
            }
        } else {
            if (layer != null) {
                layer.setMaskBitmapWithRecycle(BitmapUtil.drawColorBitmap(Color.WHITE, 100, 100), true);
            }
        }
    }

    /**
     * Applies the stored mirror flag before reading the transform. setCenter, setDegree and
     * setScale are not overridden in this class, so here they update only the view. The scale is
     * the smaller axis ratio; for example, a 200x100 layer scaled to 300x100 gives min(1.5, 1.0) =
     * 1.0.
     */
    public void setLayer(Layer layer) {
        if (layer != null) {
            setContentWidthAndHeight(layer.getLayerWidth(), layer.getLayerHeight());
            this.layer = layer;
            layer.setLayerMirror(mirrored, false);

            setCenter(layer.getPositionX(), layer.getPositionY());
            setDegree(layer.getRotation());
            setScale(Math.min(layer.getScaleWidth() / layer.getLayerWidth(), layer.getScaleHeight() / layer.getLayerHeight()));
            // Here the bounds span the unscaled layer size around its position. drawContent applies mScale.
            float left = layer.getPositionX() - layer.getLayerWidth() / 2.0F;
            float top = layer.getPositionY() - layer.getLayerHeight() / 2.0F;
            float right = layer.getPositionX() + layer.getLayerWidth() / 2.0F;
            float bottom = layer.getPositionY() + layer.getLayerHeight() / 2.0F;
            bounds.set(left, top, right, bottom);
            invalidate();
        }
    }

    public Layer getLayer() {
        return layer;
    }

    @Override
    protected void action(int mode, float scale, float degree, float centerx, float centery) {
        // The base class updates first; then the layer gets the gesture's centre, rotation and the
        // unscaled size times scale. The bounds stay at the unscaled size around the new centre.
        super.action(mode, scale, degree, centerx, centery);
        if (layer != null) {
            layer.setPosition(centerx, centery);
            layer.setRotation(degree);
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
        }
    }


    public boolean isMirrored() {
        return mirrored;
    }

    @Override
    protected void actionEnd(int mode, float scale, float degree, float centerx, float centery) {
        // Toggles only when a layer is attached, so a flip gesture with no layer leaves the flag
        // unchanged.
        super.actionEnd(mode, scale, degree, centerx, centery);
        // the left-bottom corner (flip) toggles the layer mirror
        if (mode == LEFT_BOTTOM_MODE) {
            if (layer != null) {
                mirrored = !mirrored;
                layer.setLayerMirror(mirrored, false);
            }
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Draws only the frame, outline and guide lines. Nothing is drawn until a layer has set
        // the bounds.
        if (layer == null || bounds == null || bounds.isEmpty()) return;
        canvas.save();
        // The scale and rotation apply to the frame only. The outline and guides are drawn after
        // restore on the untransformed canvas.
        canvas.scale(mScale, mScale, center.x, center.y);
        canvas.rotate(mRotateAngle, center.x, center.y);
        if (frameDrawable != null) {
            frameDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            frameDrawable.draw(canvas);
        }
        canvas.restore();
        drawFrameShow(canvas, bounds);
        drawGuideLine(canvas);
    }

}
