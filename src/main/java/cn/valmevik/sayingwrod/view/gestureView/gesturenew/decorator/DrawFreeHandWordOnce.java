/*
 * Traces one lyric character's outline in step with its time slot and adds spark effects at the
 * pen tip through a FreehandEffectManager2. beforeDraw computes the character's progress fraction
 * and strokes that share of the glyph outline. It then calls the manager's drawSparkPath and
 * drawSpark with the tip position, the current time and the stored beans, scale and coordinate
 * algorithm. Those collaborators all come in through the constructor and are used as given.
 * getDrawPath and afterDraw do nothing.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

public class DrawFreeHandWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    /**
     * Draws the sparks; it is called on every in-progress frame without a null check, so it must
     * be set whenever a character is mid-trace.
     */
    private FreehandEffectManager2 sparkManager;
    private HandWritingBean effect;
    private HandWritingBean path;
    private HandWritingConfigBean configBean;
    private float textScale;
    private ICoordAlgorithm dismissAlgorithm;

    public DrawFreeHandWordOnce(Decotator<T> decotator, Paint paint, float textScale, FreehandEffectManager2 sparkManager, HandWritingBean path, HandWritingBean effect, HandWritingConfigBean configBean, float textScaled, ICoordAlgorithm dismissAlgorithm) {
        super(decotator, paint);
        this.sparkManager = sparkManager;
        this.effect = effect;
        this.path = path;
        this.configBean = configBean;
        this.textScale = textScaled;
        // The dismiss algorithm is only passed on to drawSparkPath.
        this.dismissAlgorithm = dismissAlgorithm;
    }

    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint, T entity, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int drawStartIndex, int indexInOneLine, char[] charData, long time) {

    }

    @Override
    protected Path getDrawPath(Canvas canvas, float x, float y, Paint paint, T entity, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int drawStartIndex, int indexInOneLine, char[] charData, long time) {
        return null;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float y, Paint paint, T entity, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int drawStartIndex, int indexInOneLine, char[] charData, long time, boolean isEnable, PointF point) {
        // A missing paint or empty characters return true with nothing drawn, the same as a
        // finished character.
        if (paint == null || charData == null || charData.length <= 0) {
            return true;
        }

        float timePercent = 0;
        long startTime;
        long endTime;
        // Child timing is used only with one entry per character of the line, so indexInOneLine
        // indexes the list directly.
        if (lineMeasureInfo.childLyricTexts != null && lineMeasureInfo.childLyricTexts.size() == lineMeasureInfo.lineContent.length()) {
            //有子歌词数据，并且歌词的子歌词数量等于歌词内容长度
            ChildLyricText childLyricText = lineMeasureInfo.childLyricTexts.get(indexInOneLine);
            //获取当前字的时间百分比
            if (childLyricText != null) {
                // Progress is 1 before the entry starts and 0 after it ends; in between it is the
                // elapsed fraction, e.g. an entry from 1000 to 1400 at time 1100 gives 0.25.
                if (childLyricText.startTime > time) {
                    timePercent = 1;
                } else if (childLyricText.endTime < time) {
                    timePercent = 0;
                } else {
                    timePercent = ((time - childLyricText.startTime) * 1f / (childLyricText.endTime - childLyricText.startTime));
                }
                startTime = entity.getRowWordCardArray().get(drawStartIndex).startTime;
            } else {

                //没有子歌词数据，利用平均时间计算
                long timePerWord = (measureInfo.endTime - measureInfo.startTime) / measureInfo.content.length();
                // Even split example: 0 to 2000 ms over 4 characters gives 500 ms each, so
                // drawStartIndex 1 covers 500 to 1000.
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
            // startTime is then reset from the entity's word card at drawStartIndex, so this
            // branch needs that array to have an entry at that index.
            startTime = entity.getRowWordCardArray().get(drawStartIndex).startTime;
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
                // Here both bounds are inclusive: a time equal to startTime counts as not started,
                // and a time equal to endTime counts as finished.
                if (endTime <= time) {
                    //已经结束
                    timePercent = 0;
                } else {
                    //进行中
                    timePercent = (((time - startTime) * 1f) / (timePerWord));
                }
            }
        }


        // Only a fraction strictly between 0 and 1 is traced; 0 returns true and 1 returns false,
        // both without drawing.
        if (timePercent <= 0) {

            return true;
        } else if (timePercent >= 1) {

            return false;
        }

        if (getShadowPaint() != null) {
            getShadowPaint().setStyle(Paint.Style.STROKE);
        }
        // The stroke style stays on the passed paints after the call.
        paint.setStyle(Paint.Style.STROKE);

        Path oldPath = new Path();
        paint.getTextPath(charData, 0, charData.length, x, y, oldPath);

        float drawPercentNum = timePercent;
        PathMeasure pathMeasure = new PathMeasure(oldPath, false);
        float lenght = pathMeasure.getLength();
        // Summing all contours gives the full outline length; setPath then rewinds the measure,
        // which nextContour has moved past the last contour.
        while (pathMeasure.nextContour()) {
            lenght = lenght + pathMeasure.getLength();
        }
        pathMeasure.setPath(oldPath, false);

        lenght = lenght * drawPercentNum;
        //因为可能包含多个Contour，所以要循环处理
        float stop;
        Path newPath = new Path();
        float temLenght = 0;

        float pos[] = new float[2];
        // Full contours are appended until the one containing the target length, which is cut
        // short: contours of 80 and 120 at 0.5 give a target of 100, so the first is added whole
        // and only 20 units of the second are added.
        while (true) {
            stop = temLenght + pathMeasure.getLength();
            if (stop >= lenght) { //说明已经截取到规定位置了
                float newStop = lenght - temLenght; //截取的长度
                pathMeasure.getSegment(0, newStop, newPath, true);//使用getSegment方法截取新的路径
                // pos receives the pen-tip position at the cut; if getPosTan fails, it keeps its
                // initial 0, 0.
                pathMeasure.getPosTan(newStop, pos, null);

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
        // The shadow is drawn first so that the stroke covers it.
        if (getShadowPaint() != null) {
            canvas.drawPath(newPath, getShadowPaint());
        }
        canvas.drawPath(newPath, paint);

        //画火花
        sparkManager.drawSparkPath(canvas, time, (int) pos[0], (int) pos[1], path, dismissAlgorithm, textScale);
        // The spark path call above runs on every traced frame, but the spark burst runs only when
        // both coordinates are nonzero. That skips the untouched 0, 0 position and also any tip
        // lying exactly on an axis.
        if (pos[0] != 0 && pos[1] != 0) {
            sparkManager.drawSpark(canvas,effect,configBean,
                    textScale,(int) pos[0], (int) pos[1],time);
        }

        return false;
    }
}
