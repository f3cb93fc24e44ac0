/*
 * Draws each character of a sentence as if it were wrapped around a turning cylinder. Each glyph
 * gets an angle from its distance to the first glyph, minus a scroll amount that grows with
 * playback time. A Camera turns that angle into a rotation plus depth. onDraw stores the text
 * rectangle first, because beforeDraw uses its center as the cylinder axis. beforeDraw then paints
 * the glyph itself, shadow first and then text, while the path and afterDraw hooks do nothing.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo.LineMeasureInfo;

public class DrawSphericalWordOnce<T extends SentenceText> extends
		BaseDrawSingleWordOnce<T> {
	private float directionOffset;
	private RectF drawRect;
	private float measureWidth;
	private float measureHeight;
	private Camera camera;
	private Matrix matrix;
	private double cameraRadius;
	/**
	 * Position along the reading direction of the glyph drawn when taskMultiple is 0; every later
	 * glyph measures its arc from it.
	 */
	private float firstDrawLocation;

	public DrawSphericalWordOnce(Decotator<T> decorator, Paint shadowPaint,
			Camera camera, Matrix matrix, double cameraRadius,
			float directionOffset, float measureWidth, float measureHeight) {
		super(decorator, shadowPaint);
		this.camera = camera;
		this.matrix = matrix;
		this.cameraRadius = cameraRadius;
		this.directionOffset = directionOffset;
		this.measureWidth = measureWidth;
		this.measureHeight = measureHeight;
	}

	@Override
	protected Path getDrawPath(Canvas canvas, float drawX, float drawY,
			Paint paint, T sentenceText, MeasureInfo measureInfo,
			LineMeasureInfo lineMeasureInfo, int index, int taskMultiple,
			int charIndex, char[] drawChars, long progress) {
		return null;
	}

	@Override
	protected boolean beforeDraw(Canvas canvas, float drawX, float drawY,
			Paint paint, T sentenceText, MeasureInfo measureInfo,
			LineMeasureInfo lineMeasureInfo, int index, int taskMultiple,
			int charIndex, char[] drawChars, long progress,
			boolean isVerticalDraw, PointF textCenterPoint) {
		if (camera == null || matrix == null) {
			// Without a Camera or Matrix no rotation can be built, so nothing is drawn here and
			// true is returned.
			return true;
		}
		// Time since the sentence starts, floored at 0 and divided by 5, becomes a scroll
		// distance, so before the start the cylinder stays still.
		float offset = Math.max(progress - sentenceText.getStartTime(), 0);
		offset = offset / 5;
		if (taskMultiple == 0) {
			firstDrawLocation = isVerticalDraw ? drawY : drawX ;
		}
		// Arc length over radius gives the angle in radians. Example: radius 100, glyph 50 past
		// the first, offset 0 gives 0.5 rad, so angleX is about -28.6 degrees, translateY 100*sin
		// 0.5 ≈ 47.9 and translateZ 100*(1-cos 0.5) ≈ 12.2, a point on the circle.
		double sinOffert = ((isVerticalDraw ? drawY - firstDrawLocation
				: drawX - firstDrawLocation) - offset) / cameraRadius;
		float angleX = (float) Math.toDegrees(-sinOffert);
		float translateY = (float) (cameraRadius * Math.sin(sinOffert));
		float translateZ = (float) (cameraRadius * (1 - Math.cos(sinOffert)));
		// Glyphs are placed relative to the center of the rectangle stored by onDraw, not at their
		// laid-out position.
		float anchorY = drawRect.centerY();
		float anchorX = drawRect.centerX();
		if (isVerticalDraw) {
			// ↓圆柱
			// 沿X轴旋转
			camera.save();
			camera.translate(0, 0, translateZ);
			camera.rotateX(angleX);
			camera.getMatrix(matrix);
			camera.restore();
			// 坐标偏移
			drawY = anchorY + translateY;
			// anchorY is reused as the pivot's x, scaled by (1 - directionOffset); the pre and
			// post translations make the camera rotation turn about (pivot, drawY) instead of the
			// canvas origin.
			anchorY = anchorX * (1 - directionOffset);
			matrix.preTranslate(-anchorY, -drawY);
			matrix.postTranslate(anchorY, drawY);
			canvas.concat(matrix);
		} else {
			// 沿Y轴旋转
			camera.save();
			camera.translate(0, 0, translateZ);
			camera.rotateY(-angleX);
			camera.getMatrix(matrix);
			camera.restore();
			// 坐标偏移
			drawX = anchorX + translateY;
			// Mirror of the vertical case: anchorX now holds the pivot's y, and the rotation about
			// the Y axis turns about (drawX, pivot).
			anchorX = anchorY * (1 - directionOffset);
			matrix.preTranslate(-drawX, -anchorX);
			matrix.postTranslate(drawX, anchorX);
			canvas.concat(matrix);
		}
		if (getShadowPaint() != null) {
			canvas.drawText(drawChars, 0, drawChars.length, drawX, drawY,
					getShadowPaint());
		}
		// 绘制文字
		canvas.drawText(drawChars, 0, drawChars.length, drawX, drawY, paint);
		// The glyph has already been painted through the concatenated matrix, and false is
		// returned.
		return false;
	}

	@Override
	protected void afterDraw(Canvas canvas, float drawX, float drawY,
			Paint paint, T sentenceText, MeasureInfo measureInfo,
			LineMeasureInfo lineMeasureInfo, int index, int taskMultiple,
			int charIndex, char[] drawChars, long progress) {

	}

	@Override
	public void onDraw(Canvas canvas, Paint paint, RectF textRect,
			T sentenceText, TextStyleBean textStyleBean,
			MeasureInfo measureInfo, long clockTime, float srcRectWidth,
			float textScale, float measuredRotate, PointF originalDrawSRCRect,
			boolean isVerticalDraw) {
		// beforeDraw reads drawRect's center, so the rectangle is set before the base drawing
		// runs.
		drawRect = textRect;
		super.onDraw(canvas, paint, textRect, sentenceText, textStyleBean,
				measureInfo, clockTime, srcRectWidth, textScale, measuredRotate,
				originalDrawSRCRect, isVerticalDraw);
	}

}
