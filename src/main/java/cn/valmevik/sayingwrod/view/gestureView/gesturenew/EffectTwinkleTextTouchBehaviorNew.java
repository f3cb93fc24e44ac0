/*
 * Draws a sentence through a twinkling word decorator with a yellow star foreground layered around
 * it, on top of mask and background layers. drawHorizontal measures the text and hands the padded
 * box to applyEffect. It then wraps decorators one around another, runs onDraw on the outermost
 * and returns applyEffectDone's result. The vertical and multi-line overrides only forward to the
 * base class.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffectTwinkleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawStarTwinkleForegroundDecorator;

/**
 * 闪烁星星文字效果
 */
public class EffectTwinkleTextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {

    @Override
    public RectF drawHorizontal(final Canvas canvas, final SentenceText sentenceText,
                                final PointF centerPoint, float scaleRate, float textSize, final float degrees, final long progress, long duration, boolean isLastTip) {
        // A null sentence draws nothing and returns null.
        if (sentenceText != null) {
            float drawWidth = getDrawWidth(canvas.getWidth());
            final TextPaint mTextPaint = getSubPaint(sentenceText,
                    drawWidth, textSize);
            //测量
            MeasureInfo lineCount = getLineCount(sentenceText,
                    drawWidth, mTextPaint, false, textSize);
            // 加入背景
            float left = centerPoint.x - lineCount.drawWidth / 2 - getHorizantolPadding(textSize);
            // The box is the measured text size centred on centerPoint, plus the padding for this
            // text size on each side, and applyEffect receives it before any decorator draws.
            float top = centerPoint.y - lineCount.drawHeight / 2 - getVerticalPadding(textSize);
            float right = centerPoint.x + lineCount.drawWidth / 2 + getHorizantolPadding(textSize);
            float bottom = centerPoint.y + lineCount.drawHeight / 2 + getVerticalPadding(textSize);
            applyEffect(left, top, right, bottom, sentenceText,
                    progress, canvas, centerPoint, scaleRate, degrees);
            //遮罩
            Decotator underline = new DrawMaskDecorator(null, getBgPaint(0));
            //背景色
            underline = new DrawBackGroundDecorator(underline, getBgPaint(0));
            // 星星

            Bitmap effectStarYellow = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_sub_effect_star_yellow,
                    sentenceText.getTextSize() * textSize, sentenceText.getTextSize() * textSize);
            // Shadow is turned off on the sentence's own style bean before the shadow paint is
            // built; the change persists on this SentenceText after the frame.
            sentenceText.getTextStyleBean().setShadow(false);

            TextPaint paint = getShadowPaint(sentenceText, drawWidth, textSize);
            // The twinkle word decorator takes the shadow paint built just above with shadow
            // already disabled.
            underline = new DrawEffectTwinkleWordOnce(underline, paint);
            // The star foreground wraps the twinkle word decorator, one layer further out. Its
            // square image has side = sentence text size × textSize with no extra factor, e.g. 40
            // × 1.5 = 60 px, and it is decoded again on every call.
            underline = new DrawStarTwinkleForegroundDecorator(underline, effectStarYellow);
            //徽标
            if (isShowIndicator()) {
                // Added only when isShowIndicator() holds, with a point count taken from the
                // current progress.
                underline = new DrawIndicatorDecorator(underline, getPointCount(progress), getTextStyle().getIndicatorBean());
            }
            //下划线
            if (expandAnimatedUnderline()) {
                // Added only when expandAnimatedUnderline() returns true.
                underline = new DrawAnimatedUnderlineDecorator(underline);
            }
            // Drawing starts from the outermost decorator in the chain.
            underline.onDraw(canvas, mTextPaint, rectF, sentenceText, getTextStyle(), lineCount, progress, scaleRate,
                    textSize, degrees, centerPoint, false);
            return applyEffectDone(canvas, scaleRate);
        }
        return null;
    }

    /**
     * Only forwards to the base class, so it behaves as if it were not overridden.
     */
    @Override
    public RectF drawVertical(Canvas canvas, SentenceText sentenceText, PointF centerPoint, float scaleRate, float textSize, float degrees, long progress, long duration, boolean isLastTip) {
        return super.drawVertical(canvas, sentenceText, centerPoint, scaleRate, textSize, degrees, progress, duration, isLastTip);
    }

    /**
     * Only forwards to the base class, so multi-line drawing keeps the base behaviour.
     */
    @Override
    public RectF drawMultiLines(Canvas canvas, SentenceText sentenceText, PointF centerPoint, float scaleRate, float textSize, float degrees, long progress, long duration, boolean isLastTip) {
        return super.drawMultiLines(canvas, sentenceText, centerPoint, scaleRate, textSize, degrees, progress, duration, isLastTip);
    }


    /**
     * Empty hook: nothing is done before the chain.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF centerPoint, float scaleRate, float degrees, RectF baseMatrixRect, long progress, SentenceText item, TextPaint textPaint, TextPaint shadowPaint) {

    }

    /**
     * Empty hook: nothing is done after the chain.
     */
    @Override
    protected void afterDraw(Canvas canvas, PointF centerPoint, float scaleRate, float degrees, RectF baseMatrixRect, long progress, SentenceText item, TextPaint textPaint, TextPaint shadowPaint) {

    }
}
