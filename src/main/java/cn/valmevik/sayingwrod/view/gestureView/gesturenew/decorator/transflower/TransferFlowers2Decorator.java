/*
 * Moves the flowers of every stroke through two halves of the animation range. In the first half,
 * the flowers join one by one on a circle around the canvas centre and travel around it. In the
 * second half, each one leaves in turn, starting from the circle's top point and moving straight
 * to its place on the character's stroke. Each frame rebuilds the flower positions along every
 * stroke, spaced as in the other flower decorators, and then works out each flower's state from
 * the current time alone.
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

/**
 * 平移
 */
public class TransferFlowers2Decorator extends BaseDrawSingleStrokeDecorator {
    /**
     * Hides the inherited field of the same name; the flower count in this class reads this one.
     */
    private float strokeFactor = 0.25f;
    /**
     * Optional canvas transform; when set, the circle points and the departure point are passed
     * through it.
     */
    private Matrix canvasMatrix;

    public TransferFlowers2Decorator(Decotator decotator, Bitmap bitmap, Matrix canvasMatrix) {
        super(decotator, bitmap);
        this.canvasMatrix = canvasMatrix;
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint, TransferFlowersEvent t, List<Path> strokePath, long allAnimRange, long currentTime) {
        if (bitmap == null || strokePath.isEmpty()) {
            return;
        }
        long allDrawDuration = allAnimRange / 2;
        float[] pos = new float[2];

        float radius = t.getPatternSize();
        // Holds every flower target across all strokes, stroke by stroke; each stroke adds at
        // least one, so the list is never empty here.
        List<PointF> transTo = new ArrayList<>();

        float spacing = Math.max(t.getPatternSpacing(), 0.2f) * radius;
        for (int i = 0; i < strokePath.size(); i++) {
            PathMeasure pathMeasure = new PathMeasure(strokePath.get(i), false);
            float len = pathMeasure.getLength();
            // 计算需要绘制的花朵个数
            int needDrawFlowerCount = Math.round(Math.max(len - 20f, 0) / spacing + strokeFactor) + 1;
            for (int j = 0; j < needDrawFlowerCount; j++) {
                pathMeasure.getPosTan(Math.min(j * spacing + 10, len - 10), pos, null);
                transTo.add(new PointF(pos[0], pos[1]));
            }
        }

        // Each flower's slot timing comes from its share of the half range. For example, a half
        // range of 1000 with 100 flowers gives perAnimDuration 10, drawCircleRepeatTime 100, and
        // drawWordDuration (1000 - 100 - 20) / 100 = 8.
        long perAnimDuration = allDrawDuration / transTo.size();
        long drawCircleRepeatTime = perAnimDuration * 10;
        long drawWordDuration = (allDrawDuration - drawCircleRepeatTime - perAnimDuration * 2) / transTo.size();
        float circleDegree = 360.0f / transTo.size();
        // The circle's radius is a quarter of the canvas's shorter side.
        float radius2 = Math.min(canvas.getWidth(), canvas.getHeight()) / 4.0f;

        // The point at the top of the circle, the same spot drawCircleBitmap gives for angle 0;
        // departing flowers start from here.
        PointF circleCenter = new PointF(canvas.getWidth() / 2.0f, canvas.getHeight() / 2f - radius2);

        if (canvasMatrix != null) {
            float[] values = new float[9];
            canvasMatrix.getValues(values);

            float[] src = new float[2];
            src[0] = circleCenter.x;
            src[1] = circleCenter.y;
            float[] deay = new float[2];
            canvasMatrix.mapPoints(deay, src);
            circleCenter.x = deay[0];
            circleCenter.y = deay[1];
        }

        for (int i = 0; i < transTo.size(); i++) {
            if (currentTime < t.getStartTime() + allDrawDuration) {
                // Flower i joins the circle drawWordDuration × i after the start, and its angle
                // grows by circleDegree for each drawWordDuration that passes after that.
                float time = t.getStartTime() + i * drawWordDuration;
                if (time > currentTime) {
                    continue;
                }
                drawCircleBitmap(canvas, (currentTime - time) / drawWordDuration * circleDegree, radius2, radius, currentTime % 360);
            } else {
                float time = t.getStartTime() + allDrawDuration + i * drawWordDuration;
                if (time > currentTime) {
                    // A flower whose departure time has not yet come keeps circling; its elapsed
                    // time is negative, so it trails behind flowers that joined earlier.
                    drawCircleBitmap(canvas, (currentTime - time) / drawWordDuration * circleDegree, radius2, radius, currentTime % 360);
                } else {
                    float timeProgress = 1.0f;

                    if (currentTime > time + drawCircleRepeatTime) {
                        timeProgress = 1.0f;
                    } else {
                        // The flight to the target takes drawCircleRepeatTime; once it has passed,
                        // the flower stays at its target.
                        timeProgress = ((currentTime - time) * 1.0f % drawCircleRepeatTime) / drawCircleRepeatTime;
                    }

                    pos[0] = transTo.get(i).x;
                    pos[1] = transTo.get(i).y;
                    progressPoint(pos, timeProgress, circleCenter);
                    this.drawRotateBitmap(canvas, currentTime % 360, pos, radius, null);
                }
            }
        }
    }

    /**
     * Angle 0 puts the point straight above the canvas centre, and 90 puts it to the left, because
     * x subtracts the sine. canvasMatrix is passed along so the circle follows the canvas
     * transform.
     */
    private void drawCircleBitmap(Canvas canvas, float degree, float radius2, float radius, float currentTime) {
        float[] pos = new float[2];
        float x = canvas.getWidth() / 2.0f;
        float y = canvas.getHeight() / 2f;
        pos[0] = (float) (x - (radius2 * Math.sin(degree * Math.PI / 180)));
        pos[1] = (float) (y - (radius2 * Math.cos(degree * Math.PI / 180)));
        drawRotateBitmap(canvas, currentTime, pos, radius, canvasMatrix);
    }

}
