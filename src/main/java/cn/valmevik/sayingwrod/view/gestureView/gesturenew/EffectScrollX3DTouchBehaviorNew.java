/*
 * Draws the current sentence on a canvas tilted around the X axis, with the tilt growing with the
 * time elapsed since the sentence started. drawVertical delegates to drawHorizontal.
 * drawHorizontal measures the text, applies the base effect, and lets draw3DText concatenate a
 * Camera-derived matrix onto the canvas. It then builds mask, background, scroll-word and optional
 * indicator and underline decorators, each given the vertical shift that draw3DText returns. A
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

public class EffectScrollX3DTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText>{

	/**
	 * One Camera and Matrix per instance, reused every frame and also handed to the scroll-word
	 * decorator.
	 */
	private Camera camera;
	private Matrix matrix;

	public EffectScrollX3DTouchBehaviorNew() {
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
			// Must run after applyEffect and before the decorators are built: it transforms the
			// canvas they draw on, and its returned shift is needed by their constructors.
			float translateY = draw3DText(canvas, camera, matrix, t, info, current, position);
			// The shift goes in as (0, translateY), so every decorator is offset only vertically.
			Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0), 0, translateY);
			decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0), 0, translateY);
			decotator = new DrawScrollWordOnce(decotator, getShadowPaint(t, maxWidth, tempScale), camera, matrix, true, 0, translateY);
			if (isShowIndicator()) {
				decotator = new DrawIndicatorDecorator(decotator, getPointCount(current), getTextStyle().getIndicatorBean(), 0, translateY);
			}
			// Not overridden here, so the base class decides whether the underline is added.
			if (expandAnimatedUnderline()) {
				decotator = new DrawAnimatedUnderlineDecorator(decotator, 0, translateY);
			}
			decotator.onDraw(canvas, subPaint, rectF, t, getTextStyle(), info, current, mScaleFactor, tempScale, angle, position, false);
			return applyEffectDone(canvas, mScaleFactor);
		}
		return null;
	}

	/**
	 * Treats half the canvas width as a radius. The elapsed time divided by 100 is an arc length,
	 * and arc length divided by radius gives an angle in radians. For example, width 1080 gives
	 * radius 540, and 27000 ms elapsed gives t 270 and delta 0.5: a rotation of about -28.6
	 * degrees, translateY about 258.9 and translateZ about 66.1. Before the start time, delta is
	 * negative and the tilt reverses.
	 */
	private float draw3DText(Canvas canvas, Camera mCamera, Matrix mMatrix, SentenceText current, MeasureInfo info, final long currentTime, PointF position) {
		float maxWidth = canvas.getWidth() / 2f;
		final float t = (currentTime - current.getStartTime()) / 100f;
		double delta = (double) t / maxWidth;
		// 旋转角度
		float degargle = (float) Math.toDegrees(-delta);
		// Y平移趋势
		float translateY = (float) (Math.sin(delta) * maxWidth);
		// Z平移趋势
		float translateZ = (float) ((1 - Math.cos(delta)) * maxWidth);
		// save/restore keeps each frame's translate and rotate from piling onto the Camera state
		// of earlier frames.
		mCamera.save();
		mCamera.translate(0, 0, translateZ);
		mCamera.rotateX(degargle);
		mCamera.getMatrix(mMatrix);
		mCamera.restore();
		float pivotX = position.x;
		float pivotY = position.y + translateY;
		// Moves the pivot to the shifted text centre, so the rotation happens about that point
		// instead of the canvas origin.
		mMatrix.preTranslate(-pivotX, -pivotY);
		mMatrix.postTranslate(pivotX, pivotY);
		canvas.concat(mMatrix);
		return translateY;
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
