/*
 * Draws the karaoke highlight over each character of a line already drawn by the base class. The
 * part that has been sung gets a separate karaoke paint, an optional outline, and an image at the
 * sung edge. drawCurrentOnStart gives the karaoke paint a fill-and-stroke style and a gradient
 * across the line. afterDraw then works out each character's time span, from per-character lyric
 * times or by splitting the line's time evenly. It draws the whole character once its time has
 * passed, or clips it to the sung fraction while it is playing.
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

public class DoubleLineKaraokeDecorator2<T extends SentenceText> extends BaseDrawDoubleLineSingleWordOnce<T> {
    //提供已经唱过的字的画笔
    private Paint karPaint;
    /**
     * Kept as a copy, so setting its shader, colour and stroke here leaves the base class's shadow
     * paint unchanged.
     */
    private Paint karShadowPaint;
    /**
     * Drawn at the moving sung edge while a character is being sung.
     */
    private Bitmap karokImg;

    public DoubleLineKaraokeDecorator2(Decotator<T> preDraw, Paint shadowPaint, Paint karPaint, Bitmap karokImg) {
        super(preDraw, shadowPaint);
        this.karPaint = karPaint;
        this.karokImg = karokImg;
        if (shadowPaint != null) {
            this.karShadowPaint = new Paint(shadowPaint);
        }
    }


    /**
     * Adds nothing before a character is drawn.
     */
    @Override
    protected void beforeDraw(Canvas canvas, float drawX, float drawY, Paint debugPain, T currentWord, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int indexOfMearsureInfos, int indexOfLineMeasureInfo, int indexOfWord, char[] charArray, long currentTime, TextStyleBean textStyle, float spanLength, boolean btext) {

    }

    @Override
    protected void afterDraw(Canvas canvas, float drawX, float drawY, Paint debugPain, T currentWord, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int indexOfMearsureInfos, int indexOfLineMeasureInfo, int indexOfWord, char[] charArray, long currentTime, TextStyleBean textStyle, float spanLength) {
        // Draws no highlight unless the style has karaoke enabled with at least one karaoke
        // colour.
        if (karPaint == null || !textStyle.isHasKaroke() || textStyle.getKarokColor() == null || textStyle.getKarokColor().length <= 0)
            return;
        Paint.FontMetrics fm = karPaint.getFontMetrics();
        // Taking the magnitudes of ascent and descent gives the clip band from the top of the
        // glyph to below the baseline.
        float m=Math.abs(fm.ascent);
        float n=Math.abs(fm.descent);
        // Measured with the base paint, so the sung width follows the glyph already drawn
        // underneath.
        float textLength = debugPain.measureText(charArray, 0, charArray.length);
        long startTime;
        long endTime;
        // Uses per-character times only when there is exactly one child entry per character of the
        // line; otherwise the line is split evenly.
        if (lineMeasureInfo.childLyricTexts != null && lineMeasureInfo.childLyricTexts.size() == lineMeasureInfo.lineContent.length()) {
            startTime = lineMeasureInfo.childLyricTexts.get(indexOfWord).startTime;
            endTime = lineMeasureInfo.childLyricTexts.get(indexOfWord).endTime;
        } else {
            // E.g. a line from 1000 to 3000 ms with 4 characters gives 500 ms each, so index 2
            // spans 2000 to 2500. The cast drops any fraction.
            long duration = (long) (((lineMeasureInfo.endTime - lineMeasureInfo.startTime) * 1.0f / (lineMeasureInfo.lineContent.length())));
            startTime = duration * indexOfWord + lineMeasureInfo.startTime;
            endTime = lineMeasureInfo.startTime + duration * (indexOfWord + 1);
        }
        // Draws the whole character once its time is over; before startTime nothing is drawn.
        if (currentTime>=endTime){
            canvas.drawText(charArray, 0, charArray.length, drawX, drawY, karPaint);
        }else if (currentTime< endTime && currentTime>=startTime){
            canvas.save();
            // The sung edge moves in proportion to elapsed time, e.g. at 2250 ms of 2000 to 2500
            // with a 40-pixel glyph, x is drawX + 20.
            float x=drawX+ textLength * ((currentTime - startTime) * 1.0f / (endTime - startTime));
            float y=drawY+ n;
            canvas.clipRect(drawX, drawY-m,x,y);
            //绘制字符轮廓
            if (karShadowPaint != null && getShadowPaint() != null) {
                karShadowPaint.setShader(debugPain.getShader());
                karShadowPaint.setColor(debugPain.getColor());
                karShadowPaint.setStrokeWidth(getShadowPaint().getStrokeWidth());
                canvas.drawText(charArray, 0, charArray.length, drawX, drawY, karShadowPaint);
            }
            canvas.drawText(charArray, 0, charArray.length, drawX, drawY, karPaint);
            // Restored before the image is drawn, so the image is not clipped to the sung part.
            canvas.restore();
            if (BitmapUtil.isBitmapEnable(karokImg)){
                // Placed so its bottom-right corner sits at the sung edge and the bottom of the
                // clip band.
                canvas.drawBitmap(karokImg,x-karokImg.getWidth(),y-karokImg.getHeight(),null);
            }
        }
    }
    /**
     * Font scale from the latest onDraw call, read by drawCurrentOnStart.
     */
    float textscale=1.0f;
    @Override
    public void onDraw(Canvas canvas, Paint debugPain, RectF rectF, T currentWord, TextStyleBean textStyle, MeasureInfo measureInfo, long currentTime, float currentSize, float fontScale, float degrees, PointF pointF, boolean btext) {
        // Stored before calling the base class, so any later use of the field in the same pass
        // sees this frame's scale.
        textscale=fontScale;
        super.onDraw(canvas, debugPain, rectF, currentWord, textStyle, measureInfo, currentTime, currentSize, fontScale, degrees, pointF, btext);
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawX, float drawY, Paint debugPain, T currentWord, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int indexOfMearsureInfos, int indexOfLineMeasureInfo, int indexOfWord, char[] charArray, long currentTime, TextStyleBean textStyle, float spanLength) {
        // No path is returned here.
        return null;
    }

    @Override
    protected void drawCurrentOnStart(Canvas canvas, float drawX, float drawY, Paint debugPain, T currentWord, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfosList, MeasureInfo.LineMeasureInfo currentLineMeasurInfo, long currentTime, TextStyleBean textStyle) {
        // Without a karaoke paint or a style, the paint keeps whatever setup it had before.
        if (karPaint==null||textStyle==null){
         return;
        }

        if (textStyle.isHasKaroke()&&textStyle.getKarokColor() != null&&textStyle.getKarokColor().length>0){
            karPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Slightly thicker than the base text, e.g. a base stroke of 3 with font scale 1.5
            // gives 6, so the highlight covers the glyph underneath.
            karPaint.setStrokeWidth(debugPain.getStrokeWidth()+ textscale * 2);
            // The gradient runs across the whole line width from drawX; CLAMP keeps the end
            // colours beyond that span.
            karPaint.setShader(new LinearGradient(drawX, drawY, drawX + currentLineMeasurInfo.lineWidth, drawY, textStyle.getKarokColor(), null, Shader.TileMode.CLAMP));
        }
    }

    /**
     * Does nothing at the end of the line; its textscale parameter hides the field of the same
     * name.
     */
    @Override
    protected void drawCurrentOnEnd(Canvas canvas, float drawX, float drawY, Paint debugPain, T currentWord, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfosList, MeasureInfo.LineMeasureInfo currentLineMeasurInfo, long currentTime, TextStyleBean textStyle,float textscale) {

    }

}
