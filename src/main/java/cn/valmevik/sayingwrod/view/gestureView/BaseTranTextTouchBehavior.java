/*
 * Renders the translation of the active sentence, in the language set by translateEnum, and only
 * while that setting is enabled. It reuses the base lookup and layout but shrinks the text to 70%,
 * forces a white fill with a plain-fill outline, and draws the same way in both orientations.
 * Translations come from TranslateCache, keyed by the sentence's translate value and the language.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

public abstract class BaseTranTextTouchBehavior extends BaseTextTouchBehavior implements TransTextTouchBehavior {

    protected TranslateEnum translateEnum = TranslateEnum.trans_clear;

    public BaseTranTextTouchBehavior(TranslateEnum translateEnum) {
        this.translateEnum = translateEnum;
    }

    @Override
    public boolean isTranEnable() {
        if (translateEnum != null) {
            return translateEnum.isEnable();
        }
        return false;
    }

    @Override
    public void setTranEnum(TranslateEnum translateEnum) {
        this.translateEnum = translateEnum;
    }

    @Override
    protected int getTextSize(SentenceText sentenceText, float scale) {
        return (int) (super.getTextSize(sentenceText, scale) * 0.7f);
    }

    @Override
    protected TextPaint getSubPaint(SentenceText sentenceText, float scale) {
        TextPaint textPaint = super.getSubPaint(sentenceText, scale);
        textPaint.setColor(Color.WHITE);
        return textPaint;
    }

    @Override
    protected TextPaint getShadowPaint(SentenceText sentenceText, float scale) {
        TextPaint textPaint = super.getShadowPaint(sentenceText, scale);
        textPaint.setStyle(Paint.Style.FILL);
        return textPaint;
    }

    @Override
    public Bitmap onProgress(long currentPos, long totalDuration, float scale) {
        if (!isTranEnable()) {
            return null;
        }
        return super.onProgress(currentPos, totalDuration, scale);
    }

    @Override
    public Bitmap onProgress(long currentPos, long totalDuration) {
        return super.onProgress(currentPos, totalDuration);
    }

    @Override
    public Bitmap drawVertical(long currentPos, long totalDuration, float scale) {
        return drawHorizontal(currentPos, totalDuration, scale);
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
        // The source text must be non-empty, but what gets laid out is the cached translation; no
        // translation means no bitmap.
        String translate = TranslateCache.getInstance().getTranslateFromValue(sentenceText.getTranslateValue(), translateEnum.getLanguage());
        if (TextUtils.isEmpty(translate)) {
            return null;
        }
        TextPaint paint = getSubPaint(sentenceText, scale);
        TextPaint shadowPaint = getShadowPaint(sentenceText, scale);
        StaticLayout staticLayout = getStaticLayout(translate, paint, (int) (drawWidth * scale));
        StaticLayout staticLayout2 = getStaticLayout(translate, shadowPaint, (int) (drawWidth * scale));

        // As in horizontal subtitles, text that fits on one row gets a bitmap only as wide as the
        // text plus padding.
        float singleWidth = shadowPaint.measureText(translate);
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
