/*
 * Animates flowers onto sampled points of the strokes in two phases. Each flower first spirals
 * outward from the canvas centre, one after another. In the last third of the time range the
 * flowers then leave their spiral positions in turn and move onto points spaced evenly along the
 * paths. circlePoint gives the spiral positions, and the inherited drawRotateBitmap and
 * progressPoint do the drawing and blending. Every call rebuilds all positions from the paths, so
 * the only state kept between calls is the matrix and the spacing factor.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;

import java.util.ArrayList;
import java.util.List;

public class TransferFlowers4Decorator extends BaseDrawSingleStrokeDecorator {
    private Matrix canvasMatrix;
    /**
     * Added before rounding the flower count, so a stroke gets one more flower once the leftover
     * length past the last whole spacing reaches 0.15 of a spacing.
     */
    private float strokeFactor = 0.35f;

    public TransferFlowers4Decorator(Decotator decotator, Bitmap bitmap, Matrix canvasMatrix) {
        super(decotator, bitmap);
        this.canvasMatrix = canvasMatrix;
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint, TransferFlowersEvent event, List<Path> paths, long range, long progress) {
        if (paths.isEmpty()) {
            return;
        }
        List<PointF> pointFList = new ArrayList<>();
        float[] pos = new float[2];
        float scale = event.getPatternSize();
        // Gap between flowers in pixels. The spacing factor is floored at 0.2, so for example size
        // 20 and spacing 0.5 give 10.
        float space = Math.max(event.getPatternSpacing(), 0.2f) * scale;

        for (int i = 0; i < paths.size(); i++) {
            PathMeasure pathMeasure = new PathMeasure(paths.get(i), false);
            float length = pathMeasure.getLength();
            float start = Math.max(length - scale / 2, 0);
            // Worked example: length 100, size 20 and space 10 give start 90 and count round(9.35)
            // + 1 = 10, so flowers sit at distances 0 to 90; the min() below keeps every sample on
            // the path.
            int count = Math.round(start / space + strokeFactor) + 1;
            for (int j = 0; j < count; j++) {
                float distance = Math.min(j * space, length);
                pathMeasure.getPosTan(distance, pos, null);
                pointFList.add(new PointF(pos[0], pos[1]));
            }
        }
        // Two thirds of the range go to the outward spiral and the last third to landing. For
        // example, range 3000 gives unitRange 2000, and with 10 points that is outRange 200 and
        // inRange 100.
        long unitRange = range * 2 / 3;
        long centerPointShowTime = unitRange + event.getStartTime();
        if (paths.isEmpty()) {
            return;
        }
        // pointFList is non-empty here because each path adds at least one point.
        long outRange = unitRange / pointFList.size();
        long inRange = (range - unitRange) / pointFList.size();
        float radius = Math.min(canvas.getWidth(), canvas.getHeight()) / 3.0f;
        PointF centerPoint = new PointF(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f - radius);

        for (int i = 0; i < pointFList.size(); i++) {
            // 顶点之前
            if (progress < centerPointShowTime) {
                float startPoint = event.getStartTime() + i * outRange;
                if (startPoint > progress) {
                    continue;
                }
                // Each point starts outRange after the one before. When it has been out for
                // unitRange, its angle has made two full turns and its distance from the centre
                // has reached radius.
                float angle = (progress - startPoint) / unitRange * 360f * 2;
                float rockRadius = (progress - startPoint) * 1.0f / unitRange * radius;
                drawCircleBitmap(canvas, angle, rockRadius, scale, progress % 360);
            } else {
                // In the landing phase point i gets its turn at centerPointShowTime + i * inRange,
                // so the points land in list order.
                long start = centerPointShowTime + i * inRange;
                // 顶点之前
                if (start > progress) {
                    // Until its turn, a waiting point is drawn on a spiral whose angle and
                    // distance shrink as the time left counts down.
                    float distance = start - progress;
                    float angle = (distance) / unitRange * 360f * 2 % 360 * 2;
                    float v = distance * 1.0f / unitRange * radius * 2f;
                    drawCircleBitmap(canvas, angle, v, scale, progress % 360);
                    continue;
                }
                long centerStart = centerPointShowTime + i * inRange;
                float len = (centerStart - centerPointShowTime) * 1.0f;
                // This is the spiral position the point lands from; its angle and radius depend
                // only on the index, so later points start nearer the centre.
                float rockAngle = 360 - len / (unitRange / 2f) * 360 * 2 % 360;
                float centerRadius = radius - len / unitRange * radius;
                float[] centerPoint1 = circlePoint(canvas, rockAngle, centerRadius);
                PointF centerPoint2 = new PointF(centerPoint1[0], centerPoint1[1]);
                float centerPer = 1;
                // centerPer rises from 0 to 1 over five inRange slots after the point's turn, then
                // holds at 1.
                if (progress >= centerStart + inRange * 5) {
                    centerPer = 1;
                } else {
                    float per = (progress - centerStart) * 1.0f;
                    float percent = per % (inRange * 5);
                    centerPer = percent / (inRange * 5);
                }

                // centerPoint1 is reused here. Its spiral coordinates were already copied into
                // centerPoint2, and it now takes the stroke point, so progressPoint gets both ends
                // of the move.
                centerPoint1[0] = pointFList.get(i).x;
                centerPoint1[1] = pointFList.get(i).y;
                progressPoint(centerPoint1, centerPer, centerPoint2);
                // Landed points are drawn with a null matrix, while the spiral points drawn
                // through drawCircleBitmap use canvasMatrix.
                drawRotateBitmap(canvas, progress % 360, centerPoint1, scale, null);
            }
        }
    }


    /**
     * The angle is in degrees, measured clockwise from straight up about the canvas centre: 0
     * gives (x0, y0 - radius) and 90 gives (x0 + radius, y0).
     */
    private float[] circlePoint(Canvas canvas, float angle, float radius) {
        float[] centerPoint = new float[2];
        float x0 = canvas.getWidth() / 2f;
        float y0 = canvas.getHeight() / 2f;
        centerPoint[0] = (float) (x0 + radius * Math.sin(angle * Math.PI / 180.0f));
        centerPoint[1] = (float) (y0 - radius * Math.cos(angle * Math.PI / 180.0f));
        return centerPoint;
    }

    private void drawCircleBitmap(Canvas canvas, float angle, float radius, float scale, float rotation) {
        float[] centerPoint = circlePoint(canvas, angle, radius);
        drawRotateBitmap(canvas, rotation, centerPoint, scale, canvasMatrix);
    }
}
