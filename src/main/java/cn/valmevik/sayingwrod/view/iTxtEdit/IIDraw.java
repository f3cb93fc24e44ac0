/*
 * Contract for a canvas layer: init with the shared layout parameters, then onDraw each frame with
 * the scroll offset; the touch and teardown hooks default to doing nothing.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface IIDraw {
    void init(EditParams2 params);
    float getTotalWidth();
    float getTotalHeight();

    void onDraw(Canvas canvas, float currentOffsetH);

    default void setTouchEventCallback(EditOnTouchEvent eventCallback) {

    }

    default boolean genTouchEvent(MotionEvent event) {
        // Returning false by default means a layer leaves the event unconsumed.
        return false;
    }

    default void destory() {

    }
}
