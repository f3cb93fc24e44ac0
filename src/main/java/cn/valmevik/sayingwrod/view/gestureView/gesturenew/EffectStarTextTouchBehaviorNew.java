/*
 * Draws a sentence with a yellow star image added through a star decorator, on top of mask and
 * background layers. drawHorizontal measures the text and passes the padded box to applyEffect. It
 * then builds the decorator chain, with each new decorator wrapping the previous one, and runs
 * onDraw on the outermost. It returns applyEffectDone's result. Vertical drawing is left to the
 * base class implementation.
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
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffectStarSingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;

public class EffectStarTextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {

    /**
     * Only forwards to the base class, so it behaves exactly as if it were not overridden.
     */
    @Override
    public RectF drawVertical(final Canvas canvas, SentenceText sentenceText,
                              final PointF centerPoint, float scaleRate, float textSize, final float degrees, final long progress, long duration, boolean isLastTip) {
        return super.drawVertical(canvas, sentenceText, centerPoint, scaleRate, textSize, degrees, progress, duration, isLastTip);
    }

    @Override
    public RectF drawHorizontal(final Canvas canvas, final SentenceText sentenceText,
                                final PointF centerPoint, float scaleRate, float textSize, final float degrees, final long progress, long duration, boolean isLastTip) {
        // A null sentence draws nothing and returns null.
        if (sentenceText != null) {
            float drawWidth = getDrawWidth(canvas.getWidth());
            final TextPaint mTextPaint = getSubPaint(sentenceText, drawWidth, textSize);
            //测量
            MeasureInfo lineCount = getLineCount(sentenceText,
                    drawWidth, mTextPaint, false, textSize);
            // 加入背景
            float left = centerPoint.x - lineCount.drawWidth / 2 - getHorizantolPadding(textSize);
            // The box is the measured text size centred on centerPoint, plus the padding for this
            // text size on each side; it goes to applyEffect before any decorator draws.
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
                    sentenceText.getTextSize() * 0.15f * textSize, sentenceText.getTextSize() * 0.15f * textSize);
            // Turns shadow off on the sentence's own style bean before the shadow paint is built,
            // so the change stays on this SentenceText after the frame.
            sentenceText.getTextStyleBean().setShadow(false);

            TextPaint paint = getShadowPaint(sentenceText, drawWidth, textSize);
            // The star image decoded above is square, with side = sentence text size × 0.15 ×
            // textSize, e.g. 40 × 0.15 × 1.5 = 9 px, and it is decoded again on every call.
            underline = new DrawEffectStarSingleWordOnce(underline, paint, scaleRate, effectStarYellow);
            //徽标
            if (isShowIndicator()) {
                // The indicator layer is added only when isShowIndicator() holds, and it gets a
                // point count derived from the current progress.
                underline = new DrawIndicatorDecorator(underline, getPointCount(progress), getTextStyle().getIndicatorBean());
            }
            //下划线
            if (expandAnimatedUnderline()) {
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
