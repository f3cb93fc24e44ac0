/*
 * Hides words that have already been sung and keeps the current and later words visible.
 * beforeDraw works out which word is being sung and opens a canvas-sized layer for the word: fully
 * opaque for the current or later words, fully transparent for earlier ones. afterDraw restores
 * that layer, so whatever is drawn while it is open shows or vanishes accordingly. The current
 * word comes from word cards when they fit the content, or from an even split of the measured
 * span.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 已唱过的字隐藏，当前及之后的字正常显示
 **/
public class DrawEffect13SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    /**
     * Set whenever beforeDraw saves a layer, so that afterDraw restores once per save. It is
     * cleared at the start of each beforeDraw, so a skipped save (null paint) causes no restore.
     */
    boolean intentRestoreCanvas = false;

    public DrawEffect13SingleWordOnce(Decotator decotator, Paint shadowPaint, Paint lumPaint) {
        super(decotator, shadowPaint);
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawLeft, float baseLine, Paint paint, T curLyricBean, MeasureInfo leftMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int line, int indexTotalWord, int indexInWord, char[] drawText, long currentTime) {
        return null;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawLeft, float baseLine, Paint paint, T curLyricBean,
                                 MeasureInfo leftMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int line, int indexTotalWord, int indexInWord, char[] drawText, long currentTime, boolean rotateFlip, PointF textPoint) {
        intentRestoreCanvas = false;
        if (paint != null) {
            int i = -1;
            if ((curLyricBean.getRowWordCardArray()) != null && curLyricBean.getRowWordCardArray().size() > 0 && curLyricBean.getRowWordCardArray().size() <= curLyricBean.getContent().length()) {
                // Inside the card's window i equals indexTotalWord; past its end i is one ahead,
                // which hides the word; before its start i is one behind, which keeps it visible.
                if (currentTime >= curLyricBean.getRowWordCardArray().get(indexTotalWord).startTime && currentTime <= curLyricBean.getRowWordCardArray().get(indexTotalWord).endTime) {
                    i = indexTotalWord;
                } else if (currentTime > curLyricBean.getRowWordCardArray().get(indexTotalWord).endTime) {
                    i = indexTotalWord + 1;
                } else if (currentTime < curLyricBean.getRowWordCardArray().get(indexTotalWord).startTime) {
                    i = indexTotalWord - 1;
                }
            } else {
                // Example: a span of 2000 ms over 4 characters gives 500 ms each, with a floor of
                // 1; at 1100 ms in, i = 2, so words 0 and 1 are hidden.
                int everyTime = Math.max(1, (int) (1.0f * (leftMeasureInfo.endTime - leftMeasureInfo.startTime) / curLyricBean.getContent().length()));
                i = (int) ((currentTime - leftMeasureInfo.startTime) / everyTime);
            }
            if (indexTotalWord >= i) {
                intentRestoreCanvas = true;
                //当前及之后的字：图层不透明
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF);
            } else {
                intentRestoreCanvas = true;
                //之前的字：图层全透明
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0x0);
            }
        }
        return true;
    }

    @Override
    protected void afterDraw(Canvas canvas, float drawLeft, float baseLine, Paint paint, T curLyricBean, MeasureInfo leftMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int line, int indexTotalWord, int indexInWord, char[] drawText, long currentTime) {
        if (intentRestoreCanvas) {
            canvas.restore();
        }
    }
}
