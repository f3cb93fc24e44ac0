/*
 * Scatters points around the start point in both directions. The position's remainder modulo 10
 * selects a textSize-scaled offset, and an extra horizontal drift proportional to position pushes
 * points further the larger the position is.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

import android.graphics.PointF;

public class BubbleDimissAlgorithm2 implements ICoordAlgorithm {
    @Override
    public PointF calCoordinate(int position, float xFrom, float yFrom, float xTo, float yTo, long currentTimeMillis, int lineHeight, float textSize) {
        int rand = position % 10;
        // Multiplying by rate and then by 10 makes the drift about one unit per position, up to
        // float rounding. Example: position 13, textSize 1 gives x near xFrom + 80 + 13 and y of
        // yFrom + 20.
        float rate = (float) 0.1;

        if (rand == 1) {
            return new PointF(xFrom - 5 * textSize - position * rate * 10, yFrom + 50 * textSize);
        } else if (rand == 2) {
            return new PointF(xFrom - 110 * textSize - position * rate * 10, yFrom - 37 * textSize);
        } else if (rand == 3) {
            return new PointF(xFrom + 80 * textSize + position * rate * 10, yFrom + 20 * textSize);
        } else if (rand == 4) {
            // Here the drift is added even though the base offset points left, so large positions
            // move this point back toward the right.
            return new PointF(xFrom - 50 * textSize + position * rate * 10, yFrom - 45 * textSize);
        } else if (rand == 5) {
            return new PointF(xFrom + 10 * textSize + position * rate * 10, yFrom + 23 * textSize);
        } else if (rand == 6) {
            return new PointF(xFrom - 111 * textSize - position * rate * 10, yFrom - 55 * textSize);
        } else if (rand == 7) {
            return new PointF(xFrom + 54 * textSize + position * rate * 10, yFrom + -14 * textSize);
        } else if (rand == 8) {
            return new PointF(xFrom - 90 * textSize - position * rate * 10, yFrom - 12 * textSize);
        } else if (rand == 9) {
            return new PointF(xFrom + 10 * textSize + position * rate * 10, yFrom + 40 * textSize);
        } else {
            return new PointF(xFrom - 65 * textSize - position * rate * 10, yFrom - 14 * textSize);
        }

    }
}
