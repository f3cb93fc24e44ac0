/*
 * Draws the current subtitle sentence wrapped around a sphere. drawHorizontal measures the text
 * with measureSingleWidth and derives a radius whose circumference fits the measured width. It
 * passes that radius, with a Camera and Matrix held by the object, to DrawSphericalWordOnce. The
 * decorator stack (mask, background, spherical word drawer, optional indicator) is drawn inside
 * the transform applyEffect sets up, followed by applyEffectDone. Vertical layout goes to
 * drawHorizontal.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawSphericalWordOnce;

public class EffectSphericalHorizontalTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {
    /**
     * Passed unchanged to the spherical decorator on every draw.
     */
    private float directionOffset = 0.1f;

    /**
     * Camera and matrix are kept for the object's lifetime and handed to each new decorator
     * instead of being created per draw.
     */
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();

    @Override
    public RectF drawVertical(Canvas canvas, SentenceText sentenceText, PointF drawPoint, float scale, float textscale, float degree, long progress, long duration, boolean isExport) {
        return drawHorizontal(canvas, sentenceText, drawPoint, scale, textscale, degree, progress, duration, isExport);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText sentenceText, PointF drawPoint, float scale, float textscale, float degree, long progress, long duration, boolean isExport) {
        if (sentenceText != null) {

            float drawWidth = getDrawWidth(canvas.getWidth());
            //单个字的文字风格
            TextPaint paint = getSubPaint(sentenceText, drawWidth, textscale);
            MeasureInfo info = measureSingleWidth(sentenceText, paint, false);
            // The radius is the larger of a quarter of the canvas width and the radius whose
            // circumference equals the measured width; e.g. on a 1080 px canvas, 1000 px of text
            // gives max(270, 159.2) = 270, while 2000 px gives about 318.3.
            double cirRadius = Math.max(canvas.getWidth() / 4.0f, info.drawWidth / Math.PI / 2);
            // The measured width and height are saved first, because info.drawWidth is replaced
            // next with the circle's diameter, which sizes the rectangle below.
            float 单个字宽度 = info.drawWidth;
            float 行高度 = info.drawHeight;
            info.drawWidth = (float) (cirRadius * 2);
            float left = drawPoint.x - info.drawWidth / 2 - getHorizantolPadding(textscale);
            float right = drawPoint.y - info.drawHeight / 2 - getVerticalPadding(textscale);

            float top = drawPoint.x + info.drawWidth / 2;
            float bottom = drawPoint.y + info.drawHeight / 2;


            // The right and bottom edges take their padding here, matching the padding already
            // taken off left and the top edge (held in right).
            applyEffect(left, right, top + getHorizantolPadding(textscale), bottom + getVerticalPadding(textscale), sentenceText, progress, canvas, drawPoint, scale, degree);
            //装饰器的作用是约束一层一层的堆栈关系
            Decotator<SentenceText> decotator = new DrawMaskDecorator<>(null, getBgPaint(0));
            decotator = new DrawBackGroundDecorator<>(decotator, getBgPaint(0));
            //文字颜色画笔
            TextPaint shadowPaint = getShadowPaint(sentenceText, drawWidth, textscale);
            // The luminous treatment is applied only when expandFlur and isLuminous are both true;
            // otherwise the plain shadow paint is used.
            if (expandFlur()) {
                if (isLuminous())
                    shadowPaint = applyLuminousPaint(textscale, shadowPaint, progress);
            }
            decotator = new DrawSphericalWordOnce<>(decotator, shadowPaint, camera, matrix, cirRadius, directionOffset, 单个字宽度, 行高度);
            if (isShowIndicator()) {//是否显示指示器
                decotator = new DrawIndicatorDecorator<>(decotator, getPointCount(progress), getTextStyle().getIndicatorBean());
            }
            // expandAnimatedUnderline returns false in this class, so this wrapper is added only
            // if a subclass overrides it.
            if (expandAnimatedUnderline()) {
                decotator = new DrawAnimatedUnderlineDecorator<>(decotator);
            }
            //实际绘制文字段落
            decotator.onDraw(canvas, paint, rectF, sentenceText, getTextStyle(), info, progress, scale, textscale, degree, drawPoint, false);
            return applyEffectDone(canvas, scale);
        } else {
            return null;
        }
    }

    @Override
    public boolean expandAnimatedUnderline() {
        return false;
    }

    @Override
    protected void beforDraw(Canvas canvas, PointF drawPoint, float scale, float degree, RectF drawRect, long progress, SentenceText sentenceText, TextPaint useTextPaint, TextPaint shadowTextPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF drawPoint, float scale, float degree, RectF drawRect, long progress, SentenceText sentenceText, TextPaint useTextPaint, TextPaint shadowTextPaint) {

    }

}
