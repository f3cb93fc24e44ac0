package cn.valmevik.sayingwrod.bean.video;

import android.graphics.Canvas;

/**
 * Drawing and the gestures of a template layer.
 */
public interface OnGestureListener {
    void draw(Canvas canvas);

    void scroll(float dx, float dy);

    void scale(float sx, float sy, float px, float py);

    void rotate(float angle, float centerX, float centerY);
}
