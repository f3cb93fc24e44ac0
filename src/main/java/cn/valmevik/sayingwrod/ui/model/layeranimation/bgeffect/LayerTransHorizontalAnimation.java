/*
 * Pans a background layer back and forth along x, reversing at each end. setLayer must run first.
 * If the layer barely fits the pad width, it enlarges the layer by 1.2x so there is room to move,
 * sizes the per-frame step from the scaled width and seeds transX from the current x. run then
 * advances transX on every frame between two bounds, and reset stops the motion, recentres the
 * layer and scales it to cover the pad.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation.bgeffect;

import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;

import com.lansosdk.box.Layer;

/**
 * 背景水平移动动画
 */
public class LayerTransHorizontalAnimation extends LayerAnimAction<Layer, LayerAnimDrawpadAction> {
    /**
     * Step sizes, set by setLayer from this instance's layer (an export's and the preview's each
     * keep their own).
     */
    private float LEFT_TRANS = -3.0f;
    private float RIGHT_TRANS = 3.0f;
    private float transX = 0f;
    private float currentTransOffset = RIGHT_TRANS;

    private static final float initScale = 1.2f;
    float orignalWidth = 0;
    float orignalHeight = 0;

    @Override
    public void run(Layer layer, long usTimes) {

        // Nothing moves while stopped or when the layer is no wider than the pad. The bounds keep
        // the layer's edges beyond the pad; e.g. pad 720 and scaled width 864 give left 288 and
        // right 432.
        if (playing && layer.getScaleWidth() > layer.getPadWidth()) {
            float left = layer.getPadWidth() - ((float) layer.getScaleWidth()) / 2f;
            float right = ((float) layer.getScaleWidth()) / 2f;
            if (transX < left) {
                currentTransOffset = RIGHT_TRANS;
            } else if (transX > right) {
                currentTransOffset = LEFT_TRANS;
            }
            transX += currentTransOffset;
            layer.setPosition(transX, layer.getPositionY());
        }
    }

    @Override
    public void setLayer(LayerAnimDrawpadAction caller, Layer layer, float padScale, boolean paused) {
        if (layer != null) {
            orignalWidth = layer.getScaleWidth();
            orignalHeight = layer.getScaleHeight();
            if (layer.getScaleWidth() <= layer.getPadWidth() + 5) {
                layer.setScaledValue(orignalWidth * initScale, orignalHeight * initScale);
            }

            // The step is 0.2% of the scaled width, e.g. 1.728 px per frame for 864.
            LEFT_TRANS = -0.002f * layer.getScaleWidth();
            RIGHT_TRANS = 0.002f * layer.getScaleWidth();
            transX = layer.getPositionX();
        }
    }

    @Override
    public void reset(LayerAnimDrawpadAction caller, Layer layer) {
        setPlaying(false);
        if (layer != null) {
            layer.setPosition(layer.getPadWidth() / 2f, layer.getPadHeight() / 2f);
            // Math.max picks the larger ratio so both sides reach the pad; e.g. pad 720x1280 and
            // layer 864x1536 give 0.833 and a 720x1280 layer.
            float scale = Math.max(layer.getPadWidth() * 1.0f / layer.getScaleWidth(), layer.getPadHeight() * 1.0f / layer.getScaleHeight());
            layer.setScaledValue(layer.getScaleWidth() * scale, layer.getScaleHeight() * scale);
        }
    }
}
