/*
 * Gives an entry start point below the end point: every branch sits 100 textSize under yTo, with a
 * small horizontal offset from xTo chosen by the position's remainder modulo 6.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

import android.graphics.PointF;

public class BubbleTranInAlgorithm implements ICoordAlgorithm {

    @Override
    public PointF calCoordinate(int position, float xFrom, float yFrom, float xTo, float yTo, long currentTimeMillis, int lineHeight, float textSize) {

        int rand = position % 6;
        // Example: position 4, textSize 1.5 gives (xTo - 15, yTo + 150). Remainder 0 and negative
        // positions use the last branch.
        int height = 100;
        if (rand == 1) {
            return new PointF(xTo + 15 * textSize, yTo + height * textSize);
        } else if (rand == 2) {
            return new PointF(xTo + 7 * textSize, yTo + height * textSize);
        }else if (rand == 3) {
            return new PointF(xTo + 3 * textSize, yTo + height * textSize);
        }else if (rand == 4) {
            return new PointF(xTo -10 * textSize, yTo + height * textSize);
        }else if ( rand == 5) {
            return new PointF(xTo + 12 * textSize, yTo + height * textSize);
        } else {
            return new PointF(xTo +-2 * textSize, yTo + height * textSize);
        }
    }


}
