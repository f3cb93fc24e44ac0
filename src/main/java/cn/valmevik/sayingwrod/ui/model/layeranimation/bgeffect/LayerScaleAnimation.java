/*
 * Pulses a background layer around the pad centre. setLayer centres the layer and records a size
 * that covers the pad. While playing, each run call steps a scale factor and resizes the layer to
 * that size times the factor. The factor climbs from 1.0 towards 1.2, falls back, rests at 1.0 for
 * 500,000 µs and repeats, and reset stops playing and restores the cover size.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation.bgeffect;

import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;

import com.lansosdk.box.Layer;

/**
 * 锚点居中动画
 */
public class LayerScaleAnimation extends LayerAnimAction<Layer, LayerAnimDrawpadAction> {

    /**
     * Steps are per run call, so pulse speed depends on how often run is called, not on elapsed
     * time.
     */
    private static float SCALE_INCRE = 0.1f;
    private static float SCALE_DECRE = -0.14f;
    private final static float SCALE_INTERVAL = 1.2f;
    /**
     * Rest time at the minimum, in the same microseconds as run's timeUs.
     */
    private static final long DELAY_INTERVAL = 500000;
    private float maxScale = 2.0f;
    private float minScale = 1.0f;
    private float scale = minScale;
    private float currentScaleOffset = SCALE_INCRE;

    public LayerScaleAnimation() {
    }

    long delay = 0;
    float orignalWidth = 0;
    float orignalHeight = 0;

    @Override
    public void run(Layer Layer, long timeUs) {
        // The first call seeds the rest timer from the incoming time.
        if (delay == 0) {
            delay = timeUs;
        }
        if (playing) {
            // Reaching the minimum while moving starts a rest: the step becomes 0 and the timer
            // restarts. Later calls keep the step at 0 until 500,000 µs have passed, then growth
            // resumes.
            if (scale <= minScale) {
                if (currentScaleOffset != 0) {
                    currentScaleOffset = 0;
                    scale = minScale;
                    delay = timeUs;
                } else {
                    if ((timeUs - delay) >= DELAY_INTERVAL) {
                        scale = minScale;
                        currentScaleOffset = SCALE_INCRE;
                    }
                }
            } else if (scale >= maxScale) {
                // Turns downward once the factor is at or above maxScale; the decrement is applied
                // on this same call.
                currentScaleOffset = SCALE_DECRE;
            } else {
                if (currentScaleOffset == 0) {
                    if ((timeUs - delay) >= DELAY_INTERVAL) {
                        scale = minScale;
                        currentScaleOffset = SCALE_INCRE;
                    }
                }
            }
            scale += currentScaleOffset;
            // The clamp keeps the factor at or above 1.0: 1.06 minus 0.14 would be 0.92 and
            // becomes 1.0, which starts the rest on the next call.
            scale = Math.max(scale, minScale);
            Layer.setScaledValue(orignalWidth * scale, orignalHeight * scale);
        }
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void setLayer(LayerAnimDrawpadAction drawPad, Layer layer, float scale, boolean isExport) {
        if (layer != null) {
            layer.setPosition(layer.getPadWidth() / 2.0f, layer.getPadHeight() / 2.0f);
            // The larger pad-to-layer ratio makes the layer cover the pad in both directions. Pad
            // 1080x1920 and layer 540x540 give max(2.0, 3.56) ≈ 3.56, a base size of about
            // 1920x1920.
            float backgroundScale = Math.max(1.0f * layer.getPadWidth() / layer.getScaleWidth(), 1.0f * layer.getPadHeight() / layer.getScaleHeight());
            orignalWidth = layer.getScaleWidth() * backgroundScale;
            orignalHeight = layer.getScaleHeight() * backgroundScale;
            minScale = 1f;
            maxScale = minScale * SCALE_INTERVAL;
            this.scale = minScale;
        }
    }

    @Override
    public void reset(LayerAnimDrawpadAction drawPad, Layer layer) {
        setPlaying(false);
        if (layer != null) {
            layer.setPosition(layer.getPadWidth() / 2.0f, layer.getPadHeight() / 2.0f);
            float backgroundScale = Math.max(1.0f * layer.getPadWidth() / layer.getScaleWidth(), 1.0f * layer.getPadHeight() / layer.getScaleHeight());
            // Restores the cover size without any pulse factor.
            layer.setScaledValue(layer.getScaleWidth() * backgroundScale, layer.getScaleHeight() * backgroundScale);
        }
    }
}
