/*
 * Draws a sentence with a left and a right wing image through a wing decorator, on top of mask and
 * background layers, for both horizontal and vertical layouts. The wing pair is decoded lazily
 * once and cached in a field. A frame counter advances after each successful draw to drive the
 * shake, and destory recycles the cached pair. drawHorizontal measures the text and hands the
 * padded box to applyEffect. It then wraps decorators one around another, runs onDraw on the
 * outermost and returns applyEffectDone's result.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Pair;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawWingWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.WingTranOutAlgorithm;

public class EffectWingTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {
    /**
     * Cached left and right wing bitmaps; null until the first decodeNote call.
     */
    private Pair<Bitmap, Bitmap> bitmaps;
    /**
     * Created once per instance and passed to every DrawWingWordOnce built here.
     */
    private final ICoordAlgorithm transInAlgorithm = new WingTranOutAlgorithm();
    /**
     * Counts completed drawHorizontal calls on this instance and is never reset; only a third of
     * it reaches the decorator.
     */
    private int wingShakeIndex;

    /**
     * Vertical text uses the horizontal path, so the wings look the same in both orientations.
     */
    @Override
    public RectF drawVertical(final Canvas canvas, final SentenceText sentenceText, final PointF centerPoint, float scaleRate, float textSize,
                              final float degrees, final long progress, long duration, boolean isLastTip) {
        return drawHorizontal(canvas, sentenceText, centerPoint, scaleRate, textSize, degrees, progress, duration, isLastTip);
    }

    @Override
    public RectF drawHorizontal(final Canvas canvas, final SentenceText sentenceText, final PointF centerPoint, float scaleRate, float textSize,
                                final float degrees, final long progress, long duration, boolean isLastTip) {
        // A null sentence draws nothing, returns null and leaves wingShakeIndex unchanged.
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
            // text size on each side.
            float top = centerPoint.y - lineCount.drawHeight / 2 - getVerticalPadding(textSize);
            float right = centerPoint.x + lineCount.drawWidth / 2 + getHorizantolPadding(textSize);
            float bottom = centerPoint.y + lineCount.drawHeight / 2 + getVerticalPadding(textSize);
            applyEffect(left, top, right, bottom, sentenceText,
                    progress, canvas, centerPoint, scaleRate, degrees);
            //遮罩
            Decotator underline = new DrawMaskDecorator(null, getBgPaint(0));
            //背景色
            underline = new DrawBackGroundDecorator(underline, getBgPaint(0));
            TextPaint paint = getShadowPaint(sentenceText, drawWidth, textSize);
            // wingShakeIndex / 3 is integer division, so the value changes once every three
            // frames: counts 0, 1 and 2 give 0, and 3, 4 and 5 give 1. The requested wing size is
            // 100 × textSize, e.g. 1.2 gives 120.
            underline = new DrawWingWordOnce(underline,
                    transInAlgorithm , decodeNote((int) (100 * textSize)), paint, textSize, wingShakeIndex / 3);
            //徽标
            if (isShowIndicator()) {
                underline = new DrawIndicatorDecorator(underline, getPointCount(progress), getTextStyle().getIndicatorBean());
            }
            //下划线
            if (expandAnimatedUnderline()) {
                underline = new DrawAnimatedUnderlineDecorator(underline);
            }
            underline.onDraw(canvas, mTextPaint, rectF, sentenceText, getTextStyle(), lineCount, progress, scaleRate,
                    textSize, degrees, centerPoint, false);
            // Advanced only after the chain has drawn, so each drawn frame moves the shake counter
            // by exactly one.
            wingShakeIndex++;
            return applyEffectDone(canvas, scaleRate);
        }
        return null;
    }

    /**
     * Decodes both wing images on the first call only and returns the cached pair afterwards.
     * imgSize matters only on that first call, so later text-size changes do not resize the wings.
     */
    private Pair<Bitmap, Bitmap> decodeNote(int imgSize) {
        if (this.bitmaps == null) {
            Bitmap currentBitmapLeft = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.wing_left, imgSize, imgSize);
            Bitmap currentBitmapRight = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.wing_right, imgSize, imgSize);
            this.bitmaps = new Pair<>(currentBitmapLeft, currentBitmapRight);
        }
        return bitmaps;
    }

    /**
     * Runs the base cleanup first, then recycles both cached wings if they were ever decoded.
     */
    @Override
    public void destory() {
        super.destory();
        if (bitmaps != null) {
            BitmapUtil.recycleBitmap(bitmaps.first);
            BitmapUtil.recycleBitmap(bitmaps.second);
        }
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
