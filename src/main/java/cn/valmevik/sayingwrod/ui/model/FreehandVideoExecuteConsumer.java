package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Canvas;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.view.gestureView.gesturenew.FreeHandTextTouchBehaviorNew;

import io.reactivex.functions.Consumer;

/**
 * Captures the drawing state when it is created. Each emitted item is forwarded, together with the
 * captured values, to FreehandVideoExecuteProxy.handleFreehandEvent.
 */
public final class FreehandVideoExecuteConsumer implements Consumer {
    public final FreeHandTextTouchBehaviorNew $behavior;
    public final Canvas $canvas;
    public final PointF $point;
    public final float $cx;
    public final float $cy;
    public final float $radius;
    public final long $durationUS;
    public final long $currentTime;

    /**
     * Arguments are positional: f, f2, f3 become $cx, $cy, $radius; j becomes $durationUS; j2
     * becomes $currentTime.
     */
    public FreehandVideoExecuteConsumer(FreeHandTextTouchBehaviorNew freeHandTextTouchBehaviorNew, Canvas canvas, PointF pointF, float f, float f2, float f3, long j, long j2) {
        this.$behavior = freeHandTextTouchBehaviorNew;
        this.$canvas = canvas;
        this.$point = pointF;
        this.$cx = f;
        this.$cy = f2;
        this.$radius = f3;
        this.$durationUS = j;
        this.$currentTime = j2;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) throws Exception {
        FreehandVideoExecuteProxy.onTextProgress(this.$behavior, this.$canvas, this.$point, this.$cx, this.$cy, this.$radius, this.$durationUS, this.$currentTime, obj);
    }
}
