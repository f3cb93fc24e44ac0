/*
 * Draws a solid colour band around the text's draw rect after the wrapped decorator's onDraw has
 * returned, so the band lands on top of anything that call drew. The colour and the on/off switch
 * come from the style bean passed in, falling back to the sentence's own style bean, and the
 * band's long axis follows the text direction, shifted by the optional offsets.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

public class DrawMaskDecorator<T extends SentenceText> extends AbstractDecorator<T> {
    /**
     * With no mask paint, as the one-argument constructor leaves it, nothing is ever drawn.
     */
    Paint maskPaint;
    private float offsetX;
    private float offsetY;

    public DrawMaskDecorator(Decotator decorator) {
        super(decorator);
    }
    public DrawMaskDecorator(Decotator decorator,Paint maskPaint) {
        super(decorator);
        this.maskPaint = maskPaint;
    }
    public DrawMaskDecorator(Decotator decorator,Paint maskPaint, float offsetX,float offsetY) {
        super(decorator);
        this.maskPaint = maskPaint;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void onDraw(Canvas canvas, final Paint paint, RectF drawRect, T sentenceText, TextStyleBean textStyleBean, MeasureInfo measureInfo, long currentInProgress, float scale, float textScale, float degree, PointF centerPoint,boolean vertical) {
        super.onDraw(canvas, paint, drawRect, sentenceText, textStyleBean,measureInfo, currentInProgress,scale,textScale,degree,centerPoint,vertical);
        if (sentenceText != null &&textStyleBean!=null) {
            if (canvas != null && drawRect != null && maskPaint!=null) {

                // The passed-in style takes priority; the sentence's own style is read only when
                // the passed-in one has no mask.
                if (textStyleBean.isHasMask()) {
                    maskPaint.setColor(textStyleBean.getMaskColor());
                    // Vertical text gets a band 20 px wider than the rect on each side, running a
                    // full canvas height past its top and bottom, e.g. left 100 and right 300 give
                    // x 80..320; horizontal text gets the same band turned sideways.
                    if (vertical) {
                        canvas.drawRect(drawRect.left-20+offsetX,
                                drawRect.top -canvas.getHeight()+offsetY,
                                drawRect.right+20+offsetX,
                                drawRect.bottom +canvas.getHeight()+offsetY,
                                maskPaint);

                    } else {
                        canvas.drawRect(drawRect.left-canvas.getWidth()+offsetX,
                                drawRect.top-20+offsetY,
                                drawRect.right+canvas.getWidth()+offsetX,
                                drawRect.bottom+20+offsetY,
                                maskPaint);

                    }
                }else if (sentenceText.getTextStyleBean().isHasMask()) {
                    maskPaint.setColor(sentenceText.getTextStyleBean().getMaskColor());
                    if (vertical) {
                        canvas.drawRect(drawRect.left-20+offsetX,
                                drawRect.top -canvas.getHeight()+offsetY,
                                drawRect.right+20+offsetX,
                                drawRect.bottom +canvas.getHeight()+offsetY,
                                maskPaint);

                    } else {
                        canvas.drawRect(drawRect.left-canvas.getWidth()+offsetX,
                                drawRect.top-20+offsetY,
                                drawRect.right+canvas.getWidth()+offsetX,
                                drawRect.bottom+20+offsetY,
                                maskPaint);

                    }
                }

            }
        }

    }
}
