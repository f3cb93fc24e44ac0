/*
 * Sends a point upward from the start point: every branch lies 140 to 220 textSize above yFrom,
 * and the position's remainder modulo 10 selects the horizontal offset.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

import android.graphics.PointF;

/**
 * 上方散开
 */
public class FreehandDimissAlgorithm implements ICoordAlgorithm {
    @Override
    public PointF calCoordinate(int position, float xFrom, float yFrom, float xTo, float yTo, long currentTimeMillis, int lineHeight, float textSize) {
        // Odd remainders shift left and even remainders, including 0, shift right, so consecutive
        // non-negative positions alternate sides. Negative positions reach the else branch.
        // Example: position 8, textSize 1 gives (xFrom + 90, yFrom - 150).
        int rand = position % 10;
        if (rand == 1) {
            return new PointF(xFrom + -40 * textSize, yFrom - 220 * textSize);
        } else if (rand == 2) {
            return new PointF(xFrom + 51 * textSize, yFrom - 189 * textSize);
        } else if (rand == 3) {
            return new PointF(xFrom + -80 * textSize, yFrom - 156 * textSize);
        } else if (rand == 4) {
            return new PointF(xFrom + 30 * textSize, yFrom - 199 * textSize);
        } else if (rand == 5) {
            return new PointF(xFrom + -20 * textSize, yFrom - 140 * textSize);
        } else if (rand == 6) {
            return new PointF(xFrom + 55 * textSize, yFrom - 156 * textSize);
        } else if (rand == 7) {
            return new PointF(xFrom + -46 * textSize, yFrom - 176 * textSize);
        } else if (rand == 8) {
            return new PointF(xFrom + 90 * textSize, yFrom - 150 * textSize);
        } else if (rand == 9) {
            return new PointF(xFrom + -45 * textSize, yFrom - 200 * textSize);
        } else {
            return new PointF(xFrom + 65 * textSize, yFrom - 167 * textSize);
        }


    }
}
