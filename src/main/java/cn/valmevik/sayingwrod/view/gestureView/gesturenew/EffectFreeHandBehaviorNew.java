/*
 * Draws one subtitle sentence with a freehand handwriting effect. drawHorizontal measures the
 * sentence and computes a padded box around the center point. It then renders inside an
 * applyEffect/applyEffectDone pair through a chain of decorators. The core of that chain is
 * rebuilt every frame from the path, effect and config beans stored by the three setters, so a
 * newly set bean is used from the next draw on. The spark manager and the dismiss algorithm
 * persist across frames, and destory releases the manager after the base cleanup.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawFreeHandWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.FreehandEffectManager2;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.FreehandDimissAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

public class EffectFreeHandBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> implements HandWritingExpandFunction {
    private HandWritingBean path;
    private HandWritingBean effect;
    private HandWritingConfigBean configBean;
    /**
     * The same manager instance is handed to every per-frame DrawFreeHandWordOnce, so whatever it
     * tracks carries over between frames until destory releases it.
     */
    private FreehandEffectManager2 sparkManager = new FreehandEffectManager2();
    private final ICoordAlgorithm bubbleDismissAlgorithm = new FreehandDimissAlgorithm();

    @Override
    public boolean expandDoubleLines() {
        return false;
    }

    @Override
    public boolean expandMultiLine() {
        return false;
    }

    @Override
    public boolean expandVertical() {
        return false;
    }

    @Override
    public RectF drawVertical(Canvas canvas, SentenceText sentenceText, PointF centerPoint, float rawScale, float textscale, float degreePre, long currentMill, long startMill, boolean forExport) {
        // This behavior has no separate vertical layout and draws exactly as it does horizontally.
        return drawHorizontal(canvas, sentenceText, centerPoint, rawScale, textscale, degreePre, currentMill, startMill, forExport);
    }

    @Override
    protected void afterDraw(Canvas canvas, PointF center, float scale, float degreePre, RectF rf2, long currentMill, SentenceText sentenceText, TextPaint displayTextPaint, TextPaint shadowPaint) {

    }

    @Override
    protected void beforDraw(Canvas canvas, PointF center, float scale, float degreePre, RectF rf2, long currentMill, SentenceText sentenceText, TextPaint displayTextPaint, TextPaint shadowPaint) {

    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText sentenceText, PointF pointF, float scale, float textscale, float degreePre, long currentMill, long startMill, boolean forExport) {
        // A null sentence draws nothing and returns null instead of a bounds rect.
        if (sentenceText != null) {
            float width = getDrawWidth(canvas.getWidth());
            TextPaint textPaint = getSubPaint(sentenceText, width, textscale);
            MeasureInfo textMeasureInfo = getLineCount(sentenceText, width, textPaint, false, textscale);
            // The effect box is the measured text centered on pointF, widened by padding on each
            // side. For example, center x 500, drawWidth 200 and horizontal padding 10 give startX
            // 390 and endX 610.
            float startX = pointF.x - textMeasureInfo.drawWidth / 2 - getHorizantolPadding(textscale);
            float startY = pointF.y - textMeasureInfo.drawHeight / 2 - getVerticalPadding(textscale);
            float endX = pointF.x + textMeasureInfo.drawWidth / 2 + getHorizantolPadding(textscale);
            float endy = pointF.y + textMeasureInfo.drawHeight / 2 + getVerticalPadding(textscale);
            // applyEffect has to run before the chain's onDraw and applyEffectDone after it. The
            // rect that applyEffectDone returns is the method's result.
            applyEffect(startX, startY, endX, endy, sentenceText, currentMill, canvas, pointF, scale, degreePre);
            // The chain is built from the inside out: a mask with no inner decorator, then a
            // background (both with transparent paint), then the freehand word drawer. The
            // optional indicator and underline wrap the outside, so calling onDraw on the
            // outermost decorator runs every layer.
            DrawMaskDecorator drawMaskDecorator = new DrawMaskDecorator<SentenceText>(null, getBgPaint(Color.TRANSPARENT));
            DrawBackGroundDecorator backGroundDecorator = new DrawBackGroundDecorator<SentenceText>(drawMaskDecorator, getBgPaint(Color.TRANSPARENT));
            // This decorator is created anew on every frame, so it always reads the current path,
            // effect and config fields and the long-lived spark manager.
            DrawFreeHandWordOnce freeHandWordOnce = new DrawFreeHandWordOnce<SentenceText>(backGroundDecorator, getShadowPaint(sentenceText, width, textscale), scale, sparkManager, this.path, effect, configBean, textscale, bubbleDismissAlgorithm);
            Decotator drawResultDecotator = freeHandWordOnce;
            if (isShowIndicator()) {
                drawResultDecotator = new DrawIndicatorDecorator<SentenceText>(drawResultDecotator, getPointCount(currentMill), getTextStyle().getIndicatorBean());
            }
            if (expandAnimatedUnderline()) {
                drawResultDecotator = new DrawAnimatedUnderlineDecorator<SentenceText>(drawResultDecotator);
            }
            drawResultDecotator.onDraw(canvas, textPaint, rectF, sentenceText, getTextStyle(), textMeasureInfo, currentMill, scale, textscale, degreePre, pointF, expandVertical());
            return applyEffectDone(canvas, scale);
        }
        return null;
    }

    @Override
    public SentenceText getCurrentSub(long currentMill, long startMill) {
        // Fast path: the cached sentence is kept while it is still in the list and currentMill
        // lies in [start, end). The end is exclusive, so when currentMill equals the end time the
        // position lookup below runs instead.
        if (current != null && sentenceTexts != null && sentenceTexts.contains(current) && (currentMill >= current.getStartTime() && currentMill < current.getEndTime()))
            return current;
        int currentPos = getCurrentSubPos(currentMill, startMill);
        // A negative position, or one at or past the list size, clears the cache and returns null.
        if (currentPos < 0) {
            current = null;
        } else {
            if (sentenceTexts != null && currentPos < sentenceTexts.size()) {
                current = sentenceTexts.get(currentPos);
            } else {
                current = null;
            }
        }
        return current;
    }

    @Override
    public void setHandWritingPath(HandWritingBean handWritingPath) {
        path = handWritingPath;
    }

    @Override
    public void setHandWritingEffect(HandWritingBean handWritingEffect) {
        effect = handWritingEffect;
    }

    @Override
    public void setHandWritingConfig(HandWritingConfigBean handWritingConfig) {
        this.configBean = handWritingConfig;
    }

    @Override
    public void destory() {
        // The base cleanup runs first, then the spark manager shared across frames is released.
        super.destory();
        if (sparkManager != null)
            sparkManager.destory();
    }


}
