/*
 * Places a bubble point near the end of a from-to segment: the position's remainder modulo 6 picks
 * one of six horizontal offsets, and y is always 92% of the way from yFrom to yTo.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

import android.graphics.PointF;

public class BubbleAlgorithm implements ICoordAlgorithm {
    @Override
    public PointF calCoordinate(int position, float xFrom, float yFrom, float xTo, float yTo, long currentTimeMillis, int lineHeight, float textSize) {
        float xMargin = (xTo - xFrom);
        float yMargin = (yTo - yFrom);
        // Negative positions give remainders from -5 to 0 and fall through to the final return.
        // Example: from (0, 0) to (100, 50), position 7 gives (120, 46).
        int rand = position % 6;
        if (rand == 1) {
            return new PointF(xTo + xMargin * 0.2f, yFrom + yMargin * 0.92f);
        } else if (rand == 2) {
            return new PointF(xTo - xMargin * 0.2f, yFrom + yMargin * 0.92f);
        }else if(rand == 3) {
            return new PointF(xTo + xMargin * 0.4f, yFrom + yMargin * 0.92f);
        }else if(rand == 4) {
            return new PointF(xTo - xMargin * 0.33f, yFrom + yMargin * 0.92f);
        } else if (rand == 5) {
            return new PointF(xTo - xMargin * 0.13f, yFrom + yMargin * 0.92f);
        }
        return new PointF(xFrom + xMargin * 0.3f, yFrom + yMargin * 0.92f);
    }
}
