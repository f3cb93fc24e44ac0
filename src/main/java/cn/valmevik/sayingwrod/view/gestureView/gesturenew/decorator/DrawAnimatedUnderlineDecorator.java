/*
 * Draws an underline that grows left to right between the underline's start and end times, under
 * only the characters whose tag is set. onDraw resets the running length calDistance and decides
 * blockDraw for the frame before delegating. beforeDraw then turns elapsed time into a target
 * width. For each tagged character it draws a full or clipped bar and adds the character's width
 * to calDistance. Because calDistance carries over between beforeDraw calls, widths add up in the
 * order those calls are made within one frame.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 绘制动态渐显的字体下划线
 *
 * @param <T>
 */
public class DrawAnimatedUnderlineDecorator<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    private float offsetX; //下划线X偏移量
    private float offsetY; //下划线Y偏移量
    private float calDistance = 0; //已累计的下划线长度
    /**
     * Set per frame by onDraw and reported through blockDraw().
     */
    private boolean blockDraw = false;

    public DrawAnimatedUnderlineDecorator(Decotator decotator) {
        super(decotator, null);
        calDistance = 0;
    }

    public DrawAnimatedUnderlineDecorator(Decotator decotator, float offsetX, float offsetY) {
        super(decotator, null);
        calDistance = 0;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawX, float drawY, Paint textPaint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLineIndex, int totalIndex, int currentIndex, char[] drawChar, long timeline) {
        return null;
    }

    @Override
    protected boolean blockDraw() {
        return blockDraw;
    }

    @Override
    public void onDraw(Canvas canvas, Paint textPaint, RectF rectF, T sentenceText,
                       TextStyleBean textStyleBean, MeasureInfo measureInfo, long timeline,
                       float dxPercent, float size, float textSize, PointF center, boolean vertical) {
        // Reset so each frame measures the underline from its first tagged character.
        calDistance = 0;
        //阻止绘制入口
        if (sentenceText.getAnimatedUnderline() == null
                || sentenceText.getAnimatedUnderline().getAnimatedUnderlineTags() == null
                || sentenceText.getAnimatedUnderline().getAnimatedUnderlineTags().length != sentenceText.getContent().length()
                || sentenceText.getAnimatedUnderline().getAnimatedUnderlineStartTime() > timeline) {
            blockDraw = true;
        } else {
            blockDraw = false;
        }
        super.onDraw(canvas, textPaint, rectF, sentenceText, textStyleBean, measureInfo, timeline, dxPercent, size, textSize, center, vertical);

    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawX, float drawY, Paint textPaint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLineIndex, int totalIndex, int currentIndex, char[] drawChar, long timeline, boolean vertical, PointF center) {
        // 下划线绘制百分比
        float process = 1.0f * (timeline - sentenceText.getAnimatedUnderline().getAnimatedUnderlineStartTime())
                / (sentenceText.getAnimatedUnderline().getAnimatedUnderlineEndTime() - sentenceText.getAnimatedUnderline().getAnimatedUnderlineStartTime());
        //当前动画绘制宽度
        float drawWidth = measureInfo.totalDrawWidth * process;
        //readyToDrawDistance表示当前字的宽度
        float readyToDrawDistance = textPaint.measureText(drawChar, 0, drawChar.length);

        // Reads the underline data without null checks; onDraw clears blockDraw only when that
        // data and its tags exist.
        if (totalIndex >= 0 && totalIndex < sentenceText.getAnimatedUnderline().getAnimatedUnderlineTags().length) {
            // Tags are indexed by totalIndex plus the line index, checked against the tag count
            // before reading.
            int currentDrawCharIndex = totalIndex + currentLineIndex;
            if (currentDrawCharIndex < sentenceText.getAnimatedUnderline().getAnimatedUnderlineTags().length
                    && sentenceText.getAnimatedUnderline().getAnimatedUnderlineTags()[currentDrawCharIndex]) {
                //当前字跨过了绘制宽度的末端，只画到末端为止
                if (readyToDrawDistance + calDistance >= drawWidth && calDistance < drawWidth) {
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setColor(sentenceText.getAnimatedUnderline().getAnimatedUnderlineColor());
                    // The bar spans 5 to 10 below the baseline, with both ends shifted by offsetX.
                    canvas.drawRect(drawX + offsetX, drawY + 5 + offsetY, offsetX + (drawX + drawWidth - calDistance), drawY + 10+ offsetY, paint);//绘制划线
                } else if (calDistance < drawWidth) {
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setColor(sentenceText.getAnimatedUnderline().getAnimatedUnderlineColor());
                    canvas.drawRect(drawX + offsetX, drawY + 5 + offsetY, offsetX + (drawX + readyToDrawDistance), drawY + 10 + offsetY, paint);//绘制划线
                }
                // Only tagged characters add to the running length; untagged ones neither draw nor
                // advance it.
                calDistance = calDistance + readyToDrawDistance;
            }
        }
        // Returns false whether or not a bar was drawn.
        return false;
    }

    @Override
    protected void afterDraw(Canvas canvas, float drawX, float drawY, Paint textPaint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLineIndex, int totalIndex, int currentIndex, char[] drawChar, long timeline) {

    }

}
