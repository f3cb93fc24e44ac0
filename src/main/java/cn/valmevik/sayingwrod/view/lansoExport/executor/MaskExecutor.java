/*
 * Builds mask layers for the export from a drawable resource named by MaskParams. For the older
 * pad, addLayer makes one bitmap the size of params' rect holding the background image, a solid
 * color or black, and XOR-draws the resource mask, scaled to maskRect, at maskRect's corner so the
 * mask's opaque pixels cut transparent holes; that bitmap is added as a pad-sized layer in front.
 * For DrawPadAllExecute2, addDissolutionMap gives each of up to six VideoFrameLayers a
 * LanSongMaskBlendFilter whose bitmap holds the mask placed by a fractional rect.
 */
package cn.valmevik.sayingwrod.view.lansoExport.executor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteBehavior;
import cn.valmevik.sayingwrod.view.lansoExport.params.MaskParams;

import com.lansosdk.LanSongFilter.LanSongMaskBlendFilter;
import com.lansosdk.box.Layer;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.lansosdk.videoeditor.oldVersion.DrawPadVideoExecute;

import java.util.List;

/**
 * mask 解析器
 */
public class MaskExecutor implements ExecuteBehavior {
    private MaskParams params;

    public MaskExecutor(MaskParams params) {
        this.params = params;
    }

    /**
     * 往里面增加bitmapLayer
     */
    @Override
    public void addLayer(DrawPadVideoExecute execute) {
        // A resource id of -1 means no mask, so nothing is added.
        if (params == null || execute == null || params.getResID() == -1) {
            return;
        }
        VideoBackground vg = params.getVg();
        if (vg == null) return;
        BackgroundType backgroundType = vg.getBackgroundType();
        // Here maskRect and rect are read as pixel sizes; the int casts drop any fraction.
        int drawPadWidth = (int) params.getMaskRect().width();
        int drawPadHeight = (int) params.getMaskRect().height();
        int bitmapWidth = (int) params.getRect().width();
        int bitmapHeight = (int) params.getRect().height();
        Layer layer;
        if (backgroundType == BackgroundType.bitmap ||
                backgroundType == BackgroundType.custom_bitmap) {
            try {
                Bitmap mask = BitmapFactory.decodeResource(App.instance.getResources(), params.getResID());
                if (!BitmapUtil.isBitmapEnable(mask)) return;
                Bitmap mask2 = Bitmap.createScaledBitmap(mask, drawPadWidth, drawPadHeight, true);
                Bitmap bg = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bg);
                Paint paint = new Paint();
                // XOR keeps each image where only one of them is opaque and clears pixels where
                // both are, so the mask punches through the background image.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                Bitmap decodeFile = BitmapFactory.decodeFile(vg.getPath());
                // The background file is stretched to the rect size regardless of its own aspect
                // ratio.
                Bitmap bitmapbg = Bitmap.createScaledBitmap(decodeFile, bitmapWidth, bitmapHeight, true);
                canvas.drawBitmap(bitmapbg, 0, 0, paint);
                canvas.drawBitmap(mask2, params.getMaskRect().left, params.getMaskRect().top, paint);
                layer = execute.addBitmapLayer(bg);

                BitmapUtil.recycleBitmap(mask2);
                BitmapUtil.recycleBitmap(bitmapbg);
                BitmapUtil.recycleBitmap(bg);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        } else {
            try {

                if (backgroundType == BackgroundType.color) {
                    // Same hole-cutting as above, with a solid color as the base instead of an
                    // image.
                    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(vg.getColor());
                    Bitmap mask = BitmapFactory.decodeResource(App.instance.getResources(), params.getResID());
                    if (!BitmapUtil.isBitmapEnable(mask)) return;
                    Bitmap mask2 = Bitmap.createScaledBitmap(mask, drawPadWidth, drawPadHeight, true);
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                    canvas.drawBitmap(mask2, params.getMaskRect().left, params.getMaskRect().top, paint);

                    layer = execute.addBitmapLayer(bitmap);
                    BitmapUtil.recycleBitmap(mask2);
                    BitmapUtil.recycleBitmap(bitmap);
                } else {
                    // Any other background type gets a black base.
                    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.BLACK);
                    Bitmap mask = BitmapFactory.decodeResource(App.instance.getResources(), params.getResID());
                    if (!BitmapUtil.isBitmapEnable(mask)) return;
                    Bitmap mask2 = Bitmap.createScaledBitmap(mask, drawPadWidth, drawPadHeight, true);
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                    canvas.drawBitmap(mask2, params.getMaskRect().left, params.getMaskRect().top, paint);

                    layer = execute.addBitmapLayer(bitmap);
                    BitmapUtil.recycleBitmap(mask2);
                    BitmapUtil.recycleBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (layer != null) {
            // The layer is stretched to the pad's full size, whatever the rect size was.
            layer.setScaledValue(layer.getPadWidth(), layer.getPadHeight());
            execute.bringToFront(layer);
        }
    }

    public void addDissolutionMap(DrawPadAllExecute2 execute, List<VideoFrameLayer> layer) {
        // Runs only for 1 to 6 layers; the loop indexes the layer list, maskRects and rectFS with
        // the same i, so they are paired by position.
        if (params == null || execute == null || params.getResID() == -1 || layer.size() < 1 || layer.size() > 6) {
            return;
        }
        // The resource is decoded once and reused for every layer.
        Bitmap bitmap = BitmapFactory.decodeResource(App.instance.getResources(), params.getResID());
        if (!BitmapUtil.isBitmapEnable(bitmap)) {
            BitmapUtil.recycleBitmap(bitmap);
            return;
        }
        for (int i = 0; i < params.getMaskRects().size(); i++) {
            // A null or an illegal size, such as a zero-width rect rejected by createScaledBitmap,
            // skips only this layer; the remaining layers still get filters.
            try {
                Bitmap scaledMask = Bitmap.createScaledBitmap(bitmap, (int) params.getMaskRects().get(i).width(), (int) params.getMaskRects().get(i).height(), true);
                // One mask canvas per layer, sized to that layer's scaled size, in ARGB_4444.
                Bitmap bg = Bitmap.createBitmap((int) layer.get(i).getScaleWidth(), (int) layer.get(i).getScaleHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bg);
                // rectFS holds fractions: left 0.1 on a layer scaled to 1080 wide places the mask
                // at x 108.
                canvas.drawBitmap(scaledMask, params.getRectFS().get(i).left * layer.get(i).getScaleWidth(), params.getRectFS().get(i).top * layer.get(i).getScaleHeight(), null);
                LanSongMaskBlendFilter filter = new LanSongMaskBlendFilter();
                // The filter is given the canvas bitmap with recycling enabled, so it is not
                // recycled here.
                filter.setBitmapWithRecycle(bg, true);
                layer.get(i).switchFilterTo(filter);
                BitmapUtil.recycleBitmap(scaledMask);
            } catch (NullPointerException | IllegalArgumentException e) {
            }
        }
        // The shared source bitmap is released after all layers are done.
        BitmapUtil.recycleBitmap(bitmap);
    }
}
