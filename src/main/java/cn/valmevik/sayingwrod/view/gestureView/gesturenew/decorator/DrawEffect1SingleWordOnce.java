/*
 * Draws lyric characters with motion and sends a flying image toward each character as it starts.
 * onDraw stores the view center before delegating to the base drawing, and afterBehindDraw needs
 * that center to build its flight paths. beforeDraw works out which character the progress has
 * reached. Characters past that point sway back and forth, and the current one shrinks from double
 * size to normal. afterBehindDraw moves the bitmap along a quadratic Bezier curve from above the
 * center to the character, trailed by ten blurred colored circles.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

public class DrawEffect1SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T>{

    /**
     * Five trail colors, picked in turn by the character's overall index.
     */
    private int [] color = new int[]{Color.parseColor("#48F3B9"),Color.parseColor("#F47B49"),Color.parseColor("#DD45E1"),Color.parseColor("#45EC45"),Color.parseColor("#E247B3")};
    /**
     * Caller-supplied paint for the trail circles; its color, blur filter and stroke width are
     * overwritten for each character.
     */
    private Paint luPaint;
    private PointF center;
    /**
     * Sway amplitude in degrees.
     */
    private static final int ROTATE = 15;
    /**
     * Angular speed of the sway per unit of progress; one full swing takes about 2π / 0.003 ≈ 2094
     * units.
     */
    private static final float SPEED_CONTROL = 0.003f;

    private Bitmap bitmap;


    public DrawEffect1SingleWordOnce(Decotator<T> decotator, Paint shadowPaint, Bitmap bitmap, Paint paint) {
        super(decotator, shadowPaint);
        this.bitmap = bitmap;
        luPaint = paint;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawX, float drawY, Paint paint, T sentenceText,
                                 MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                 int lineCount, int totalCharIndex, int currentLineCharIndex,
                                 char[] currentDrawText, long progress, boolean drawVertical, PointF center) {
        if (paint == null) {
            return true;
        }

        float fraction = 0;
        int handleIndex = -1;
        // 找到当前进行到哪个字
        if (sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0 && sentenceText.getRowWordCardArray().size() <= sentenceText.getContent().length()) {
            if (progress >= sentenceText.getRowWordCardArray().get(totalCharIndex).startTime && progress <= sentenceText.getRowWordCardArray().get(totalCharIndex).endTime) {
                fraction = (progress - sentenceText.getRowWordCardArray().get(totalCharIndex).startTime) * 1.0f / (sentenceText.getRowWordCardArray().get(totalCharIndex).endTime - sentenceText.getRowWordCardArray().get(totalCharIndex).startTime);
                handleIndex = totalCharIndex;
            } else if (progress > sentenceText.getRowWordCardArray().get(totalCharIndex).endTime) {
                handleIndex = totalCharIndex + 1;
                fraction = 0;
            } else if (progress < sentenceText.getRowWordCardArray().get(totalCharIndex).startTime) {
                handleIndex = totalCharIndex - 1;
                fraction = 0;
            }
        } else {
            // Without per-character timings the line's time is split evenly, at least 1 per
            // character; start 1000, end 3000 and 4 characters give 500, so progress 2250 yields
            // index 2 and fraction 0.5.
            int wordDuration = Math.max(1, (int) ((measureInfo.endTime - measureInfo.startTime) * 1.f / sentenceText.getContent().length()));
            handleIndex = (int) ((progress - measureInfo.startTime) / wordDuration);
            fraction = ((progress - measureInfo.startTime) * 1.f % wordDuration) / wordDuration;
        }
        if (totalCharIndex > handleIndex ) {

            float width = paint.measureText(currentDrawText, 0, currentDrawText.length);
            float degree = 0;
            // Odd indices add π, so neighbouring characters lean in opposite directions; at
            // progress 0 even characters sit at +15 degrees and odd ones at -15.
            degree = (float) ((totalCharIndex % 2 == 0 ? Math.cos(progress * SPEED_CONTROL * 1.f) : Math.cos(progress * SPEED_CONTROL * 1.f + Math.PI)) * ROTATE);
            if (degree != 0){
                canvas.rotate(degree,drawX + width/2,drawY);
            }
        } else if (handleIndex == totalCharIndex && fraction > 0){
            float width = paint.measureText(currentDrawText, 0, currentDrawText.length);
            float scale = 2 - fraction;
            canvas.scale(scale,scale,drawX + width/2,drawY);
        }
        // Always returns true, including when paint is null.
        return true;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawX, float drawY, Paint paint, T sentenceText, MeasureInfo measureInfo,
                               MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineCount, int totalCharIndex, int currentLineCharIndex, char[] currentDrawText, long progress) {
        return null;
    }

    @Override
    protected void afterBehindDraw(Canvas canvas, float drawX, float drawY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo
            lineMeasureInfo, int lineCount, int totalCharIndex, int currentLineCharIndex, char[] currentDrawText, long progress) {
        if (bitmap == null || center == null || luPaint == null) {
            return;
        }
        // Each flight lasts one fifth of the line's measured duration.
        long addSingleTime = (long) ((measureInfo.endTime - measureInfo.startTime)/5.0f);

        long startTime = 0;
        if (sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0){
            startTime = sentenceText.getRowWordCardArray().get(totalCharIndex).startTime;
        } else {
            // Fallback start for this character when no per-character timings exist, using the
            // same even split as beforeDraw but without the minimum of 1.
            long wordDuration = (int) ((measureInfo.endTime - measureInfo.startTime) * 1.f / sentenceText.getContent().length());
            startTime = totalCharIndex * wordDuration + measureInfo.startTime;
        }

        // Measured so the bitmap arrives exactly at the character's start time; with a flight time
        // of 400 and a start at 2000, progress 1800 gives 200, halfway along.
        long imageTime = progress - (startTime - addSingleTime);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        float maxTop = Math.abs(metrics.ascent);
        float maxBottom = Math.abs(metrics.descent);
        float width = paint.measureText(currentDrawText, 0, currentDrawText.length);

        // The path starts half the drawing height above the view center and ends at the middle of
        // the character's ascent-to-descent box.
        PointF p1 = new PointF(center.x,center.y-measureInfo.drawHeight/2.0f);
        PointF p2 = new PointF(drawX + width/2,drawY - maxTop + (maxBottom + maxTop)/2);
        // Control point sits midway horizontally and five line heights above the start, which
        // arches the curve upward.
        PointF control = new PointF(Math.abs((p1.x - p2.x)/2) + Math.min(p1.x,p2.x),p1.y - measureInfo.drawHeight/measureInfo.lineCount*5);
        // The trail radius is a fifth of the bitmap width and also serves as blur radius and
        // stroke width.
        float r = bitmap.getWidth()/5.0f;

        luPaint.setColor(color[totalCharIndex%color.length]);
        luPaint.setMaskFilter(new BlurMaskFilter(r, BlurMaskFilter.Blur.NORMAL));
        luPaint.setStrokeWidth(r);
        // Trail circles follow the same curve 50, 100, … 500 units behind the bitmap; each appears
        // only while its own parameter is strictly between 0 and 1.
        float f = (float) imageTime - 50;
        float f0 = f / addSingleTime ;
        if (f0 > 0 && f0 < 1){
            PointF point = MathUtils.calBezier(f0,p1,control,p2);
            if (point != null){
                canvas.drawCircle(point.x,point.y,r,luPaint);
            }
        }
        float f1 = (float) imageTime - 100;
        float f01 = f1 / addSingleTime ;
        if (f01 > 0 && f01 < 1){
            PointF point = MathUtils.calBezier(f01,p1,control,p2);
            if (point != null){
                canvas.drawCircle(point.x,point.y,r,luPaint);
            }
        }
        float f2 = (float) imageTime - 150;
        float f02 = f2 / addSingleTime ;
        if (f02 > 0 && f02 < 1){
            PointF point = MathUtils.calBezier(f02,p1,control,p2);
            if (point != null){
                canvas.drawCircle(point.x,point.y,r,luPaint);
            }
        }
        float f3 = (float) imageTime - 200;
        float f03 = f3 / addSingleTime ;
        if (f03 > 0 && f03 < 1){
            PointF point = MathUtils.calBezier(f03,p1,control,p2);
            if (point != null){
                canvas.drawCircle(point.x,point.y,r,luPaint);
            }
        }
        float f4 = (float) imageTime - 250;
        float f04 = f4 / addSingleTime ;
        if (f04 > 0 && f04 < 1){
            PointF point = MathUtils.calBezier(f04,p1,control,p2);
            if (point != null){
                canvas.drawCircle(point.x,point.y,r,luPaint);
            }
        }float f5 = (float) imageTime - 300;
        float f05 = f5 / addSingleTime ;
        if (f05 > 0 && f05 < 1){
            PointF point = MathUtils.calBezier(f05,p1,control,p2);
            if (point != null){
                canvas.drawCircle(point.x,point.y,r,luPaint);
            }
        }
        float f6 = (float) imageTime - 350;
        float f06 = f6 / addSingleTime ;
        if (f06 > 0 && f06 < 1){
            PointF point = MathUtils.calBezier(f06,p1,control,p2);
            if (point != null){
                canvas.drawCircle(point.x,point.y,r,luPaint);
            }
        }
        float f7 = (float) imageTime - 400;
        float f07 = f7 / addSingleTime ;
        if (f07 > 0 && f07 < 1){
            PointF point = MathUtils.calBezier(f07,p1,control,p2);
            if (point != null){
                canvas.drawCircle(point.x,point.y,r,luPaint);
            }
        }
        float f8 = (float) imageTime - 450;
        float f08 = f8 / addSingleTime ;
        if (f08 > 0 && f08 < 1){
            PointF point = MathUtils.calBezier(f08,p1,control,p2);
            if (point != null){
                canvas.drawCircle(point.x,point.y,r,luPaint);
            }
        }
        float f9 = (float) imageTime - 500;
        float f09 = f9 / addSingleTime ;
        if (f09 > 0 && f09 < 1){
            PointF point = MathUtils.calBezier(f09,p1,control,p2);
            if (point != null){
                canvas.drawCircle(point.x,point.y,r,luPaint);
            }
        }
        // The bitmap is drawn centered on the curve point; unlike the circles it is still drawn at
        // parameter exactly 1, the moment the character starts.
        float imageFraction = imageTime / ((float) addSingleTime);
        if (imageFraction > 0 && imageFraction <= 1){
            PointF point = MathUtils.calBezier(imageFraction,p1,control,p2);
            if (point != null){
                canvas.drawBitmap(bitmap,point.x - bitmap.getWidth()/2.0f,point.y - bitmap.getHeight()/2.0f,null);
            }
        }
    }


    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rectF, T sentenceText, TextStyleBean textStyleBean,
                       MeasureInfo measureInfo, long progress, float ratio, float text_scale, float degree
            , PointF center, boolean drawVertical) {
        // Must be stored before super.onDraw, which leads to afterBehindDraw reading it.
        this.center = center;
        super.onDraw(canvas, paint, rectF, sentenceText, textStyleBean, measureInfo, progress, ratio, text_scale, degree, center, drawVertical);
    }

    @Override
    protected void afterDraw(Canvas canvas, float drawX, float drawY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo
            , int lineCount, int totalCharIndex, int currentLineCharIndex, char[] currentDrawText, long progress) {
    }
}
