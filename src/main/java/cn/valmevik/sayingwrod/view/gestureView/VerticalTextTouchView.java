/*
 * Renders the current sentence as a vertical column, one trimmed character per row, into a new
 * bitmap on each call. Each character is drawn twice: first in the sentence's solid color with
 * setStyle applied, then overlaid with a diagonal gradient built from the sentence's color list.
 * Because the paint is shared, its shader is reset before every character. The shared textPaint
 * also keeps size and typeface between calls. drawVertical and drawHorizontal return null here, so
 * output comes only from onProgress.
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
 * 竖屏单词文字
 */

public class VerticalTextTouchView extends BaseTextTouchBehavior {

    /**
     * Reused for every character and every call, so each draw resets the shader before use.
     */
    private TextPaint textPaint = new TextPaint();

    public VerticalTextTouchView() {
        // Set the attributes of the Paint to draw the text
        textPaint.setAntiAlias(true);
    }

    @Override
    public Bitmap onProgress(long versionTime, long currentPos) {
        return onProgress(versionTime,currentPos,1.0f);
    }

    @Override
    public Bitmap onProgress(long versionTime, long currentPos, float dp2px) {

        SentenceText sentenceText = getCurrentSub(versionTime, currentPos);
        if (sentenceText == null||TextUtils.isEmpty(sentenceText.getContent().trim())) {
            return null;
        }
        String text = sentenceText.getContent().trim();
        int length = text.length();
        char[] array = new char[text.length()];
        text.getChars(0, length, array, 0);

        int count = array.length;
        if (count > 0) {
            int text_size = getTextSize(sentenceText, dp2px);
            // Set the attributes of the Paint to draw the
            // text with the calculated text size
            textPaint.setTextSize(text_size);
            textPaint.setTypeface(getTypeface(sentenceText.getTextTypeFace()));
            textPaint.setShader(null);
            // Worked sizes: a text size of 30 gives padding 15 and a row step of (int)(30 + 10) =
            // 40, so "abc" gets a 70 by 150 bitmap.
            int praddingD=text_size/2;
            //行高大于字高
            int step = (int)(text_size + text_size/3.0f);
            Bitmap bitmap = Bitmap.createBitmap(step+2*praddingD,length*step+2*praddingD, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Draw the text
            int sx=praddingD;
            int sy=praddingD;
            for (int i = 0; i < count; i++) {
                // Draw one character per line, first plain, then with a gradient on top
                char ch = array[i];
                textPaint.setShader(null);
                setStyle(textPaint);
                textPaint.setColor(sentenceText.getTextColor());
                // The baseline sits text_size below the row top sy.
                canvas.drawText(String.valueOf(ch), sx, sy + text_size, textPaint);
                // Clears any shadow layer left on the paint so the gradient pass draws without
                // one.
                textPaint.clearShadowLayer();
                // The gradient runs from the row's top left to a point step further down and
                // right. The sy += step inside the call moves sy to the next row, so the overlay
                // below subtracts step to hit the same baseline.
                LinearGradient linearGradient = new LinearGradient(sx, sy, sx+step, sy+=step, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP);
                textPaint.setShader(linearGradient);
                canvas.drawText(String.valueOf(ch), sx, sy-step+text_size, textPaint);
            }
            return bitmap;
        }
        return null;
    }



    @Override
    protected void beforDraw(Canvas canvas, long currentPos, SentenceText sub, TextPaint subPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

    @Override
    protected void afterDraw(Canvas canvas, long currentPos, SentenceText sub, TextPaint subPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

    @Override
    public Bitmap drawVertical(long currentPos, long version, float size) {
        return null;
    }

    @Override
    public Bitmap drawHorizontal(long currentPos, long version, float size) {
        return null;
    }
}
