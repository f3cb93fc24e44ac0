/*
 * Gathers flowers from scattered points into the strokes. Each call samples target points along
 * the paths and makes the same number of source points in the middle third of the canvas from
 * seeded randoms, so the sources match from frame to frame. During the first timeRange each source
 * point goes to progressPoint with the canvas centre and a decelerating fraction. After that, each
 * flower goes from its shuffled source to its target, and once the duration has passed flowers are
 * drawn only at the targets.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TransferFlowers6Decorator extends BaseDrawSingleStrokeDecorator {
    /**
     * Optional; when it is set, the random source points are mapped through it before use.
     */
    private Matrix canvasMatrix;
    private float strokeFactor = 0.25f;
    private final Interpolator interpolator = new DecelerateInterpolator();

    public TransferFlowers6Decorator(Decotator decotator, Bitmap bitmap, Matrix canvasMatrix) {
        super(decotator, bitmap);
        this.canvasMatrix = canvasMatrix;
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint, TransferFlowersEvent event, List<Path> paths, long duration, long currentTime) {
        if (bitmap == null || paths.isEmpty()) {
            return;
        }
        // Length of the gathering phase: 500 ms for durations over 1800 ms, otherwise a third of
        // the duration (1200 gives 400).
        long timeRange = duration > 1800 ? 500 : duration / 3;
        float[] current = new float[2];
        float textSize = event.getPatternSize();
        List<PointF> targetFlowers = new ArrayList<>();
        float space = Math.max(event.getPatternSpacing(), 0.2f) * textSize;
        // Seeded by the path count so every frame with the same strokes draws the same sources;
        // the shuffle below is seeded by the size for the same reason.
        Random randomTarget = new Random(paths.size() * 2);
        for (int j = 0; j < paths.size(); j++) {
            PathMeasure measure = new PathMeasure(paths.get(j), false);
            float length = measure.getLength();
            float temp = Math.max(length - 20, 0);
            int count = Math.round(temp / space + strokeFactor) + 1;
            for (int i = 0; i < count; i++) {
                // Samples are inset 10 pixels from each end of the stroke.
                float distance = Math.min(i * space + 10, length - 10);
                measure.getPosTan(distance, current, null);
                targetFlowers.add(new PointF(current[0], current[1]));
            }
        }
        // At or past the end only the targets are drawn, and the random setup is skipped.
        if (currentTime >= (duration + event.getStartTime())) {
            for (PointF point : targetFlowers) {
                drawRotateBitmap(canvas, currentTime % 360, new float[]{point.x, point.y}, textSize);
            }
            return;
        }
        List<PointF> sourceFlowers = new ArrayList<>();
        for (int i = 0; i < targetFlowers.size(); i++) {
            // x spans the full width and y the middle third of the height; the order of nextFloat
            // calls fixes the seeded layout.
            PointF pointF = new PointF(randomTarget.nextFloat() * canvas.getWidth(), canvas.getHeight() / 3f + randomTarget.nextFloat() * canvas.getHeight() / 3f);
            if (canvasMatrix != null) {
                float[] values = new float[9];
                canvasMatrix.getValues(values);
                float[] dstPoints = new float[2];
                float[] srcPoints = new float[]{pointF.x, pointF.y};
                canvasMatrix.mapPoints(dstPoints, srcPoints);
                pointF.x = dstPoints[0];
                pointF.y = dstPoints[1];
            }
            sourceFlowers.add(pointF);
        }

        // A size-derived seed gives each target index the same source on every frame.
        Collections.shuffle(sourceFlowers, new Random(sourceFlowers.size() * 2));
        if (currentTime < (event.getStartTime() + timeRange)) {
            PointF centerPoint = new PointF(canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            // Runs from 0 to 1 over the gathering phase and is eased by the
            // DecelerateInterpolator.
            float per = (currentTime - event.getStartTime()) * 1.0f / timeRange;
            for (int i = 0; i < sourceFlowers.size(); i++) {
                current[0] = sourceFlowers.get(i).x;
                current[1] = sourceFlowers.get(i).y;
                progressPoint(current, interpolator.getInterpolation(per), centerPoint);
                drawRotateBitmap(canvas, currentTime % 360, current, textSize);
            }
        } else {
            // Runs from 0 to 1 over the rest of the duration; for example, duration 1200,
            // timeRange 400 and 800 ms elapsed give 0.5.
            float per = (currentTime - event.getStartTime() - timeRange) * 1.0f / (duration - timeRange);
            for (int i = 0; i < targetFlowers.size(); i++) {
                current[0] = targetFlowers.get(i).x;
                current[1] = targetFlowers.get(i).y;
                progressPoint(current, per, sourceFlowers.get(i));
                drawRotateBitmap(canvas, currentTime % 360, current, textSize);
            }
        }
    }


}
