/*
 * Gives an entry start point 50 textSize above or below the end point, with a horizontal offset
 * from xTo, both chosen by the position's remainder modulo 6.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

import android.graphics.PointF;

public class BubbleTranInAlgorithm2 implements ICoordAlgorithm {
    @Override
    public PointF calCoordinate(int position, float xFrom, float yFrom, float xTo, float yTo, long currentTimeMillis, int lineHeight, float textSize) {
        int rand = position % 6;
        // Remainders 2 and 5 start above yTo and the rest below; only remainder 3 starts to the
        // right. Example: position 8, textSize 2 gives (xTo - 60, yTo - 100).
        int height = 50;
        if (rand == 1) {
            return new PointF(xTo - 30 * textSize, yTo + height * textSize);
        } else if (rand == 2) {
            return new PointF(xTo - 30 * textSize, yTo + -height * textSize);
        }else if (rand == 3) {
            return new PointF(xTo + 30 * textSize, yTo + height * textSize);
        }else if (rand == 4) {
            return new PointF(xTo - 30 * textSize, yTo + height * textSize);
        }else if ( rand == 5) {
            return new PointF(xTo - 32 * textSize, yTo + -height * textSize);
        } else {
            return new PointF(xTo -20 * textSize, yTo + height * textSize);
        }
    }

}
