/*
 * Draws a sentence as text wrapped around a sphere, and uses the same path for both horizontal and
 * vertical layouts. drawHorizontal measures the text and turns the measured height into a sphere
 * radius. It then sets up the padded box through applyEffect and builds a decorator chain in which
 * each new decorator wraps the previous one. It runs onDraw on the outermost decorator and returns
 * applyEffectDone's result. The Camera and Matrix fields are created once per instance and handed
 * to the spherical word decorator on every frame, so all calls on this instance share them.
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

public class EffectSphericalVerticalTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {
    /**
     * Passed unchanged to DrawSphericalWordOnce on each frame; nothing in this class changes it.
     */
    float directionOffset = 0.3F;//y的左右方向偏移角度
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();

    /**
     * Always false here, so the animated underline branch in drawHorizontal is never taken for
     * this effect.
     */
    @Override
    public boolean expandAnimatedUnderline() {
        return false;
    }

    /**
     * Vertical text goes through the horizontal path, so the sphere radius and the forced
     * horizontal measurement below apply to both orientations.
     */
    @Override
    public RectF drawVertical(final Canvas canvas, SentenceText sentenceText,
                              final PointF centerPoint, float scaleRate, float textSize, final float degrees, final long progress, long duration, boolean isLastTip) {
        return drawHorizontal(canvas, sentenceText, centerPoint, scaleRate, textSize, degrees, progress, duration, isLastTip);
    }

    @Override
    public RectF drawHorizontal(final Canvas canvas, final SentenceText sentenceText,
                                final PointF centerPoint, float scaleRate, float textSize, final float degrees, final long progress, long duration, boolean isLastTip) {
        // A null sentence draws nothing and returns null.
        if (sentenceText != null) {
            float drawWidth = getDrawWidth(canvas.getWidth());
            //大小
            final TextPaint mTextPaint = getSubPaint(sentenceText, drawWidth, textSize);
            //----注意：测量的时候竖版强制先认为是横版测量
            MeasureInfo lineCount = measureSingleWidth(sentenceText, mTextPaint, true);
            // Treats the measured height as the sphere's circumference and gets the radius as r =
            // C / (2π); a measured height of 1256 gives about 200.
            double temp = lineCount.drawHeight / Math.PI / 2;
            //最小半径
            double minR = canvas.getWidth() / 4f;
            // The radius never drops below a quarter of the canvas width: on a 1080-wide canvas
            // minR is 270, so the 200 from above becomes 270.
            double radiusXY = Math.max(minR, temp);
            //保存测量出的原始宽高
            float drawHeight = lineCount.drawHeight;
            // The unmodified width and height are kept for DrawSphericalWordOnce because
            // drawHeight is overwritten with the diameter right after.
            float originDrawWidth = lineCount.drawWidth;
            //绘制高度取球体直径
            lineCount.drawHeight = (float) (2 * (radiusXY));
            //// 加入背景
            float left = centerPoint.x - lineCount.drawWidth / 2 - getHorizantolPadding(textSize);
            // The box height now comes from the sphere diameter (540 in the example) rather than
            // the text, and the width still uses the measured text width; both are widened by the
            // padding for this text size on each side.
            float top = centerPoint.y - lineCount.drawHeight / 2 - getVerticalPadding(textSize);
            float right = centerPoint.x + lineCount.drawWidth / 2 + getHorizantolPadding(textSize);
            float bottom = centerPoint.y + lineCount.drawHeight / 2 + getVerticalPadding(textSize);
            applyEffect(left, top, right, bottom, sentenceText,
                    progress, canvas, centerPoint, scaleRate, degrees);
            //遮罩
            Decotator underline = new DrawMaskDecorator(null, getBgPaint(0));
            //背景色
            underline = new DrawBackGroundDecorator(underline, getBgPaint(0));
            // 球面文字

            TextPaint finalPaint = getShadowPaint(sentenceText, drawWidth, textSize);
            // The luminous paint replaces the shadow paint only when both expandFlur() and
            // isLuminous() hold.
            if (expandFlur() && isLuminous()) {
                finalPaint = applyLuminousPaint(textSize, finalPaint, progress);
            }
            // Wraps the background decorator and receives the shared camera and matrix, the
            // radius, the offset and the original measured size.
            underline = new DrawSphericalWordOnce(underline, finalPaint, camera, matrix, radiusXY, directionOffset,
                    originDrawWidth, drawHeight);
            //徽标
            if (isShowIndicator()) {
                underline = new DrawIndicatorDecorator(underline, getPointCount(progress), getTextStyle().getIndicatorBean());
            }
            //下划线
            if (expandAnimatedUnderline()) {
                underline = new DrawAnimatedUnderlineDecorator(underline);
            }
            // Drawing starts from the outermost decorator, and lineCount here carries the sphere
            // diameter as drawHeight, not the measured text height.
            underline.onDraw(canvas, mTextPaint, rectF, sentenceText, getTextStyle(), lineCount, progress, scaleRate,
                    textSize, degrees, centerPoint, true);
            return applyEffectDone(canvas, scaleRate);
        }
        return null;
    }


    /**
     * Empty hook: this effect does no work before the decorator chain.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF centerPoint, float scaleRate, float degrees, RectF baseMatrixRect, long progress, SentenceText item, TextPaint textPaint, TextPaint shadowPaint) {

    }

    /**
     * Empty hook: this effect does no work after the decorator chain.
     */
    @Override
    protected void afterDraw(Canvas canvas, PointF centerPoint, float scaleRate, float degrees, RectF baseMatrixRect, long progress, SentenceText item, TextPaint textPaint, TextPaint shadowPaint) {

    }
}
