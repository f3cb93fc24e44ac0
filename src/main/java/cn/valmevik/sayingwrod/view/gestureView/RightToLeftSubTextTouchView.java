/*
 * Draws subtitle text that fades and slides in from the right, then out to the left. drawVertical
 * renders it as a bitmap with one character per row, and beforDraw shifts the canvas and paints a
 * caller passes in. Both paths take the offset from getTranX and the alpha from the inherited
 * getAlpha, so the two layouts move in step.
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
 * 逐字右到左出动画：每个字段垂直显示
 */
public class RightToLeftSubTextTouchView extends BaseSubTextTouchBehavior implements TextTouchBehavior{
    /**
     * Largest slide, in canvas pixels. drawVertical also adds it as a margin on each side of the
     * column, so a glyph shifted this far still stays inside the bitmap.
     */
    private final int tranRange = 50;
    public RightToLeftSubTextTouchView() {

    }

    @Override
    public Bitmap drawVertical(long time, long duration, float density) {
        // No subtitle for this time, or one with empty content, yields null instead of a bitmap.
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
        // Row pitch is the text size plus a fifth, truncated. Size 40 gives fixWidth 48 and
        // padding 20, so three characters make a 148 by 184 bitmap.
        int fixWidth = (int)(size + ((float) size /5));
        bmpWidth = fixWidth + tranRange*2;
        bmpHeight = fixWidth * sLength + padding*2;
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // This is set once before the loop, so every glyph gets the same horizontal offset.
        canvas.translate(getTranX(time, sub.getStartTime(), sub.getEndTime()), 0);

        int tempX, tempY;
        tempY = padding;
        for (int i = 0; i < vLength; i++) {
            char c = charAry[i];
            int tmp = (int) textPaint.measureText(String.valueOf(c));
            // At rest the glyph is centered in the middle fixWidth column; the translate above
            // shifts it left or right by up to tranRange.
            tempX = bmpWidth / 2 - tmp / 2;

            // The shadow goes down first so the gradient glyph is painted over it on the same
            // baseline.
            canvas.drawText(String.valueOf(c), tempX, tempY+ size, shadowPaint);
            // The gradient spans this character's fixWidth cell, and the += inside the call moves
            // tempY down to the next row.
            LinearGradient lg = new LinearGradient(tempX, tempY, tempX + fixWidth, tempY += fixWidth,
                    sub.getTextColors(), null, Shader.TileMode.CLAMP);
            textPaint.setShader(lg);
            // Subtracting fixWidth undoes that advance and gives the same baseline as the shadow.
            canvas.drawText(String.valueOf(c), tempX, tempY - fixWidth + size, textPaint);
        }
        return bmp;
    }

    @Override
    protected void beforDraw(Canvas canvas, long time, SentenceText sub, TextPaint textPaint, TextPaint shadowPaint,StaticLayout subsl, StaticLayout shadowsl) {
        textPaint.setAlpha(getAlpha(time,sub.getStartTime(),sub.getEndTime()));
        shadowPaint.setAlpha(getAlpha(time,sub.getStartTime(),sub.getEndTime()));
        canvas.translate(getTranX(time, sub.getStartTime(), sub.getEndTime()), 0);
    }

    /**
     * 根据当前的播放进度获取x偏移
     * @param current
     * @param start
     * @param end
     * @return
     */
    private int getTranX(long current,long start,long end){
        // Within 300 of start the offset falls from tranRange to 0, so 150 after start gives 25.
        // Within 300 of end it goes from 0 to -tranRange, so 150 into that window gives -25.
        // Otherwise it is 0. If start and end are less than 600 apart, the entry branch is checked
        // first and wins.
        int tranX = 0;
        if(current - start < 300){
            float percent = (current - start) * 1f / 300;
            tranX = (int) (tranRange * (1-percent));
        }else if(current > end - 300){
            float percent = (current - (end - 300)) * 1f / 300;
            tranX = (int) (tranRange * (1-percent)) - tranRange;
        }
        return tranX;
    }



    @Override
    protected void afterDraw(Canvas canvas, long time, SentenceText sub, TextPaint textPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }
}
