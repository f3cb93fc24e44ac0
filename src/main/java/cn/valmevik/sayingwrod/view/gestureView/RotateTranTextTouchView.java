/*
 * Fades translation text while it spins a full turn and grows in from nothing, then spins back and
 * shrinks away. It does this by scaling and rotating the caller's canvas before the inherited
 * drawing. The angle is taken from the scale, so both change together.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

/**
 * 整体动画（旋转）
 * 翻译文本
 */
public class RotateTranTextTouchView extends BaseTranTextTouchBehavior{

    /**
     * Length of the entry and exit windows, used by both scale and rotation.
     */
    private int animTime = 300;  //文本执行缩放动画的时间

    public RotateTranTextTouchView(TranslateEnum mTransType){
        super(mTransType);
    }

    @Override
    protected void beforDraw(Canvas canvas, long time, SentenceText sub, TextPaint textPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
        textPaint.setAlpha(getAlpha(time,sub.getStartTime(),sub.getEndTime()));
        shadowPaint.setAlpha(getAlpha(time,sub.getStartTime(),sub.getEndTime()));
        //缩放为带出现的文字
        float scale = getScale(time, sub.getStartTime(), sub.getEndTime());
        // The pivot is the canvas center, so the text turns about that point rather than its own
        // middle.
        canvas.scale(scale,scale,canvas.getWidth()/2,canvas.getHeight()/2);
        //旋转为带出现的文字
        canvas.rotate(getRotate(time, sub.getStartTime(), sub.getEndTime()), canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    @Override
    protected void afterDraw(Canvas canvas, long time, SentenceText sub, TextPaint textPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
    }

    /**
     * 根据当前时间获取比例(360度动画时执行)
     * @param time
     * @param start
     * @param end
     * @return
     */
    private float getRotate(long time, long start, long end) {
        float result = 0;
        // In either window the angle is the scale times 360. Just after end minus animTime it is
        // close to a full turn, and it eases to 0 at end. The middle returns 0.
        if(time - start < animTime){
            result = getScale(time,start,end)* 360;
        }else{
            if(time <= end - animTime) {
                result=0;
            }else {
                result = getScale(time,start,end)*360;
            }
        }

        return result;
    }

    /**
     * 根据当前时间获取比例(缩放时执行)
     * @param time
     * @param start
     * @param end
     * @return
     */
    private float getScale(long time, long start, long end) {
        float result = 1;
        // The scale goes from 0 to 1 over the first animTime after start, so 240 after start gives
        // 0.8. It goes from 1 to 0 over the last animTime before end and is 1 otherwise.
        if(time - start < animTime){
            result = (time - start)*1.0f/animTime;
        }else if(time > end - animTime) {
            result = 1-(time - (end - animTime))*1.0f/animTime;
        }
        return result;
    }
}
