/*
 * Fades translation text and slides it in from the right and out to the left. It does this by
 * translating the caller's canvas before the inherited drawing, using the same offset rule as the
 * subtitle variant of this effect.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

/**
 * 从右到左的翻译文本
 */
public class RightToLeftTranTextTouchView extends BaseTranTextTouchBehavior {
    /**
     * Largest horizontal slide, in canvas pixels.
     */
    private final int tranRange = 50;

    public RightToLeftTranTextTouchView(TranslateEnum mTransType) {
        super(mTransType);
    }

    /**
     * Alpha and translation both come from the translation's own start and end times.
     */
    @Override
    protected void beforDraw(Canvas canvas, long time, SentenceText tran, TextPaint textPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
        textPaint.setAlpha(getAlpha(time,tran.getStartTime(),tran.getEndTime()));
        shadowPaint.setAlpha(getAlpha(time,tran.getStartTime(),tran.getEndTime()));
        canvas.translate(getTranX(time, tran.getStartTime(), tran.getEndTime()), 0);
    }

    @Override
    protected void afterDraw(Canvas canvas, long time, SentenceText tran, TextPaint textPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

    /**
     * 根据当前的播放进度获取x偏移
     * @param current
     * @param start
     * @param end
     * @return
     */
    private int getTranX(long current,long start,long end){
        int tranX = 0;
        // The offset runs from tranRange down to 0 over the first 300 after start, so 100 after
        // start gives 33. It runs from 0 to -tranRange over the last 300 before end and is 0 in
        // between.
        if(current - start < 300){
            float percent = (current - start) * 1f / 300;
            tranX = (int) (tranRange * (1-percent));
        }else if(current > end - 300){
            float percent = (current - (end - 300)) * 1f / 300;
            tranX = (int) (tranRange * (1-percent)) - tranRange;
        }
        return tranX;
    }
}
