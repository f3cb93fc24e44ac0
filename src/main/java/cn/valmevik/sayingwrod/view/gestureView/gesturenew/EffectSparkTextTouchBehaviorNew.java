/*
 * Draws the current sentence with spark particles. One SparkManager lives for the whole instance
 * and has its maximum distance and text size reset on every draw. drawVertical delegates to
 * drawHorizontal, which builds mask, background, spark-word and optional indicator and underline
 * decorators and draws them once. getCurrentSub caches the active sentence. When the active
 * sentence is replaced by a lookup, it clears the particle data held by the last spark decorator,
 * so particles start fresh for the new sentence.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawSparkWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.SparkManager;

/**
 * 功能：文字闪光粒子效果
 */
public class EffectSparkTextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText>{
	/** 闪光粒子管理器 */
	private SparkManager sparkManager;
	/** 文字闪光装饰器 */
	private Decotator<SentenceText> decotator;

	{
		// The instance initializer runs after super() returns, so the base constructor never sees
		// sparkManager set.
		setCurrSenLayout(SentenceLayout.VerticalLine);//默认竖排布局
		sparkManager = new SparkManager();
	}

	public EffectSparkTextTouchBehaviorNew() {
		super();
	}

	@Override
	public boolean expandVertical() {
		return true;
	}

	@Override
	public RectF drawVertical(Canvas canvas, SentenceText t, PointF position,float mScaleFactor, float tempScale, float angle, long current,long total, boolean preViewMode) {
		return drawHorizontal(canvas, t, position, mScaleFactor, tempScale, angle, current, total, preViewMode);
	}

	@Override
	public RectF drawHorizontal(Canvas canvas, SentenceText t, PointF position,float mScaleFactor, float tempScale, float angle, long current,long total, boolean preViewMode) {
		if(t!=null) {
			float maxWidth = getDrawWidth(canvas.getWidth());
			Paint subPaint = getSubPaint(t, maxWidth, tempScale);
			MeasureInfo info = getLineCount(t, maxWidth, subPaint, false, tempScale);
			float left = position.x - info.drawWidth / 2 - getHorizantolPadding(tempScale);
			float top = position.y - info.drawHeight / 2 - getVerticalPadding(tempScale);
			float right = position.x + info.drawWidth / 2;
			float bottom = position.y + info.drawHeight / 2 + getVerticalPadding(tempScale);
			applyEffect(left, top, right + getHorizantolPadding(tempScale), bottom, t, current, canvas, position, mScaleFactor, angle);
			Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
			decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));
			// Truncated to an int. For example, text size 35 with tempScale 2 gives 70 / 3.5 = 20.
			sparkManager.setMaxDistance((int) (t.getTextSize() * tempScale / 3.5));
			sparkManager.setTextSize(subPaint.getTextSize());
			decotator = new DrawSparkWordOnce(decotator, getShadowPaint(t, maxWidth, tempScale), mScaleFactor,sparkManager);
			// Saved before the indicator and underline wrappers are added, so the field holds the
			// spark decorator itself. clearSparkData relies on that for its instanceof check.
			this.decotator = decotator;
			if (isShowIndicator()) {
				decotator = new DrawIndicatorDecorator(decotator, getPointCount(current), getTextStyle().getIndicatorBean());
			}
			if (expandAnimatedUnderline()) {
				decotator = new DrawAnimatedUnderlineDecorator(decotator);
			}
			decotator.onDraw(canvas, subPaint, rectF, t, getTextStyle(), info, current, mScaleFactor, tempScale, angle, position, false);
			return applyEffectDone(canvas, mScaleFactor);
		}
		return null;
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

	@Override
	public SentenceText getCurrentSub(long currentMills, long totalMills) {
		// Fast path: the cached sentence is kept while it is still in the list and the time falls
		// within its window. The window includes the start and excludes the end.
		if(current !=null && sentenceTexts !=null && sentenceTexts.contains(current)  && currentMills >= current.getStartTime() && currentMills
				< current.getEndTime()){
			return current;
		} else {
			// A negative position means no sentence at this time, so the cache is dropped.
			int subTextPos = getCurrentSubPos(currentMills, totalMills);
			if (subTextPos < 0) {
				current = null;
				return null;
			}
			// A position past the end of the list, or a null list, also clears the cache and
			// returns null.
			if(sentenceTexts !=null && subTextPos < sentenceTexts.size()) {
				current = sentenceTexts.get(subTextPos);
				// Reached whenever the fast path fails and the lookup succeeds, so particles are
				// reset even if the same sentence is found again.
				clearSparkData();
				return current;
			}else{
				current= null;
				return null;
			}
		}
	}

	/**
	 * 功能：清空上一个sub的粒子信息
	 */
	private void clearSparkData(){
		// Before the first draw the field is null, and instanceof is false, so nothing happens.
		if(decotator instanceof DrawSparkWordOnce){
			((DrawSparkWordOnce) decotator).clearSparkData();
		}
	}
}
