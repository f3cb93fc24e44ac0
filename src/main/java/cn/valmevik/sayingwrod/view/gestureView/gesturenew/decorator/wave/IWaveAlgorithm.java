/*
 * Contract mapping page, y, center, time and line height to a wave height.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

public interface IWaveAlgorithm {
    float waveHeight(int page, float y,float center, long currentTimeMillis, int lineHeight);
}
