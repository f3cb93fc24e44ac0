/*
 * Makes each word rise into place while fading in. For every word, beforeDraw opens an alpha
 * layer. Words not yet reached get a fully transparent layer and passed words get an opaque one.
 * The current word gets a partial alpha and is shifted down, and rises as its progress grows.
 * afterDraw closes the layer with restore. intentRestoreCanvas passes between the two calls so
 * that restore runs only when a layer was opened.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 抖音的效果（由下到上）
 */
public class DrawEffect5SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    /**
     * Set by beforeDraw and read by the matching afterDraw for the same word. It is true exactly
     * when saveLayerAlpha was called, which keeps saves and restores balanced.
     */
    boolean intentRestoreCanvas = false;

    public DrawEffect5SingleWordOnce(Decotator<T> decotator,
                                     Paint shadowPaint) {
        super(decotator, shadowPaint);
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float y,
                                 Paint paint, T sentenceText,
                                 MeasureInfo measureInfo,
                                 MeasureInfo.LineMeasureInfo lineMeasureInfo, int row,
                                 int index, int lIndex, char[] text, long position,
                                 boolean isRightToLift, PointF pointF) {
        // Cleared first, so a call with a null paint leaves afterDraw nothing to restore.
        intentRestoreCanvas = false;
        if (paint == null) {
            return true;
        }
        intentRestoreCanvas = true;
        int wordIndex = -1;
        float scale = 0.0F;

        // With cards, a passed word gets scale 1 and a word not yet started gets 0. The current
        // word gets the fraction of its card window that has elapsed.
        if(sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0 && sentenceText.getRowWordCardArray().size() <= sentenceText.getContent().length()){
            if (position >= sentenceText.getRowWordCardArray().get(index).startTime && position <= sentenceText.getRowWordCardArray().get(index).endTime) {
                scale = (position - sentenceText.getRowWordCardArray().get(index).startTime) * 1.0F / (sentenceText.getRowWordCardArray().get(index).endTime - sentenceText.getRowWordCardArray().get(index).startTime);
                wordIndex = index;
            }else if(position > sentenceText.getRowWordCardArray().get(index).endTime){
                wordIndex = index + 1;
                scale = 1.0F;
            }else{
                if(position < sentenceText.getRowWordCardArray().get(index).startTime){
                    wordIndex = index - 1;
                }
                scale = 0.0F;
            }
        }else{
            final int duration = (int) (measureInfo.endTime - measureInfo.startTime);
            // Times come from measureInfo, but the split is by content length. The max keeps the
            // step at least 1 ms.
            int wordWidth = Math.max(1, (int) ((float) duration * 1.0f / (float) sentenceText.getContent().length()));
            wordIndex = (int) ((position - measureInfo.startTime) / wordWidth);
            scale = (position - measureInfo.startTime) * 1.0f % wordWidth / wordWidth;
        }

        if (index == wordIndex) {
            int al = (int) (scale * 255);
            int la = al > 255 ? 255 : Math.max(al, 0);
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), la);
            // The offset is (1 - scale) times four line heights. At scale 0.25 with 40 px lines,
            // the word sits 120 px low, and it reaches its place at scale 1. The translate is made
            // after the save, so restore undoes it.
            canvas.translate(0, (1.0f - scale) * lineMeasureInfo.lineHeight * 4);
        } else if (index > wordIndex) {
            // A layer with alpha 0 hides the word entirely, while the save count still matches the
            // one restore.
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0);
        } else {
            // Passed words still get a layer, at full opacity, so that the single restore in
            // afterDraw always has a save to pop.
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 255);
        }

        return true;
    }

    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint,
                             T sentenceText, MeasureInfo measureInfo,
                             MeasureInfo.LineMeasureInfo lineMeasureInfo, int row,
                             int index, int lIndex, char[] text, long position) {
        if(intentRestoreCanvas) {
            // Pops this word's layer, compositing it at the chosen alpha, and also drops any
            // translate made inside it.
            canvas.restore();
        }
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rectF,
                       T karaokeText, TextStyleBean styleBean,
                       MeasureInfo measureInfo, long position, float width, float height, float degress, PointF pointF, boolean is) {
        super.onDraw(canvas, paint, rectF, karaokeText, styleBean, measureInfo,
                position, width, height, degress, pointF, is);
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float startX, float startY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int rowIndex, int index, int lIndex, char[] text, long position) {
        return null;
    }

}
