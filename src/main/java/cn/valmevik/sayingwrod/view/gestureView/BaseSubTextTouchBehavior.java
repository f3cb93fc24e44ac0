/*
 * Renders the subtitle that is active at a playback position into a bitmap, either one character
 * per line (vertical) or wrapped to the scaled draw width (horizontal). Both draw methods look the
 * sentence up through getCurrentSub and take a fill paint and an outline paint from the base
 * class. They lay the trimmed text out twice at one width and give the fill paint a top-to-bottom
 * gradient of the sentence colours. The outline layout is drawn first and the fill layout over it,
 * between the beforDraw and afterDraw hooks. Both methods return null when no sentence is active
 * or its text is blank.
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

public abstract class BaseSubTextTouchBehavior<T extends SentenceText> extends BaseTextTouchBehavior<T> {

    /**
     * Both onProgress overloads only delegate, so the base rules still apply: null while drawWidth
     * is not positive, and the draw method is chosen by the style's vertical flag.
     */
    @Override
    public Bitmap onProgress(long currentPos, long totalDuration, float scale) {
        return super.onProgress(currentPos, totalDuration, scale);
    }

    @Override
    public Bitmap onProgress(long currentPos, long totalDuration) {
        return super.onProgress(currentPos, totalDuration);
    }


    @Override
    public Bitmap drawVertical(long currentPos, long totalDuration, float scale) {
        SentenceText sentenceText = getCurrentSub(currentPos, totalDuration);
        if (sentenceText==null){
            return null;
        }
        // The null or empty check comes before trim so trim never runs on null; the second check
        // catches text that is only whitespace.
        if (TextUtils.isEmpty(sentenceText.getContent())) {
            return null;
        }
        String content = sentenceText.getContent().trim();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        TextPaint paint = getSubPaint(sentenceText, scale);
        TextPaint shadowPaint = getShadowPaint(sentenceText, scale);
        // Using the first character's width as the layout width makes StaticLayout break after
        // roughly every character, which stacks the text in a column.
        float singleWidth = shadowPaint.measureText(content.substring(0, 1));
        StaticLayout staticLayout = getStaticLayout(content, paint, (int) singleWidth);
        // Both layouts get the same width, so their lines fall in the same places when the fill is
        // drawn over the outline.
        StaticLayout staticLayout2 = getStaticLayout(content, shadowPaint, (int) singleWidth);
        // The gradient runs straight down, from the top padding to the layout height minus the
        // padding, with the colours evenly spaced because no positions are given.
        LinearGradient linearGradient = new LinearGradient(
                getHorizantolPadding(),
                getVerticalPadding(),
                getHorizantolPadding(),
                staticLayout2.getHeight() - getVerticalPadding(),
                sentenceText.getTextColors(),
                null,
                Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        // Here the layout width is (int) singleWidth, so the test is true only for a whole-number
        // width. Both branches give the same box: with 48.6 the layout is 48 wide, lWidth 88 and
        // lx 20; with 48.0, lWidth 88 and lx 24-24+20=20.
        boolean isCanDrawRow = singleWidth <= staticLayout2.getWidth();
        int lWidth = 0;
        if (isCanDrawRow) {
            lWidth = (int) (getHorizantolPadding() * 2 + singleWidth);
        } else {
            lWidth = staticLayout2.getWidth() + getHorizantolPadding() * 2;
        }
        int lHeight = staticLayout2.getHeight() + getVerticalPadding() * 2;
        int lx = 0;
        if (isCanDrawRow) {
            lx = (int) (singleWidth / 2 - staticLayout2.getWidth() / 2 + getHorizantolPadding());
        } else {
            lx = 0 + getHorizantolPadding();
        }
        int ly = 0 + getVerticalPadding();
        Bitmap bitmap = Bitmap.createBitmap(lWidth, lHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The translation comes before save, so the hooks and layouts draw inside the padding, and
        // restore only undoes changes the hooks make after save.
        canvas.translate(lx, ly);
        canvas.save();
        beforDraw(canvas, currentPos, sentenceText, paint, shadowPaint, staticLayout, staticLayout2);
        // The outline layout goes first so that the gradient fill ends up on top of it.
        staticLayout2.draw(canvas);
        staticLayout.draw(canvas);
        afterDraw(canvas, currentPos, sentenceText, paint, shadowPaint, staticLayout, staticLayout2);
        canvas.restore();
        return bitmap;
    }

    @Override
    public Bitmap drawHorizontal(long currentPos, long totalDuration, float scale) {
        SentenceText sentenceText = getCurrentSub(currentPos, totalDuration);
        if (sentenceText == null) {
            return null;
        }
        if (TextUtils.isEmpty(sentenceText.getContent())) {
            return null;
        }
        String content = sentenceText.getContent().trim();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        TextPaint paint = getSubPaint(sentenceText, scale);
        TextPaint shadowPaint = getShadowPaint(sentenceText, scale);
        // Text wraps at the scaled target width, for example 500*1.5 = 750 pixels.
        StaticLayout staticLayout = getStaticLayout(content, paint, (int) (drawWidth * scale));
        StaticLayout staticLayout2 = getStaticLayout(content, shadowPaint, (int) (drawWidth * scale));
        LinearGradient linearGradient = new LinearGradient(
                getHorizantolPadding(),
                getVerticalPadding(),
                getHorizantolPadding(),
                staticLayout2.getHeight() - getVerticalPadding(),
                sentenceText.getTextColors(),
                null,
                Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        // When the whole text fits on one row, the bitmap shrinks to the text width. For example,
        // text 300 wide in a 750 layout is centred at x 225, and lx = 150-375+20 = -205 moves it
        // to x 20 in a 340-wide bitmap.
        float singleWidth = shadowPaint.measureText(content);
        boolean isCanDrawRow = singleWidth <= staticLayout2.getWidth();
        int lWidth = 0;
        if (isCanDrawRow) {
            lWidth = (int) (getHorizantolPadding() * 2 + singleWidth);
        } else {
            lWidth = staticLayout2.getWidth() + getHorizantolPadding() * 2;
        }
        int lHeight = staticLayout2.getHeight() + getVerticalPadding() * 2;
        int lx = 0;
        if (isCanDrawRow) {
            lx = (int) (singleWidth / 2 - staticLayout2.getWidth() / 2 + getHorizantolPadding());
        } else {
            lx = 0 + getHorizantolPadding();
        }
        int ly = 0 + getVerticalPadding();
        Bitmap bitmap = Bitmap.createBitmap(lWidth, lHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(lx, ly);
        canvas.save();
        beforDraw(canvas, currentPos, sentenceText, paint, shadowPaint, staticLayout, staticLayout2);
        staticLayout2.draw(canvas);
        staticLayout.draw(canvas);
        afterDraw(canvas, currentPos, sentenceText, paint, shadowPaint, staticLayout, staticLayout2);
        canvas.restore();
        return bitmap;
    }
}
