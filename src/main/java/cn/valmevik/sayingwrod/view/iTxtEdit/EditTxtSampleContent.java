/*
 * Draws a list of sentence texts as a scrolling vertical timeline of single-line gradient labels.
 * init must run first: it reads the layout sizes from EditParams2 and shrinks the text size until
 * a twelve-character template fits the space left after the side paddings. Each onDraw call turns
 * an item's start time into a y position by scaling it to the content height and subtracting the
 * scroll offset less the header height. The shared textPaint's shader is replaced for every label,
 * so the tag colours go only to the item sitting near the header line.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.util.List;

/**
 * Text layer of the editor; setDatas and the colour setters may be called at any time, and onDraw
 * reads whatever they hold at that moment.
 */
public class EditTxtSampleContent implements IIDraw {
    private EditParams2 params2;

    private float totalWidth;
    private float totalHeight;
    private float outterPaddingLeft;
    private float outterPaddingRight;
    private float leftWidth;
    private float rightCirRadius;
    private float contentWidth;
    private float contentHeight;
    /**
     * Same count of characters as MAX_DRAW_TEXT_TEMP, so a label cut to this length fits the width
     * that init sized the text for.
     */
    private int MAX_TEXT_LENGTH = 12;
    private List<SentenceText> datas;
    private final static String MAX_DRAW_TEXT_TEMP = "一二三四五六七八九十九八";
    /**
     * Added to the text height to give each row's contentHeight, and half of it is subtracted
     * again when the baseline is placed.
     */
    private float textPadding = 50f;
    /**
     * Starts at 100 and is replaced in init by the fitted size.
     */
    private int textSize = 100;

    private EditOnTouchEvent event;

    private final static int MAX_PRESS_MOVE_DISTANCE = 50;

    private TextPaint textPaint;
    private int[] currentTagColors = null;
    private int[] commomColor = null;
    /**
     * Absolute scroll offset from the last onDraw call, stored even when that call then draws
     * nothing.
     */
    float mCurrentOffsetH = 0;

    @Override
    public float getTotalWidth() {
        return totalWidth;
    }

    @Override
    public float getTotalHeight() {
        return totalHeight;
    }

    public void setDatas(List<SentenceText> datas) {
        this.datas = datas;
    }


    @Override
    public void setTouchEventCallback(EditOnTouchEvent eventCallback) {
        this.event = eventCallback;
    }

    public void setCurrentTagColors(int[] currentTagColors) {
        this.currentTagColors = currentTagColors;
    }

    public void setCommomColor(int[] commomColor) {
        this.commomColor = commomColor;
    }

    @Override
    public void init(EditParams2 params2) {
        this.params2 = params2;
        totalHeight = params2.getContentTotalHeight();
        totalWidth = params2.getCanvasWidth();
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE );
        outterPaddingLeft = params2.getLeftSideColorWidth() + params2.getNumLineLongW() + 100;
        outterPaddingRight = params2.getNumLineLongW();
        leftWidth = params2.getNumLineLongW();
        rightCirRadius = params2.getNumLineLongW();
        // Subtracts both outer paddings, the left width, four times the circle radius and the text
        // padding on both sides; this local shadows the field until it is copied into it below.
        float contentWidth = params2.getCanvasWidth() - outterPaddingLeft - outterPaddingRight - leftWidth - rightCirRadius * 2 - rightCirRadius * 2 - textPadding * 2;
        textSize = getTextSize(MAX_DRAW_TEXT_TEMP, textSize, (int) contentWidth);
        textPaint.setTextSize(textSize);
        int tempHeight = getTextHeight(textPaint);
        this.contentWidth = contentWidth;
        // Row height is the measured text height plus textPadding, and onDraw uses half of it as
        // the highlight window around the header line.
        this.contentHeight = tempHeight + textPadding;
    }

    /**
     * Counts down in steps of 2 until the bold measurement of text is at most width minus 20; with
     * width 520 it returns the first size, going down from 100, whose width is at most 500, and
     * from an even start it never goes below 0.
     */
    public static int getTextSize(String text, int textSize, int width) {
        Paint paint = new Paint();
        //将要绘制的文字的字体样式设置为默认的粗体字体
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(textSize);//文字字号大小
        paint.measureText(text);//文字宽度
        while (textSize > 0 && paint.measureText(text) > (width - 20)) {
            textSize = textSize - 2;
            paint.setTextSize(textSize);
        }
        return textSize;
    }

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this is |ascent| minus descent, for example ascent -80 and
        // descent 20 give 60.
        return (int) -(fm.ascent + fm.descent);
    }

    @Override
    public synchronized void onDraw(Canvas canvas, float currentOffsetH) {
        float offesetH = Math.abs(currentOffsetH);
        mCurrentOffsetH = offesetH;
        if (canvas == null) return;

        if (params2 == null) return;
        if (datas == null) return;

        float headerHeight = params2.getHeaderTotalHeight();
        // Example: a scroll offset of 800 and a header of 300 give 500, so an item whose start
        // time maps to 1000 px is drawn at top 500.
        float tempOffsetY = offesetH - headerHeight;
        float left = outterPaddingLeft;

        long totalTime = params2.getTotalTime();

        // Content height divided by total time, for example 6000 over 60 gives 100 px per time
        // unit.
        float pxePerSecond = params2.getContentTotalHeight() / (float) totalTime;
        for (int i = 0; datas != null && i < datas.size(); i++) {
            if (datas == null || datas.size() <= 0) break;
            try {
                if (datas.get(i) == null)
                    continue;
                if (datas.get(i).getContent() == null)
                    continue;
                String content = datas.get(i).getContent().trim();
                if (content.length() > MAX_TEXT_LENGTH) {
                    // A 15-character item keeps its first 12 characters and gets "..." appended.
                    content = content.substring(0, MAX_TEXT_LENGTH) + "...";
                }

                float top = datas.get(i).getStartTime() * pxePerSecond - tempOffsetY;

                float textWidth = textPaint.measureText(content);
                float contentSpace = textWidth / 2;
                float x = left;
                // Labels whose half width would cross left of outterPaddingLeft start at that
                // padding; shorter ones are centred on the canvas.
                if (contentSpace > params2.getCanvasWidth() / 2 - left) {
                    x = left;
                } else {
                    x = params2.getCanvasWidth() / 2 - contentSpace;
                }
                float y = top + (contentHeight - textPadding) / 2;
                int[] realColor;
                realColor = commomColor; // 默认值
                float dx = Math.abs(top - params2.getHeaderTotalHeight());
                float my = contentHeight / 2f;
                // 靠近头部位置时使用当前标记颜色
                if (dx <= my) {
                    if (currentTagColors != null) {
                        realColor = currentTagColors;
                    }
                }

                if (realColor == null) {
                    realColor = new int[]{Color.WHITE, Color.WHITE};
                }
                try {
                    // The gradient runs vertically from one text size above the baseline to a
                    // third of a text size below it; a colour array the gradient rejects throws
                    // IllegalArgumentException and that label alone is skipped.
                    Shader mShader = new LinearGradient(x, y - textPaint.getTextSize(), x,
                            y + textPaint.getTextSize() / 3, realColor, null, Shader.TileMode.CLAMP);
                    textPaint.setShader(mShader);
                    canvas.drawText(content, x, y, textPaint);
                } catch (IllegalArgumentException e) {
                }
            } catch (NullPointerException e) {
            } catch (IndexOutOfBoundsException e1) {
            }
        }
    }

    @Override
    public boolean genTouchEvent(MotionEvent event) {
        return false;
    }



}
