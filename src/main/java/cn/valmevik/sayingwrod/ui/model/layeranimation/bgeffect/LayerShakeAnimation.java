/*
 * Scales a centred background layer between 1.0 and 1.2 times a pad-covering base size. It follows
 * audio volume samples when given, otherwise a cosine over time. setLayer centres the layer and
 * records the base size, and setWaveData supplies the samples. While playing, run recomputes the
 * factor at most once per 70,000 µs of timeUs; reset stops playing and restores the base size.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation.bgeffect;

import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;

import com.lansosdk.box.Layer;

public class LayerShakeAnimation extends LayerAnimAction<Layer, LayerAnimDrawpadAction> {
    private static final float scaleInteval = 1.2f;
    /**
     * radius 0.5 makes the cosine term span 0 to 1; cycle is its angular speed per clock unit.
     */
    private float radius = 0.5f;
    private float cycle = 5e-3f;
    private float orignalAlpha = 1.0f;
    private float minScale = 1.0f;
    private float maxScale = minScale * scaleInteval;
    private float scale = minScale;
    private float orignalScale = minScale;
    private int[] waveData = null;
    private long duration = 0;
    /**
     * Volume range mapped onto the scale range; samples outside it are clamped.
     */
    public int maxVolumnLevel = 200;
    public int minVolumeLevel = 0;
    private long lastMill = 0;
    /**
     * Minimum timeUs gap between updates; calls in between keep the previous size.
     */
    private long updateInterval = 70000;

    public LayerShakeAnimation() {
    }

    @Override
    public void run(Layer Layer, long timeUs) {
        if (playing) {
            // A time earlier than the last update fails the first test and forces an update.
            if (timeUs >= lastMill && (timeUs - lastMill) < updateInterval) {
                return;
            }

            lastMill = timeUs;

            // Clock for the scale: the callback's value when set, otherwise timeUs in
            // milliseconds. waveData duration must use the same unit.
            long time = 0;
            if (call != null) {
                time = call.getCurrent();
            } else {
                time = timeUs / 1000;
            }

            // 有波形数据时按音量缩放
            if (duration > 0 && waveData != null) {
                // Position within one loop of the samples: duration 10,000 and time 12,500 give
                // anchor 0.25, so with 400 samples index 100 is read.
                float anchor = (float) (time % duration) / duration;
                int current = waveData[(int) (waveData.length * anchor) % waveData.length];
                // Normalised volume: with the default range 0..200 a sample of 150 gives 0.75 and
                // a factor of 1.0 + 0.75 × 0.2 = 1.15.
                float clevel = (float) (current - minVolumeLevel) / (maxVolumnLevel - minVolumeLevel);
                if (clevel > 1.0f) {
                    clevel = 1.0f;
                } else if (clevel <= 0) {
                    clevel = 0;
                }
                scale = minScale + clevel * (maxScale - minScale);
                Layer.setScaledValue(orignalWidth * scale, orignalHeight * scale);
                return;

            }

            // Without samples, cos gives -1..1, and times 0.5 plus 0.5 gives 0..1, so the factor
            // moves between 1.0 and 1.2. At time 0 it is 1.2, and one cycle takes 2π/0.005 ≈ 1257
            // clock units, about 1.26 s on the millisecond fallback.
            scale = (float) (Math.cos(time * cycle) * radius + (1 - radius)) * (maxScale - minScale) + minScale;
            Layer.setScaledValue(orignalWidth * scale, orignalHeight * scale);
        }
    }

    /**
     * Samples are looped over duration, which must be in run's clock unit; max is expected to be
     * above min.
     */
    public void setWaveData(int[] data, long duration, int min, int max) {
        waveData = data;
        this.duration = duration;
        this.minVolumeLevel = min;
        this.maxVolumnLevel = max;
    }

    float orignalWidth = 0;
    float orignalHeight = 0;

    @Override
    public void setLayer(LayerAnimDrawpadAction drawPad, Layer layer, float scale, boolean isExport) {
        if (layer != null) {
            layer.setPosition(layer.getPadWidth() / 2.0f, layer.getPadHeight() / 2.0f);
            // Same pad-covering base size as the pulse animation: the larger pad-to-layer ratio
            // scales both sides.
            float backgroundScale = Math.max(1.0f * layer.getPadWidth() / layer.getScaleWidth(), 1.0f * layer.getPadHeight() / layer.getScaleHeight());
            orignalWidth = layer.getScaleWidth() * backgroundScale;
            orignalHeight = layer.getScaleHeight() * backgroundScale;
            orignalScale = 1f;
            minScale = 1f;
            maxScale = minScale * scaleInteval;
            this.scale = minScale;
        }
    }

    @Override
    public void reset(LayerAnimDrawpadAction drawPad, Layer layer) {
        setPlaying(false);
        if (layer != null) {
            layer.setPosition(layer.getPadWidth() / 2.0f, layer.getPadHeight() / 2.0f);
            float backgroundScale = Math.max(1.0f * layer.getPadWidth() / layer.getScaleWidth(), 1.0f * layer.getPadHeight() / layer.getScaleHeight());
            // Restores the cover size without any volume or cosine factor.
            layer.setScaledValue(layer.getScaleWidth() * backgroundScale, layer.getScaleHeight() * backgroundScale);
        }
    }
}
