/*
 * Draws a sentence with a per-character effect that also gets the icon_effect_heart bitmap and a
 * half-transparent paint. drawHorizontal measures the text, builds a padded box centred on
 * centerPoint, hands it to applyEffect, wraps decorators into a chain, calls onDraw on the
 * outermost one, and returns applyEffectDone's result. The bitmap and the paint are kept in fields
 * and reused across frames. destory recycles the bitmap.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect1SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;

public class Effect1TextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {

    /**
     * Created on first use by getLuPaint and reused for every later frame.
     */
    private Paint luPaint = null;

    /**
     * Holds the decoded, scaled icon once decodeNote has succeeded, and is returned as is by later
     * calls.
     */
    Bitmap noteBitmap = null;

    /**
     * Alpha 128 of 255 is about 50% opacity. The alpha is set only when the paint is first built,
     * so a later change to it stays in place.
     */
    public Paint getLuPaint() {
        if (null == luPaint) {
            luPaint = new Paint();
            luPaint.setAlpha(128);
        }
        return luPaint;
    }

    /**
     * Vertical text goes through the horizontal path, so both orientations draw the same way here.
     */
    @Override
    public RectF drawVertical(Canvas canvas, SentenceText sentenceText, PointF centerPoint, float scale
            , float textScale, float degree, long currentTime, long duration, boolean isExport) {
        return drawHorizontal(canvas, sentenceText, centerPoint, scale, textScale, degree, currentTime, duration, isExport);
    }

    /**
     * Both hooks are empty, so this effect adds nothing before or after the decorator chain.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF centerPoint, float scale, float degree, RectF rect, long currentTime,
                             SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {
    }

    @Override
    protected void afterDraw(Canvas canvas, PointF centerPoint, float scale, float degree, RectF rect, long currentTime,
                             SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {
    }

    /**
     * The icon is decoded once, and later calls return the cached copy whatever width they pass,
     * so the first call's size is the one kept. Example: text size 40 at textScale 1.5 gives width
     * 60, so the icon becomes 60×60 px. If width is 0 or less, the unscaled bitmap is cached. If
     * decoding gives null, the field stays null and the next call tries again.
     */
    private Bitmap decodeNote(int resouceId, int width) {
       if (null == noteBitmap) {
           noteBitmap = BitmapFactory.decodeResource(App.instance.getResources(), resouceId);
           if (null != noteBitmap && width > 0) {
               noteBitmap = Bitmap.createScaledBitmap(noteBitmap, width, width, true);
           }
       }
       return noteBitmap;
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText sentenceText, PointF centerPoint, float scale
            , float textScale, float degree, long currentTime, long duration, boolean isExport) {
        // A null sentence draws nothing and gives the caller no bounds.
        if (null == sentenceText) return null;

        // The same width and paint are used for measuring and drawing, so the measured box matches
        // the drawn text.
        float useWidth = getDrawWidth(canvas.getWidth());
        TextPaint paint = getSubPaint(sentenceText, useWidth, textScale);
        MeasureInfo measureInfo = getLineCount(sentenceText, useWidth, paint, false, textScale);

        // Half the measured size plus padding on each side of centerPoint. Example: x 500,
        // drawWidth 300, horizontal padding 20 gives left 330 and right 670.
        float left = centerPoint.x - measureInfo.drawWidth / 2 - getHorizantolPadding(textScale);
        float top = centerPoint.y - measureInfo.drawHeight / 2 - getVerticalPadding(textScale);
        float right = centerPoint.x + measureInfo.drawWidth / 2 + getHorizantolPadding(textScale);
        float bottom = centerPoint.y + measureInfo.drawHeight / 2 + getVerticalPadding(textScale);
        applyEffect(left, top, right, bottom,
                sentenceText, currentTime, canvas, centerPoint, scale, degree);

        // 文字背景效果
        Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
        // Each decorator wraps the one built before it, and the mask is the innermost one with a
        // null inner. Both background layers use getBgPaint(0).
        decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));

        // 文字本身效果
        decotator = new DrawEffect1SingleWordOnce(decotator,
                applyLuminousPaint(textScale, getShadowPaint(sentenceText, useWidth, textScale), currentTime),
                    decodeNote(R.mipmap.icon_effect_heart, (int)(sentenceText.getTextSize() * textScale)), getLuPaint());

        // 文字下面的指示点
        if (isShowIndicator()) {
            decotator = new DrawIndicatorDecorator(decotator, getPointCount(currentTime), getTextStyle().getIndicatorBean());
        }
        // 文字下面的动态笔刷
        if (expandAnimatedUnderline()) {
            decotator = new DrawAnimatedUnderlineDecorator(decotator);
        }

        // The local edges reach drawing only through applyEffect. The chain is given the rectF
        // field, and only its outermost link is called.
        decotator.onDraw(canvas, paint, rectF, sentenceText, getTextStyle(), measureInfo,
                currentTime, scale, textScale, degree, centerPoint, false);
        // Pairs with the applyEffect call above and supplies the bounds returned to the caller.
        return applyEffectDone(canvas, scale);
    }

    @Override
    public void destory() {
        super.destory();
        // Releases the cached icon after the base cleanup has run.
        BitmapUtil.recycleBitmap(noteBitmap);
    }
}
