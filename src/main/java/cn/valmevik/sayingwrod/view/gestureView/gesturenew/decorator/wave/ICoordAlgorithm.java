/*
 * Contract that maps an item's position and a from-to segment to a screen point.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

import android.graphics.PointF;

public interface ICoordAlgorithm {
    PointF calCoordinate(int position, float xFrom, float yFrom, float xTo, float yTo,long currentTimeMillis, int lineHeight, float textSize);

    /**
     * Returns 0 unless overridden.
     */
    default int getAlgorithmSize() {
        return 0;
    }
}
