/*
 * Animates one lyric character being traced as an outline. beforeDraw works out how far the
 * character is through its time slot, strokes that share of the glyph outline, and then draws an
 * optional pointer bitmap at the point where the outline is cut. The timing comes from the line's
 * per-character lyric entries when their count matches the line text; otherwise the sentence's
 * time span is split evenly. Instances are built through the nested Builder, which carries the
 * paint, the wrapped decorator and the pointer bitmap with its anchor fractions. getDrawPath and
 * afterDraw do nothing here.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

public class DrawFreeHandPathWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    /**
     * Kept after construction so that beforeDraw can read the pointer bitmap and its anchor
     * fractions on every frame.
     */
    Builder<T> builder;

    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint, T entity, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int drawStartIndex, int indexInOneLine, char[] charData, long time) {

    }

    public DrawFreeHandPathWordOnce(Builder<T> builder) {
        super(builder.decotator, builder.paint);
        this.builder = builder;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float x, float y, Paint paint, T entity, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int drawStartIndex, int indexInOneLine, char[] charData, long time) {
        return null;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float y, Paint paint, T entity, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int drawStartIndex, int indexInOneLine, char[] charData, long time, boolean isEnable, PointF point) {
        // Without a paint or characters there is nothing to trace, so the method returns true, the
        // same value it gives for a character whose time has passed.
        if (paint == null || charData == null || charData.length <= 0) {
            return true;
        }

        float timePercent = 0;
        long startTime;
        long endTime;
        // Per-character timing is used only when there is exactly one child entry per character of
        // the line, so indexInOneLine can index the list directly.
        if (lineMeasureInfo.childLyricTexts != null && lineMeasureInfo.childLyricTexts.size() == lineMeasureInfo.lineContent.length()) {
            //有子歌词数据，并且歌词的子歌词数量等于歌词内容长度
            ChildLyricText childLyricText = lineMeasureInfo.childLyricTexts.get(indexInOneLine);
            //获取当前字的时间百分比
            if (childLyricText != null) {
                // The progress value runs backwards at the edges: before the slot it is 1 and
                // after it 0, while inside the slot it is the elapsed fraction, e.g. start 1000,
                // end 2000 and time 1250 give 0.25.
                if (childLyricText.startTime > time) {
                    timePercent = 1;
                } else if (childLyricText.endTime < time) {
                    timePercent = 0;
                } else {
                    timePercent = ((time - childLyricText.startTime) * 1f / (childLyricText.endTime - childLyricText.startTime));
                }
            } else {

                //没有子歌词数据，利用平均时间计算
                long timePerWord = (measureInfo.endTime - measureInfo.startTime) / measureInfo.content.length();
                // Even split: a sentence from 1000 to 3000 ms with 4 characters gives 500 ms each,
                // so drawStartIndex 2 owns 2000 to 2500.
                startTime = timePerWord * drawStartIndex + measureInfo.startTime;
                endTime = startTime + timePerWord;
                //获取当前字的时间百分比
                if (startTime > time) {
                    timePercent = 1;
                } else if (endTime < time) {
                    timePercent = 0;
                } else {
                    timePercent = ((time - startTime) * 1f / (timePerWord));
                }

            }
        } else {
            //没有子歌词数据，利用平均时间计算
            long timePerWord = (measureInfo.endTime - measureInfo.startTime) / measureInfo.content.length();
            startTime = timePerWord * drawStartIndex + measureInfo.startTime;
            endTime = startTime + timePerWord;
            //获取当前字的时间百分比
            if (startTime >= time) {
                //还没开始
                timePercent = 1;
            } else {
                // Unlike the child-entry branch, both bounds here are inclusive, so a time exactly
                // at startTime counts as not started and a time exactly at endTime as finished.
                if (endTime <= time) {
                    //已经结束
                    timePercent = 0;
                } else {
                    //进行中
                    timePercent = (((time - startTime) * 1f) / (timePerWord));
                }
            }
        }


        // A fraction of 0 (finished, or exactly at a child entry's start) returns true without
        // drawing, and 1 (not started) returns false without drawing; only a fraction strictly
        // between them is traced below.
        if (timePercent <= 0) {

            return true;
        } else if (timePercent >= 1) {

            return false;
        }

        if (getShadowPaint() != null) {
            getShadowPaint().setStyle(Paint.Style.STROKE);
        }
        // The stroke style is set on the passed paint and shadow paint and stays on them after
        // this call.
        paint.setStyle(Paint.Style.STROKE);

        Path oldPath = new Path();
        // The glyph outline of the characters placed at (x, y) is the full path that the trace is
        // cut from.
        paint.getTextPath(charData, 0, charData.length, x, y, oldPath);

        float drawPercentNum = timePercent;
        PathMeasure pathMeasure = new PathMeasure(oldPath, false);
        float lenght = pathMeasure.getLength();
        // Glyphs often have several contours, so their lengths are summed; setPath then rewinds
        // the measure to the first contour, because nextContour has moved it past the last one.
        while (pathMeasure.nextContour()) {
            lenght = lenght + pathMeasure.getLength();
        }
        pathMeasure.setPath(oldPath, false);

        // This is the target length along the whole outline, e.g. contours of 100, 60 and 40 at a
        // fraction of 0.6 give 120.
        lenght = lenght * drawPercentNum;
        //因为可能包含多个Contour，所以要循环处理
        float stop;
        Path newPath = new Path();
        float temLenght = 0;

        float pos[] = new float[2];
        boolean hasPos = false;
        // Whole contours are appended until the one holding the target is reached. In the example,
        // the first contour (stop 100) is appended in full, then the second gives stop 160 ≥ 120,
        // so only its first 20 units are cut and the loop ends.
        while (true) {
            stop = temLenght + pathMeasure.getLength();
            if (stop >= lenght) { //说明已经截取到规定位置了
                float newStop = lenght - temLenght; //截取的长度
                pathMeasure.getSegment(0, newStop, newPath, true);//使用getSegment方法截取新的路径
                // The position at the cut is the pen tip; hasPos stays false if getPosTan fails,
                // and then no pointer bitmap is drawn.
                hasPos = pathMeasure.getPosTan(newStop, pos, null);

                break;
            }
            // The Path "newPath" is the result.
            pathMeasure.getSegment(0, pathMeasure.getLength(), newPath, true);
            if (pathMeasure.nextContour()) {
                temLenght = stop;
            } else {//没有获取到下一段内容，则退出循环
                break;
            }
        }
        // The shadow is drawn first so that the main stroke lies on top of it.
        if (getShadowPaint() != null) {
            canvas.drawPath(newPath, getShadowPaint());
        }
        canvas.drawPath(newPath, paint);

        if (hasPos && builder != null && BitmapUtil.isBitmapEnable(builder.gesturebitmap)) {
            //画笔头的笔
            float bitmapWidth = builder.gesturePointerX * builder.gesturebitmap.getWidth();
            float bitmapHeight = builder.gesturePointerY * builder.gesturebitmap.getHeight();
            // The anchor fractions put that point of the bitmap on the pen tip: with
            // gesturePointerX 0.5 and a 40 px wide bitmap, the left edge sits 20 px left of the
            // tip; the defaults of 0 put the top-left corner on the tip.
            canvas.drawBitmap(builder.gesturebitmap, pos[0] - bitmapWidth, pos[1] - bitmapHeight, null);
        }

        // After drawing a partial trace the method returns false, the same as for a character that
        // has not yet started.
        return false;
    }

    /**
     * Each fluent setter stores one value and returns the builder; build passes the builder to the
     * constructor, which hands the paint and decorator to the base class and keeps the rest.
     */
    public static class Builder<T extends SentenceText> {
        private Paint paint;
        private Decotator<T> decotator;

        /**
         * Fractions of the pointer bitmap's width and height that mark the point placed on the pen
         * tip.
         */
        private float gesturePointerX = 0;
        private float gesturePointerY = 0;
        private Bitmap gesturebitmap;


        public Builder() {

        }

        public Builder<T> paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public Builder<T> gesturePointerX(float gesturePointerX) {
            this.gesturePointerX = gesturePointerX;
            return this;
        }

        public Builder<T> gesturePointerY(float gesturePointerY) {
            this.gesturePointerY = gesturePointerY;
            return this;
        }

        public Builder<T> gestureBitmap(Bitmap bitmap) {
            this.gesturebitmap = bitmap;
            return this;
        }

        public Builder<T> decorator(Decotator<T> builderPaint) {
            this.decotator = builderPaint;
            return this;
        }

        public DrawFreeHandPathWordOnce<T> build() {
            return new DrawFreeHandPathWordOnce<T>(this);
        }
    }


}
