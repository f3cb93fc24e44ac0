/*
 * A translation-text behavior that adds no effect of its own. Both hooks are empty, so nothing is
 * faded, moved or clipped. The translation text is drawn the way BaseTranTextTouchBehavior does it
 * for the given TranslateEnum.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

/**
 * Description:通用字幕显示
 */

public class CommomTranSubTextTouchView extends BaseTranTextTouchBehavior {

    /**
     * The TranslateEnum goes straight to the base class.
     */
    public CommomTranSubTextTouchView(TranslateEnum translateEnum) {
        super(translateEnum);
    }

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }
}
