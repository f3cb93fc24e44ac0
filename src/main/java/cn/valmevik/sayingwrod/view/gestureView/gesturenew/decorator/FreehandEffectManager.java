/*
 * Draws a pen-tip spark effect around a given point. A fixed number of spark slots each travel
 * outward from the point in a random direction. Each is drawn as a small bitmap, a dot or a short
 * streak, and fades over the last third of its trip. Each slot keeps all its state in an 11-float
 * row of sparks, so callers only need to call the public drawSpark each frame with the current tip
 * position. A row whose travelled and total distance are equal (both zero after construction or
 * clearSparkData) is re-seeded on its next draw. setTextSize and setMaxDistance shape only sparks
 * seeded afterward, and both decoded bitmaps are cached by file path between calls.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Random;

/**
 *  用于展示手写笔迹的笔尖特效
 */
public class FreehandEffectManager {
    private static final String TAG = "SparkManager";
    private static final float SPARK_LINE_LENGTH = 2.5F;
    private static final float BLUR_SIZE = 1f;
    public static int SPARK_COLOR = Color.parseColor("#f6ded7");

    private Paint mSparkPaint;
    /**
     * Upper bound of a spark's travel; the lower bound is maxDistance / 3 * 2 in integer
     * arithmetic, so the default 30 gives a random travel in [20, 30).
     */
    private int maxDistance = 30; // the radius
    private float mDistance = 5; // 爆炸距离
    private float mCurDistance = 0;
    private final float DEFAULT_STROKE_WIDTH = 0.8f;
    /**
     * One row per spark: [0] distance travelled, [1] total distance, [2..3] start, [4..5] end,
     * [6..7] last drawn tip used as a streak's tail, [8] base streak length, [9] stroke width,
     * [10] ARGB color.
     */
    private float[][] sparks;
    private float strokeSize;
    private Random mRandom = new Random();

    /**
     * Shared scratch points, overwritten from the current row before that spark is drawn, so each
     * spark's geometry comes only from its own row.
     */
    private Point start, end; // the border points of the step
    private int X, Y;
    private Bitmap pathBitmap;
    private String pathTemplate;
    private String effectTemplate;
    private Bitmap effectBitmap;

    /**
     * A sparkCount of zero means the loop in drawSpark never runs, so nothing is drawn, not even
     * the effect bitmap.
     */
    public FreehandEffectManager(int sparkCount) {
        initSparkPaint();
        this.sparks = new float[sparkCount][11];
    }

    public FreehandEffectManager() {
        initSparkPaint();
        this.sparks = new float[10][11];
    }

    public void drawSpark(Canvas canvas, HandWritingBean path, HandWritingConfigBean effect, float textScale, int posX, int posY) {
        if (path != null && FileUtil.isFileExists(path.getLocalPath())) {
            // Decodes again only when the path changed or the cached bitmap is not usable; 30 *
            // textScale is only the size asked for at decode time, and drawing later uses the
            // decoded bitmap's own width and height.
            if (!TextUtils.equals(pathTemplate, path.getLocalPath()) || !BitmapUtil.isBitmapEnable(pathBitmap)) {
                pathBitmap = BitmapUtil.decodeAbsSizeBitmap(path.getLocalPath(), ((int) (30 * textScale)), ((int) (30 * textScale)));
                pathTemplate = path.getLocalPath();
            }
        } else {
            pathBitmap = null;
            pathTemplate = null;
        }

        if (effect != null && FileUtil.isFileExists(effect.getLink())) {
            if (!TextUtils.equals(effectTemplate, effect.getLink()) || !BitmapUtil.isBitmapEnable(effectBitmap)) {
                effectBitmap = BitmapUtil.decodeAbsSizeBitmap(effect.getLink(), ((int) (250 * textScale)), ((int) (250 * textScale)));
                effectTemplate = effect.getLink();
            }
        } else {
            effectBitmap = null;
            effectTemplate = null;
        }

        // The effect bitmap is drawn inside the per-slot call, so it is painted once for each slot
        // on every frame.
        for (int i = 0; i < sparks.length; i++) {
            drawSpark(canvas, pathBitmap, effectBitmap, effect != null ? effect.getTrace_x() : 0, effect != null ? effect.getTrace_y() : 0, posX, posY, sparks[i], i);
        }
    }

    /**
     * 绘制笔尖特殊效果（每个碎点都是一个）
     *
     * @param spark 当spark的爆炸距离，当前爆炸距离都为0时， 随机生成一个爆炸点坐标和时间
     */
    private void drawSpark(Canvas canvas, Bitmap pathBitmap, Bitmap effectBitmap, float effectTraceX, float effectTraceY, int posX, int posY, float[] spark, int i) {
        X = posX;
        Y = posY;
        // 当前前进的距离 等于 爆炸距离（已重置）时 随机生成一个爆炸距离, 并缓存到spark中
        mCurDistance = spark[0];
        mDistance = spark[1];
        // True for a fresh or cleared row (0 == 0) and for a finished row, since the end of this
        // method writes zeros back.
        if (mCurDistance == mDistance) {
            // 终点距离
            mDistance = getRandom(maxDistance, maxDistance / 3 * 2);
            // 起点 到 终点的当前距离
            mCurDistance = mRandom.nextInt((int) mDistance / 3 * 2);

            start = new Point(X, Y);
            // end为随机方向上距离起始点mDistance的一个坐标点
            end = generateCoordinateInCircle(start.x, start.y, (int) mDistance);
            // 爆炸点坐标
            PointF bombPoint = calculateBombPoint(mCurDistance / mDistance, start, end);
            spark[0] = mCurDistance;
            spark[1] = mDistance;
            spark[2] = start.x;
            spark[3] = start.y;
            spark[4] = end.x;
            spark[5] = end.y;
            spark[6] = bombPoint.x;
            spark[7] = bombPoint.y;
            spark[8] = generateSparkLength();
            spark[9] = generateStrokeWidth();
            // Each channel is 220 to 254, so sparks are near-white with full alpha.
            spark[10] = Color.argb(255, mRandom.nextInt(35) + 220, mRandom.nextInt(35) + 220, mRandom.nextInt(35) + 220);

        } else {
            start.set((int) spark[2], (int) spark[3]);
            end.set((int) spark[4], (int) spark[5]);
        }
        // Step length shrinks from the full base length at the start to half of it at the end:
        // base 3 at 10 of 25 gives 3 - 0.4 * 3 / 2 = 2.4.
        float value = calculateLineLength(spark[8]);
        float ds = mCurDistance + value;
        PointF bombPoint = calculateBombPoint(ds / mDistance, start, end);
        mSparkPaint.setStrokeWidth(spark[9]);
        // Fades over the last third: at 2/3 of the way the fraction is 2/3, alpha 170; near the
        // end it approaches 1/3, alpha 85.
        if (mCurDistance >= mDistance / 1.5) {
            mSparkPaint.setColor(alphaEvaluator((mDistance - mCurDistance + mDistance / 3) / mDistance, (int) spark[10]));
        } else {
            mSparkPaint.setColor((int) spark[10]);
        }
        if (BitmapUtil.isBitmapEnable(pathBitmap)) {
            canvas.drawBitmap(pathBitmap, null, new RectF(bombPoint.x - pathBitmap.getWidth() / 2f, bombPoint.y - pathBitmap.getHeight() / 2f, bombPoint.x + pathBitmap.getWidth() / 2f, bombPoint.y + pathBitmap.getHeight() / 2f), null);
        } else {
            // Without a bitmap, even slots draw a dot sized by the step and odd slots draw a
            // streak from the previous tip at spark[6..7] to the new one.
            if (i % 2 == 0) {
                canvas.drawCircle(bombPoint.x, bombPoint.y, value / 3, mSparkPaint);
            } else {
                canvas.drawLine(spark[6], spark[7], bombPoint.x, bombPoint.y, mSparkPaint);
            }
        }
        if (BitmapUtil.isBitmapEnable(effectBitmap)) {
            // Places the bitmap so the point at fractions (effectTraceX, effectTraceY) of its size
            // sits on the pen position.
            canvas.drawBitmap(effectBitmap, posX - effectBitmap.getWidth() * effectTraceX, posY - effectBitmap.getHeight() * effectTraceY, null);
        }
        mCurDistance += value;
        // Zeroing both distances makes the row equal again, so the next frame seeds a new spark
        // from the pen position at that time.
        if (mCurDistance >= mDistance) {
            spark[0] = 0;
            spark[1] = 0;
        } else {
            spark[0] = mCurDistance;
            spark[6] = bombPoint.x;
            spark[7] = bombPoint.y;
        }
    }

    /**
     * 在 max、min中随机生成一个数
     */
    private float getRandom(float max, float min) {
        return mRandom.nextFloat() * (max - min) + min;
    }

    /**
     * 根据原点， 生成一个距离原点 distance 的坐标点
     */
    public Point generateCoordinateInCircle(float x, float y, float distance) {
        // The angle is a whole degree from 0 to 359, and the result is truncated to int, so its
        // distance from the origin is only about distance.
        double circle = (mRandom.nextInt(360) * Math.PI) / 180;
        double dx = Math.cos(circle);
        double dy = Math.sin(circle);
        return new Point((int) (x + dx * distance), (int) (y + dy * distance));
    }

    /**
     * B(t) = p0 + (p1 - p0) * t
     * 求出比例为t时的坐标
     */
    private PointF calculateBombPoint(float t, Point start, Point end) {
        // Linear interpolation between start and end, shifted down one pixel in y; t above 1, as
        // when a step overshoots, gives a point past end.
        return new PointF((end.x - start.x) * t + start.x, (end.y - start.y) * t + start.y + 1);
    }

    /**
     * @return 爆炸的碎片线段长度
     */
    private float calculateLineLength(float sparkLength) {
        return sparkLength - (mCurDistance / mDistance) * sparkLength / 2;
    }

    /**
     * Applies only to sparks seeded after the call; rows in flight keep their stored distance.
     */
    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    private void initSparkPaint() {
        mSparkPaint = new Paint();
        mSparkPaint.setAntiAlias(true);
        mSparkPaint.setDither(true);
        mSparkPaint.setStyle(Paint.Style.FILL);
        mSparkPaint.setColor(SPARK_COLOR);
        mSparkPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        mSparkPaint.setStrokeCap(Paint.Cap.ROUND);
        // SOLID blur keeps the shape opaque and adds a soft halo of BLUR_SIZE outside it.
        mSparkPaint.setMaskFilter(new BlurMaskFilter(BLUR_SIZE, BlurMaskFilter.Blur.SOLID));
    }

    /**
     * Afterward every row has travelled equal to total (both 0), so each slot is re-seeded at the
     * next draw.
     */
    public void clearSparkData() {
        for (float[] values : sparks) {
            Arrays.fill(values, 0);
        }
    }

    public void setTextSize(float textSize) {
        // Relative growth over the default size: equal sizes give 0, double gives 1, and a smaller
        // size gives a negative value.
        strokeSize = textSize / SentenceText.defTextSize - 1;
    }

    private float generateStrokeWidth() {
        // Clamped below at 0.8 so a negative strokeSize can't thin the stroke further; strokeSize
        // 1 gives 2.8 to about 3.47.
        return Math.max(DEFAULT_STROKE_WIDTH, strokeSize * 2 + DEFAULT_STROKE_WIDTH + mRandom.nextFloat() / 3 * 2);
    }

    private float generateSparkLength() {
        // strokeSize 0 gives 2.5 to 3.5; there is no lower clamp, so a small enough text size
        // shrinks it below 2.5.
        return strokeSize * 3 + SPARK_LINE_LENGTH + mRandom.nextFloat();
    }

    public int alphaEvaluator(float fraction, int color) {
        // Replaces the alpha of color and keeps its RGB; within this class fraction is above 1/3
        // and at most 2/3, so alpha stays between 85 and 170.
        int alpha = (int) (256 * fraction);
        return (alpha << 24) | ((color >> 16) & 0xff) << 16 | ((color >> 8) & 0xff) << 8 | (color & 0xff);
    }
}
