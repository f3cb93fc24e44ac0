/*
 * Draws the translated text for the current subtitle with the same typewriter reveal, where the
 * visible width grows with elapsed sentence time. drawHorizontal looks the translation up in
 * TranslateCache using the language of the translateEnum passed to the constructor. It lays that
 * text out with the shadow and font paints and sizes a bitmap around the shadow layout. It then
 * clips to a path that uncovers whole lines and part of the current one. The font paint gets no
 * gradient shader here. Vertical mode is handled by beforDraw, which clips a rectangle whose
 * height follows the elapsed fraction.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

/**
 * 打字机
 */
public class TypedWriterTranTextTouchView extends BaseTranTextTouchBehavior {
    private Path clipPath = new Path();

    /**
     * The enum is handed to the base class, which supplies translateEnum for choosing the
     * translation language.
     */
    public TypedWriterTranTextTouchView(TranslateEnum translateEnum) {
        super(translateEnum);
    }

    @Override
    public Bitmap drawHorizontal(long currentPosition, long allTimeLong, float shadowThinkNess) {
        SentenceText sentenceText = getCurrentSub(currentPosition, allTimeLong);//获取当前字幕
        if (sentenceText != null && !TextUtils.isEmpty(sentenceText.getContent())) {//只对有效字幕进行处理
            // Only the original content is checked above; the translated string is checked
            // separately below and is not trimmed.
            String txt = TranslateCache.getInstance().getTranslateFromValue(sentenceText.getTranslateValue(), translateEnum.getLanguage());
            if (!TextUtils.isEmpty(txt)) {
                TextPaint fontPaint = getSubPaint(sentenceText, shadowThinkNess);
                TextPaint sdPaint = getShadowPaint(sentenceText, shadowThinkNess);

                StaticLayout fsl = getStaticLayout(txt, fontPaint, (int) (drawWidth * shadowThinkNess));
                StaticLayout ssl = getStaticLayout(txt, sdPaint, (int) (drawWidth * shadowThinkNess));

                float orignalwidth = sdPaint.measureText(txt);//原字符宽度
                // Treated as one line when the measured text width fits the layout width.
                boolean isSingleLine = orignalwidth <= ssl.getWidth();
                //最终输出bitmap的宽度，高度，与阴影画笔偏移量x，y
                int bitmap_w = isSingleLine ? (int) (getHorizantolPadding() * 2 + orignalwidth) : ssl.getWidth() + getHorizantolPadding() * 2;
                int bitmap_h = ssl.getHeight() + getVerticalPadding() * 2;
                // A single line shifts left by half the layout's spare width; a 150 px translation
                // in a 500 px layout gives padding + 75 − 250 = padding − 175.
                int offset_x = isSingleLine ? (int) (orignalwidth / 2 - ssl.getWidth() / 2 + getHorizantolPadding()) : getHorizantolPadding();
                int offset_y = getVerticalPadding();

                Bitmap bitmap = Bitmap.createBitmap(bitmap_w, bitmap_h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(offset_x, offset_y);
                canvas.save();
                clipPath.reset();
                clipPath.moveTo(0, 0);
                //绘制文字可见区域的clip path
                int charactersNumber = 0;
                for (int i = 0; i < ssl.getLineCount(); i++) {
                    charactersNumber += ssl.getLineWidth(i);
                }
                // Pixels to reveal: with line widths 250 and 250 (sum 500, accumulated into an int
                // so fractions drop) and 40% elapsed, wid = 200.
                float wid = (currentPosition * 1.0f - sentenceText.getStartTime()) / (sentenceText.getEndTime() - sentenceText.getStartTime()) * charactersNumber;
                int lastLineWidth = 0;
                for (int i = 0; i < ssl.getLineCount(); i++) {
                    float lineWidth = ssl.getLineWidth(i);
                    // Each line fully covered by wid extends the path along the right edge to its
                    // top, and its width is added to lastLineWidth.
                    if (!(lineWidth + lastLineWidth > wid)) {
                        clipPath.lineTo(bitmap_w, ssl.getLineTop(i));
                        lastLineWidth += lineWidth;
                        // If even the last line is fully covered, the path is cleared so the
                        // empty-path check below skips clipping.
                        if (i == ssl.getLineCount() - 1) {
                            // Every line is revealed, so nothing is clipped.
                            clipPath.reset();
                        }
                    } else {
                        //这里更新lastLineWidth不影响后续的执行，之后直接跳出循环
                        lastLineWidth = (int) (wid - lastLineWidth + ssl.getLineLeft(i));
                        clipPath.lineTo(bitmap_w, ssl.getLineTop(i));
                        clipPath.lineTo(lastLineWidth, ssl.getLineTop(i));
                        clipPath.lineTo(lastLineWidth, ssl.getLineBottom(i));
                        clipPath.lineTo(0, ssl.getLineBottom(i));
                        clipPath.close();
                        break;
                    }
                }
                if (!clipPath.isEmpty()) {
                    canvas.clipPath(clipPath);
                }
                // Shadow first, then text, both under the reveal clip; restore then drops the
                // clip.
                ssl.draw(canvas);
                fsl.draw(canvas);
                canvas.restore();
                return bitmap;
            }
        }
        return null;
    }


    @Override
    protected void beforDraw(Canvas canvas, long currentPosition, SentenceText sub, TextPaint fontPaint, TextPaint sdPaint, StaticLayout fsl, StaticLayout ssl) {
        if (isVertical()) {
            // Elapsed share of the sentence; the clip keeps that fraction of the canvas height
            // counted from the top.
            float percent = (currentPosition * 1.0f - sub.getStartTime()) / (sub.getEndTime() - sub.getStartTime());
            canvas.clipRect(0, 0, canvas.getWidth(), (canvas.getHeight()) * percent);
        }
    }

    @Override
    protected void afterDraw(Canvas canvas, long currentPosition, SentenceText sub, TextPaint fontPaint, TextPaint sdPaint, StaticLayout fsl, StaticLayout ssl) {

    }
}
