/*
 * Adds a glow to words that have been reached and fades the line out over its last 500 ms. onDraw
 * records the paint's stroke width before handing off to the base class. beforeDraw, run once per
 * word, uses that baseline. Reached words get a wider stroke and a solid blur, and later words get
 * the plain stroke with no mask. afterDraw and getDrawPath add nothing.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 字体阴影渐出&阴影效果
 */
public class DrawEffect3SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    // 结尾渐隐的时长（毫秒）
    private static final long ANIM_OUT_RANGE = 500;
    /**
     * Baseline stroke width taken in onDraw. Reached words are stroked at four times this value,
     * and words not yet reached are reset to it.
     */
    private float strokeWidth = 0;
    private int totalWordCount = 0;
    /**
     * Multiplier for the blur radius; at 1.0 the glow radius is 15.
     */
    private float textScale = 1.0f;

    public DrawEffect3SingleWordOnce(Decotator<T> decotator) {
        super(decotator, null);
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText,
                                 MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int rowIndex, int index, int lIndex, char[] text, long position, boolean isLeftToRight, PointF pointF) {
        // Without a paint or measurement, the word is drawn with whatever state the paint already
        // has.
        if (paint == null || measureInfo == null) {
            return true;
        }
        int wordIndex = -1;
        // With cards, a word whose window has passed sets wordIndex one past itself, so it counts
        // as reached. A word whose card has not started leaves wordIndex at -1 and gets no glow.
        if(sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0 && sentenceText.getRowWordCardArray().size() <= sentenceText.getContent().length()) {
            if (position >= sentenceText.getRowWordCardArray().get(index).startTime && position <= sentenceText.getRowWordCardArray().get(index).endTime) {
                wordIndex = index;
            }else if(position > sentenceText.getRowWordCardArray().get(index).endTime){
                wordIndex = index + 1;
            }
        }else{
            final int duration = (int) (measureInfo.endTime - measureInfo.startTime);
            // Math.max keeps the step at least 1 ms, so the next division cannot be by zero.
            // Example: 3000 ms over 6 words gives 500 ms, so 1200 ms in is word 2.
            int wordWidth = Math.max(1, (int) ((float) duration * 1.0F / (float) measureInfo.wordCount));
            wordIndex = (int) ((position - measureInfo.startTime) / wordWidth);
        }
        int alpha = 255;
        // The fade applies only to lines longer than 500 ms, and only within their last 500 ms.
        if (measureInfo.endTime - measureInfo.startTime > ANIM_OUT_RANGE && measureInfo.endTime - position <= ANIM_OUT_RANGE) {
            // Alpha is the word index divided by a count that grows with elapsed fade time.
            // Example: with 10 words and 250 ms of fade gone, the count is 5. Word 2 gets 0.4 *
            // 255 = 102, and words from 5 on clamp to 255.
            alpha = (int) (((index * 1.0f) / ((int)((float) (position - (measureInfo.endTime - ANIM_OUT_RANGE)) * 1.0F / (float)ANIM_OUT_RANGE * (float)measureInfo.wordCount )) * 255));
            alpha = alpha > 255 ? 255 : Math.max(alpha, 0);
        }
        paint.setAlpha(alpha);
        // Stroke and mask are set on every call because the same paint serves every word, so a
        // glow must be cleared explicitly for later words.
        if (index > wordIndex) {
            // 尚未播放到的字不加阴影
            paint.setStrokeWidth(strokeWidth);
            paint.setMaskFilter(null);
        } else {
            paint.setStrokeWidth(strokeWidth * 4);
            // SOLID draws the glyph unchanged and adds a blurred halo outside its edge.
            paint.setMaskFilter(new BlurMaskFilter(textScale * 15,
                    BlurMaskFilter.Blur.SOLID));

        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rectF,
                       T sentenceText, TextStyleBean styleBean,
                       MeasureInfo measureInfo, long position, float width, float height, float degress, PointF pointF, boolean is) {
        // Read before super.onDraw, because the per-word calls that follow change the paint's
        // stroke width.
        strokeWidth = paint.getStrokeWidth();
        super.onDraw(canvas, paint, rectF, sentenceText, styleBean, measureInfo,
                position, width, height, degress, pointF, is);
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float startX, float startY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int rowIndex, int index, int lIndex, char[] text, long position) {
        return null;
    }

    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint,
                             T sentenceText, MeasureInfo measureInfo,
                             MeasureInfo.LineMeasureInfo lineMeasureInfo, int row,
                             int index, int lIndex, char[] text, long position) {
    }

}
