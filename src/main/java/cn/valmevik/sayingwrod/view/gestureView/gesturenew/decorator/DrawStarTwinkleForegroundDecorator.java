/*
 * Paints twinkling star bitmaps around text after the wrapped decorator has drawn it. When the
 * text is measured into more than one line, it rebuilds each line's rectangle from the alignment
 * and the line metrics. The lines are then decorated one by one, with the clock shifted by 50 per
 * line so they pulse out of step. Otherwise the whole text rectangle is treated as one line.
 * drawSingleLine places up to five stars around a line, and drawStar sizes each star from a bounce
 * curve over its own period.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo.LineMeasureInfo;

public class DrawStarTwinkleForegroundDecorator<T extends SentenceText>
		extends AbstractDecorator<T> {

	private Bitmap starBitmap;
	/**
	 * Maps a star's 0 to 1 phase within its period to a growth factor.
	 */
	private final Interpolator bounceInterpolator = new BounceInterpolator();

	public DrawStarTwinkleForegroundDecorator(Decotator<T> decotator,
			Bitmap starBitmap) {
		super(decotator);
		this.starBitmap = starBitmap;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint, RectF textRect,
			T sentenceText, TextStyleBean textStyleBean,
			MeasureInfo measureInfo, long clockTime, float srcRectWidth,
			float textScale, float measuredRotate, PointF originalDrawSRCRect,
			boolean isVerticalDraw) {
		// The wrapped decorator draws first, so the stars land on top of its output.
		super.onDraw(canvas, paint, textRect, sentenceText, textStyleBean,
				measureInfo, clockTime, srcRectWidth, textScale, measuredRotate,
				originalDrawSRCRect, isVerticalDraw);
		if (canvas == null || paint == null || textRect == null
				|| sentenceText == null || textStyleBean == null
				|| starBitmap == null) {
			return;
		}
		// Gap between the line's left edge and the left-side stars: the text size at the current
		// scale.
		float sizeWidth = paint.getTextSize() * textScale;
		// 画星星
		if (measureInfo != null && measureInfo.lineMeasureInfos != null
				&& measureInfo.lineMeasureInfos.size() > 1) {
			// The first line starts below the rect top by a margin scaled with srcRectWidth; each
			// later line moves down by lineSpace plus its own height.
			float top = textRect.top + 20 * srcRectWidth;
			for (int i = 0; i < measureInfo.lineMeasureInfos.size(); i++) {
				LineMeasureInfo lineMeasureInfo = measureInfo.lineMeasureInfos
						.get(i);
				RectF lineRect = new RectF();
				// Start, End and any other alignment (treated as centered) set the line's left
				// edge. Example: text rect 100..500 with lineWidth 200 centered gives left 200 and
				// right 400.
				if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.Start) {
					// 左对齐
					lineRect.left = textRect.left;
				} else if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.End) {
					// 右对齐
					lineRect.left = textRect.right - lineMeasureInfo.lineWidth;
				} else {
					// 居中
					lineRect.left = ((textRect.right + textRect.left) - lineMeasureInfo.lineWidth)
							/ 2;
				}
				lineRect.right = lineRect.left + lineMeasureInfo.lineWidth;
				lineRect.top = top;
				top += measureInfo.lineSpace + lineMeasureInfo.lineHeight;
				lineRect.bottom = lineRect.top + lineMeasureInfo.lineHeight;
				// Line i runs 50*i ahead on the clock; each star's period is built from the base
				// 500.
				drawSingleLine(canvas, lineRect, clockTime + 50 * i,
						sizeWidth, 500);
			}
		} else {
			drawSingleLine(canvas, textRect, clockTime, sizeWidth, 500);
		}
	}

	private void drawSingleLine(Canvas canvas, RectF lineRect, long clockTime,
			float sizeWidth, int time) {
		// Outer left star sits two thirds down, a gap plus half a star left of the line, but never
		// nearer the canvas's left edge than 0.3 star widths; period 500, scale 0.8.
		float drawLeft = Math.max(starBitmap.getWidth() * 0.3f, lineRect.left
				- sizeWidth - starBitmap.getWidth() / 2f);
		float drawTop = lineRect.top + (lineRect.bottom - lineRect.top) * 2 / 3f;
		drawStar(canvas, drawLeft, drawTop, clockTime + 100, starBitmap, time,
				0.8f);
		// Inner left star at mid height, kept at least one star width from the left edge; period
		// 700, scale 2.
		drawLeft = Math.max(starBitmap.getWidth(),
				lineRect.left - sizeWidth);
		drawTop = (lineRect.top + lineRect.bottom) / 2f;
		drawStar(canvas, drawLeft, drawTop, clockTime + 100, starBitmap,
				time + 200, 2f);
		drawLeft = (lineRect.left + lineRect.right) / 2f;
		drawTop = (lineRect.top + lineRect.bottom) / 2f;
		// The middle star is only drawn on lines wider than six star widths, so short lines are
		// not crowded.
		if (lineRect.right - lineRect.left > starBitmap.getWidth() * 6) {
			drawStar(canvas, drawLeft, drawTop, clockTime + 200, starBitmap,
					time + 200, 2f);
		}
		// Star centered half a star inside the right edge; period 650, scale 2.
		drawLeft = lineRect.right - (starBitmap.getWidth() / 2f);
		drawTop = (lineRect.top + lineRect.bottom) / 2f;
		drawStar(canvas, drawLeft, drawTop, clockTime + 400, starBitmap,
				time + 150, 2f);
		// Outer right star half a star past the line, clamped so its center stays half a star
		// inside the canvas width; period 900, scale 1.
		drawLeft = lineRect.right + starBitmap.getWidth() * 0.5f;
		drawLeft = drawLeft > canvas.getWidth() - starBitmap.getWidth() * 0.5f ? canvas
				.getWidth() - starBitmap.getWidth() * 0.5f : drawLeft;
		drawTop = (lineRect.top + lineRect.bottom) / 2f;
		drawStar(canvas, drawLeft, drawTop, clockTime + 250, starBitmap,
				time + 400, 1f);
	}

	private void drawStar(Canvas canvas, float drawLeft, float drawTop,
			long clockTime, Bitmap starBitmap, float time, float per) {
		// Nothing is drawn when BitmapUtil reports the bitmap as unusable.
		if (!BitmapUtil.isBitmapEnable(starBitmap)) {
			return;
		}
		// 按周期time计算比例,每个周期执行一次从小变大的动画
		float f = bounceInterpolator.getInterpolation((clockTime % time)
				/ time);
		// Phase is the clock's remainder within the period. Example: clock 1250 and period 500
		// give 250/500 = 0.5. With a 40 px star, f 0.5 and per 2, the size is (8 + 20) * 2 = 56
		// px.
		float width = (starBitmap.getWidth() / 5f + (starBitmap.getWidth() * f))
				* per;
		float height = (starBitmap.getHeight() / 5f + (starBitmap.getHeight() * f))
				* per;
		// The whole bitmap is scaled into a rectangle centered on (drawLeft, drawTop), with edges
		// truncated to ints.
		canvas.drawBitmap(starBitmap, new Rect(0, 0, starBitmap.getWidth(),
				starBitmap.getHeight()), new Rect((int) (drawLeft - width / 2),
				(int) (drawTop - height / 2), (int) (drawLeft + width / 2),
				(int) (drawTop + height / 2)), null);
	}
}
