/*
 * Draws a sentence as wrapped multi-line text whose block is anchored to the point either by its
 * top edge or by its centre, depending on multiFocus. drawMultiLines measures the text and passes
 * the padded bounding box to applyEffect. It then stacks decorators for mask, background, text and
 * an optional indicator, draws through the outermost one and returns the rectangle from
 * applyEffectDone. The expand methods report double-line, multi-line, vertical and multi-focus
 * support. setMultiFocus switches the anchor used here and in needCenterTop.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.MultiFocus;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.MultiMiddleCommomDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.MultiTopCommomDecorator;

public class CommomTextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> implements MultiFocusExpandFunction{


    /**
     * Anchor for the text block; TOP until setMultiFocus changes it.
     */
    private MultiFocus multiFocus = MultiFocus.TOP;


    @Override
    public RectF drawMultiLines(Canvas canvas, SentenceText sentenceText, PointF point, float scale, float textScale, float degree, long progress, long duration, boolean isExport) {
        float width = getDrawWidth(canvas.getWidth());
        TextPaint textpaint = getSubPaint(sentenceText, width, textScale);
        // The focus is passed into measuring so the line layout matches the chosen anchor.
        MeasureInfo measureInfo = getMultiLineCount(sentenceText, width, textpaint, textScale, getMultiLines(), multiFocus);
        // MIDDLE centres the box vertically on point; otherwise point.y is the top of the text,
        // with padding above it. E.g. with drawHeight 100, padding 10 and point.y 500, MIDDLE
        // spans 440–560 and TOP spans 490–610.
        if(multiFocus == MultiFocus.MIDDLE){
            applyEffect(point.x - measureInfo.drawWidth / 2 - getHorizantolPadding(textScale), point.y - measureInfo.drawHeight / 2 - getVerticalPadding(textScale), point.x + measureInfo.drawWidth / 2 + getHorizantolPadding(textScale),point.y +  measureInfo.drawHeight / 2 + getVerticalPadding(textScale), sentenceText, progress, canvas, point, scale, degree);
        }else{
            applyEffect(point.x - measureInfo.drawWidth / 2 - getHorizantolPadding(textScale), point.y - getVerticalPadding(textScale), point.x + measureInfo.drawWidth / 2 + getHorizantolPadding(textScale), point.y + measureInfo.drawHeight + getVerticalPadding(textScale), sentenceText, progress, canvas, point, scale, degree);
        }

        // Each decorator wraps the previous one; calling onDraw on the last wrapper runs the whole
        // chain with the same rectF and measure info.
        Decotator s = new DrawMaskDecorator(null, getBgPaint(0));
        s = new DrawBackGroundDecorator(s, getBgPaint(0));

        if(multiFocus == MultiFocus.TOP){
            s = new MultiTopCommomDecorator(s, applyLuminousPaint(textScale, getShadowPaint(sentenceText, width, textScale), progress));
        }else{
            s = new MultiMiddleCommomDecorator(s, applyLuminousPaint(textScale, getShadowPaint(sentenceText, width, textScale), progress));
        }
        // The indicator joins the chain only when enabled, with a point count taken from progress.
        if(isShowIndicator()){
            s = new DrawIndicatorDecorator(s, getPointCount(progress), getTextStyle().getIndicatorBean());
        }

        s.onDraw(canvas, textpaint, rectF, sentenceText, getTextStyle(), measureInfo, progress, scale, textScale, degree, point, false);

        return applyEffectDone(canvas, scale);
    }






    @Override
    public boolean expandDoubleLines(){
        return true;
    }

    @Override
    public boolean expandMultiLine(){
        return true;
    }

    @Override
    public boolean expandVertical() {
        return true;
    }

    @Override
    public boolean expandMultiFocus() {
        return true;
    }

    @Override
    public void setMultiFocus(MultiFocus focus) {
        this.multiFocus = focus;
    }

    /**
     * True only when TOP focus is set, multi-line is supported and multiple lines are in use.
     */
    @Override
    public boolean needCenterTop() {
        return multiFocus == MultiFocus.TOP && expandMultiLine() && isMultiLines();
    }



    /**
     * No extra drawing happens before or after the decorator chain for this behavior.
     */
    @Override
    protected void afterDraw(Canvas canvas, PointF point, float viewScale, float dropFrame, RectF rectF, long progress, SentenceText sentenceText, TextPaint textpaint, TextPaint shadowPaint) {

    }

    @Override
    protected void beforDraw(Canvas canvas, PointF point, float viewScale, float dropFrame, RectF rectF, long progress, SentenceText sentenceText, TextPaint textpaint, TextPaint shadowPaint) {


    }
}
