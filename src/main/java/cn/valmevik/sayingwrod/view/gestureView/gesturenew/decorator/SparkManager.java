/*
 * Animates a fixed pool of small spark particles that fly outward from a point given on each call.
 * Each row of sparks holds one particle's state, and each drawSpark(canvas, x, y) call advances
 * every row by one step and draws it, so it is meant to be called once per frame. A row whose
 * travelled and total distance are equal, as after construction or clearSparkData, is respawned at
 * the current point with a random direction, length, width and near-white colour. setTextSize and
 * setMaxDistance change only values read at respawn.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.util.Arrays;
import java.util.Random;

public class SparkManager {
    private static final String TAG = SparkManager.class.getSimpleName();
    /**
     * One row of 11 floats per particle. Slot 0 is the distance travelled so far, slot 1 the total
     * flight distance, and slots 6 and 7 the tail of the next segment.
     */
    private float[][] sparks;

    /**
     * Only the paint's initial colour; every drawn spark replaces it with the colour stored in its
     * own row.
     */
    public static int SPARK_COLOR = Color.parseColor("#f6ded7");
    private Random mRandom = new Random();

    /**
     * Flight distance is drawn from [maxDistance / 3 * 2, maxDistance), with integer division on
     * the lower bound: 30 gives 20 to 30.
     */
    private int maxDistance = 30;
    private float mDistance = 5f;
    private float mCurDistance = 0f;

    private Paint mSparkPaint;
    private final float DEFAULT_STROKE_WIDTH = 0.8f;
    private static final float SPARK_LINE_LENGTH = 2.5f;

    private static final float BLUR_SIZE = 1;
    private float strokeSize;

    /**
     * Scratch points shared by all rows, reloaded from each row's stored coordinates before use.
     */
    private Point start;
    private Point end;

    private int X;
    private int Y;

    public SparkManager() {
        initSparkPaint();
        // New float arrays start at zero, so on the first drawSpark call every row sees 0 == 0 and
        // respawns.
        sparks = new float[70][11];
    }


//    0,1 :起始点与结束点的距离，实时切换
//    2,3：起始点的坐标，实时切换
//    4,5: 结束点的坐标，实时切换
//    6,7: 点的坐标
//    8:粒子长度
//    9:笔触大小
//    10:画笔颜色

    public SparkManager(int maxSparkLen) {
        initSparkPaint();
        sparks = new float[maxSparkLen][11];
    }

    public void drawSpark(Canvas canvas, int x, int y) {
        for (int i = 0; i < sparks.length; i++) {
            drawSpark(canvas, x, y, sparks[i], i);
        }
    }

    /**
     * Works on one row. It loads that row's distances into the shared fields, because
     * calculateLineLength reads those fields.
     */
    private void drawSpark(Canvas canvas, int x, int y, float[] param, int index) {
        X = x;
        Y = y;
        mCurDistance = param[0];
        mDistance = param[1];
        if (mCurDistance == mDistance) {
            mDistance = getRandom(maxDistance, maxDistance / 3 * 2);
            // The starting distance is random in [0, (int) mDistance / 3 * 2). For example, a
            // distance of 24.6 gives nextInt(16). maxDistance must be at least 6, otherwise this
            // bound can be zero and nextInt throws.
            mCurDistance = mRandom.nextInt((int) mDistance / 3 * 2);
            start = new Point(X, Y);
            end = generateCoordinateInCircle(start.x, start.y, (int) mDistance);
            PointF bombPoint = calculateBombPoint(mCurDistance / mDistance, start, end);
            param[0] = mCurDistance;
            param[1] = mDistance;
            param[2] = start.x;
            param[3] = start.y;
            param[4] = end.x;
            param[5] = end.y;
            param[6] = bombPoint.x;
            param[7] = bombPoint.y;
            param[8] = generateSparkLength();
            param[9] = generateStrokeWidth();
            // Each colour channel is 220 to 254 and alpha is 255, giving an opaque near-white.
            param[10] = Color.argb(255, 220 + mRandom.nextInt(35), 220 + mRandom.nextInt(35), 220 + mRandom.nextInt(35));
        } else {
            start.set((int) param[2], (int) param[3]);
            end.set((int) param[4], (int) param[5]);
        }

        // The segment shrinks from the full spark length at the start to half of it at the end of
        // the flight. For example, length 3 at the halfway point gives 3 - 0.75 = 2.25.
        float lineLength = calculateLineLength(param[8]);

        float stopX = mCurDistance + lineLength;
        // The head sits at fraction (travelled + length) / total along start to end, so near the
        // end it can lie slightly past the end point.
        PointF curBombPoint = calculateBombPoint(stopX / mDistance, start, end);
        mSparkPaint.setStrokeWidth(param[9]);

        if (mCurDistance >= mDistance / 1.5) {
            // Past two thirds of the flight the alpha fraction is (total - travelled + total / 3)
            // / total. It falls from 2/3 (alpha 170) to 1/3 (alpha 85) before the row respawns.
            mSparkPaint.setColor(alphaEvaluator((mDistance - mCurDistance + mDistance / 3) / mDistance, (int) param[10]));
        } else {
            mSparkPaint.setColor((int) param[10]);
        }

        // Even-numbered rows draw a dot at the head with radius a third of the segment length;
        // odd-numbered rows draw a segment from the stored tail to the head.
        if (index % 2 == 0) {
            canvas.drawCircle(curBombPoint.x, curBombPoint.y, lineLength / 3, mSparkPaint);
        } else {
            canvas.drawLine(param[6], param[7], curBombPoint.x, curBombPoint.y, mSparkPaint);
        }

        mCurDistance += lineLength;
        // Zeroing both distance slots makes them equal, so the next call respawns this row at the
        // new emitter point.
        if (mCurDistance >= mDistance) {
            param[0] = 0f;
            param[1] = 0f;
        } else {
            param[0] = mCurDistance;
            // The head becomes the next tail, so successive segments join along the flight line.
            param[6] = curBombPoint.x;
            param[7] = curBombPoint.y;
        }
    }

    /**
     * 返回 min 与 max 之间的随机数
     */
    private float getRandom(float max, float min) {
        // Uniform in [min, max). The arguments are in the order max, min.
        return mRandom.nextFloat() * (max - min) + min;
    }


    /**
     * 在圆上生成一个随机坐标点
     */
    public Point generateCoordinateInCircle(float dx, float dy, float circleRadius) {
        // Whole-degree angle 0 to 359. The point lies on the circle of the given radius around
        // (dx, dy), truncated to integer pixels.
        int angle = mRandom.nextInt(360);

        double radian = angle * Math.PI / 180;
        int x = (int) (dx + circleRadius * Math.cos(radian));
        int y = (int) (dy + circleRadius * Math.sin(radian));
        return new Point(x, y);
    }


    /**
     * 计算两个点之间的中间点坐标点f
     */
    private PointF calculateBombPoint(float f, Point a, Point b) {
        // Linear interpolation where f = 0 gives a and f = 1 gives b. The returned point is
        // shifted 1 px down.
        PointF pointF = new PointF();
        pointF.x = a.x + (b.x - a.x) * f;
        pointF.y = a.y + (b.y - a.y) * f;
        return new PointF(pointF.x, pointF.y + 1.0f);
    }

    private float calculateLineLength(float sparkLength) {
        return sparkLength - sparkLength * (mCurDistance / mDistance) / 2;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }






    /*--------------define for paint spark----------------------------*/

    private void initSparkPaint() {
        mSparkPaint = new Paint();
        mSparkPaint.setAntiAlias(true);
        mSparkPaint.setDither(true);
        mSparkPaint.setStyle(Paint.Style.FILL);
        mSparkPaint.setColor(SPARK_COLOR);
        mSparkPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        mSparkPaint.setStrokeCap(Paint.Cap.ROUND);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(BLUR_SIZE, BlurMaskFilter.Blur.SOLID);
        mSparkPaint.setMaskFilter(blurMaskFilter);
    }
    public int alphaEvaluator(float fraction, int color) {
        // Keeps the colour's RGB and sets alpha to (int)(fraction * 256) masked to 8 bits. A
        // fraction of 1.0 gives 256, which masks to 0 (transparent), while drawSpark only passes
        // values up to about 2/3.
        int a = (int) (fraction * 256);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0);
    }

    public void clearSparkData() {
        // Zeroing every slot makes each row respawn on the next drawSpark call.
        for (float[] spark : sparks) {
            Arrays.fill(spark, 0f);
        }
    }

    public void setTextSize(float textSize) {
        // Text size relative to SentenceText.defTextSize minus 1. It is 0 at the default size, 1
        // at twice that size and negative below it.
        this.strokeSize = textSize / SentenceText.defTextSize - 1;

    }

    private float generateStrokeWidth() {
        // Never below 0.8. For example, strokeSize 1 gives 2.8 plus up to 0.67.
        return Math.max(DEFAULT_STROKE_WIDTH, DEFAULT_STROKE_WIDTH + (strokeSize * 2f) + mRandom.nextFloat() / 3 * 2);
    }

    private float generateSparkLength() {
        // Base 2.5 plus three times strokeSize plus up to 1. For example, default text gives 2.5
        // to 3.5.
        return SPARK_LINE_LENGTH + (strokeSize * 3f) + mRandom.nextFloat();
    }
}
