/*
 * Draws a karaoke-style highlight over a subtitle. A gradient built from the sentence's
 * getTextKarColor is painted over the part of the text that playback has already reached. In
 * vertical mode the highlighted part is a strip from the top of the canvas. In horizontal mode a
 * Path covers every finished line plus the finished part of the current line. When the sentence
 * has per-word entries in getRowWordCardArray, each word gets an equal share of the length and
 * fills in over its own time window. Otherwise the fill moves linearly across the whole sentence.
 * getChildCurrentPos finds which word is playing.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

/**
 * Description:通用字幕显示
 */

public class CommomSubTextTouchView extends BaseSubTextTouchBehavior<SentenceText> {

    /**
     * Reused on every horizontal draw and reset before it is rebuilt, so there is no allocation
     * per frame.
     */
    private Path clipPath = new Path();

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

        if (isVertical()) {
            if(sentenceText!=null&&sentenceText.getTextKarColor()!=null) {
                String srcString = sentenceText.getContent().trim();
                // The height available for the fill: the canvas height minus the vertical padding
                // at the top and bottom.
                float vHeight = (canvas.getHeight() - getVerticalPadding() * 2);
                if(!TextUtils.isEmpty(srcString)) {
                    // With null positions the colors are spread evenly from the top to the bottom
                    // of the canvas. The shader is set on the layout's own paint, so it stays on
                    // that paint after this draw.
                    Shader shader = new LinearGradient(0, 0, 0, canvas.getHeight(), sentenceText.getTextKarColor(), null, Shader.TileMode.CLAMP);
                    subsl.getPaint().setShader(shader);
                    float clipH = 0;
                    if (sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0) {
                        // Worked example: 4 words, vHeight 200, index 1, and a word running 1000
                        // to 1500 at progress 1250. clipH starts at 1/4 * 200 = 50 and gains 50 *
                        // 0.5 = 25, giving 75.
                        int index = getChildCurrentPos(progress, sentenceText);
                        if (index >= 0 && index < sentenceText.getRowWordCardArray().size()) {
                            clipH = (int) (1.0f * index / (sentenceText.getRowWordCardArray().size()) * vHeight);
                        } else {
                            // The progress falls inside no word's window, so this frame draws no
                            // highlight.
                            return;
                        }
                        long startTime = sentenceText.getRowWordCardArray().get(index).startTime;
                        long endTime = sentenceText.getRowWordCardArray().get(index).endTime;
                        clipH += (int) (vHeight / (sentenceText.getRowWordCardArray().size())) * ((progress - startTime) * 1.0f / (endTime - startTime));
                    } else {
                        // Without word timing the fill is the elapsed fraction of the whole
                        // sentence times vHeight; for example, halfway through gives vHeight / 2.
                        clipH = (progress * 1.0f - sentenceText.getStartTime()) / (sentenceText.getEndTime() - sentenceText.getStartTime()) * vHeight;
                    }
                    // The top padding is added because the text starts below it, so clipH is
                    // measured from the first text row.
                    canvas.clipRect(0f, 0f, canvas.getWidth(), clipH + getVerticalPadding());
                    subsl.draw(canvas);
                }
            }
        } else {
            if (sentenceText.getTextKarColor() != null) {
                Shader shader = new LinearGradient(0, 0, 0, canvas.getHeight(), sentenceText.getTextKarColor(), null, Shader.TileMode.CLAMP);
                subsl.getPaint().setShader(shader);
                //获取裁剪的图标信息
                float clipw = 0;
                // The right edge used for fully finished lines, wide enough to cover the layout
                // plus both horizontal paddings.
                int endx = subsl.getWidth() + getHorizantolPadding() * 2;
                clipPath.reset();
                clipPath.moveTo(0, 0);
                int nowW = 0;
                int textW = 0;

                // The widths of all lines are added up as if the text sat on one row. The compound
                // assignment truncates each float width to int.
                for (int i = 0; i < subsl.getLineCount(); i++) {
                    textW += subsl.getLineWidth(i);
                }
                if (sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0) {
                    int index = getChildCurrentPos(progress, sentenceText);
                    if (index >= 0 && index < sentenceText.getRowWordCardArray().size()) {
                        clipw = (int) (1.0f * index / (sentenceText.getRowWordCardArray().size()) * textW);
                    } else {
                        return;
                    }
                    long startTime = sentenceText.getRowWordCardArray().get(index).startTime;
                    long endTime = sentenceText.getRowWordCardArray().get(index).endTime;
                    // textW / size is integer division. Example: textW 300, 4 words, index 2,
                    // halfway through the word: 150 + 75 * 0.5 = 187.5.
                    clipw += textW / (sentenceText.getRowWordCardArray().size()) * ((progress - startTime) * 1.0f / (endTime - startTime));
                } else {
                    clipw = (progress * 1.0f - sentenceText.getStartTime()) / (sentenceText.getEndTime() - sentenceText.getStartTime()) * textW;
                }
                // Each line that ends before clipw only pushes the path out to endx at its top.
                // The first line that crosses clipw closes the shape: right to endx, back to x,
                // down to the line's bottom, left to 0. The result covers all earlier lines fully
                // and the current line up to x.
                for (int i = 0; i < subsl.getLineCount(); i++) {
                    float lineW = subsl.getLineWidth(i);
                    if (nowW + lineW > clipw) {
                        // The width still left on this line becomes a horizontal coordinate,
                        // shifted by the line's left edge so that centered or indented lines line
                        // up.
                        int x = (int) (clipw - nowW + subsl.getLineLeft(i));
                        clipPath.lineTo(endx, subsl.getLineTop(i));
                        clipPath.lineTo(x, subsl.getLineTop(i));
                        clipPath.lineTo(x, subsl.getLineBottom(i));
                        clipPath.lineTo(0, subsl.getLineBottom(i));
                        clipPath.close();
                        break;
                    }
                    clipPath.lineTo(endx, subsl.getLineTop(i));
                    nowW += lineW;
                }
                // Only draws when the loop added segments to the path.
                if (!clipPath.isEmpty()) {

                    canvas.clipPath(clipPath);
                    subsl.draw(canvas);
                }
            }
        }
    }

    /**
     * A linear scan that returns the first word whose half-open window [startTime, endTime)
     * contains progress, or -1 when none does.
     */
    private int getChildCurrentPos(long progress, SentenceText sentenceText) {
        for (int i = 0; sentenceText != null && i < sentenceText.getRowWordCardArray().size(); i++) {
            ChildLyricText lyricText = sentenceText.getRowWordCardArray().get(i);
            if (lyricText.startTime <= progress && lyricText.endTime > progress) {
                return i;
            }
        }
        return -1;
    }

}
