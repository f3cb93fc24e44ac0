/*
 * Draws a karaoke highlight over text that the base class lays out one character at a time. Each
 * character is overdrawn with a gradient paint, clipped to the share of its time span already
 * played, and an optional cursor bitmap is placed at the clip edge. drawCurrentOnStart sets
 * karPaint's style, stroke and gradient for a line, and afterDraw then draws each character with
 * whatever shader was last set there. karPaint and karShadowPaint are changed on every call, so
 * these hooks share them as state. The other hooks are empty, return null or delegate to the base
 * class.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.List;

/**
 * Describe:上标注释卡拉ok效果装饰器
 */ 

public class MultiLineTopKaraokeNoteDecorator<T extends SentenceText> extends BaseDrawMultiLineTopSingleWordOnce<T> {
    /**
     * 画笔
     */
    private Paint karPaint;
    /**
     * 游标
     */
    private Bitmap karokImg;

    /**
     * Separate copy of the shadow paint, so the per-character shader, colour and stroke changes in
     * afterDraw leave the paint handed to the base class untouched. It stays null when no shadow
     * paint is given.
     */
    private Paint karShadowPaint;

    public MultiLineTopKaraokeNoteDecorator(Decotator<T> decotator, Paint shadowPaint, Paint karPaint, Bitmap karokImg) {
        super(decotator, shadowPaint);
        this.karPaint = karPaint;
        this.karokImg = karokImg;
        // afterDraw checks for null before drawing the shadow, so a missing shadow paint only
        // skips the shadow pass.
        if(shadowPaint != null)
        karShadowPaint = new Paint(shadowPaint);
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF bgRect, T sentenceText, TextStyleBean styleBean, MeasureInfo measureInfo, long prgress, float scale, float zoom, float rotation, PointF absoluteCenterPoint, boolean isAnimation) {
        // Delegates wholly to the base class, which calls the drawing hooks below.
        super.onDraw(canvas, paint, bgRect, sentenceText, styleBean, measureInfo, prgress, scale, zoom, rotation, absoluteCenterPoint, isAnimation);

    }

    @Override
    protected void drawCurrentOnStart(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos,
                                      MeasureInfo.LineMeasureInfo currentLineMeasureInfo, long currentTime, float scale, float zoom, TextStyleBean styleBean) {
        // Unless karaoke is enabled with at least one colour, karPaint is left as it was.
        if (karPaint != null && styleBean != null&& styleBean.isHasKaroke()&&styleBean.getKarokColor()!=null&&styleBean.getKarokColor().length>0) {
            //设置样式
            karPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Widens the base stroke by 2*zoom so the highlight covers the glyph outline, e.g.
            // stroke 3 at zoom 1.5 gives 6.
            karPaint.setStrokeWidth(paint.getStrokeWidth()+2*zoom);
            // The gradient runs horizontally from x to x plus the line width, with colours spaced
            // evenly because positions are null and clamped past both ends. Each character
            // therefore takes its colour from its x position along the line.
            karPaint.setShader(new LinearGradient(x, y, x + currentLineMeasureInfo.lineWidth, y, styleBean.getKarokColor(), null, Shader.TileMode.CLAMP));

        }

    }

    @Override
    protected void beforeDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo,
                              MeasureInfo.LineMeasureInfo currentLineMeasureInfo, int lineIndex, int charIndex, int leftIndex, char[] currentCharSequence, long currentTime, float scale, float zoom, TextStyleBean styleBean, boolean isFirstDrawProgress) {

    }

    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo,
                             MeasureInfo.LineMeasureInfo currentLineMeasureInfo, int lineIndex, int charIndex, int leftIndex, char[] currentCharSequence, long currentTime, float scale, float zoom, TextStyleBean styleBean) {
        // Same guard as in drawCurrentOnStart, so no karaoke pass runs without karaoke colours.
        if (karPaint != null && styleBean != null&& styleBean.isHasKaroke()&&styleBean.getKarokColor()!=null&&styleBean.getKarokColor().length>0) {
            //获取FontMetrics
            Paint.FontMetrics fontMetrics = karPaint.getFontMetrics();
            //获取baseline上边的高度
            float baseLineTop = Math.abs(fontMetrics.ascent);
            //获取baseline下边的高度
            float baseLineBottom = Math.abs(fontMetrics.descent);
            //测量当前字符的宽度
            float charWidth = paint.measureText(currentCharSequence, 0, currentCharSequence.length);
            long startTime;
            long endTime;
            //计算出单个字的开始时间和结束时间
            // 切分单个字符时间错误采用均分
            if (currentLineMeasureInfo.childLyricTexts != null && currentLineMeasureInfo.childLyricTexts.size() == currentLineMeasureInfo.lineContent.length()) {
                // Per-character timings are used only when their count equals the line's character
                // count, so leftIndex maps one-to-one onto them.
                startTime = currentLineMeasureInfo.childLyricTexts.get(leftIndex).startTime;
                endTime = currentLineMeasureInfo.childLyricTexts.get(leftIndex).endTime;
            } else {
                // Otherwise the line's span is split evenly. For a line from 1000 to 2000 ms with
                // 4 characters, averageTime is 250, and leftIndex 2 gets 1500 to 1750. Truncation
                // to long can leave a few milliseconds unassigned at the line's end.
                long averageTime = (long) ((currentLineMeasureInfo.endTime - currentLineMeasureInfo.startTime) * 1.0f / currentLineMeasureInfo.lineContent.length());
                startTime = currentLineMeasureInfo.startTime + averageTime * leftIndex;
                endTime = currentLineMeasureInfo.startTime + averageTime * (leftIndex + 1);
            }
            //当前时间大于该字符的结束时间，直接将字符画出来
            if (currentTime >= endTime) {
                // A fully sung character is drawn whole, with no clip and no cursor. A character
                // whose start time has not yet come gets no highlight at all.
                canvas.drawText(currentCharSequence, 0, currentCharSequence.length, x, y, karPaint);
            } else if (currentTime >= startTime && currentTime < endTime) {
                //当前时间处于时间集合的中间，进行绘制
                long char_drawTime = (endTime - startTime);
                // endTime is greater than startTime in this branch, so the division below never
                // divides by zero.
                long diffCurrentDrawTime = currentTime - startTime;
                // Saving here lets restore() drop the clip before the cursor is drawn, so the
                // cursor is not cut off.
                canvas.save();
                // The clip width grows in proportion to elapsed time: 100 of 250 ms over a 40 px
                // character gives 16 px.
                float clipWidth = diffCurrentDrawTime * 1.0f / char_drawTime * charWidth;
                //绘制剪切的大小
                float drawWidth = x + clipWidth;

                //按已播放的进度裁剪字符区域
                canvas.clipRect(x, y - baseLineTop, drawWidth, y + baseLineBottom);
                //先画阴影，再画卡拉ok字幕
                if (karShadowPaint != null && getShadowPaint() != null) {
                    // The shadow copy takes the base paint's shader and colour but the shadow
                    // paint's stroke width. It is drawn first, inside the same clip, so it sits
                    // under the highlight.
                    karShadowPaint.setShader(paint.getShader());
                    karShadowPaint.setColor(paint.getColor());
                    karShadowPaint.setStrokeWidth(getShadowPaint().getStrokeWidth());
                    canvas.drawText(currentCharSequence, 0, currentCharSequence.length, x, y, karShadowPaint);
                }
                canvas.drawText(currentCharSequence, 0, currentCharSequence.length, x, y, karPaint);
                canvas.restore();
                //绘制游标
                if (BitmapUtil.isBitmapEnable(karokImg)) {
                    // Places the cursor with its right edge on the clip edge and its bottom on the
                    // descent line.
                    canvas.drawBitmap(karokImg, drawWidth - karokImg.getWidth(), y + baseLineBottom - karokImg.getHeight(), null);
                }
            }
        }
    }

    /**
     * Sentence start needs no work here, because the highlight is drawn per character.
     */
    @Override
    protected void drawSentenceCurrentStart(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo,
                                            MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, long currentTime, float scale, float zoom, TextStyleBean styleBean) {

    }

    @Override
    protected Path getDrawPath(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo currentLineMeasureInfo,
                               int lineIndex, int charIndex, int leftIndex, char[] currentCharSequence, long currentTime, float scale, float zoom, TextStyleBean styleBean) {
        // No path is supplied; this decorator draws text directly.
        return null;
    }

    @Override
    protected void drawSentenceCurrentEnd(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo,
                                          List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, long currentTime, float scale, float zoom, TextStyleBean styleBean) {

    }

    /**
     * Nothing to finish at line end, because each character is completed in afterDraw.
     */
    @Override
    protected void drawCurrentOnEnd(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos,
                                    MeasureInfo.LineMeasureInfo currentLineMeasureInfo, long currentTime, float scale, float zoom, TextStyleBean styleBean) {

    }
}
