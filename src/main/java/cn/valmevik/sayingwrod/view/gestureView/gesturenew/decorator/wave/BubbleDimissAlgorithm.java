/*
 * Computes a scatter target up and to the left of the start point; the end point plays no part.
 * The position's remainder modulo 10 selects one of ten fixed offsets, each scaled by textSize so
 * the spread grows with the text size.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

import android.graphics.PointF;

/**
 * 左上飞散
 */
public class BubbleDimissAlgorithm implements ICoordAlgorithm {
    @Override
    public PointF calCoordinate(int position, float xFrom, float yFrom, float xTo, float yTo, long currentTimeMillis, int lineHeight, float textSize) {
        // Remainder 0 and negative positions reach the else branch. Example: position 16, start
        // (200, 300), textSize 2 gives (-800, 190).
        int rand = position % 10;
        if (rand == 1) {
            return new PointF(xFrom + -20 * textSize, yFrom - 50 * textSize);
        } else if (rand == 2) {
            return new PointF(xFrom + -110 * textSize, yFrom - 37 * textSize);
        } else if (rand == 3) {
            return new PointF(xFrom + -80 * textSize, yFrom - 20 * textSize);
        } else if (rand == 4) {
            return new PointF(xFrom + -120 * textSize, yFrom - 45 * textSize);
        } else if (rand == 5) {
            return new PointF(xFrom + -10 * textSize, yFrom - 23 * textSize);
        } else if (rand == 6) {
            // Remainders 6 and 7 reach farthest left, at 500 and 600 textSize.
            return new PointF(xFrom + -500 * textSize, yFrom - 55 * textSize);
        } else if (rand == 7) {
            // Moves this point 14 × textSize above yFrom.
            return new PointF(xFrom + -600 * textSize, yFrom - 14 * textSize);
        } else if (rand == 8) {
            return new PointF(xFrom +  -90 * textSize, yFrom - 12 * textSize);
        } else if (rand == 9) {
            return new PointF(xFrom + -10 * textSize, yFrom - 40 * textSize);
        } else {
            return new PointF(xFrom + -65 * textSize, yFrom - 14 * textSize);
        }

    }
}
