/*
 * Draws subtitle text that fades, spins a full turn and grows from nothing at its start, then
 * spins back and shrinks to nothing at its end. drawVertical renders the characters one per row
 * into a bitmap and rotates and scales it about its center. beforDraw applies the same transforms
 * about the center of the caller's canvas. getRotate derives its angle from getScale, so spin and
 * size always change together.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

/**
 * 逐字：旋转到现实
 */
public class RotateSubTextTouchView extends BaseSubTextTouchBehavior implements TextTouchBehavior{
    /**
     * This also sets the length of the rotation windows and is compared directly against time and
     * the subtitle's start and end.
     */
    private int animTime = 300;  //文本执行缩放动画的时间
    @Override
    public Bitmap drawVertical(long time, long duration,float density) {
        SentenceText sub = getCurrentSub(time, duration);
        if (sub == null||TextUtils.isEmpty(sub.getContent())) return null;

        String str = sub.getContent();
        int sLength = str.length();
        int vLength = str.length();
        char[] charAry = new char[vLength];
        str.getChars(0, sLength, charAry, 0);
        int bmpWidth, bmpHeight;

        if (vLength <= 0)  return null;

        TextPaint textPaint = getSubPaint(sub, density);
        TextPaint shadowPaint = getShadowPaint(sub, density);
        textPaint.setAlpha(getAlpha(time,sub.getStartTime(),sub.getEndTime()));
        shadowPaint.setAlpha(getAlpha(time,sub.getStartTime(),sub.getEndTime()));
        int size = getTextSize(sub, density);  //px
        int padding = size/2;
        int fixWidth = (int)(size + ((float) size /5));  //增加文字间距
        // The column stays centered, so it only needs padding on each side. Size 40 gives 48 plus
        // 40, an 88-pixel-wide bitmap.
        bmpWidth = fixWidth + padding*2;
        bmpHeight = fixWidth * sLength + padding*2;
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        //旋转为带出现的文字
        canvas.rotate(getRotate(time, sub.getStartTime(), sub.getEndTime()), bmp.getWidth() / 2, bmp.getHeight() / 2);
        //缩放为带出现的文字
        float scale = getScale(time, sub.getStartTime(), sub.getEndTime());
        // Both pivots are the bitmap center, so the column turns and shrinks in place, and at
        // scale 0 nothing shows.
        canvas.scale(scale,scale,bmp.getWidth()/2, bmp.getHeight()/2);

        int tempX, tempY;
        tempY = padding;
        for (int i = 0; i < vLength; i++) {
            char c = charAry[i];
            int tmp = (int) textPaint.measureText(String.valueOf(c));
            tempX = bmpWidth / 2 - tmp / 2;

            canvas.drawText(String.valueOf(c), tempX, tempY+ size, shadowPaint);
            // For each row, the gradient covers that row's fixWidth cell and tempY advances to the
            // next row.
            LinearGradient lg = new LinearGradient(tempX, tempY, tempX + fixWidth, tempY += fixWidth,
                    sub.getTextColors(), null, Shader.TileMode.CLAMP);
            textPaint.setShader(lg);
            canvas.drawText(String.valueOf(c), tempX, tempY - fixWidth + size, textPaint);
        }
        return bmp;
    }

    /**
     * 根据当前时间获取比例(360度动画时执行)
     * @param time
     * @param start
     * @param end
     * @return
     */
    private float getRotate(long time, long start, long end) {
        // Inside the entry or exit window the angle is the scale times 360, so 150 after start
        // gives scale 0.5 and 180 degrees. In between, the angle is 0 rather than the 360 that a
        // scale of 1 would give.
        float result = 0;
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
        float result = 1.0f;
        // The scale rises from 0 to 1 over the first animTime after start, so 60 after start gives
        // 0.2. It falls from 1 to 0 over the last animTime before end and stays 1 in between. The
        // entry window is checked first.
        if(time - start < animTime){
            result = (time - start)*1.0f/animTime;
        }else if(time > end - animTime) {
            result = 1.0f-(time - (end - animTime))*1.0f/animTime;
        }
        return result;
    }


    /**
     * Scales and then rotates about the whole canvas's center, not the text's own bounds.
     */
    @Override
    protected void beforDraw(Canvas canvas, long time, SentenceText sub,TextPaint textPaint, TextPaint shadowPaint,StaticLayout subsl, StaticLayout shadowsl) {
        textPaint.setAlpha(getAlpha(time,sub.getStartTime(),sub.getEndTime()));
        shadowPaint.setAlpha(getAlpha(time,sub.getStartTime(),sub.getEndTime()));
        //缩放为带出现的文字
        float scale = getScale(time, sub.getStartTime(), sub.getEndTime());
        canvas.scale(scale, scale, canvas.getWidth()/2, canvas.getHeight()/2);
        //旋转为带出现的文字
        canvas.rotate(getRotate(time, sub.getStartTime(), sub.getEndTime()), canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    @Override
    protected void afterDraw(Canvas canvas, long time, SentenceText sub, TextPaint textPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
    }

}
