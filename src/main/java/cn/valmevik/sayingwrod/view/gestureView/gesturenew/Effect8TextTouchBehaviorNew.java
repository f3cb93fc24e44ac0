/*
 * Draws a SentenceText subtitle in the Effect08 style. drawHorizontal passes a padded box around
 * the center to applyEffect, draws through a chain of mask, background, the Effect08 single-word
 * drawer with a luminous shadow paint, and an optional indicator, then returns applyEffectDone's
 * rectangle. The private helpers lay out glyphs one by one with their own line wrapping.
 * drawContent draws every glyph flat, animIn draws the first count glyphs flat and spins the rest
 * about one point, and animOut spins and shrinks the first count glyphs while drawing the rest
 * flat. All three share textPath.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect8SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;

/**
 * Effect08特效
 */

public class Effect8TextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {

    //文字进场时间
    private static final long ANIM_IN_INTERVAL = 1000L;

    //文字离开时间
    private static final long ANIM_OUT_INTERVAL = 1000L;

    /**
     * Scratch line reused for every rotated glyph; each use resets it first so segments from
     * earlier glyphs do not pile up, and no Path is allocated per glyph.
     */
    private Path textPath = new Path();

    @Override
    protected void beforDraw(Canvas canvas, PointF center, float Scale, float rotate, RectF drawRect, long startTime, SentenceText content, TextPaint contentPaint, TextPaint bottomPaint) {
    }

    @Override
    public RectF drawVertical(Canvas canvas, SentenceText content, PointF center, float dimen, float scaleFactor, float rotate, long startTime, long totalTime, boolean isExport) {
        // Vertical layout reuses horizontal drawing, with dimen passed as Scale.
        return drawHorizontal(canvas, content, center, dimen, scaleFactor, rotate, startTime, totalTime, isExport);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText content, PointF center, float Scale, float scaleFactor, float rotate, long startTime, long totalTime, boolean isExport) {
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint paint = getSubPaint(content, drawWidth, scaleFactor);
        MeasureInfo measureInfo = getLineCount(content, drawWidth, paint, false, scaleFactor);
        //文字绘制区域
        float left = center.x - measureInfo.drawWidth / 2 - getHorizantolPadding(scaleFactor);
        float top = center.y - measureInfo.drawHeight / 2 - getVerticalPadding(scaleFactor);
        float right = center.x + measureInfo.drawWidth / 2 + getHorizantolPadding(scaleFactor);
        float bottom = center.y + measureInfo.drawHeight / 2 + getVerticalPadding(scaleFactor);

        applyEffect(left, top, right, bottom, content, startTime, canvas, center, Scale, rotate);

        //底部蒙版
        DrawMaskDecorator drawMaskDecorator = new DrawMaskDecorator(null, getBgPaint(0));
        //背景框 有背景的时候有用
        DrawBackGroundDecorator drawBackGroundDecorator = new DrawBackGroundDecorator(drawMaskDecorator, getBgPaint(0));
        //每个字文字画笔
        Decotator decotator = new DrawEffect8SingleWordOnce(drawBackGroundDecorator, applyLuminousPaint(scaleFactor, getShadowPaint(content, drawWidth, scaleFactor), startTime));

        if (isShowIndicator()) {
            decotator = new DrawIndicatorDecorator(decotator, getPointCount(startTime), getTextStyle().getIndicatorBean());
        }

        decotator.onDraw(canvas, paint, rectF, content, getTextStyle(), measureInfo, startTime, Scale, scaleFactor, rotate, center, false);
        return applyEffectDone(canvas, Scale);
    }

    /**
     * Lays glyphs out left to right from baseLeft/baseTop, wrapping back to relativeLeft. Glyphs
     * at index count or later are drawn flat; each earlier glyph is drawn on a rotating line with
     * its text size scaled by i / count, so the first glyph has size 0.
     */
    private void animOut(Canvas canvas, SentenceText content, float mTextSizePx, Paint paint, float relativeLeft, float baseLeft, float baseTop, float drawWidth, float interval, float top, PointF center, float count, float p1, float p2, long totalTime) {
        String str = getContent(content);
        int i = 0;

        char[] second = null;
        while (i < str.length()) {
            // Text size is reset on every pass because the rotating branch shrinks it; measuring
            // after the reset keeps widths and wrapping at full size.
            paint.setTextSize(mTextSizePx);
            char first = str.charAt(i);
            boolean isEmojiFirst = isEmojiCharacter(first);
            // When isEmojiCharacter flags a char, it and the next char form one glyph and the
            // index advances by 2; otherwise a single char is used.
            if (isEmojiFirst) {
                if ((i + 1 < str.length())) {
                    second = new char[]{first, str.charAt(i + 1)};
                }
            } else {
                second = new char[]{first};
            }
            if (second == null) {
                continue;
            }
            float textWidth = paint.measureText(second, 0, second.length);
            float letterSpacing = paint.getLetterSpacing();

            //当前文字消失的百分比
            float precent = (i) * 1.0f / count;

            if (i >= count) {
                canvas.drawText(second, 0, second.length, baseLeft, baseTop, paint);
            } else {
                // The angle grows linearly with p1, one full turn per totalTime period, and each
                // glyph is offset by 30 degrees; e.g. p1 250 with totalTime 1000 gives 90, so
                // glyph 2 sits at 150.
                float deltaAngle = p1 % totalTime / totalTime * 360;

                float currentAngle = deltaAngle + i * 30;

                // centerTop moves the baseline to the middle of the line band (interval + top) so
                // the glyph spins about its middle; (x1, y1) and (x2, y2) are opposite ends of a
                // diameter of radius textWidth around (baseLeft, centerTop).
                float centerTop = baseTop - top + (interval + top) / 2;
                double x1 = baseLeft + Math.cos(currentAngle * Math.PI / 180) * textWidth;
                double y1 = centerTop + Math.sin(currentAngle * Math.PI / 180) * (textWidth);

                double x2 = baseLeft + Math.cos((currentAngle + 180) * Math.PI / 180) * textWidth;
                double y2 = centerTop + Math.sin((currentAngle + 180) * Math.PI / 180) * (textWidth);

                // Shrink by precent; with count 4, glyph 1 is drawn at a quarter of mTextSizePx.
                paint.setTextSize(precent * mTextSizePx);

                textPath.reset();
                textPath.moveTo((float) x1, (float) y1);
                textPath.lineTo((float) x2, (float) y2);
                canvas.drawTextOnPath(second, 0, second.length, textPath, 0, 0, paint);

            }
            // The pen advances by glyph width plus letter spacing whichever branch drew the glyph,
            // so spinning glyphs keep their slots in the line.
            baseLeft += textWidth;
            baseLeft += letterSpacing;

            //是否还有下一个字符，判断是否需要换行
            boolean hasNext = i + 2 <= str.trim().length();
            if (hasNext) {
                int index = isEmojiFirst ? i + 2 : i + 1;

                float newLineWidth = 0;
                if (index < str.length() && isEmojiCharacter(str.charAt(index)) && index + 1 < str.length()) {
                    newLineWidth = paint.measureText(new char[]{str.charAt(index), str.charAt(index + 1)}, 0, 2);
                } else if (index < str.length()) {
                    newLineWidth = paint.measureText(new char[]{str.charAt(index)}, 0, 1);
                }

                // The room left is half of drawWidth to the right of center.x, minus how far
                // baseLeft already lies past center.x; e.g. drawWidth 600, center.x 500 and
                // baseLeft 760 leave 40, so a next glyph 50 wide wraps to relativeLeft one line
                // lower (interval + 10 + top).
                if (newLineWidth > drawWidth / 2 - (baseLeft - center.x)) {
                    baseLeft = relativeLeft;
                    baseTop = baseTop + interval + 10 + top;
                }
            }

            if (isEmojiFirst) {
                i += 2;
            } else {
                i += 1;
            }

        }
    }

    /**
     * Takes the text as a String and never changes the text size. Glyphs before count are drawn
     * flat with the same wrap rule, and glyphs from count on spin in place.
     */
    private void animIn(Canvas canvas, String content, Paint paint, float relativeLeft, float baseLeft, float baseTop, float drawWidth, float interval, float top, PointF center, float count, float p1, float p2, long totalTime) {
        int i = 0;
        char[] second = null;
        while (i < content.length()) {
            char first = content.charAt(i);
            boolean isEmojiFirst = isEmojiCharacter(first);
            if (isEmojiFirst) {
                if ((i + 1 < content.length())) {
                    second = new char[]{first, content.charAt(i + 1)};
                }
            } else {
                second = new char[]{first};
            }
            if (second == null) {
                continue;
            }
            float textWidth = paint.measureText(second, 0, second.length);
            float letterSpacing = paint.getLetterSpacing();

            if (i < count) {
                canvas.drawText(second, 0, second.length, baseLeft, baseTop, paint);
                baseLeft += textWidth + paint.getLetterSpacing();
                //是否还有下一个字符，判断是否需要换行
                boolean hasNext = i + 2 <= content.trim().length();
                if (hasNext) {
                    int index = isEmojiFirst ? i + 2 : i + 1;

                    float newLineWidth = 0;
                    if (index < content.length() && isEmojiCharacter(content.charAt(index)) && index + 1 < content.length()) {
                        newLineWidth = paint.measureText(new char[]{content.charAt(index), content.charAt(index + 1)}, 0, 2);
                    } else if (index < content.length()) {
                        newLineWidth = paint.measureText(new char[]{content.charAt(index)}, 0, 1);
                    }

                    if (newLineWidth > drawWidth / 2 - (baseLeft - center.x)) {
                        baseLeft = relativeLeft;
                        baseTop = baseTop + interval + 10 + top;
                    }
                }
            }
            else {
                long circleTime = totalTime;
                // Spins the other way: the elapsed fraction of the period is inverted and scaled
                // to 720, two turns per period; e.g. p1 250 with totalTime 1000 gives 540, and
                // glyph 3 adds 150 for 690.
                float deltaAngle = (1 - p1 % circleTime / circleTime) * 720;
                float currentAngle = deltaAngle + i * 50;

                // baseLeft is not advanced in this branch, so every glyph from count on spins
                // about the same point, p2 right of relativeLeft on the current baseline, with a
                // radius of half its width.
                float centerLeft = p2 + relativeLeft;

                //旋转两侧
                double x1 = centerLeft + Math.cos(currentAngle * Math.PI / 180) * (textWidth / 2);
                double y1 = baseTop + Math.sin(currentAngle * Math.PI / 180) * (textWidth / 2);

                double x2 = centerLeft + Math.cos((currentAngle + 180) * Math.PI / 180) * (textWidth / 2);
                double y2 = baseTop + Math.sin((currentAngle + 180) * Math.PI / 180) * (textWidth / 2);


                // The path is a diameter through the spin center; drawing text along it turns the
                // glyph to the line's angle.
                textPath.reset();
                textPath.moveTo((float) x1, (float) y1);
                textPath.lineTo((float) x2, (float) y2);
                canvas.drawTextOnPath(second, 0, second.length, textPath, 0, 0, paint);
            }
            if (isEmojiFirst) {
                i += 2;
            } else {
                i += 1;
            }
        }
    }

    //常态存在的字符串。包含换行
    private void drawContent(Canvas canvas, String content, Paint paint, float relativeLeft, float baseLeft, float baseTop, float drawWidth, float interval, float top, PointF center) {
        // Each glyph is drawn flat at the pen position, and the same wrap rule as in the animated
        // helpers moves the pen back to relativeLeft and down one line.
        int i = 0;
        char[] second = null;
        while (i < content.length()) {

            char first = content.charAt(i);
            boolean isEmojiFirst = isEmojiCharacter(first);
            if (isEmojiFirst) {
                if ((i + 1 < content.length())) {
                    second = new char[]{first, content.charAt(i + 1)};
                }
            } else {
                second = new char[]{first};
            }
            if (second == null) {
                continue;
            }
            float textWidth = paint.measureText(second, 0, second.length);
            float letterSpacing = paint.getLetterSpacing();
            canvas.drawText(second, 0, second.length, baseLeft, baseTop, paint);


            baseLeft += textWidth + paint.getLetterSpacing();
            //是否还有下一个字符，判断是否需要换行
            boolean hasNext = i + 2 <= content.trim().length();
            if (hasNext) {
                int index = isEmojiFirst ? i + 2 : i + 1;

                float newLineWidth = 0;
                if (index < content.length() && isEmojiCharacter(content.charAt(index)) && index + 1 < content.length()) {
                    newLineWidth = paint.measureText(new char[]{content.charAt(index), content.charAt(index + 1)}, 0, 2);
                } else if (index < content.length()) {
                    newLineWidth = paint.measureText(new char[]{content.charAt(index)}, 0, 1);
                }

                if (newLineWidth > drawWidth / 2 - (baseLeft - center.x)) {
                    baseLeft = relativeLeft;
                    baseTop = baseTop + interval + 10 + top;
                }
            }

            if (isEmojiFirst) {
                i += 2;
            } else {
                i += 1;
            }
        }
    }

    /**
     * Does nothing for this effect after drawing.
     */
    @Override
    protected void afterDraw(Canvas canvas, PointF center, float Scale, float rotate, RectF drawRect, long startTime, SentenceText content, TextPaint contentPaint, TextPaint bottomPaint) {

    }
}
