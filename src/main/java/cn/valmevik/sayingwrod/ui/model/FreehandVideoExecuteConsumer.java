/*
 * Holds the inputs needed to draw one freehand text frame. Each item it receives is passed on to
 * FreehandVideoExecuteProxy.onTextProgress, together with the values fixed when the consumer was
 * built, so the same drawing state is reused for every item.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Canvas;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.view.gestureView.gesturenew.FreeHandTextTouchBehaviorNew;

import io.reactivex.functions.Consumer;

/**
 * Captures the drawing state when it is created. Each emitted item is forwarded, together with the
 * captured values, to FreehandVideoExecuteProxy.onTextProgress.
 */
public final class FreehandVideoExecuteConsumer implements Consumer {
    public final FreeHandTextTouchBehaviorNew behavior;
    public final Canvas canvas;
    public final PointF pointF;
    public final float scale;
    public final float exportScale;
    public final float degrees;
    public final long millCurrent;
    public final long duration;

    public FreehandVideoExecuteConsumer(FreeHandTextTouchBehaviorNew behavior, Canvas canvas, PointF pointF, float scale, float exportScale, float degrees, long millCurrent, long duration) {
        this.behavior = behavior;
        this.canvas = canvas;
        this.pointF = pointF;
        this.scale = scale;
        this.exportScale = exportScale;
        this.degrees = degrees;
        this.millCurrent = millCurrent;
        this.duration = duration;
    }

    /**
     * The item t is passed on as the last argument and is not inspected here, so its type and
     * meaning depend only on onTextProgress.
     */
    @Override // io.reactivex.functions.Consumer
    public final void accept(Object t) throws Exception {
        FreehandVideoExecuteProxy.onTextProgress(this.behavior, this.canvas, this.pointF, this.scale, this.exportScale, this.degrees, this.millCurrent, this.duration, t);
    }
}
