/*
 * Draws one title event on a canvas, either on a background image scaled to the canvas width, with
 * text sized to fit the padded inside of that image, or through the parent class's default layout
 * when no usable image exists. drawHorizontal picks the path. decodeBg caches the scaled image and
 * its scaleRatio. drawWidthBg chooses one or two lines, shrinks the text with calTextSize, applies
 * the transform that animCheck fills in, and draws the image and then the text. Text colouring
 * branches on getTextColorOriration: 4 uses a DazzlingUtil shader, 1 and 2 use a linear gradient
 * from shadowTitle, and 3 uses per-character colours from colourfulTitle. getLineCount splits the
 * content on newlines and spreads the event's duration evenly per character.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DazzlingUtil;

import java.util.ArrayList;
import java.util.List;

public class TitleTextBehaviorNew extends BaseSubTextTouchBehaviorNew<AddTitleEvent> {

    /**
     * Frame-to-frame state for dazzlingTitle. The first value is a linear gradient shift in
     * pixels, the second a sweep rotation in degrees counting up from 0, and the third a sweep
     * rotation counting down from 360.
     */
    public int dazzlingTitleTranslate = 0, dazzlingTitleTranslate2 = 0, dazzlingTitleTranslate3 = 360;

    @Override
    public RectF drawVertical(Canvas canvas, AddTitleEvent myLyricText,
                              PointF centerPoint, float wordScale, float dialogScale, float rotate, long curTime, long duration, boolean inPreview) {
        // Vertical layout reuses the horizontal rendering, so a title is drawn the same way in
        // both orientations.
        return drawHorizontal(canvas, myLyricText, centerPoint, wordScale, dialogScale, rotate, curTime, duration, inPreview);
    }

    /**
     * The event that getCurrent and getCurrentSub return at any time; drawHorizontal takes the
     * background path only when it is set.
     */
    private AddTitleEvent addTitleEvent;

    public void setAddTitleEvent(AddTitleEvent addTitleEvent) {
        this.addTitleEvent = addTitleEvent;
    }

    public AddTitleEvent getAddTitleEvent() {
        return addTitleEvent;
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, AddTitleEvent myLyricText, PointF centerPoint,
                                float wordScale, float dialogScale, float rotate, long curTime, long duration, boolean inPreview) {
        // The file-exists check runs before decodeBg. decodeBg also refreshes bgBitmap and
        // scaleRatio, which drawWidthBg reads, so it must run before drawWidthBg. The canvas width
        // is the target width for the scaled image.
        if (addTitleEvent != null && FileUtil.isFileExists(addTitleEvent.getBitmap()) && BitmapUtil.isBitmapEnable(decodeBg(addTitleEvent.getBitmap(), canvas.getWidth()))) {
            // False while a background image is drawn; expandSize() reports this flag to callers.
            expandSize = false;
            return drawWidthBg(canvas, myLyricText, centerPoint, wordScale, dialogScale, rotate, curTime, canvas.getWidth());
        } else {
            expandSize = true;
            return super.drawHorizontal(canvas, myLyricText, centerPoint, wordScale, dialogScale, rotate, curTime, duration, inPreview);
        }
    }

    @Override
    public AddTitleEvent getCurrent() {
        return addTitleEvent;
    }

    @Override
    public AddTitleEvent getCurrentSub(long curtime, long duration) {
        return addTitleEvent;
    }

    @Override
    protected String getContent(AddTitleEvent lyricText) {
        // Yields the trimmed content, or the hint when the content is null or only whitespace, or
        // "" for a null event. For example, "  Hi  " gives "Hi" and "   " gives the hint. Any
        // exception is swallowed and leaves "".
        String content = "";
        try {
            if (lyricText != null) {
                if (lyricText.getContent() != null && !TextUtils.isEmpty(lyricText.getContent().trim())) {
                    content = lyricText.getContent().trim();
                } else {
                    content = lyricText.getHint();
                }
            }
        } catch (Exception e) {

        }
        return content;
    }

    /**
     * The background image after scaling to the view width; decodeBg replaces it and destory
     * recycles it.
     */
    private Bitmap bgBitmap;
    /**
     * Path of the file bgBitmap was decoded from, used as a cache key together with tempWidth.
     */
    private String bgPath;
    /**
     * View width divided by the original image width. Padding values from the extra bean are
     * multiplied by it so they match the resized image.
     */
    private float scaleRatio = 1.0f;
    /**
     * True when the parent's default layout drew the title, false when the background path did.
     */
    private boolean expandSize = true;

    /**
     * Returns the background bounds, or null when there is no content to draw. It relies on
     * bgBitmap having been prepared by decodeBg for the same width.
     */
    private RectF drawWidthBg(Canvas canvas, AddTitleEvent myLyricText, PointF centerPoint, float wordScale, float dialogScale, float rotate, long curTime, float mViewWidth) {
        String content = getContent(myLyricText);
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        int drawLineCount = 2;

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        TextPaint tempSubPaint = getSubPaint(myLyricText, mViewWidth, dialogScale);

        TextPaint tempcastPaint = getShadowPaint(myLyricText, mViewWidth, dialogScale);

        // Padding stays zero without an extra bean. Otherwise each side is scaled by scaleRatio
        // and grows by the level-12 stroke width.
        float padLeft = 0, padRight = 0, padTop = 0, padBottom = 0;
        if (addTitleEvent.getExtraBean() != null) {
            float strokeWidth = TextStyleBean.getStrokeWidthByLevel(12, dialogScale);

            padLeft = addTitleEvent.getExtraBean().left * scaleRatio;
            padTop = addTitleEvent.getExtraBean().top * scaleRatio;
            padRight = addTitleEvent.getExtraBean().right * scaleRatio;
            padBottom = addTitleEvent.getExtraBean().bottom * scaleRatio;

            padLeft += strokeWidth;
            padTop += strokeWidth;
            padRight += strokeWidth;
            padBottom += strokeWidth;

        }
        // The ratio of text-area width to height decides the line count. For example, 1000 by 200
        // gives 5, so one line, while 600 by 200 gives 3, so two lines.
        float textRemainWidth = mViewWidth - padLeft - padRight;
        float textHight = bgBitmap.getHeight() - padTop - padBottom;
        float mLineCount = textRemainWidth / textHight;
        if (mLineCount < 4) {
            drawLineCount = 2;
        } else {
            drawLineCount = 1;
        }

        // The start size is 70% of the area height. The shrink floor stays at the start size for
        // one line and drops to 70% of half the height for two lines. For a height of 200, the
        // start is 140 and the two-line floor is 70.
        float mTextSize = (float) (textHight * 0.7);

        float minTextSize = drawLineCount == 1 ? mTextSize : (float) ((textHight / 2f) * 0.7);

        tempSubPaint.setTextSize(mTextSize);
        tempcastPaint.setTextSize(mTextSize);
        // Shrinks both paints together in steps of 2 until the whole content fits textRemainWidth
        // on one line or the floor is reached.
        calTextSize(textRemainWidth, minTextSize, content, tempSubPaint, tempcastPaint);
        float textSize = tempcastPaint.getTextSize();
        // Two lines are kept only when the text had to shrink to half the start size or less;
        // otherwise one line is drawn. For example, start 140 shrunk to 70 keeps two lines, while
        // 100 falls back to one.
        if ((int) textSize <= (int) (mTextSize / 2f)) {
            if (drawLineCount > 1) {
                drawLineCount = 2;
            } else {
                drawLineCount = 1;
            }
        } else {
            drawLineCount = 1;
        }
        // The background rectangle has the bitmap's size and is centred on centerPoint.
        rectF.set(centerPoint.x - bgBitmap.getWidth() / 2f, centerPoint.y - bgBitmap.getHeight() / 2f, centerPoint.x + bgBitmap.getWidth() / 2f, centerPoint.y + bgBitmap.getHeight() / 2f);
        // animCheck fills matrixFloat. Slots 0 and 1 are the translation, 2 the scale, 3 the
        // alpha, 4 the extra rotation, and 6 and 7 the offsets of the rotation pivot.
        animCheck(myLyricText, curTime, rectF, canvas, centerPoint, wordScale, rotate);
        // saveLayerAlpha takes 0 to 255, so the animated alpha is clamped to that range first.
        int alpha = (int) matrixFloat[3];
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        //绘制透明度
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha);
        // Because the transforms are pre-concatenated, drawing is rotated first, then scaled about
        // the centre, then translated. setMatrix then replaces the canvas matrix with the result.
        matrix.preTranslate(matrixFloat[0], matrixFloat[1]);
        matrix.preScale(matrixFloat[2] * wordScale, matrixFloat[2] * wordScale, centerPoint.x, centerPoint.y);
        matrix.preRotate(rotate + matrixFloat[4], centerPoint.x + matrixFloat[6], centerPoint.y + matrixFloat[7]);

        canvas.setMatrix(matrix);
        // The background goes down before any text, so the text is drawn over it.
        canvas.drawBitmap(bgBitmap, rectF.left, rectF.top, null);
        //绘制背景
        //绘制前
        beforDraw(canvas, centerPoint, wordScale, rotate, rectF, curTime, myLyricText, tempSubPaint, tempcastPaint);

        // Restarts colourfulTitle's colour cycle at the first colour every frame.
        mWordIndex = 0;
        if (drawLineCount == 2) {
            // The two-line layout starts at the bitmap's top-left corner moved inward by the left
            // and top padding.
            drawContent(canvas, myLyricText, textRemainWidth, tempcastPaint, tempSubPaint, centerPoint.x - bgBitmap.getWidth() / 2f + padLeft, centerPoint.y - bgBitmap.getHeight() / 2 + padTop, drawLineCount);
        } else {
            // 绘制文字
            int contentLength = tempcastPaint.breakText(content, true, textRemainWidth, null);
            // Only the characters that breakText says fit the width are drawn; the rest are
            // dropped.
            String lineContent = content.substring(0, contentLength);
            Paint.FontMetrics fontMetrics = tempcastPaint.getFontMetrics();
            // Centres the line inside the padded width. For a bitmap 1000 wide, 50 padding on each
            // side and a 400 px line: 900/2 + 50 - 200 = 300 from the left.
            float mDrawX = rectF.left + ((bgBitmap.getWidth() - padRight - padLeft) / 2f + padLeft - tempcastPaint.measureText(lineContent) / 2f);
            // Places the baseline so the text box's middle meets the middle of the padded area.
            // With ascent -80, descent 20 and an area 200 high, the baseline is top + 30 + 100 =
            // 130, so the text spans 50 to 150 around a centre of 100.
            float mDrawY = rectF.top + padTop + (Math.abs(fontMetrics.ascent) - Math.abs((fontMetrics.descent - fontMetrics.ascent) / 2f)) + (bgBitmap.getHeight() - padBottom - padTop) / 2f;

            int textWidth = (int) tempcastPaint.measureText(lineContent);
            // The shadow paint is drawn first at the same position, so the coloured pass covers
            // it.
            canvas.drawText(lineContent, 0, contentLength, mDrawX, mDrawY, tempcastPaint);
            // 渐变字
            if (myLyricText.getTextColorOriration() == 4) {
                // The mode-4 shader is sized to the whole background rectangle, not just the text.
                tempSubPaint.setShader(DazzlingUtil.getInstance().getDazzlingShader(myLyricText, centerPoint.x, centerPoint.y, rectF.width(), rectF.height()));
                canvas.drawText(lineContent, 0, contentLength, mDrawX, mDrawY, tempSubPaint);
            } else if (myLyricText.getTextColorOriration() == 2 || myLyricText.getTextColorOriration() == 1) {
                // The y passed is the top of the text box, the baseline minus half the text
                // height, so the gradient covers the glyphs' height.
                shadowTitle(myLyricText, mDrawX, mDrawY - Math.abs((fontMetrics.descent - fontMetrics.ascent) / 2f), tempSubPaint, textWidth);
                canvas.drawText(lineContent, 0, contentLength, mDrawX, mDrawY, tempSubPaint);
            } else if (myLyricText.getTextColorOriration() == 3) {
                // Mode 3 draws character by character with cycling colours instead of a single
                // drawText.
                colourfulTitle(canvas, getContent(myLyricText), mDrawX, mDrawY, tempSubPaint);
            } else {
                canvas.drawText(lineContent, 0, contentLength, mDrawX, mDrawY, tempSubPaint);
            }
        }

        //绘制后
        afterDraw(canvas, centerPoint, wordScale, rotate, rectF, curTime, myLyricText, tempSubPaint, tempcastPaint);
        //恢复画布
        canvas.restore();
        RectUtil.scaleRect(rectF, wordScale);
        return rectF;
    }

    /**
     * Offset into the event's colour array at which colourfulTitle starts its cycle.
     */
    private int mWordIndex = 0;

    /**
     * 多行显示文字
     *
     * @param canvas         画布
     * @param myLyricText    文字数据
     * @param mViewWidth     文字行剩余宽度
     * @param tempcastPaint  阴影画笔
     * @param tempSubPaint   原色画笔
     * @param start          开始绘制的x坐标
     * @param mDrawY         开始绘制的y坐标
     * @param realLineCount1 最多绘制的行数
     */
    private void drawContent(Canvas canvas, AddTitleEvent myLyricText, float mViewWidth, TextPaint tempcastPaint, TextPaint tempSubPaint, float start, float mDrawY, int realLineCount1) {
        // Each line is fitted with breakText and centred within mViewWidth. Lines after
        // realLineCount1 are dropped.
        String content = getContent(myLyricText);
        Paint.FontMetrics fontMetrics = tempcastPaint.getFontMetrics();
        float extralLineSpace = 10;
        // The line step is bottom minus ascent plus 10. For ascent -80 and bottom 25, lines are
        // 115 px apart.
        float singleLineHeight = Math.abs(fontMetrics.bottom - fontMetrics.ascent);
        int lineCount = 0;
        int index = 0;
        while (index < content.length() && lineCount < realLineCount1) {
            int nextIndex = index;
            // breakText runs on the rest of the string. If it returns 0 the index does not move,
            // but lineCount still rises, so the loop still ends.
            int mLastContentLength = tempcastPaint.breakText(content.substring(index), true, mViewWidth, null);
            nextIndex += mLastContentLength;
            if (nextIndex > content.length()) {
                break;

            } else {
                String contentSub = TextUtils.substring(content, index, nextIndex);
                float mContentWidth = tempcastPaint.measureText(contentSub);
                // Short lines are centred. For example, a 400 px line in 600 px starts 100 px in;
                // a full-width line starts at start.
                float mDrawX = start + (mContentWidth < mViewWidth ? (mViewWidth / 2f - mContentWidth / 2f) : 0);
                // mDrawY is the line's top, so the baseline is that top plus the absolute ascent.
                canvas.drawText(contentSub, mDrawX, mDrawY + Math.abs(fontMetrics.ascent), tempcastPaint);
                // Shader and colour are reset on every line so the previous line's gradient does
                // not carry over.
                tempSubPaint.setShader(null);
                tempSubPaint.setColor(myLyricText.getTextColor());
                if (myLyricText.getTextColorOriration() == 4) {
                    tempSubPaint.setShader(DazzlingUtil.getInstance().getDazzlingShader(myLyricText, rectF.centerX(), rectF.centerY(), rectF.width(), rectF.height()));
                    canvas.drawText(contentSub, mDrawX, mDrawY + Math.abs(fontMetrics.ascent), tempSubPaint);
                } else if (myLyricText.getTextColorOriration() == 2 || myLyricText.getTextColorOriration() == 1) {
                    shadowTitle(myLyricText, mDrawX, mDrawY, tempSubPaint, (int) mContentWidth);
                    canvas.drawText(contentSub, mDrawX, mDrawY + Math.abs(fontMetrics.ascent), tempSubPaint);
                } else if (myLyricText.getTextColorOriration() == 3) {
                    colourfulTitle(canvas, contentSub, mDrawX, mDrawY + Math.abs(fontMetrics.ascent), tempSubPaint);
                    // The next line's colourfulTitle call starts its colour cycle at this line's
                    // length, continuing where this line stopped.
                    mWordIndex = contentSub.length();
                } else {
                    canvas.drawText(contentSub, mDrawX, mDrawY + Math.abs(fontMetrics.ascent), tempSubPaint);
                }
                lineCount++;
                index += mLastContentLength;
                mDrawY += singleLineHeight + extralLineSpace;
            }
        }

    }

    /**
     * 重新设置文字大小
     *
     * @param textRemainWidth 文字可用宽度
     * @param mTextSize       最小文字大小
     * @param content         文字内容
     * @param tempSubPaint    原色画笔
     * @param tempcastPaint   阴影画笔
     */
    private void calTextSize(float textRemainWidth, float mTextSize, String content, Paint tempSubPaint, Paint tempcastPaint) {
        // Each call lowers both sizes by 2 and recurses while the new size is still above the
        // floor, measuring with tempSubPaint only. The last step can end up to 2 below the floor;
        // for example, with a floor of 40, 41 becomes 39. Content that already fits leaves the
        // sizes unchanged.
        try {
            float contentWidth = tempSubPaint.measureText(content);
            Paint.FontMetrics fontMetrics = tempcastPaint.getFontMetrics();
            float lineHeight = Math.abs(fontMetrics.bottom - fontMetrics.ascent);
            if (contentWidth > textRemainWidth) {
                float size = tempSubPaint.getTextSize() - 2;
                tempcastPaint.setTextSize(size);
                tempSubPaint.setTextSize(size);

                if (size > mTextSize)
                    calTextSize(textRemainWidth, mTextSize, content, tempSubPaint, tempcastPaint);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The file is decoded again only when nothing is cached, the path changed, or the view width
     * changed. The result is scaled to exactly the view width, keeping the aspect ratio: a 500×100
     * image at width 1000 gives scaleRatio 2 and a 1000×200 bitmap. A failed decode throws on
     * getWidth, the exception is caught, and bgBitmap stays null.
     */
    private Bitmap decodeBg(String bgBitMap, float mViewWidth) {
        try {
            if (!TextUtils.isEmpty(bgBitMap)) {
                if (bgBitmap == null || !TextUtils.equals(bgPath, bgBitMap) || mViewWidth != tempWidth) {
                    bgPath = bgBitMap;
                    tempWidth = mViewWidth;
                    // The previous bitmap is recycled before a new one replaces it.
                    BitmapUtil.recycleBitmap(bgBitmap);
                    bgBitmap = null;
                    bgBitmap = BitmapFactory.decodeFile(bgBitMap);
                    scaleRatio = (1f * mViewWidth / bgBitmap.getWidth());
                    float newHeight = scaleRatio * bgBitmap.getHeight();
                    bgBitmap = Bitmap.createScaledBitmap(bgBitmap, (int) mViewWidth, (int) newHeight, true);
                }
            } else {
                bgBitmap = null;
            }
        } catch (Exception e) {

        }

        return bgBitmap;
    }

    /**
     * The view width bgBitmap was last scaled to.
     */
    private float tempWidth = 0;

    /**
     * Builds one line entry per non-empty newline-separated segment, with no width wrapping. Each
     * entry gets its measured width, the paint's line height and a time slice.
     */
    @Override
    protected MeasureInfo getLineCount(AddTitleEvent lyricText, float mViewWidth, Paint tempSubPaint, boolean horizontal, float dialogScale) {
        if (lyricText == null || cn.valmevik.sayingwrod.util.TextUtils.isEmpty(getContent(lyricText)) || tempSubPaint == null) {
            return getMeasureInfo();
        }
        String content = getContent(lyricText);
        float singleLineH = measurePaintHeight(tempSubPaint);
        MeasureInfo measureInfo = getMeasureInfo();
        measureInfo.reset();
        measureInfo.lineSpace = getDefaultLineSpace(dialogScale);
        measureInfo.wordCount = content.length();
        // Overall start and end come from the first and last word card when any exist, and
        // otherwise from the event's own times.
        if (lyricText.getRowWordCardArray() != null && lyricText.getRowWordCardArray().size() > 0) {
            measureInfo.startTime = lyricText.getRowWordCardArray().get(0).startTime;
            measureInfo.endTime = lyricText.getRowWordCardArray().get(lyricText.getRowWordCardArray().size() - 1).endTime;
        } else {
            measureInfo.startTime = lyricText.getStartTime();
            measureInfo.endTime = lyricText.getEndTime();
        }
        List<MeasureInfo.LineMeasureInfo> measureInfoList = new ArrayList<>();

        String[] subdata = TextUtils.split(content, "\n");

        long mTextStartTime = 0;
        // The time per character is the duration divided by the full length, newlines included,
        // using integer division. For 0 to 1000 ms and "ab\ncd" (5 characters) this is 200, so
        // "ab" gets 0 to 400 and "cd" gets 400 to 800. The early return above keeps the length
        // from being zero.
        long pre = (lyricText.getEndTime() - lyricText.getStartTime()) / content.length();

        for (int i = 0; subdata != null && i < subdata.length; i++) {
            if (!TextUtils.isEmpty(subdata[i])) {
                MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
                int mSubWidth = (int) tempSubPaint.measureText(subdata[i], 0, subdata[i].length());
                lineMeasureInfo.startTime = mTextStartTime;
                lineMeasureInfo.endTime = mTextStartTime + subdata[i].length() * pre;
                lineMeasureInfo.lineContent = subdata[i];
                lineMeasureInfo.lineWidth = mSubWidth;
                lineMeasureInfo.lineHeight = singleLineH;
                measureInfoList.add(lineMeasureInfo);

                measureInfo.totalDrawWidth += mSubWidth;
                // Every counted line adds lineSpace plus its height, the last line included.
                measureInfo.drawHeight += measureInfo.lineSpace + singleLineH;
                measureInfo.lineCount += 1;
                measureInfo.drawWidth = Math.max(measureInfo.drawWidth, mSubWidth);

                mTextStartTime = lineMeasureInfo.endTime;
            }
        }

        measureInfo.lineMeasureInfos = measureInfoList;

        return measureInfo;
    }


    /**
     * Puts an animated gradient shader on mpaint according to the event's effect id; paired ids
     * behave the same. When isLive, the shared offset fields advance on each call so successive
     * frames shift the gradient. REPEAT tiling keeps the shifted pattern continuous.
     */
    private void dazzlingTitle(AddTitleEvent addTitleEvent, float left, float mDrawY, Paint mpaint, int textLength, boolean isLive) {
        Matrix matrix = new Matrix();
        Paint.FontMetrics fontMetrics = mpaint.getFontMetrics();
        float ascent = Math.abs(fontMetrics.ascent);
        float descent = Math.abs(fontMetrics.descent);
        float mMoveTime = 0;

        switch (addTitleEvent.getDazzlingTitleEffectId()) {
            case 0://从左到回
            case 1://从左到回持续
                mMoveTime = dazzlingTitleTranslate;
                LinearGradient linearGradień = new LinearGradient(left, mDrawY + ascent, left + textLength, mDrawY + ascent, addTitleEvent.getGradientColors(), null, Shader.TileMode.REPEAT);
                mpaint.setShader(linearGradień);
                if (isLive) {
                    // The horizontal step is textLength / colour count / 10. For example, 300 px
                    // and 3 colours gives 10 px per frame, wrapping to 0 once past 300. Integer
                    // division makes the step 0 for short text.
                    int offset = textLength / (addTitleEvent.getGradientColors().length) / 10;
                    mMoveTime += offset;
                    if (mMoveTime > textLength) {
                        mMoveTime = 0;
                    }
                }
                matrix.setTranslate(mMoveTime, 0);
                linearGradień.setLocalMatrix(matrix);
                dazzlingTitleTranslate = (int) mMoveTime;
                break;
            case 2://从上到下
            case 3://从上到下持续
                mMoveTime = dazzlingTitleTranslate;
                LinearGradient linearGradien1 = new LinearGradient(left, mDrawY - ascent, left, mDrawY + descent, addTitleEvent.getGradientColors(), null, Shader.TileMode.REPEAT);
                mpaint.setShader(linearGradien1);
                if (isLive) {
                    // The vertical step divides the text height by the colour count and then by 9,
                    // wrapping to 0 past the full height.
                    int offset = (int) ((ascent + descent) / (addTitleEvent.getGradientColors().length) / 9);
                    mMoveTime += offset;
                    if (mMoveTime > ascent + descent) {
                        mMoveTime = 0;
                    }
                }
                matrix.setTranslate(0, mMoveTime);
                linearGradien1.setLocalMatrix(matrix);
                dazzlingTitleTranslate = (int) mMoveTime;
                break;
            case 4://渐变两边
            case 5://渐变两边持续
                mMoveTime = dazzlingTitleTranslate;
                LinearGradient linearGradien2 = new LinearGradient((left + textLength) / 4f, mDrawY - ascent, left, mDrawY + descent, addTitleEvent.getGradientColors(), null, Shader.TileMode.REPEAT);
                mpaint.setShader(linearGradien2);
                if (isLive) {
                    // The step is textLength / colour count / 16, wrapping to 0 past textLength.
                    int offset = textLength / (addTitleEvent.getGradientColors().length) / 16;
                    mMoveTime += offset;
                    if (mMoveTime > textLength) {
                        mMoveTime = 0;
                    }
                }
                matrix.setTranslate(mMoveTime, 0);
                linearGradien2.setLocalMatrix(matrix);
                dazzlingTitleTranslate = (int) mMoveTime;
                break;
            case 6://从右到左
            case 7://从右到左持续
                // A stored offset of 0 is read as "start at the right end". The offset counts down
                // and resets to textLength once it reaches zero or below.
                mMoveTime = dazzlingTitleTranslate == 0 ? textLength : dazzlingTitleTranslate;
                LinearGradient linearGradien3 = new LinearGradient(left + textLength, mDrawY + ascent, left, mDrawY + ascent, addTitleEvent.getGradientColors(), null, Shader.TileMode.REPEAT);
                mpaint.setShader(linearGradien3);
                if (isLive) {
                    int offset = textLength / (addTitleEvent.getGradientColors().length) / 16;
                    mMoveTime -= offset;
                    if (mMoveTime <= 0) {
                        mMoveTime = textLength;
                    }
                }
                matrix.setTranslate(mMoveTime, 0);
                linearGradien3.setLocalMatrix(matrix);
                dazzlingTitleTranslate = (int) mMoveTime;
                break;
            case 8:  //上下渐变
            case 9:  //上下渐变持续
                // Like the right-to-left case, but vertical: it starts at the full text height and
                // counts down by height / (colours × 20).
                mMoveTime = dazzlingTitleTranslate == 0 ? (int) (ascent + descent) : dazzlingTitleTranslate;
                LinearGradient linearGradien4 = new LinearGradient(left, mDrawY + descent, left, mDrawY - ascent, addTitleEvent.getGradientColors(), null, Shader.TileMode.REPEAT);
                mpaint.setShader(linearGradien4);
                if (isLive) {
                    mMoveTime = (int) (mMoveTime - (ascent + descent) / (addTitleEvent.getGradientColors().length * 20));
                    if (mMoveTime <= 0) {
                        mMoveTime = (int) (ascent + descent);
                    }
                }
                matrix.setTranslate(0, mMoveTime);
                linearGradien4.setLocalMatrix(matrix);
                dazzlingTitleTranslate = (int) mMoveTime;

                break;
            case 10://百叶窗
                mMoveTime = dazzlingTitleTranslate2;

                PointF pointF = new PointF(left + textLength / 2, mDrawY + (ascent + descent) / 2f);
                SweepGradient sweepGradient = new SweepGradient(pointF.x, pointF.y, addTitleEvent.getGradientColors(), null);


                mpaint.setShader(sweepGradient);
                // The rotation uses the current angle before the increment, so the new angle shows
                // on the next frame. It grows 10 degrees per live frame and wraps at 360.
                matrix.setRotate(mMoveTime, pointF.x, pointF.y);
                sweepGradient.setLocalMatrix(matrix);
                if (isLive) {
                    mMoveTime = mMoveTime + 10;
                    if (mMoveTime >= 360)
                        mMoveTime = 0;
                }

                dazzlingTitleTranslate2 = (int) mMoveTime;
                break;
            case 11://旋风
                mMoveTime = dazzlingTitleTranslate3;
                PointF pointF1 = new PointF(left + textLength / 2, mDrawY + (ascent + descent) / 2f);
                SweepGradient sweepGradient1 = new SweepGradient(pointF1.x, pointF1.y, addTitleEvent.getGradientColors(), null);
                mpaint.setShader(sweepGradient1);
                matrix.setRotate(mMoveTime, pointF1.x, pointF1.y);
                sweepGradient1.setLocalMatrix(matrix);

                // Decreases 5 degrees per live frame and goes back to 360 once it reaches 0. The
                // stored angle changes only when isLive.
                if (isLive) {
                    mMoveTime = mMoveTime - 5;
                    if (mMoveTime > 0)
                        dazzlingTitleTranslate3 = (int) mMoveTime;
                    else
                        dazzlingTitleTranslate3 = 360;
                }
                break;
        }
    }

    /**
     * Mode 1 spans the gradient over the text height and mode 2 over textLength. An event-supplied
     * gradient colour takes precedence over textColors. CLAMP extends the edge colours past the
     * ends. Other modes leave the paint unchanged.
     */
    private void shadowTitle(AddTitleEvent addTitleEvent, float left, float mDrawY, Paint mpaint, int textLength) {
        Paint.FontMetrics fontMetrics = mpaint.getFontMetrics();
        float ascent = Math.abs(fontMetrics.ascent);
        float descent = Math.abs(fontMetrics.descent);
        switch (addTitleEvent.getTextColorOriration()) {
            case 1://上下
                if (addTitleEvent.getGradientColor() != null) {
                    mpaint.setShader(addTitleEvent.getGradientColor().getShader(left, mDrawY, left + textLength, mDrawY + ascent + descent));
                } else {
                    LinearGradient linearGradien1 = new LinearGradient(left, mDrawY, left, mDrawY + ascent + descent, addTitleEvent.getTextColors(), null, Shader.TileMode.CLAMP);
                    mpaint.setShader(linearGradien1);
                }
                break;
            case 2://左右
                if (addTitleEvent.getGradientColor() != null) {
                    mpaint.setShader(addTitleEvent.getGradientColor().getShader(left, mDrawY, left + textLength, mDrawY + ascent + descent));
                } else {
                    LinearGradient linearGradień = new LinearGradient(left, mDrawY + ascent, left + textLength, mDrawY + ascent, addTitleEvent.getTextColors(), null, Shader.TileMode.CLAMP);
                    mpaint.setShader(linearGradień);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each character is drawn separately, and x advances by its measured width plus
     * getLetterSpacing(). The colour index is (mWordIndex + j) % colour count; for example, 3
     * colours, mWordIndex 5 and j 0 select colour 2. The shader is cleared first, so colours apply
     * whenever the array is non-empty.
     */
    private void colourfulTitle(Canvas canvas, String text, float left, float mDrawY, Paint mpaint) {
        mpaint.setShader(null);
        char[] textCharacter = null;
        int i = 0;
        int j = 0;
        while (!TextUtils.isEmpty(text) && i < text.length()) {
            char character = text.charAt(i);
            // A character flagged as emoji makes this pass draw the character after it and skip
            // two positions.
            boolean isEmoji = isEmojiCharacter(character);
            if (isEmoji) {
                if ((i + 1) < text.length()) {
                    char character1 = text.charAt(i + 1);
                    textCharacter = new char[]{character1};
                }
            } else {
                textCharacter = new char[]{character};
            }
            if (textCharacter != null) {
                if (mpaint.getShader() == null && addTitleEvent.getTextColors() != null && addTitleEvent.getTextColors().length > 0)
                    mpaint.setColor(addTitleEvent.getTextColors()[(mWordIndex + j) % addTitleEvent.getTextColors().length]);
                float width = mpaint.measureText(textCharacter, 0, textCharacter.length);
                canvas.drawText(textCharacter, 0, textCharacter.length, left, mDrawY, mpaint);
                left += width + mpaint.getLetterSpacing();
            }
            if (isEmoji) {
                i += 2;
            } else {
                i++;
            }
            j++;
        }
    }


    @Override
    public void destory() {
        super.destory();
        // The cached background is released after the parent's cleanup.
        BitmapUtil.recycleBitmap(bgBitmap);
    }

    @Override
    protected void afterDraw(Canvas canvas, PointF centerPoint, float wordScale, float rotate, RectF mTextBound, long curTime, SentenceText myLyricText, TextPaint tempSubPaint, TextPaint tempcastPaint) {

    }

    @Override
    protected void beforDraw(Canvas canvas, PointF centerPoint, float wordScale, float rotate, RectF mTextBound, long curTime, SentenceText myLyricText, TextPaint tempSubPaint, TextPaint tempcastPaint) {

    }

    @Override
    public boolean expandSize() {
        return expandSize;
    }

    @Override
    public boolean expandVertical() {
        return true;
    }
}
