/*
 * Draws a sentence with a typewriter effect, using one layout for both horizontal and vertical.
 * Each frame measures the text and sets up the effect box around the parent point. It builds a
 * decorator stack of mask, background and a TypeWriterSingleWordOnce layer fed with a glow paint,
 * optionally wrapped by indicator and underline. It then draws once through the outermost
 * decorator and returns the result of applyEffectDone.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.TypeWriterSingleWordOnce;

public class TypeWriterTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {

    /**
     * Vertical text is drawn exactly like horizontal text.
     */
    @Override
    public RectF drawVertical(Canvas canvas, SentenceText childLyricText, PointF parentPoint, float parentScale, float scale, float rotation, long position, long totalDuration, boolean quality) {
        return drawHorizontal(canvas, childLyricText, parentPoint, parentScale, scale, rotation, position, totalDuration, quality);
    }

    /**
     * Returns null for a null sentence. Drawing order follows the wrap order, starting from the
     * innermost mask.
     */
    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText childLyricText, PointF parentPoint, float parentScale, float scale, float rotation, long position, long totalDuration, boolean quality) {
        if (childLyricText != null) {
            float canvasWidth = getDrawWidth(canvas.getWidth());
            TextPaint textPaint = getSubPaint(childLyricText, canvasWidth, scale);
            MeasureInfo measureInfo = getLineCount(childLyricText, canvasWidth, textPaint, false, scale);
            // 设置特效区域
            float textLeft = parentPoint.x - measureInfo.drawWidth / 2 - getHorizantolPadding(scale);
            float textTop = parentPoint.y - measureInfo.drawHeight / 2 - getVerticalPadding(scale);
            float textRight = parentPoint.x + measureInfo.drawWidth / 2 + getHorizantolPadding(scale);
            float textBottom = parentPoint.y + measureInfo.drawHeight / 2 + getVerticalPadding(scale);
            // Box edges sit at half the measured size on each side of the parent point, plus
            // padding. Example: point (300, 150), width 200, height 60 and paddings 12 and 6 give
            // left 188, top 114, right 412, bottom 186.
            applyEffect(textLeft, textTop, textRight, textBottom, childLyricText, position, canvas, parentPoint, parentScale, rotation);//区域调整

            Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
            decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));

            // The glow paint starts from the shadow paint and goes through applyLuminousPaint with
            // the playback position, so it is rebuilt on each frame before the typewriter layer
            // receives it.
            TextPaint luminousPaint = getShadowPaint(childLyricText, canvasWidth, scale);
            luminousPaint = applyLuminousPaint(scale, luminousPaint, position);
            decotator = new TypeWriterSingleWordOnce<SentenceText>(decotator, luminousPaint);

            // Indicator and underline are added last, so when enabled they wrap all the other
            // layers.
            if (isShowIndicator()) {//显示指示器
                decotator = new DrawIndicatorDecorator(decotator, getPointCount(position), getTextStyle().getIndicatorBean());
            }
            if (expandAnimatedUnderline()) {//显示下划线
                decotator = new DrawAnimatedUnderlineDecorator(decotator);
            }
            decotator.onDraw(canvas, textPaint, rectF, childLyricText, getTextStyle(), measureInfo, position, parentScale, scale, rotation, parentPoint, false);

            return applyEffectDone(canvas,parentScale);
        }
        return null;
    }


    /**
     * Neither hook adds drawing; the decorator stack does all of it.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF parentPoint, float parentScale, float scale, RectF clipRect, long position, SentenceText sentenceText, TextPaint textPaint, TextPaint endTextPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF parentPoint, float parentScale, float scale, RectF clipRect, long position, SentenceText sentenceText, TextPaint textPaint, TextPaint endTextPaint) {

    }
}
