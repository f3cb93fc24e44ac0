/*
 * Reveals the strokes one after another, each in an equal slice of the duration. A stroke that is
 * not yet due is skipped. In the first half of its slice a stroke shows a single flower travelling
 * from where the previous stroke ended to its own start. In the second half its flowers spread out
 * from the start, and a finished stroke shows all its flowers at full spacing. lastStrokePoint
 * carries the end of the last finished stroke across strokes and across calls.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;

import java.util.List;

public class TransferFlowers5Decorator extends BaseDrawSingleStrokeDecorator {

    /**
     * Rounding bias for the flower count; a leftover of 0.25 of a spacing or more adds a flower.
     */
    protected float strokeFactor = 0.25f;
    /**
     * Set while drawing finished strokes. Strokes are visited in order, and stroke j-1 is always
     * finished when stroke j is in its first half, so at that point this holds the previous
     * stroke's last flower. For the first stroke it holds whatever an earlier call left, or null.
     */
    private PointF lastStrokePoint = null;

    public TransferFlowers5Decorator(Decotator<TransferFlowersEvent> decotator, Bitmap bitmap) {
        super(decotator, bitmap);
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint, TransferFlowersEvent event, List<Path> strokePaths, long duration, long currentTime) {
        if (bitmap == null || strokePaths.isEmpty()) {
            return;
        }
        // Integer slice per stroke; for example, 3000 ms over 3 strokes gives 1000. A duration
        // shorter than the stroke count truncates to zero, and then nothing is drawn.
        int unitDurationTime = (int)(duration / strokePaths.size());
        if (unitDurationTime == 0) {
            return;
        }
        mPaint.setTextSize(paint.getTextSize());
        float[] current = new float[2];
        // Pattern size is truncated to whole pixels before it is used for spacing and bitmap size.
        int scale = (int) event.getPatternSize();
        float space = Math.max(event.getPatternSpacing(), 0.2f);

        try {
            float size = scale * space;
            for (int j = 0; j < strokePaths.size(); j++) {
                long unitTime = currentTime - j * unitDurationTime - event.getStartTime();
                // Fraction of this stroke's own slice that has passed. For example, 1500 ms in
                // with 1000 ms slices gives 1.5 for stroke 0, 0.5 for stroke 1 and -0.5 for stroke
                // 2.
                float percent = unitTime * 1.0f / unitDurationTime;
                if (percent < 0) {
                    continue;
                }
                PathMeasure measure = new PathMeasure(strokePaths.get(j), false);
                float length = measure.getLength();
                // Unlike the spacing, this end margin is a fixed 20 pixels.
                float start = Math.max(length - 20, 0);
                int count = Math.round(start / size + strokeFactor) + 1;

                if (percent >= 1) {
                    for (int i = 0; i < count; i++) {
                        float distance = Math.min(i * size, length);
                        measure.getPosTan(distance, current, null);
                        this.lastStrokePoint = new PointF(current[0], current[1]);
                        drawRotateBitmap(canvas, currentTime % 360, current, scale);
                    }
                } else if (percent < 0.5f) {
                    //此处是描边头部出现到起始点，
                    measure.getPosTan(0, current, null);
                    if (lastStrokePoint != null) {
                        // percent * 2 runs from 0 to 1 over the first half of the slice.
                        progressPoint(current, percent * 2, lastStrokePoint);
                    }
                    drawRotateBitmap(canvas, currentTime % 360, current, scale);
                } else {
                    //从起始点开始到最后的头部完全出现，
                    for (int i = 0; i < count; i++) {
                        // The gap grows from 0 to size over the second half. At percent 0.5 every
                        // flower sits on the start point, and at 1 they reach their final
                        // positions.
                        float distance = Math.min(i * size * (percent - 0.5f) * 2, length);
                        measure.getPosTan(distance, current, null);
                        drawRotateBitmap(canvas, currentTime % 360, current, scale);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
