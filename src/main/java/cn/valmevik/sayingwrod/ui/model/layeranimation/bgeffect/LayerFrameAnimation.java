/*
 * Draws a blurred coloured border around the canvas on a helper layer next to a target layer,
 * changing colour every 500 ms of presentation time. setLayer adds and positions the helper canvas
 * layer and reset removes it, as in the colour-wash animation. run is empty because all drawing
 * happens in the canvas callback.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation.bgeffect;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;

import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.Layer;

public class LayerFrameAnimation extends LayerAnimAction<Layer, LayerAnimDrawpadAction> {

    private final int[] COLORLIST = {
            Color.parseColor("#DC143C"),
            Color.parseColor("#9400D3"),
            Color.parseColor("#4169E1"),
            Color.parseColor("#3CB371")
    };

    int start = 0xffff0000;
    int end = 0xffffff00;
    int color = start;
    int offset = 10;

    private float scale = 1.0f;

    @Override
    public void run(Layer layer, long timeUs) {
    }

    @Override
    public void setLayer(LayerAnimDrawpadAction drawPad, Layer layer, float scale, boolean isExport) {
        if (layer != null) {
            // Kept for the draw callback, which reads it every frame, so border thickness follows
            // the value given at setup.
            this.scale = scale;
            canvasLayer = drawPad.addLayerAnimBgCanvasLayer();
            if (canvasLayer != null) {
                // 每 500ms 切换一次模糊边框颜色
                canvasLayer.addCanvasRunnable((canvasLayer, canvas, presentationTimeUs) -> {
                    // Same 500 ms slot selection as the colour wash: 1,700,000 µs gives
                    // COLORLIST[3].
                    int frame = (int) (presentationTimeUs / (500 * 1000));
                    color = COLORLIST[frame % COLORLIST.length];
                    Paint paint = new Paint();
                    paint.setColor(color);
                    // Blur radius and stroke width both scale with scale: 0.5 gives 20 px, 2 gives
                    // 80 px. The stroke is centred on the canvas edge, so only its inner half
                    // lands on the canvas.
                    paint.setMaskFilter(new BlurMaskFilter(this.scale * 40, BlurMaskFilter.Blur.NORMAL));
                    paint.setStrokeWidth(this.scale * 40);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
                });
                // Places the border layer at the index right after the target layer's.
                drawPad.setLayerAnimLayerPos(canvasLayer, layer.getIndexLayerInDrawPad() + 1);
            }
        }
    }

    @Override
    public void reset(LayerAnimDrawpadAction drawPad, Layer layer) {
        setPlaying(false);
        if (canvasLayer != null && drawPad != null) {
            drawPad.removeAnimLayer(canvasLayer);
        }
    }

    private CanvasLayer canvasLayer;

}
