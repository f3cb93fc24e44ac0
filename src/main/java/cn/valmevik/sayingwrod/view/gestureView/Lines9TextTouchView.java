/*
 * Renders a scrolling list of timed sentences into a new bitmap for a playback position: the
 * sentence in play sits in a larger middle row, with up to four earlier sentences above it and
 * four later ones below, fading toward the edges. onProgress first scans sentenceTexts to pick the
 * current sentence and its neighbours. It then sizes the bitmap from the widest text at full size,
 * shifts the canvas with cacTranY, and draws each row as a shadow pass followed by a
 * gradient-filled pass. getAnimPercent drives both the shift and the size change of the current
 * and previous rows over the first 300 ms after the current sentence starts.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

public class Lines9TextTouchView extends BaseSubTextTouchBehavior<SentenceText> {
	/**
	 * Bitmap size from the latest call that reaches the sizing step; both are -1 before that and
	 * are overwritten on every such call.
	 */
	private int width = -1;
	private int height = -1;
	/**
	 * Row count exposed through setLines and getLines; onProgress here draws its nine fixed rows
	 * and does not read it.
	 */
	private int lines = 3;

	/**
	 * Both draw hooks are left empty; onProgress builds its whole bitmap itself and uses no
	 * StaticLayout.
	 */
	@Override
	protected void beforDraw(Canvas canvas, long current,
			SentenceText sc, TextPaint paint, TextPaint shadowPaint,
			StaticLayout subsl, StaticLayout shadowsl) {


	}

	@Override
	protected void afterDraw(Canvas canvas, long current,
			SentenceText sc, TextPaint paint, TextPaint shadowPaint,
			StaticLayout subsl, StaticLayout shadowsl) {



	}

	@Override
	public Bitmap onProgress(long current, long duration) {
		// Delegates with scale 1, the value then passed to getTextSize and the paint getters.
		return onProgress(current, duration, 1);
	}

	/**
	 * Returns null for an empty list or when the computed bitmap size is not positive. Past the last
	 * sentence's window, that sentence stays shown in the row above the current one.
	 */
	@Override
	public Bitmap onProgress(long progress, long duration, float scale) {
		if (sentenceTexts != null && sentenceTexts.size() > 0) {
			SentenceText currentSC = null;
			SentenceText currentSC4 = null;
			SentenceText currentSC3 = null;
			SentenceText currentSC2 = null;
			SentenceText currentSC1 = null;
			SentenceText nextSC1 = null;
			SentenceText nextSC2 = null;
			SentenceText nextSC3 = null;
			SentenceText nextSC4 = null;
			int textSize = 0;
			// Scans in list order and stops at the first sentence whose window holds progress or
			// that starts after it; on the last index every branch breaks.
			for (int i = 0; i < sentenceTexts.size(); i++) {
				long startT = sentenceTexts.get(i).getStartTime();
				long endT = sentenceTexts.get(i).getEndTime();
				//前面的句子是否有字
				boolean isForward1 = i-1>=0 && (sentenceTexts.get(i-1).getEndTime() != 0 || sentenceTexts.get(i-1).getStartTime() != 0);
				boolean isForward2 = i-2>=0 && (sentenceTexts.get(i-2).getEndTime() != 0 || sentenceTexts.get(i-2).getStartTime() != 0);
				boolean isForward3 = i-3>=0 && (sentenceTexts.get(i-3).getEndTime() != 0 || sentenceTexts.get(i-3).getStartTime() != 0);
				boolean isForward4 = i-4>=0 && (sentenceTexts.get(i-4).getEndTime() != 0 || sentenceTexts.get(i-4).getStartTime() != 0);

				//后面的句子是否有字
				boolean has1 = i+1<sentenceTexts.size() && (sentenceTexts.get(i+1).getEndTime() != 0 || sentenceTexts.get(i+1).getStartTime() != 0);
				boolean has2 = i+2<sentenceTexts.size() && (sentenceTexts.get(i+2).getEndTime() != 0 || sentenceTexts.get(i+2).getStartTime() != 0);
				boolean has3 = i+3<sentenceTexts.size() && (sentenceTexts.get(i+3).getEndTime() != 0 || sentenceTexts.get(i+3).getStartTime() != 0);
				boolean has4 = i+4<sentenceTexts.size() && (sentenceTexts.get(i+4).getEndTime() != 0 || sentenceTexts.get(i+4).getStartTime() != 0);

				// A window runs until the next counted sentence starts, so a gap after a sentence
				// belongs to it; only without such a next sentence does it end at its own end
				// time. Example: sentences at 0–2000 and 2500–4000 with progress 2200 keep the
				// first as current.
				long durationEnd = has1 ? sentenceTexts.get(i+1).getStartTime() : endT;
				// Both ends are inclusive; when progress equals the next start, the earlier
				// sentence wins because the loop breaks first.
				if (progress >= startT && progress <= durationEnd) {
					currentSC = sentenceTexts.get(i);
					if(has1){
						nextSC1 = sentenceTexts.get(i + 1);
					}
					if (has2) {
						nextSC2 = sentenceTexts.get(i + 2);
					}
					if (has3) {
						nextSC3 = sentenceTexts.get(i + 3);
					}
					if(has4){
						nextSC4 = sentenceTexts.get(i + 4);
					}

					if (isForward1) {
						currentSC1 = sentenceTexts.get(i - 1);
					}
					if(isForward2){
						currentSC2 = sentenceTexts.get(i - 2);
					}
					if(isForward3){
						currentSC3 = sentenceTexts.get(i - 3);
					}
					if(isForward4){
						currentSC4 = sentenceTexts.get(i - 4);
					}

					textSize = getTextSize(currentSC, scale);
					break;
				}else  if(startT > progress){

					currentSC = sentenceTexts.get(i);
					if(has1){
						nextSC1 = sentenceTexts.get(i + 1);
					}
					if (has2) {
						nextSC2 = sentenceTexts.get(i + 2);
					}
					if (has3) {
						nextSC3 = sentenceTexts.get(i + 3);
					}
					if(has4){
						nextSC4 = sentenceTexts.get(i + 4);
					}

					if (isForward1) {
						currentSC1 = sentenceTexts.get(i - 1);
					}
					if(isForward2){
						currentSC2 = sentenceTexts.get(i - 2);
					}
					if(isForward3){
						currentSC3 = sentenceTexts.get(i - 3);
					}
					if(isForward4){
						currentSC4 = sentenceTexts.get(i - 4);
					}

					textSize = getTextSize(currentSC, scale);
					break;
				}
				else{
					// Progress is past the last sentence's window: every row shifts up by one, so
					// the last sentence fills the previous row and the middle row stays empty.
					// currentSC stays null, so cacTranY gives no shift and calPointTextSize keeps
					// that row at the small size.
					if(i ==sentenceTexts.size() - 1)
					{
						// The top row also needs i-3 to count; without isForward2 neither of the
						// two upper rows is set.
						if(isForward2){
							currentSC4 = isForward3 ? sentenceTexts.get(i - 3) : null;
							currentSC3 = sentenceTexts.get(i - 2);
						}
						if(isForward1){
							currentSC2 = sentenceTexts.get(i - 1);
						}
						currentSC1 = sentenceTexts.get(i);
						textSize = getTextSize(currentSC1, scale);
						break;
					}
				}
			}
			// Neighbours are only set together with currentSC, or with currentSC1 past the last
			// sentence, so this holds only when no sentence was picked.
			if (currentSC == null &&
					currentSC4 == null &&
					currentSC3 == null &&
					currentSC2 == null &&
					currentSC1 == null &&
					nextSC1 == null &&
					nextSC2 == null && 
					nextSC3 == null &&
					nextSC4 == null) {
				return null;
			}
			// Both paints come from the base class for currentSC2 and are shared by all rows; each
			// row resets text size and alpha on both, and the fill shader, before drawing, so one
			// row's settings do not carry into the next.
			TextPaint welt = getSubPaint(currentSC2,scale);
			TextPaint wels = getShadowPaint(currentSC2,scale);

			// With textSize 30: padding 15, small size 20, small row height 24 and middle row
			// height 36.
			int jiangeHeight = textSize/2;//间隔的高度
			int smallTextSize = (int)(textSize * 2 / 3f);
			int lineHeight1 = smallTextSize + smallTextSize /5;
			// Every width below is measured at the full text size, the largest size any row is
			// drawn at, so the widest line sets the bitmap width.
			welt.setTextSize(textSize);
			int lineHeight2 = textSize + textSize/5;

			float w1 = currentSC1 != null && ! TextUtils.isEmpty(currentSC1.getContent()) ? welt.measureText(currentSC1.getContent()):0;
			float w2 = currentSC2 != null && !TextUtils .isEmpty(currentSC2.getContent()) ? welt.measureText(currentSC2.getContent()):0;

			float w3 = currentSC3 != null && !TextUtils .isEmpty(currentSC3 .getContent()) ? welt.measureText(currentSC3.getContent()):0;

			float w4 = currentSC != null && !TextUtils .isEmpty(currentSC.getContent()) ? welt.measureText(currentSC.getContent()):0;

			float w5 = nextSC1 != null && !TextUtils .isEmpty(nextSC1.getContent()) ? welt.measureText(nextSC1
					.getContent()):0;
			float w6 = nextSC2 != null && !TextUtils .isEmpty(nextSC2.getContent()) ? welt.measureText(nextSC2
					.getContent()):0;

			float w7 =nextSC3 != null && !TextUtils.isEmpty(nextSC3.getContent()) ? welt.measureText(nextSC3
					.getContent()):0;
			float w8 = nextSC4 != null && !TextUtils .isEmpty(nextSC4.getContent()) ? welt.measureText(nextSC4
					.getContent()):0;
			float w9 = currentSC4 != null && !TextUtils .isEmpty(currentSC4.getContent()) ? welt.measureText(currentSC4
					.getContent()):0;

			// Maximum of all nine measured widths, truncated to int at each step.
			int max1 = (int) Math.max(w7,w8);
			int max2 = (int) Math.max(w6, max1);
			int max3 = (int) Math.max(w5, max2);
			int max4 = (int) Math.max(w4, max3);
			int max5 = (int) Math.max(w3, max4);
			int max6 = (int) Math.max(w2,max5);
			int max7 = (int) Math.max(w1, max6);
			int max8 = (int) Math.max(w9, max7);

			width = max8 +  jiangeHeight * 2;
			// Eight small rows, one large row and padding above and below; with textSize 30 that
			// is 8 * 24 + 36 + 30 = 258 pixels.
			height = lineHeight1 * 8 + lineHeight2 + jiangeHeight * 2;

			// With a text size of 0 and nothing measurable both sizes can be 0; returning null
			// here keeps Bitmap.createBitmap from being called with a non-positive size, which
			// throws.
			if (width <= 0 || height <= 0) {
				return null;
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Pushes every row down by up to 50 pixels right after the current sentence starts,
			// easing back to 0 over 300 ms, so the list appears to scroll up.
			int translate_Y = cacTranY(progress, currentSC);
			canvas.translate(0, translate_Y);
			// Top of the row being drawn; each row adds its height whether or not it had text, so
			// empty rows keep their place.
			int hight = jiangeHeight;

			if (currentSC4!=null && !TextUtils.isEmpty(currentSC4.getContent())) {
				welt.setTextSize(smallTextSize);
				wels.setTextSize(smallTextSize);
				float w = welt.measureText(currentSC4.getContent());
				// Centres the row: width / 2 is integer division and the result is truncated to
				// whole pixels; every row repeats this.
				float x = (int) (width / 2 - w / 2);
				int tempend = (int) (width / 2 + w / 2);
				float y = hight + smallTextSize;
				int realTextHeight = Text2BitmapUtils.getRealTextHeight(welt);
				// Alpha rises 10, 50, 100, 150 toward the middle row at 255 and falls back the
				// same way below it; it applies to both passes.
				welt.setAlpha(10);
				wels.setAlpha(10);
				// Shadow pass first, then the gradient fill on top at the same position.
				canvas.drawText(currentSC4.getContent(), x, y, wels);
				// The gradient runs from the text's left edge to its right edge with the
				// sentence's colours spread evenly because positions are null; CLAMP holds the end
				// colours outside that span.
				LinearGradient linearGradient2 = new LinearGradient(x,
						jiangeHeight, tempend, realTextHeight,
						currentSC4.getTextColors(), null, Shader.TileMode.CLAMP);
				welt.setShader(linearGradient2);
				canvas.drawText(currentSC4.getContent(), x, y, welt);

			}

			hight += lineHeight1;

			if (currentSC3 != null && !TextUtils.isEmpty(currentSC3.getContent())) {
				welt.setTextSize(smallTextSize);
				wels.setTextSize(smallTextSize);
				float w = welt.measureText(currentSC3.getContent());
				float x = (int) (width / 2 - w / 2);
				int tempend = (int) (width / 2 + w / 2);

				int realTextHeight = Text2BitmapUtils.getRealTextHeight(welt);
				welt.setAlpha(50);
				wels.setAlpha(50);
				float y = hight + smallTextSize;
				canvas.drawText(currentSC3.getContent(), x, y, wels);
				LinearGradient linearGradient2 = new LinearGradient(x,
						jiangeHeight, tempend, realTextHeight,
						currentSC3.getTextColors(), null, Shader.TileMode.CLAMP);
				welt.setShader(linearGradient2);
				canvas.drawText(currentSC3.getContent(), x, y, welt);

			}

			hight += lineHeight1;

			if (currentSC2 != null && !TextUtils.isEmpty(currentSC2.getContent())) {
				welt.setTextSize(smallTextSize);
				wels.setTextSize(smallTextSize);
				float w = welt.measureText(currentSC2.getContent());
				float x = (int) (width / 2 - w / 2);
				int tempend = (int) (width / 2 + w / 2);

				int realTextHeight = Text2BitmapUtils.getRealTextHeight(welt);
				welt.setAlpha(100);
				wels.setAlpha(100);
				float y = hight+ smallTextSize;
				canvas.drawText(currentSC2.getContent(), x, y, wels);
				LinearGradient linearGradient2 = new LinearGradient(x,
						jiangeHeight, tempend, realTextHeight,
						currentSC2.getTextColors(), null, Shader.TileMode.CLAMP);
				welt.setShader(linearGradient2);
				canvas.drawText(currentSC2.getContent(), x, y, welt);

			}
			hight += lineHeight1;

			if (currentSC1 != null && !TextUtils.isEmpty(currentSC1.getContent())) {
				// the previous sentence shrinks from the large size to the small one
				int prevPaintSize = calPointTextSize(progress, currentSC, textSize, smallTextSize);
				// The shrink is timed against currentSC, so it starts when the current sentence
				// starts.
				welt.setTextSize(prevPaintSize);
				wels.setTextSize(prevPaintSize);
				float w = welt.measureText(currentSC1.getContent());
				float x = (int) (width / 2 - w / 2);
				int tempend = (int) (width / 2 + w / 2);

				int realTextHeight = Text2BitmapUtils.getRealTextHeight(welt);
				welt.setAlpha(150);
				wels.setAlpha(150);
				float y = hight + smallTextSize;
				canvas.drawText(currentSC1.getContent(), x, y, wels);
				LinearGradient linearGradient2 = new LinearGradient(x,
						jiangeHeight, tempend, realTextHeight,
						currentSC1.getTextColors(), null, Shader.TileMode.CLAMP);
				welt.setShader(linearGradient2);
				canvas.drawText(currentSC1.getContent(), x, y, welt);

			}
			hight += lineHeight1;

			if (currentSC != null && !TextUtils.isEmpty(currentSC.getContent())) {
				int textPaintSize = 0;
				// The current sentence grows only inside its own time range and stays small before
				// it. Example: textSize 30 and small size 20, 150 ms after start, gives 20 + 0.5 *
				// 10 = 25.
				if (currentSC.getStartTime() <= progress && currentSC.getEndTime() >= progress) {

					textPaintSize = calPointTextSize(progress, currentSC, smallTextSize, textSize);
				} else {
					textPaintSize = smallTextSize;

				}
				welt.setTextSize(textPaintSize);
				wels.setTextSize(textPaintSize);
				float w = welt.measureText(currentSC.getContent());
				float x = (int) (width / 2 - w / 2);
				int tempend = (int) (width / 2 + w / 2);

				int realTextHeight = Text2BitmapUtils.getRealTextHeight(welt);
				welt.setAlpha(255);
				wels.setAlpha(255);
				// The baseline uses the full size, matching the taller lineHeight2 this row
				// advances by.
				float y = hight + textSize;
				canvas.drawText(currentSC.getContent(), x, y , wels);
				LinearGradient linearGradient2 = new LinearGradient(x, jiangeHeight,
						tempend, realTextHeight, currentSC.getTextColors(), null,
						Shader.TileMode.CLAMP);
				welt.setShader(linearGradient2);
				canvas.drawText(currentSC.getContent(), x, y, welt);


			}

			hight += lineHeight2;

			// Upcoming rows always use the small size, fading 150, 100, 50, 10 downward.
			if (nextSC1 != null && !TextUtils.isEmpty(nextSC1.getContent())) {
				welt.setTextSize(smallTextSize);
				wels.setTextSize(smallTextSize);
				float w = welt.measureText(nextSC1.getContent());
				float x = (int) (width / 2 - w / 2);
				int tempend = (int) (width / 2 + w / 2);

				int realTextHeight = Text2BitmapUtils.getRealTextHeight(welt);
				welt.setAlpha(150);
				wels.setAlpha(150);
				float y = hight+ smallTextSize;
				canvas.drawText(nextSC1.getContent(), x, y, wels);
				LinearGradient linearGradient2 = new LinearGradient(x,
						jiangeHeight, tempend, realTextHeight,
						nextSC1.getTextColors(), null, Shader.TileMode.CLAMP);
				welt.setShader(linearGradient2);
				canvas.drawText(nextSC1.getContent(), x, y, welt);

			}


			hight +=lineHeight1;

			if (nextSC2 != null && !TextUtils.isEmpty(nextSC2.getContent())) {
				welt.setTextSize(smallTextSize);
				wels.setTextSize(smallTextSize);
				float w = welt.measureText(nextSC2.getContent());
				float x = (int) (width / 2 - w / 2);
				int tempend = (int) (width / 2 + w / 2);

				int realTextHeight = Text2BitmapUtils.getRealTextHeight(welt);
				welt.setAlpha(100);
				wels.setAlpha(100);
				float y = hight + smallTextSize;
				canvas.drawText(nextSC2.getContent(), x, y, wels);
				LinearGradient linearGradient2 = new LinearGradient(x,
						jiangeHeight, tempend, realTextHeight,
						nextSC2.getTextColors(), null, Shader.TileMode.CLAMP);
				welt.setShader(linearGradient2);
				canvas.drawText(nextSC2.getContent(), x, y, welt);
			}

			hight += lineHeight1;

			if (nextSC3!= null && !TextUtils.isEmpty(nextSC3.getContent())) {
				welt.setTextSize(smallTextSize);
				wels.setTextSize(smallTextSize);
				float w = welt.measureText(nextSC3.getContent());
				float x = (int) (width / 2 - w / 2);
				int tempend = (int) (width / 2 + w / 2);

				int realTextHeight = Text2BitmapUtils.getRealTextHeight(welt);
				welt.setAlpha(50);
				wels.setAlpha(50);
				float y = hight + smallTextSize;
				canvas.drawText(nextSC3.getContent(), x, y, wels);
				LinearGradient linearGradient2 = new LinearGradient(x,
						jiangeHeight, tempend, realTextHeight,
						nextSC3.getTextColors(), null, Shader.TileMode.CLAMP);
				welt.setShader(linearGradient2);
				canvas.drawText(nextSC3.getContent(), x, y, welt);
			}
			hight += lineHeight1;

			if (nextSC4!= null && !TextUtils.isEmpty(nextSC4.getContent())) {
				welt.setTextSize(smallTextSize);
				wels.setTextSize(smallTextSize);
				float w = welt.measureText(nextSC4.getContent());
				float x = (int) (width / 2 - w / 2);
				int tempend = (int) (width / 2 + w / 2);

				int realTextHeight = Text2BitmapUtils.getRealTextHeight(welt);
				welt.setAlpha(10);
				wels.setAlpha(10);
				float y = hight + smallTextSize;
				canvas.drawText(nextSC4.getContent(), x, y, wels);
				LinearGradient linearGradient2 = new LinearGradient(x,
						jiangeHeight, tempend, realTextHeight,
						nextSC4.getTextColors(), null, Shader.TileMode.CLAMP);
				welt.setShader(linearGradient2);
				canvas.drawText(nextSC4.getContent(), x, y, welt);
			}
			return bitmap;
		} else {
			return null;
		}
	}



	/**
	 * Turns the remaining animation fraction into a downward offset: 75 ms after start the
	 * fraction is 0.75, giving 37 pixels; at exactly 0 or 1, or with no sentence, the offset is 0.
	 */
	private int cacTranY(long current, SentenceText sc) {
		float percent = getAnimPercent(current, sc);
		if (sc == null || percent >= 1 || percent <= 0) {
			return 0;
		}
		return (int) (50 * percent);
	}

	private float getAnimPercent(long current, SentenceText sc) {
		// Fraction of the 300 ms window still to run: 1 - elapsed / 300 while elapsed is in [0,
		// 300), otherwise 0, also for a null sentence. Example: 150 ms elapsed gives 0.5.
		float animPercent = (sc == null ? 0: current - sc.getStartTime() >= 300 ? 0: current - sc.getStartTime() < 0 ? 0: 1F - (current - sc.getStartTime()) * 1F / 300);
		return animPercent;
	}
	private int calPointTextSize(long currentposition, SentenceText sc,
			int maxTextSize, int minTextSize) {
		// p runs from 0 at the sentence start to 1 once 300 ms have passed; before the start
		// getAnimPercent is also 0, so p is 1 and the second size is returned.
		float p = 1F - getAnimPercent(currentposition, sc);

		if (sc == null) {
			return minTextSize;
		}
		// Both branches move linearly from the first size argument to the second, whichever is
		// larger; equal sizes return that size.
		if (maxTextSize > minTextSize) {
			return (int) (maxTextSize - p * (maxTextSize - minTextSize));
		} else if (maxTextSize < minTextSize) {
			return (int) (maxTextSize + p * (minTextSize - maxTextSize));
		} else {
			return minTextSize;
		}
	}

	public void setLines(int lines) {
		this.lines = lines;
	}

	public int getLines() {
		return lines;
	}
}
