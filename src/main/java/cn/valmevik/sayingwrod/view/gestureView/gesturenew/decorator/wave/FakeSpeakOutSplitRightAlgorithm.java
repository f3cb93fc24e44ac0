/*
 * Mirrors the left split horizontally: the position's remainder modulo 6 picks a right offset of
 * 190 to 250 textSize from the end point, with the same vertical offsets as the left version.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

import android.graphics.PointF;

/**
 * 右侧飞散
 */
public class FakeSpeakOutSplitRightAlgorithm implements ICoordAlgorithm {
    @Override
    public PointF calCoordinate(int position, float xFrom, float yFrom, float xTo, float yTo, long currentTimeMillis, int lineHeight, float textSize) {
        // Example: position 9, textSize 2 gives (xTo + 380, yTo + 60). Remainder 0 and negative
        // positions use the else branch.
        int rand = position % 6;
        if (rand == 1) {
            return new PointF(xTo + 200 * textSize, yTo + 50 * textSize);
        } else if (rand == 2) {
            return new PointF(xTo + 220 * textSize, yTo - 16 * textSize);
        } else if (rand == 3) {
            return new PointF(xTo + 190 * textSize, yTo + 30 * textSize);
        } else if (rand == 4) {
            return new PointF(xTo + 210 * textSize, yTo + 45 * textSize);
        } else if (rand == 5) {
            return new PointF(xTo + 250 * textSize, yTo - 55 * textSize);
        }else {
            return new PointF(xTo + 230 * textSize, yTo + 20 * textSize);
        }

    }

}
