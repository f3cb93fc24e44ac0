/*
 * Drawpad operations animations need to add, remove and reorder helper layers on any implementing
 * drawpad.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.Layer;

public interface LayerAnimDrawpadAction {
    CanvasLayer addLayerAnimBgCanvasLayer();

    void removeAnimLayer(Layer canvasLayer);

    void setLayerAnimLayerPos(Layer canvasLayer, int index);
}
