/*
 * Gives an exit point 30 textSize left of the start point and 100 textSize below or above it,
 * alternating by the position's remainder modulo 6.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

import android.graphics.PointF;

public class WingTranOutAlgorithm implements ICoordAlgorithm {

    /**
     * 获取X、Y 的坐标
     */
    @Override
    public PointF calCoordinate(int position, float xFrom, float yFrom, float xTo, float yTo, long currentTimeMillis, int lineHeight, float textSize) {

        int rand = position % 6;
        // Odd remainders go below yFrom and even ones above; negative positions use the else
        // branch, which is also above. Example: position 3, textSize 2 gives (xFrom - 60, yFrom +
        // 200).
        int height = 100;
        if (rand == 1) {
            return new PointF(xFrom - 30 * textSize, yFrom + height * textSize);
        } else if (rand == 2) {
            return new PointF(xFrom - 30 * textSize, yFrom + -height * textSize);
        }else if (rand == 3) {
            return new PointF(xFrom - 30 * textSize, yFrom + height * textSize);
        }else if (rand == 4) {
            return new PointF(xFrom - 30 * textSize, yFrom + -height * textSize);
        }else if ( rand == 5) {
            return new PointF(xFrom - 30 * textSize, yFrom + height * textSize);
        } else {
            return new PointF(xFrom - 30 * textSize, yFrom + -height * textSize);
        }
    }


}
