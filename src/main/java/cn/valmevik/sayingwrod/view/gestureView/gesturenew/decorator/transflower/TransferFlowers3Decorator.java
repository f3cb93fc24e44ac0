/*
 * Draws one character as a heart of flowers that then flies apart onto the character's strokes.
 * The time range is the event's flower range, capped at the character's own duration: the first
 * two thirds grow a heart centred on the glyph with a bounce, adding flowers one by one, and the
 * last third moves each flower in a straight line from a heart point to its place on a stroke.
 * Stroke positions and heart points are rebuilt every frame from the progress value, so nothing
 * carries over from one frame to the next.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 聚合-心形
 */
public class TransferFlowers3Decorator extends BaseDrawSingleWordDecorator {
    /**
     * Hides the inherited field of the same name; the flower count here reads this one.
     */
    private float strokeFactor = 0.25f;
    private final Interpolator interpolator = new BounceInterpolator();


    public TransferFlowers3Decorator(Decotator decotator, Bitmap bitmap) {
        super(decotator, bitmap);
    }

    @Override
    protected boolean drawSingleWord(Canvas canvas, float x, float y, Paint paint, TransferFlowersEvent t, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int currentIndex, char[] currentDrawChars, long progress, boolean isHuishou, PointF moveTo, List<Path> strokePaths) {
        if (strokePaths.isEmpty()) {
            return false;
        }
        // The range is capped at the character's own start-to-end time. For example, a range of
        // 900 gives a heart phase of 600 and a flight phase of 300, the flight starting at
        // startTime + 600.
        long range = t.getFlowerAnimRange();
        if (range > measureInfo.endTime - measureInfo.startTime) {
            range = measureInfo.endTime - measureInfo.startTime;
        }
        long drawDuration = range * 2 / 3;
        long drawWordDuration = range - drawDuration;
        long drawTempDuration = measureInfo.startTime + drawDuration;

        // The shadow paint's metrics, when there is one, set the vertical centre of the heart.
        Paint.FontMetrics fontMetrics = getShadowPaint() != null ? getShadowPaint().getFontMetrics() : paint.getFontMetrics();
        float offsetTop = Math.abs(fontMetrics.ascent);
        float offsetBottom = Math.abs(fontMetrics.descent);

        float width = paint.measureText(currentDrawChars, 0, currentDrawChars.length);
        float centerX = x + width * 0.5f;
        float centerY = y - offsetTop + 0.5f * (offsetTop + offsetBottom);

        float timeProgress = 1.0f;
        // The heart's box is as wide and as tall as the measured text.
        float radius = width;

        float[] pos = new float[2];

        float radius2 = t.getPatternSize();
        List<PointF> transTo = new ArrayList<>();
        float spacing = Math.max(t.getPatternSpacing(), 0.2f) * radius2;
        for (int i = 0; i < strokePaths.size(); i++) {
            PathMeasure pathMeasure = new PathMeasure(strokePaths.get(i), false);
            float len = pathMeasure.getLength();
            // 计算需要绘制的花朵个数
            int needDrawFlowerCount = Math.round(Math.max(len - 20f, 0) / spacing + strokeFactor) + 1;
            for (int j = 0; j < needDrawFlowerCount; j++) {
                pathMeasure.getPosTan(Math.min(j * spacing + 10, len - 10), pos, null);
                transTo.add(new PointF(pos[0], pos[1]));
            }
        }

        if (progress < drawTempDuration) {
            // The bounce input runs from 1 - drawDuration/range, which is 1/3 when the range is
            // not capped, at startTime up to 1 at the end of the heart phase. The heart is never
            // drawn smaller than a fifth of the text width.
            timeProgress = interpolator.getInterpolation(1.0f- (drawTempDuration - progress) * 1.0f / range);
            radius = width * Math.max(timeProgress, 0.2f);
        } else {
            // Progress through the flight phase, from 0 to 1; values past 1 are clamped inside the
            // loop.
            timeProgress = (progress - drawTempDuration) * 1.0f / drawWordDuration;
        }


        Path path = getHearltPath(centerX, centerY, radius, radius);

        List<PointF> transFrom = new ArrayList<>();
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float len = pathMeasure.getLength();
        // Heart points are spaced evenly by arc length, one for each stroke flower, so transFrom
        // and transTo have the same size.
        float space = len / transTo.size();
        for (int i = 0; i < transTo.size(); i++) {
            pathMeasure.getPosTan(space * i, pos, null);
            transFrom.add(new PointF(pos[0], pos[1]));
        }

        float perAnimDuration = (drawDuration / 2f) / transTo.size();

        if (progress > drawTempDuration) {
            // The seed depends only on the flower count, so every frame gets the same shuffled
            // order and each flower keeps one fixed start point for the whole flight.
            Collections.shuffle(transFrom, new Random(transFrom.size() * 2));
        }

        for (int i = 0; i < transTo.size(); i++) {

            if (progress < drawTempDuration) {
                // Flower i appears once (i - 2) × perAnimDuration has elapsed, so flowers 0 to 2
                // show from the start and one more joins each perAnimDuration.
                if ((progress - measureInfo.startTime + perAnimDuration * 2) < (i * perAnimDuration)) {
                    continue;
                }
                drawRotateBitmap(canvas, transFrom.get(i), radius2, progress % 360);
            } else {
                if (timeProgress > 1.0f) {
                    timeProgress = 1.0f;
                }

                pos[0] = transTo.get(i).x;
                pos[1] = transTo.get(i).y;
                // Moves linearly from the shuffled heart point toward the stroke position.
                progressPoint(pos, timeProgress, transFrom.get(i));
		        drawRotateBitmap(canvas, new PointF(pos[0], pos[1]), radius2, progress % 360);
            }
        }

        return false;
    }

    private void drawRotateBitmap(Canvas canvas, float rotateDegree, float[] currentPos, float radius, Matrix otherMatrix) {
        // 绘制旋转的图片
        Matrix matrix = new Matrix();

        if (otherMatrix != null) {
            float[] values = new float[9];
            otherMatrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            if (scaleX != 0) {
                radius = radius / scaleX;
            }
        }

        matrix.postTranslate(-bitmap.getWidth() / 2.f, -bitmap.getHeight() / 2.f);
        matrix.postRotate(rotateDegree);
        matrix.postScale(radius / bitmap.getWidth(), radius / bitmap.getHeight());
        matrix.postTranslate(currentPos[0], currentPos[1]);

        if (otherMatrix != null) {
            matrix.postConcat(otherMatrix);
        }

        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * The heart is drawn in a width-by-height box at the origin: it starts at the top notch
     * (width/2, height/5), the left lobe runs down to the bottom tip (width/2, height), and the
     * right lobe returns to the notch. The translate then puts the box's centre at (x, y).
     */
    private Path getHearltPath(float x, float y, float width, float height) {
        Path path = new Path();
        path.moveTo(width / 2, height / 5); // 此点为心形的起点
        path.cubicTo(5 * width / 14, 0, 0, height / 15, width / 28, 2 * height / 5);
        path.cubicTo(width / 14, 2 * height / 3, 3 * width / 7, 5 * height / 6, width / 2, height);
        path.cubicTo(4 * width / 7, 5 * height / 6, 13 * width / 14, 2 * height / 3, 27 * width / 28, 2 * height / 5);
        path.cubicTo(width, height / 15, 9 * width / 14, 0, width / 2, height / 5);
        Matrix matrix = new Matrix();
        matrix.postTranslate(x - width * 0.5f, y - height * 0.5f);
        path.transform(matrix);
        return path;
    }
}
