/*
 * Adapts the SDK's DrawPadAllExecute2 to the animation drawpad interface by forwarding each method
 * unchanged to addCanvasLayer, removeLayer or changeLayerPosition. The constructor passes view
 * size and time in microseconds straight to the superclass and rethrows its exceptions.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation;

import android.content.Context;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

public class MyDrawAllExecute2 extends DrawPadAllExecute2 implements LayerAnimDrawpadAction {

    public MyDrawAllExecute2(Context ctx, int viewWidth, int viewHeight, long timeUS) throws Exception {
        super(ctx, viewWidth, viewHeight, timeUS);
    }

    @Override
    public CanvasLayer addLayerAnimBgCanvasLayer() {
        return super.addCanvasLayer();
    }

    @Override
    public void removeAnimLayer(Layer canvasLayer) {
        super.removeLayer(canvasLayer);
    }

    @Override
    public void setLayerAnimLayerPos(Layer canvasLayer, int index) {
        super.changeLayerPosition(canvasLayer, index);
    }
}
