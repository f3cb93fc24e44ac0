/*
 * Adds a foreground layer, described by the VideoBackground held in FgParams, to either the older
 * DrawPadVideoExecute pad or a DrawPadAllExecute2 pad. Both addLayer methods switch on the
 * background type: bitmap and custom_bitmap decode an image file, color paints a solid bitmap the
 * size of the output, and gif and video pass the path to the pad. Any layer created is then
 * stretched to the params' width and height and brought to the front. The two methods differ only
 * in the video call and in that the second returns the layer.
 */
package cn.valmevik.sayingwrod.view.lansoExport.executor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteBehavior;
import cn.valmevik.sayingwrod.view.lansoExport.params.FgParams;

import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.box.MVLayer;
import com.lansosdk.box.MVLayerENDMode;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.lansosdk.videoeditor.oldVersion.DrawPadVideoExecute;

public class FgExecutor implements ExecuteBehavior {
    private FgParams params;

    public FgExecutor(FgParams params) {
        this.params = params;
    }

    @Override
    public void addLayer(DrawPadVideoExecute execute) {
        // With no foreground set, nothing is added to the pad.
        if (params.getFg() != null) {
            Layer layer = null;
            switch (params.getFg().getBackgroundType()) {
                case custom_bitmap:
                case bitmap: {
                    // An empty or null path skips the layer, so layer stays null and neither
                    // scaling nor bringToFront runs.
                    if (!TextUtils.isEmpty(params.getFg().getPath())) {
                        Bitmap bitmap = BitmapFactory.decodeFile(params.getFg().getPath());
                        layer = execute.addBitmapLayer(bitmap);
                        BitmapUtil.recycleBitmap(bitmap);
                    }
                    break;
                }
                case color: {
                    // The color bitmap is sized to the output width and height, for example
                    // 720x1280, so the fill covers the whole frame.
                    Bitmap bitmap = Bitmap.createBitmap(params.getWidth(), params.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(params.getFg().getColor());
                    layer = execute.addBitmapLayer(bitmap);
                    BitmapUtil.recycleBitmap(bitmap);
                    break;
                }
                case gif: {
                    if (!TextUtils.isEmpty(params.getFg().getPath())) {
                        layer = execute.addGifLayer(params.getFg().getPath());
                    }
                    break;
                }
                case video: {
                    // The video foreground is added with its mask path, and both looping and LOOP
                    // end mode are set so it repeats.
                    layer = execute.addMVLayer(params.getFg().getPath(), params.getFg().getMaskPath());
                    MVLayer mvLayer = (MVLayer) layer;
                    mvLayer.setLooping(true);
                    mvLayer.setEndMode(MVLayerENDMode.LOOP);
                    break;
                }
            }
            // An empty path or a type with no case leaves layer null, so nothing is placed.
            if (layer != null) {
                layer.setScaledValue(params.getWidth(), params.getHeight());
                execute.bringToFront(layer);
            }
        }
    }

    @Override
    public Layer addLayer(DrawPadAllExecute2 execute) {
        VideoBackground fg = params.getFg();
        Layer layer = null;
        if (fg != null) {
            switch (params.getFg().getBackgroundType()) {
                case custom_bitmap:
                case bitmap: {
                    if (!TextUtils.isEmpty(params.getFg().getPath())) {
                        Bitmap bitmap = BitmapFactory.decodeFile(params.getFg().getPath());
                        layer = execute.addBitmapLayer(bitmap);
                        BitmapUtil.recycleBitmap(bitmap);
                    }
                    break;
                }
                case color: {
                    Bitmap bitmap = Bitmap.createBitmap(params.getWidth(), params.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(params.getFg().getColor());
                    layer = execute.addBitmapLayer(bitmap);
                    BitmapUtil.recycleBitmap(bitmap);
                    break;
                }
                case gif: {
                    if (!TextUtils.isEmpty(params.getFg().getPath())) {
                        layer = execute.addGifLayer(params.getFg().getPath());
                    }
                    break;
                }
                case video: {
                    // Here the MV layer also gets a 0 to Long.MAX_VALUE span and a flag, and the
                    // result is cast to MVCacheLayer rather than MVLayer.
                    layer = execute.addMVLayer(params.getFg().getPath(), params.getFg().getMaskPath(), 0, Long.MAX_VALUE, true);
                    MVCacheLayer mvLayer = (MVCacheLayer) layer;
                    mvLayer.setEndMode(MVLayerENDMode.LOOP);
                    mvLayer.setLooping(true);
                    break;
                }
            }
            if (layer != null) {
                layer.setScaledValue(params.getWidth(), params.getHeight());
                execute.bringToFront(layer);
            }
        }
        // Null when fg is missing, the path is empty or the type has no case.
        return layer;
    }
}
