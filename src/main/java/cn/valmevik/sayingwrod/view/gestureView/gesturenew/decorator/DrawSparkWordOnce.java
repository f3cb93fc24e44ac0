/*
 * Animates the character being sung as if it were being written. beforeDraw works out how much of
 * that character's time slot has passed. It then strokes that fraction of the glyph outline, first
 * with the blurred spark-coloured shadow paint and then with the draw paint. Last, it asks the
 * shared SparkManager to draw sparks at the pen tip. The constructor fixes the shadow paint's
 * colour and blur.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 火花  逐字描绘笔画并在笔尖绘制火花
 * 会给字体设置阴影
 */

public class DrawSparkWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    private SparkManager sparkManager;


    public DrawSparkWordOnce(Decotator<T> decotator, Paint shadowPaint,float sampleRate,SparkManager sparkManager) {
        super(decotator, shadowPaint);
        this.sparkManager = sparkManager;
        // The shadow paint is dereferenced here, so passing null throws a NullPointerException.
        shadowPaint.setColor(SparkManager.SPARK_COLOR);
        // The blur radius scales with text size. For example, sampleRate 1 and textSize 40 give
        // 3.2.
        shadowPaint.setMaskFilter(new BlurMaskFilter(sampleRate * shadowPaint.getTextSize() * 0.08f, BlurMaskFilter.Blur.NORMAL));//给阴影画笔设置模糊效果
    }

    /**
     * Returns true for missing input and for a character whose slot has ended. It returns false
     * without drawing for a character whose slot has not begun, and false after drawing a partly
     * revealed one.
     */
    @Override
    protected boolean beforeDraw(Canvas canvas, float strWidthBase, float strHeight, Paint drawPaint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int index, int currentIndex, char[] currentChar, long progress, boolean isVertical, PointF newCenterPoint) {
        if (drawPaint == null || currentChar == null || currentChar.length <= 0) {
            return true;
        }
        float percentage = 0f;
        // Per-character timings are used only when there is exactly one entry per char of the
        // line, looked up by currentIndex.
        if (lineMeasureInfo.childLyricTexts != null
                && lineMeasureInfo.childLyricTexts.size() == lineMeasureInfo.lineContent.length()
                ) {
            ChildLyricText childLyricText = lineMeasureInfo.childLyricTexts.get(currentIndex);
            if (childLyricText != null) {
                if (childLyricText.startTime > progress) {
                    percentage = 1.0f;
                } else if (childLyricText.endTime < progress) {
                    percentage = 0F;
                } else {
                    percentage = (progress - childLyricText.startTime) * 1.0F / (childLyricText.endTime - childLyricText.startTime);
                }
            } else {
                // Falls back to splitting the sentence evenly. For example, a span of 1000–3000
                // over 4 chars gives 500 each, so index 2 covers 2000–2500, and progress 2250
                // gives 0.5. The content must be non-empty for the integer division.
                long durPerWord = (measureInfo.endTime - measureInfo.startTime) / measureInfo.content.length();
                long startTime = index * durPerWord + measureInfo.startTime;
                long stopTime = startTime + durPerWord;
                if (startTime > progress) {
                    percentage = 1.0f;
                } else if (stopTime < progress) {
                    percentage = 0F;
                } else {
                    percentage = (progress - startTime) * 1.0F / durPerWord;
                }
            }
        } else {
            long durPerWord = (measureInfo.endTime - measureInfo.startTime) / measureInfo.content.length();
            long startTime = index * durPerWord + measureInfo.startTime;
            long stopTime = startTime + durPerWord;
            // This branch uses inclusive bounds, unlike the one above. At progress exactly equal
            // to startTime it gives 1.0 here, but 0 there.
            if (startTime >= progress) {
                percentage = 1.0f;
            } else if (stopTime <= progress) {
                percentage = 0F;
            } else {
                percentage = (progress - startTime) * 1.0F / durPerWord;
            }
        }
        if (percentage <= 0) {
            return true;
        }
        if (percentage >= 1.0f) {
            return false;
        }
        if (this.getShadowPaint() != null) {
            // Switches both paints to stroke style, and the change stays on the paints after this
            // call.
            this.getShadowPaint().setStyle(Paint.Style.STROKE);
        }
        drawPaint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        drawPaint.getTextPath(currentChar, 0, currentChar.length, strWidthBase, strHeight, path);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        //计算Path的总长度
        float totalLength = pathMeasure.getLength();
        while (pathMeasure.nextContour()) {
            //累加Path的总长度
            totalLength += pathMeasure.getLength();
        }

        // Counting the total length advanced past every contour, so the path is reset to walk the
        // contours again from the first.
        pathMeasure.setPath(path, false); //先回到第一层
        float[] point = new float[2];
        float value = percentage * totalLength;
        float distance = 0;
        Path dst = new Path();

        while (true) {
            float len = pathMeasure.getLength();

            // Whole contours are appended until the one holding the target length. For example,
            // contours of 100 and 60 at 0.75 give a target of 120: all of the first contour, then
            // 20 of the second, with the tip 20 along the second.
            if (distance + len >= value) {
                pathMeasure.getSegment(0, value - distance, dst, true);
                pathMeasure.getPosTan(value - distance, point, null);//获取当前笔尖的点
                break;
            }
            pathMeasure.getSegment(0, len, dst, true);
            if (pathMeasure.nextContour()) {
                distance += len;
            } else {
                break;
            }
        }
        // The blurred shadow goes down first so the sharp stroke sits on top of it.
        if (this.getShadowPaint() != null) {
            canvas.drawPath(dst, this.getShadowPaint());
        }
        canvas.drawPath(dst, drawPaint);
        // Sparks are drawn at the tip, with its coordinates truncated to int.
        sparkManager.drawSpark(canvas, (int) point[0], (int) point[1]);
        return false;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float strWidthBase, float strHeight, Paint drawPaint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int index, int currentIndex, char[] currentChar, long progress) {


        return null;
    }

    @Override
    protected void afterDraw(Canvas canvas, float strWidthBase, float strHeight, Paint drawPaint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int index, int currentIndex, char[] currentChar, long progress) {

    }

    /**
     * Delegates to the shared SparkManager.
     */
    public void clearSparkData() {
        sparkManager.clearSparkData();
    }
}
