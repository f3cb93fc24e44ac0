/*
 * Builds the background layer of an export from BgParams, for either the older video pad or the
 * newer all-in-one pad. Each addLayer chooses a layer kind by background type (gif, bitmap, solid
 * color, video, and on the newer pad a bundled asset picture). It scales the layer to the params'
 * width and height and sends it to the back so that later layers draw over it. The newer variant
 * can blur still images by the params' blur degree and returns the layer it added, or null.
 */
package cn.valmevik.sayingwrod.view.lansoExport.executor;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteBehavior;
import cn.valmevik.sayingwrod.view.lansoExport.params.BgParams;

import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.lansosdk.videoeditor.oldVersion.DrawPadVideoExecute;

import java.io.InputStream;

/**
 * @Description: 创建背景图层 --
 */
public class BgExecutor implements ExecuteBehavior {

    /**
     * Supplies the background source, output size, center and blur; it is read on every call and
     * never changed here.
     */
    private BgParams params;

    public BgExecutor(BgParams params) {
        this.params = params;
    }

    /**
     * Does nothing when no background is set; a type the switch does not handle leaves the layer
     * null, so nothing is added.
     */
    public void addLayer(DrawPadVideoExecute execute) {
        if (params.getBg() != null) {
            Layer layer = null;
            switch (params.getBg().getBackgroundType()) {
                case gif:
                    if (!TextUtils.isEmpty(params.getBg().getPath())) {
                        layer = execute.addGifLayer(params.getBg().getPath());
                    }
                    break;
                case custom_bitmap:
                case bitmap:
                    if (!TextUtils.isEmpty(params.getBg().getPath())) {
                        // The bitmap is decoded from the file path and recycled as soon as
                        // addBitmapLayer returns, so it is not used again here.
                        Bitmap bg = BitmapFactory.decodeFile(params.getBg().getPath());
                        layer = execute.addBitmapLayer(bg);
                        BitmapUtil.recycleBitmap(bg);
                    }
                    break;
                case color:
                    // A color background is a full-size ARGB bitmap filled with one color, for
                    // example 720 by 1280 pixels for a 720x1280 output.
                    Bitmap bgToUse = Bitmap.createBitmap(params.getWidth(), params.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bgToUse);
                    canvas.drawColor(params.getBg().getColor());
                    layer = execute.addBitmapLayer(bgToUse);
                    BitmapUtil.recycleBitmap(bgToUse);
                    break;
                case video:
                    // A video background is also positioned at the params' center; the shared step
                    // below scales it again to the same size.
                    layer = execute.addVideoLayer(params.getBg().getPath(), null);
                    if (layer != null) {
                        layer.setPosition(params.getCenter().x, params.getCenter().y);
                        layer.setScaledValue(params.getWidth(), params.getHeight());
                    }
                    break;
            }

            // Shared tail: every added layer is stretched to the output size and moved beneath all
            // the others.
            if (layer != null) {
                layer.setScaledValue(params.getWidth(), params.getHeight());
                execute.bringToBack(layer);
            }
        }
    }

    @Override
    public Layer addLayer(DrawPadAllExecute2 execute) {
        Layer layer = null;
        if (params.getBg() != null) {
            switch (params.getBg().getBackgroundType()) {
                case bitmap:
                case custom_bitmap:
                    if (!TextUtils.isEmpty(params.getBg().getPath())) {
                        Bitmap newBg;
                        // A blur degree of 0 uses the decoded image as is; any other value runs it
                        // through BitmapUtil.blurBitmap with that degree.
                        if (params.getBlurDegree() == 0) {
                            newBg = BitmapFactory.decodeFile(params.getBg().getPath());
                        } else {
                            newBg = BitmapUtil.blurBitmap(App.instance, BitmapFactory.decodeFile(params.getBg().getPath()), params.getBlurDegree());
                        }
                        layer = execute.addBitmapLayer(newBg);
                        if (layer != null) {
                            layer.setScaledValue(params.getWidth(), params.getHeight());
                        }
                    }
                    break;
                case gif:
                    if (!TextUtils.isEmpty(params.getBg().getPath())) {
                        layer = execute.addGifLayer(params.getBg().getPath());
                        if (layer != null) {
                            layer.setScaledValue(params.getWidth(), params.getHeight());
                        }
                    }
                    break;
                case color:
                    Bitmap bgToUse = Bitmap.createBitmap(params.getWidth(), params.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bgToUse);
                    canvas.drawColor(params.getBg().getColor());
                    Bitmap newBg;
                    // Without blur, the same bitmap is added and then recycled below; with blur,
                    // the blurred copy is added and only the source bitmap is recycled.
                    if (params.getBlurDegree() == 0) {
                        newBg = bgToUse;
                    } else {
                        newBg = BitmapUtil.blurBitmap(App.instance, bgToUse, params.getBlurDegree());
                    }
                    layer = execute.addBitmapLayer(newBg);
                    if (layer != null) {
                        layer.setScaledValue(params.getWidth(), params.getHeight());
                    }
                    BitmapUtil.recycleBitmap(bgToUse);
                    break;
                case video:
                    try {
                        LSOVideoOption option = new LSOVideoOption(params.getBg().getPath());
                        option.setLooping(true);
                        option.setAudioMute();
                        // The option sets looping and mute; the layer is added with a start of 0
                        // and an end of Long.MAX_VALUE.
                        layer = execute.addVideoLayer(option, 0, Long.MAX_VALUE, true, false);
                        // A null layer throws here, the exception is caught below, and the method
                        // then returns null for video.
                        layer.setScaledValue(params.getWidth(), params.getHeight());
                        layer.setPosition(params.getCenter().x, params.getCenter().y);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case default_ksong_pic:
                    // Reads a picture bundled in the app's assets instead of a user path; any
                    // exception while opening or decoding is printed and leaves the layer null.
                    AssetManager assetManager = App.instance.getAssets();
                    try {
                        InputStream stream = assetManager.open("background/disslove_bg.jpg");
                        Bitmap bg;
                        if (params.getBlurDegree() == 0) {
                            bg = BitmapFactory.decodeStream(stream);
                        }else {
                            bg = BitmapUtil.blurBitmap(App.instance, BitmapFactory.decodeStream(stream), params.getBlurDegree());
                        }
                        layer = execute.addBitmapLayer(bg);
                        if (layer != null) {
                            layer.setScaledValue(params.getWidth(), params.getHeight());
                        }
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Only a non-null layer is pushed to the back, and that same layer is returned.
            if (layer != null) {
                execute.bringToBack(layer);
            }
        }
        return layer;
    }

}
