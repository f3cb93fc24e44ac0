/*
 * Paints a filled rectangle over the rectF passed to onDraw, shifted by the offsets, in the
 * background colour from the sentence's own style bean. It runs after super.onDraw returns, so it
 * lands on top of anything drawn inside that call. It draws only when every argument it reads is
 * non-null, a paint was supplied, and the style's background flag is set.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 绘制背景标示效果
 */
public class DrawBackGroundDecorator<T extends SentenceText> extends AbstractDecorator<T> {
    private float offsetX;
    private float offsetY;
    /**
     * Stays null with the one-argument constructor, which disables drawing.
     */
    Paint bgPaint;

    public DrawBackGroundDecorator(Decotator<T> decotator) {
        super(decotator);
    }

    public DrawBackGroundDecorator(Decotator<T> decotator, Paint paint) {
        super(decotator);
        bgPaint = paint;
    }

    public DrawBackGroundDecorator(Decotator<T> decotator, Paint paint, float offsetX, float offsetY) {
        super(decotator);
        bgPaint = paint;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    @Override
    public void onDraw(Canvas canvas, Paint textPaint, RectF rectF, T sentenceText, TextStyleBean textStyleBean, MeasureInfo measureInfo, long timeline, float dxPercent, float size, float textSize, PointF center, boolean vertical) {
        super.onDraw(canvas, textPaint, rectF, sentenceText, textStyleBean, measureInfo, timeline, dxPercent, size, textSize, center, vertical);
        if (canvas != null && rectF != null && sentenceText != null && textStyleBean != null && bgPaint != null
                && sentenceText.getTextStyleBean() != null && sentenceText.getTextStyleBean().isHasBg()) {
            //设置目前绘制的背景色值
            bgPaint.setColor(sentenceText.getTextStyleBean().getColorBg());
            canvas.drawRect(rectF.left + offsetX, rectF.top + offsetY, rectF.right + offsetX, rectF.bottom + offsetY, bgPaint);
        }
    }
}
