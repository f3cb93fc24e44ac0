/*
 * Fills the whole canvas with a colour that changes over time, drawn on a helper layer next to a
 * target layer. setLayer adds a canvas layer through the drawpad interface, registers a draw
 * callback and moves the layer to the slot after the target. reset stops playing and removes it.
 * The colour depends only on presentation time, so run is empty.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation.bgeffect;

import android.graphics.Color;
import android.graphics.Paint;

import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.Layer;

public class LayerColorEdgeAnimation extends LayerAnimAction<Layer, LayerAnimDrawpadAction> {

    /**
     * Cycled in this order, one entry per 500 ms slot.
     */
    private final int[] COLORLIST = {
            Color.parseColor("#64DC143C"),
            Color.parseColor("#649400D3"),
            Color.parseColor("#644169E1"),
            Color.parseColor("#643CB371")
    };

    int start = 0xffff0000;
    int end = 0xffffff00;
    int color = start;
    int offset = 10;

    private float scale = 1.0f;

    @Override
    public void run(Layer layer, long timeUs) {
    }


    /**
     * One Paint is reused by every frame's callback; only its colour changes.
     */
    Paint paint = new Paint();

    @Override
    public void setLayer(LayerAnimDrawpadAction drawPad, Layer layer, float scale, boolean isExport) {
        if (layer != null) {
            this.scale = scale;
            canvasLayer = drawPad.addLayerAnimBgCanvasLayer();
            if (canvasLayer != null) {
                // 每 500ms 切换一次颜色
                canvasLayer.addCanvasRunnable((canvasLayer, canvas, presentationTimeUs) -> {
                    // Whole 500 ms slots pick the colour: 1,700,000 µs is slot 3 and gives
                    // COLORLIST[3], while 2,100,000 µs is slot 4 and wraps to COLORLIST[0].
                    int frame = (int) (presentationTimeUs / (500 * 1000));
                    color = COLORLIST[frame % COLORLIST.length];
                    paint.setColor(color);
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
                });
                // Places the helper layer at the index right after the target layer's.
                drawPad.setLayerAnimLayerPos(canvasLayer, layer.getIndexLayerInDrawPad() + 1);
            }
        }
    }

    @Override
    public void reset(LayerAnimDrawpadAction drawPad, Layer layer) {
        // Removes only the canvas layer this instance added; the target layer was never changed.
        setPlaying(false);
        if (canvasLayer != null && drawPad != null) {
            drawPad.removeAnimLayer(canvasLayer);
        }
    }

    private CanvasLayer canvasLayer;

}
