/*
 * Pans a background layer up and down, reversing at each end. setLayer must run first. It enlarges
 * the layer by 1.2x when its height is within 5 of the pad height, sets the step to 0.2% of the
 * scaled height and seeds transY from the current y. run steps transY on every frame between the
 * pad height minus half the scaled height and half the scaled height, and reset stops the motion,
 * recentres the layer and scales it to cover the pad.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation.bgeffect;

import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;

import com.lansosdk.box.Layer;

/**
 * 背景垂直移动动画
 * LayerTransVerticalAnimation
 */
public class LayerTransVerticalAnimation extends LayerAnimAction<Layer, LayerAnimDrawpadAction> {
    /**
     * Step sizes, set by setLayer from this instance's layer (an export's and the preview's each
     * keep their own).
     */
    private float BOTTOM_TRANS = 3.0f;
    private float TOP_TRANS = -3.0f;
    private float transY = 0f;
    private float currentTransOffset = BOTTOM_TRANS;
    private float orignalPositionY = 0f;

    private static final float initScale = 1.2f;
    float orignalWidth = 0;
    float orignalHeight = 0;

    @Override
    public void run(Layer layer, long usTimes) {

        if (playing && layer.getScaleHeight() > layer.getPadHeight()) {
            float top = layer.getPadHeight() - ((float) layer.getScaleHeight()) / 2f;
            float bottom = ((float) layer.getScaleHeight()) / 2f;
            // The bound is tested before stepping, so transY can pass a bound by one step before
            // it turns; e.g. a scaled height of 1536 gives a step of about 3.07.
            if (transY < top) {
                currentTransOffset = BOTTOM_TRANS;
            } else if (transY > bottom) {
                currentTransOffset = TOP_TRANS;
            }
            transY += currentTransOffset;
            layer.setPosition(layer.getPositionX(), transY);
        }
    }

    @Override
    public void setLayer(LayerAnimDrawpadAction caller, Layer layer, float padScale, boolean paused) {
        if (layer != null) {
            orignalWidth = layer.getScaleWidth();
            orignalHeight = layer.getScaleHeight();
            if (layer.getScaleHeight() <= layer.getPadHeight() + 5) {
                layer.setScaledValue(orignalWidth * initScale, orignalHeight * initScale);
            }

            TOP_TRANS = -0.002f * layer.getScaleHeight();
            BOTTOM_TRANS = 0.002f * layer.getScaleHeight();
            transY = layer.getPositionY();
            orignalPositionY = layer.getPositionY();
        }
    }

    @Override
    public void reset(LayerAnimDrawpadAction caller, Layer layer) {
        setPlaying(false);
        if (layer != null) {
            layer.setPosition(layer.getPadWidth() / 2f, layer.getPadHeight() / 2f);
            // Float division with Math.max makes the smaller side reach the pad, so the layer
            // covers it fully and may overflow on the other axis.
            float scale = Math.max(layer.getPadWidth() * 1.0f / layer.getScaleWidth(), layer.getPadHeight() * 1.0f / layer.getScaleHeight());
            layer.setScaledValue(layer.getScaleWidth() * scale, layer.getScaleHeight() * scale);
        }
    }
}
