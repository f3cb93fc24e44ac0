/*
 * Lays the flower bitmap along the strokes of a character one stroke after another, each stroke
 * getting an equal share of the animation time. A finished stroke shows its flowers resting at
 * their places along the path. The stroke still in progress shows its flowers flying in from the
 * places recorded in lastStrokePoints and easing in and out on the way. The positions of each
 * stroke it handles are written back into lastStrokePoints, so they become the start points for
 * the next stroke, and that list lives on from one frame to the next.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;

import java.util.ArrayList;
import java.util.List;

public class TransferFlowers1Decorator extends BaseDrawSingleStrokeDecorator {

    /**
     * Flower positions of the stroke handled most recently, kept across strokes and frames; it is
     * created lazily on first use.
     */
    private List<PointF> lastStrokePoints = null;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public TransferFlowers1Decorator(Decotator<TransferFlowersEvent> decotator, Bitmap bitmap) {
        super(decotator, bitmap);
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint, TransferFlowersEvent t, List<Path> strokePath, long allAnimRange, long currentTime) {
        if (bitmap == null || strokePath.isEmpty()) {
            return;
        }

        // An equal time slice per stroke; if the range is shorter than the number of strokes this
        // is 0 and nothing is drawn.
        int perStrokeDuration = (int) (allAnimRange / strokePath.size());
        if (perStrokeDuration == 0) {
            return;
        }
        mPaint.setTextSize(paint.getTextSize());
        float[] pos = new float[2];
        PointF beforePoint = null;
        // The (int) cast drops the fractional part of the pattern size.
        float radius = (int) t.getPatternSize();
        // Spacing is never less than a fifth of the flower size, so the flower count below stays
        // finite.
        float spacing = Math.max(t.getPatternSpacing(), 0.2f) * radius;

        for (int i = 0; i < strokePath.size(); i++) {
            // Stroke i starts i slices after the event's start time; a negative value means it has
            // not started yet, and 1 or more means it has finished.
            float timeProgress = (currentTime - i * perStrokeDuration - t.getStartTime()) * 1.0f / perStrokeDuration;
            if (timeProgress < 0) {
                continue;
            }
            PathMeasure pathMeasure = new PathMeasure(strokePath.get(i), false);
            float len = pathMeasure.getLength();
            // 计算需要绘制的花朵个数
            int needDrawFlowerCount = Math.round(Math.max(len - 20f, 0) / spacing + strokeFactor) + 1;
            if (timeProgress >= 1.0f) {
                if (lastStrokePoints == null) {
                    lastStrokePoints = new ArrayList<>();
                } else {
                    lastStrokePoints.clear();
                }
                for (int j = 0; j < needDrawFlowerCount; j++) {
                    pathMeasure.getPosTan(Math.min(j * spacing + 10, len - 10), pos, null);
                    // The rotation angle follows currentTime modulo 360, so every flower spins at
                    // the same pace.
                    this.drawRotateBitmap(canvas, currentTime % 360, pos, radius);
                    lastStrokePoints.add(new PointF(pos[0], pos[1]));
                }
            } else {
                if (lastStrokePoints == null) {
                    lastStrokePoints = new ArrayList<>();
                }
                int lastStrokeSize = lastStrokePoints.size();
                // Matches the previous stroke's point count to this stroke's: extra points are cut
                // off, and missing ones are filled with copies of the last point. When the list is
                // empty, no padding is added.
                if (lastStrokePoints.size() > needDrawFlowerCount) {
                    lastStrokePoints = lastStrokePoints.subList(0, needDrawFlowerCount);
                } else if (lastStrokePoints.size() < needDrawFlowerCount) {
                    for (int j = lastStrokePoints.size(); j < needDrawFlowerCount && lastStrokeSize > 0; j++) {
                        lastStrokePoints.add(j, lastStrokePoints.get(lastStrokeSize - 1));
                    }

                }

                for (int j = 0; j < needDrawFlowerCount; j++) {
                    if (j < lastStrokePoints.size()) {
                        beforePoint = lastStrokePoints.get(j);
                    }
                    pathMeasure.getPosTan(Math.min(j * spacing + 10, len - 10), pos, null);
                    // The start point is read before the new position replaces it, so this frame
                    // flies from the old place while the next stroke will start from this one.
                    if (j < lastStrokePoints.size()) {
                        lastStrokePoints.set(j, new PointF(pos[0], pos[1]));
                    }
                    // This is only null when no earlier start point exists, in which case the
                    // flower starts at its own target and does not move.
                    if (beforePoint == null) {
                        beforePoint = new PointF(pos[0], pos[1]);
                    }
                    progressPoint(pos, interpolator.getInterpolation(timeProgress), beforePoint);
                    this.drawRotateBitmap(canvas, currentTime % 360, pos, radius);
                }
            }

        }

    }

}
