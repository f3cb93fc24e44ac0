/*
 * Draws the current sentence with a right-to-left fly-in effect and decorates it with a background
 * bitmap and wing bitmap pairs. The double-line, multi-line and horizontal entry points all funnel
 * into drawVertical. drawVertical measures the text, applies the base effect, and builds a
 * decorator chain of mask, background, fly-in words and an optional indicator. It then draws that
 * chain once. The bitmaps are decoded on first use, cached in fields and recycled in destory. The
 * frame counter wingShakeIndex grows by one per draw and reaches the word decorator divided by
 * three.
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
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawRightFlyLeftSingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

import java.util.ArrayList;
import java.util.List;

public class EffectRightFlyLeftTouchBehaviorNew<T extends SentenceText> extends BaseSubTextTouchBehaviorNew< T>{

	/**
	 * Shared by every draw of this instance; the algorithm keeps no state of its own, so one
	 * instance serves all frames.
	 */
	private ICoordAlgorithm tranInAlgorithm = new TranInAlgorithm();
	private PointF traceOffset = new PointF(0.6f, 0.4f);
	private PointF wingsPivotOffset = new PointF(1.0f, 0.65f);

	/**
	 * Seven left/right pairs, null until the first decodeWings call; a non-null list is returned
	 * as is, so the size of later calls is ignored.
	 */
	private List<Pair<Bitmap, Bitmap>> wings;
	/**
	 * Re-decoded whenever BitmapUtil.isBitmapEnable reports it unusable, so the next draw after
	 * destory decodes it again.
	 */
	private Bitmap bg;


	@Override
	public RectF drawVertical(Canvas canvas, T t, PointF position, float mScaleFactor, float tempScale, float angle, long current, long total, boolean preViewMode) {
		// The width limit comes from the canvas height, and getLineCount is asked for vertical
		// measurement (true), unlike the horizontal effects that use the canvas width.
		float maxWidth = getDrawWidth(canvas.getHeight());
		TextPaint subPaint = getSubPaint(t, maxWidth,tempScale);
		MeasureInfo info = getLineCount(t, maxWidth, subPaint, true,tempScale);
		// The box is padded on the left, top and bottom here, and the right padding is added only
		// in the applyEffect call. For example, position.x 500, drawWidth 200 and padding 10 give
		// left 390, right 600, and 610 passed on.
		float left = position.x - info.drawWidth / 2f - getHorizantolPadding(tempScale);
		float top = position.y - info.drawHeight / 2f - getVerticalPadding(tempScale);
		float right = position.x + info.drawWidth / 2f;
		float bottom = position.y + info.drawHeight / 2f + getVerticalPadding(tempScale);
		applyEffect(left, top, right + getHorizantolPadding(tempScale), bottom, t, current, canvas, position, mScaleFactor, angle);
		// The chain is built inside-out: the mask is innermost and each constructor wraps the
		// previous one. Only the outermost decorator is asked to draw.
		Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
		decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));
		// Truncated to an int. For example, tempScale 1.5 gives 150-pixel square bitmaps, but only
		// on the call that first decodes them.
		int size = (int) (100 * tempScale);
		// Integer division makes the value passed change once every three frames: indices 0–2 give
		// 0 and 3–5 give 1.
		decotator = new DrawRightFlyLeftSingleWordOnce(decotator, applyLuminousPaint(tempScale, getShadowPaint(t, maxWidth, tempScale), current), tranInAlgorithm, decodeBg(size), traceOffset, wingsPivotOffset, decodeWings(size), wingShakeIndex / 3);
		if (isShowIndicator()) {
			decotator = new DrawIndicatorDecorator(decotator, getPointCount(current), getTextStyle().getIndicatorBean());
		}
		decotator.onDraw(canvas, subPaint, rectF, t, getTextStyle(), info, current, mScaleFactor, tempScale, angle, position, true);
		// Incremented after drawing, so the first frame passes 0.
		wingShakeIndex++;
		return applyEffectDone(canvas, mScaleFactor);
	}

	private int wingShakeIndex;

	/**
	 * Decodes all seven colour pairs in one go on the first call and keeps them for the life of
	 * the instance.
	 */
	private List<Pair<Bitmap, Bitmap>> decodeWings(int size){
		if(wings == null){
			wings = new ArrayList<>();
			wings.add(new Pair<>(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_blue_left, size, size), BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_blue_right, size, size)));
			wings.add(new Pair<>(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_purple_left, size, size), BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_purple_right, size, size)));
			wings.add(new Pair<>(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_cy_left, size, size), BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_cy_right, size, size)));
			wings.add(new Pair<>(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_green_left, size, size), BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_green_right, size, size)));
			wings.add(new Pair<>(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_orange_left, size, size), BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_orange_right, size, size)));
			wings.add(new Pair<>(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_pink_left, size, size), BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_pink_right, size, size)));
			wings.add(new Pair<>(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_yellow_left, size, size), BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_wings_yellow_right, size, size)));
		}
		return wings;
	}

	private Bitmap decodeBg(int size) {
		if (!BitmapUtil.isBitmapEnable(bg)) {
			bg = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.effect_fly_bg, size, size);
		}
		return bg;
	}

	@Override
	public RectF drawDoubleLines(Canvas canvas, T t, PointF position, float mScaleFactor, float tempScale, float angle, long current, long total, boolean preViewMode) {
		// Two hops: this goes to drawHorizontal, which goes to drawVertical.
		return drawHorizontal(canvas, t,  position,  mScaleFactor,  tempScale,  angle,  current,  total,  preViewMode);
	}

	@Override
	public RectF drawMultiLines(Canvas canvas, T t, PointF position, float mScaleFactor, float tempScale, float angle, long current, long total, boolean preViewMode) {
		return drawHorizontal(canvas, t,  position,  mScaleFactor,  tempScale,  angle,  current,  total,  preViewMode);
	}

	@Override
	public RectF drawHorizontal(Canvas canvas, T t, PointF position, float mScaleFactor, float tempScale, float angle, long current, long total, boolean preViewMode) {
		return drawVertical(canvas, t,  position,  mScaleFactor,  tempScale,  angle,  current,  total,  preViewMode);
	}

	/**
	 * The x coordinate is always 100 * tempScale left of rightToLeft. Only y varies, through a
	 * per-slot offset picked by pos % 6. For example, pos 4 with tempScale 2 gives y - 60. The
	 * other parameters are not used.
	 */
	public static class TranInAlgorithm implements ICoordAlgorithm {

		@Override
		public PointF calCoordinate(int pos, float xFrom, float yFrom, float rightToLeft, float y, long current, int globalNumber, float tempScale) {
			switch (pos % 6) {
				case 1:
					return new PointF(rightToLeft - 100 * tempScale, y + tempScale * 25);
				case 2:
					return new PointF(rightToLeft - 100 * tempScale, y + tempScale * 17);
				case 3:
					return new PointF(rightToLeft - 100 * tempScale, y + tempScale * 23);
				case 4:
					return new PointF(rightToLeft - 100 * tempScale, y + tempScale * -30);
				case 5:
					return new PointF(rightToLeft - 100 * tempScale, y + tempScale * 22);
				// Covers pos % 6 == 0 and also negative pos, since Java's % keeps the sign; for
				// example, -1 % 6 is -1.
				default:
					return new PointF(rightToLeft - 100 * tempScale, y + tempScale * -22);
			}
		}
	}

	@Override
	public void destory() {
		// Recycles the cached bitmaps after the base cleanup. The fields keep their references,
		// and wings stays non-null.
		super.destory();
		BitmapUtil.recycleBitmap(bg);
		if (wings != null) {
			for (int i = 0; i < wings.size(); i++) {
				BitmapUtil.recycleBitmap(wings.get(i).first);
				BitmapUtil.recycleBitmap(wings.get(i).second);
			}
		}
	}

	@Override
	protected void beforDraw(Canvas canvas,
							 PointF position,
							 float mScaleFactor,
							 float totalAngle,
							 RectF limitRectF,
							 long current,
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
							 long current,
							 SentenceText t,
							 TextPaint subPaint,
							 TextPaint shadowPaint) {

	}

	@Override
	public boolean needLimiteCenter() {
		return false;
	}

	@Override
	public boolean expandIndicator() {
		return false;
	}

	@Override
	public boolean expandAnimatedUnderline() {
		return false;
	}

	@Override
	public boolean expandMultiFocus() {
		return false;
	}

	/**
	 * Vertical is the only layout this effect reports as expandable; every other layout flag
	 * returns false.
	 */
	@Override
	public boolean expandVertical() {
		return true;
	}

	@Override
	public boolean expandDoubleLines() {
		return false;
	}

	@Override
	public boolean expandMultiLine() {
		return false;
	}

	@Override
	public boolean expandSingleLine() {
		return false;
	}

}
