/*
 * Draws the current sentence on a canvas turned around the Y axis, with the turn growing with the
 * time elapsed since the sentence started. drawVertical delegates to drawHorizontal.
 * drawHorizontal measures the text, applies the base effect, and lets draw3DText concatenate a
 * Camera-derived matrix onto the canvas. It then wraps mask, background, scroll-word and optional
 * indicator and underline decorators, each given the horizontal shift that draw3DText returns. A
 * null sentence draws nothing and yields null.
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
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawScrollWordOnce;

public class EffectScrollY3DTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText>{

	/**
	 * One Camera and Matrix per instance, reused each frame and shared with the scroll-word
	 * decorator.
	 */
	private Camera camera;
	private Matrix matrix;

	public EffectScrollY3DTouchBehaviorNew() {
		camera = new Camera();
		matrix = new Matrix();
	}

	@Override
	public RectF drawVertical(Canvas canvas, SentenceText t, PointF position, float mScaleFactor, float tempScale, float angle, long current, long total, boolean preViewMode) {
		return drawHorizontal(canvas, t, position, mScaleFactor, tempScale, angle, current, total, preViewMode);
	}

	@Override
	public RectF drawHorizontal(Canvas canvas, SentenceText t, PointF position, float mScaleFactor, float tempScale, float angle, long current, long total, boolean preViewMode) {
		if (t != null) {
			float maxWidth = getDrawWidth(canvas.getWidth());
			TextPaint subPaint = getSubPaint(t, maxWidth, tempScale);
			MeasureInfo info = getLineCount(t, maxWidth, subPaint, false, tempScale);
			float left = position.x - info.drawWidth / 2 - getHorizantolPadding(tempScale);
			float top = position.y - info.drawHeight / 2 - getVerticalPadding(tempScale);
			float right = position.x + info.drawWidth / 2;
			float bottom = position.y + info.drawHeight / 2 + getVerticalPadding(tempScale);
			applyEffect(left, top, right + getHorizantolPadding(tempScale), bottom, t, current, canvas, position, mScaleFactor, angle);
			// Runs after applyEffect and before the decorators exist: it transforms the canvas
			// they draw on, and its returned shift is needed by their constructors.
			float translateX = draw3DText(canvas, camera, matrix, t, info, current, position);
			// The shift goes in as (translateX, 0), so the decorators move only horizontally,
			// unlike the X-axis variant.
			Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0), translateX, 0);
			decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0), translateX, 0);
			decotator = new DrawScrollWordOnce(decotator, getShadowPaint(t, maxWidth, tempScale), camera, matrix, false, translateX, 0);
			if (isShowIndicator()) {
				decotator = new DrawIndicatorDecorator(decotator, getPointCount(current), getTextStyle().getIndicatorBean(), translateX, 0);
			}
			// Not overridden here, so the base class decides whether the underline is added.
			if (expandAnimatedUnderline()) {
				decotator = new DrawAnimatedUnderlineDecorator(decotator, translateX, 0);
			}
			decotator.onDraw(canvas, subPaint, rectF, t, getTextStyle(), info, current, mScaleFactor, tempScale, angle, position, false);
			return applyEffectDone(canvas, mScaleFactor);
		}
		return null;
	}

	/**
	 * The radius is the measured text width rather than the canvas width, so longer text turns
	 * more slowly for the same elapsed time. For example, drawWidth 400 and 20000 ms elapsed give
	 * t 200 and delta 0.5: about -28.6 degrees, translateX about 191.8 and translateZ about 49.0.
	 */
	private float draw3DText(Canvas canvas, Camera mCamera, Matrix mMatrix, SentenceText current, MeasureInfo info, final long currentTime, PointF position) {
		float maxWidth = info.drawWidth;
		// 当前moveable绘制的时间
		final float t = (currentTime - current.getStartTime()) / 100f;
		// delta表示旋转弧度
		double delta = (double) t / maxWidth;
		// 旋转角度
		float degargle = (float) Math.toDegrees(-delta);
		// X平移趋势
		float translateX = (float) (Math.sin(delta) * maxWidth);
		// Z平移趋势
		float translateZ = (float) ((1 - Math.cos(delta)) * maxWidth);
		// save/restore stops this frame's translate and rotateY from building on the Camera state
		// left by earlier frames.
		mCamera.save();
		mCamera.translate(0, 0, translateZ);
		mCamera.rotateY(degargle);
		mCamera.getMatrix(mMatrix);
		mCamera.restore();
		float pivotX = position.x + translateX;
		float pivotY = position.y;
		// Makes the rotation turn about the shifted text centre instead of the canvas origin.
		mMatrix.preTranslate(-pivotX, -pivotY);
		mMatrix.postTranslate(pivotX, pivotY);
		canvas.concat(mMatrix);
		return translateX;
	}

	@Override
	protected void beforDraw(Canvas canvas,
							 PointF position,
							 float mScaleFactor,
							 float totalAngle,
							 RectF limitRectF,
							 long currentMills,
							 SentenceText t,
							 TextPaint subPaint,
							 TextPaint shadowPaint) {

	}

	@Override
	protected void afterDraw(Canvas canvas,
							 PointF position,
							 float mScaleFactor,
							 float totalAngle,
							 RectF limitRectF,
							 long currentMills,
							 SentenceText t,
							 TextPaint subPaint,
							 TextPaint shadowPaint) {

	}
}
