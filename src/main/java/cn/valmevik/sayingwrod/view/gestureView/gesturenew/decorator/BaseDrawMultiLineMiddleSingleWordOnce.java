/*
 * Draws a multi-sentence text block, centred on ratePoints, one glyph at a time and line by line,
 * in either horizontal rows or vertical columns. onDraw picks a paint, shader and layer alpha for
 * each sentence and calls drawSingle for each of its lines; drawSingle draws each glyph, or each
 * emoji pair, and calls the subclass hooks beforeDraw, getDrawPath, afterDraw and afterBehindDraw
 * around it. Sentences farther from the current one are drawn more transparent. When there are
 * several sentences, the block slides up as the next sentence approaches, and the last sentence
 * fades in just after the current one starts. The totalIndex field is shared between the two
 * methods: onDraw resets it for each sentence and drawSingle advances it.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.List;

/**
 * 横竖都可以
 *    一个字母一个字母绘制，逐行
 *    只绘制一次
 */
public abstract class BaseDrawMultiLineMiddleSingleWordOnce<T extends SentenceText> extends AbstractDecorator<T> {

    //当前句子中已绘制的字符序号
    private int totalIndex = 0;


    /**
     * Decotator 构造装饰器
     *
     * @param decotator 被装饰器对象
     */
    public BaseDrawMultiLineMiddleSingleWordOnce(Decotator decotator, Paint shadowPaint) {
        super(decotator);
        // May be null. While it is null, drawSingle skips the shadow pass and onDraw does not
        // configure a shadow paint.
        this.shadowPaint = shadowPaint;
    }

    /**
     * 外阴影画笔
     */
    private Paint shadowPaint = null;

    public Paint getShadowPaint() {
        return shadowPaint;
    }

    /**
     * onDraw reconfigures whatever paint is stored here for each sentence, so a paint set here
     * takes the sentence's typeface, size and style on the next draw.
     */
    public void setShadowPaint(Paint shadowPaint) {
        this.shadowPaint = shadowPaint;
    }

    /**
     * 逐个字符绘制一行
     */
    protected void drawSingle(Canvas canvas, float drawX, float drawY, Paint paint, T sentence, int[] textColors, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, int currentIndex, long duration, boolean isVertical, float scale, float textScale, TextStyleBean globalStyle) {
        // The glyph height is ascent plus descent, and it is the fixed step between glyphs in a
        // vertical column. Horizontal layout instead advances by each glyph's measured width.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        //获取文字的高度
        float textHeight = Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent);
        // charArray holds the glyph units of the current step: one char, or two for an emoji pair.
        // addLength counts the steps within this line only, while totalIndex keeps counting across
        // every line of the sentence.
        char[] charArray = null;
        int addLength = 0;
        // The bounds and emptiness checks are repeated on every pass. A null list, an index out of
        // range or empty content means the loop draws nothing.
        for (int i = 0; lineMeasureInfos != null && currentIndex < lineMeasureInfos.size() && (!TextUtils.isEmpty(lineMeasureInfos.get(currentIndex).lineContent) && i < lineMeasureInfos.get(currentIndex).lineContent.length()); i++) {
            final char msg = lineMeasureInfos.get(currentIndex).lineContent.charAt(i);
            charArray = null;
            // When isEmojiCharacter is true, this char and the next are drawn as one pair. If the
            // emoji char is the last char of the line, charArray stays null, so nothing is drawn,
            // but the counters below still advance.
            if (isEmojiCharacter(msg)) {
                if (i + 1 < lineMeasureInfos.get(currentIndex).lineContent.length()) {
                    charArray = new char[]{msg, lineMeasureInfos.get(currentIndex).lineContent.charAt(i + 1)};
                }
            } else charArray = new char[]{msg};
            if (charArray != null) {
                // Colours cycle per glyph only while no shader is set. For example, with 3 colours
                // the glyph at totalIndex 4 gets textColors[1].
                if (paint.getShader() == null) {
                    if (textColors != null && textColors.length > 0) {
                        //设置颜色
                        paint.setColor(textColors[totalIndex % textColors.length]);
                    }
                }
                //保存状态
                canvas.save();
                /**
                 * 当前行是最后一行并且绘制的是该行的最后一个字符
                 */
                final boolean isLastRowAndIsLastChar = (currentIndex == lineMeasureInfos.size() - 1) && (isEmojiCharacter(msg) ? (2 + i >= lineMeasureInfos.get(currentIndex).lineContent.length()) : (1 + i >= lineMeasureInfos.get(currentIndex).lineContent.length()));
                // beforeDraw runs after canvas.save, so any canvas transform it applies is undone
                // by the restore below.
                beforeDraw(canvas, drawX, drawY, paint, sentence, measureInfo, sentenceLineMeasureInfo, lineMeasureInfos.get(currentIndex), currentIndex, totalIndex, addLength, charArray, duration, scale, textScale, globalStyle, isLastRowAndIsLastChar);
                //获取画当前文字占用的宽度
                final float wordWidth = paint.measureText(charArray, 0, charArray.length);
                // A non-null path draws the glyph along that path with zero offsets. A null path
                // draws at drawX/drawY, with drawY as the baseline.
                Path path = getDrawPath(canvas, drawX, drawY, paint, sentence, measureInfo, lineMeasureInfos.get(currentIndex), currentIndex, totalIndex, addLength, charArray, duration, scale, textScale, globalStyle);
                if (path != null) {
                    // The shadow paint draws first so the main paint lands on top of it.
                    if (shadowPaint != null)
                        canvas.drawTextOnPath(charArray, 0, charArray.length, path, 0, 0, shadowPaint);
                    canvas.drawTextOnPath(charArray, 0, charArray.length, path, 0, 0, paint);
                } else {
                    if (shadowPaint != null)
                        canvas.drawText(charArray, 0, charArray.length, drawX, drawY, shadowPaint);
                    canvas.drawText(charArray, 0, charArray.length, drawX, drawY, paint);
                }
                //afterDraw
                afterDraw(canvas, drawX, drawY, paint, sentence, measureInfo, sentenceLineMeasureInfo, lineMeasureInfos.get(currentIndex), currentIndex, totalIndex, addLength, charArray, duration, scale, textScale, globalStyle);
                // This matches the save above. afterBehindDraw then runs without the per-glyph
                // canvas state.
                canvas.restore();
                afterBehindDraw(canvas, drawX, drawY, paint, sentence, measureInfo, lineMeasureInfos.get(currentIndex), currentIndex, totalIndex, addLength, charArray, duration, scale, textScale, globalStyle);
                //修改所绘制列数据
                if (isVertical)
                    drawY = drawY + textHeight;//竖排时向下移动一个字的高度
                else
                    drawX = drawX + wordWidth;//横排时向右移动当前字符的宽度
            }
            //如果是emoji表情双字,多加进一
            if (isEmojiCharacter(msg)) {
                // Skips the second char of an emoji pair. One pair counts as a single step in
                // addLength and totalIndex.
                i = i + 1;
            }
            // Both counters advance even when charArray was null, so indices passed to the hooks
            // count steps rather than drawn glyphs.
            addLength++;
            totalIndex++;
        }
    }

    //绘制当前句子，结束的效果
    protected abstract void drawSentenceCurrentEnd(Canvas canvas, float beforeBenifUpX, float beforeUpY, Paint newSubTextPaint, T sentence, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceLineInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, long duration, float scale, float textScale, TextStyleBean globalStyle);

    //绘制的结束之后
    protected void afterBehindDraw(Canvas canvas, float drawX, float drawY, Paint paint, T sentence, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentIndex, int totalIndex, int addIndex, char[] charArray, long duration, float scale, float textScale, TextStyleBean globalStyle) {
    }

    //绘制某个字符之后
    protected abstract void afterDraw(Canvas canvas, float drawX, float drawY, Paint paint, T sentence, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceLineInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentIndex, int totalIndex, int addIndex, char[] charArray, long duration, float scale, float textScale, TextStyleBean globalStyle);

    //获取绘制文字的path
    protected abstract Path getDrawPath(Canvas canvas, float drawX, float drawY, Paint paint, T sentence, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentIndex, int totalIndex, int addIndex, char[] charArray, long duration, float scale, float textScale, TextStyleBean globalStyle);

    //绘制某个字符之前执行
    protected abstract void beforeDraw(Canvas canvas, float drawX, float drawY, Paint paint, T sentence, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceLineInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentIndex, int totalIndex, int addIndex, char[] charArray, long duration, float scale, float textScale, TextStyleBean globalStyle, boolean isLastRowAndIsLastChar);

    //绘制当前行的开始
    protected abstract void drawCurrentOnStart(Canvas canvas, float benifUpX, float benifUpY, Paint paint, T sentence, MeasureInfo mMeasureInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, MeasureInfo.LineMeasureInfo measureInfo, long currentSentenceTime, float scale, float textScale, TextStyleBean globalStyle);

    //绘制当前行的结束
    protected abstract void drawCurrentOnEnd(Canvas canvas, float benifUpX, float benifUpY, Paint paint, T sentence, MeasureInfo mMeasureInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, MeasureInfo.LineMeasureInfo measureInfo, long currentSentenceTime, float scale, float textScale, TextStyleBean globalStyle);

    //绘制当前句子，开始的效果
    protected abstract void drawSentenceCurrentStart(Canvas canvas, float beforeBenifUpX, float beforeUpY, Paint newSubTextPaint, T sentence, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo textInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, long duration, float scale, float textScale, TextStyleBean globalStyle);



    /**
     * 获取外阴影的画笔
     */
    protected Paint getShadowPaint(Paint defaultTextPaint, MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo, float fontScale) {
        // Mutates and returns the same paint object that was passed in. A null info leaves it
        // untouched.
        if (sentenceLineMeasureInfo != null) {
            defaultTextPaint.setTypeface(sentenceLineMeasureInfo.typeface);
            //设置字体的大小
            defaultTextPaint.setTextSize((sentenceLineMeasureInfo.textSize));
            // Calls the private four-argument overload, which applies the style, not the field
            // setter.
            setShadowPaint(defaultTextPaint, sentenceLineMeasureInfo.styleBean, sentenceLineMeasureInfo.letterSpace, fontScale);
        }
        return defaultTextPaint;
    }

    /**
     * 获取画笔对象
     */
    protected Paint getSubPaint(Paint defaultTextPaint, MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo, float fontScale) {
        // The base colour is the first entry of textColor. The shader is cleared afterwards even
        // when the info is null, so any gradient must be set after this call.
        if (sentenceLineMeasureInfo != null) {
            defaultTextPaint.setTypeface(sentenceLineMeasureInfo.typeface);
            //设置字体的大小
            defaultTextPaint.setTextSize((sentenceLineMeasureInfo.textSize));
            defaultTextPaint.setColor(sentenceLineMeasureInfo.textColor[0]);
            setPaint(defaultTextPaint, sentenceLineMeasureInfo.styleBean, sentenceLineMeasureInfo.letterSpace, fontScale);
        }
        defaultTextPaint.setShader(null);
        return defaultTextPaint;
    }

    /**
     * 设置外阴影画笔
     */
    private void setShadowPaint(Paint paint, TextStyleBean style, float letterSpace, float fontScale) {
        // A null style leaves every paint property as it was.
        if (style != null) {
            if (style.isItalic()) {
                // An italic style gives a negative horizontal skew of 0.25; otherwise the skew is
                // reset to 0.
                paint.setTextSkewX(-0.25F);
            } else {
                paint.setTextSkewX(0);
            }
            if (style.isUnderline()) {
                paint.setUnderlineText(true);
            } else {
                paint.setUnderlineText(false);
            }
            // Hollow text gets a 1-pixel stroke. Hollow text with a contour instead gets a stroke
            // as wide as level 2 plus the style's own level, in the stroke colour.
            if (style.isHollow()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                if (style.isContour()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(2, fontScale) + TextStyleBean.getStrokeWidthByLevel(style.getStrokeWidth(), fontScale));
                    paint.setColor(style.getStrokeColor());
                    //设置线帽
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    //连接样式
                    paint.setStrokeJoin(Paint.Join.ROUND);
                }
            } else {
                // Solid text with a contour is filled and stroked in the stroke colour. Solid text
                // without a contour is filled in the stroke colour with zero width.
                if (style.isContour()) {
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(style.getStrokeWidth(), fontScale));
                    paint.setColor(style.getStrokeColor());
                    //设置线帽
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    //连接样式
                    paint.setStrokeJoin(Paint.Join.ROUND);
                } else {
                    paint.setStrokeWidth(0f);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(style.getStrokeColor());
                }
            }
            // Shadow styles add a blurred layer with radius 7, offset 4,4, in the projection
            // colour. Otherwise any earlier shadow layer is cleared.
            if (style.isShadow()) {
                paint.setShadowLayer(7f, 4f, 4f, style.getProjectionColor());
            } else {
                paint.clearShadowLayer();
            }
            if (style.isBold()) {
                paint.setFakeBoldText(true);
            } else {
                paint.setFakeBoldText(false);
            }
            paint.setLetterSpacing(letterSpace);
        }
    }

    /**
     * 设置画笔
     */
    protected void setPaint(Paint paint, TextStyleBean style, float letterSpace, float fontScale) {
        // Unlike the shadow variant, this never sets a colour; getSubPaint sets it before calling
        // here. Cap and join are always round.
        if (style != null) {
            if (style.isItalic()) {
                paint.setTextSkewX(-0.25F);
            } else {
                paint.setTextSkewX(0);
            }
            if (style.isUnderline()) {
                paint.setUnderlineText(true);
            } else {
                paint.setUnderlineText(false);
            }
            //设置线帽
            paint.setStrokeCap(Paint.Cap.ROUND);
            //连接样式
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Hollow text strokes at the level-2 width from TextStyleBean. Solid text is filled
            // with zero stroke width.
            if (style.isHollow()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(2, fontScale));
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0f);
            }
            if (style.isBold()) {
                paint.setFakeBoldText(true);
            } else {
                paint.setFakeBoldText(false);
            }
            paint.setLetterSpacing(letterSpace);
        }
    }

    @Override
    public void onDraw(Canvas canvas, Paint defaultTextPaint, RectF newTextSize, T sentence, TextStyleBean style, MeasureInfo mMeasureInfo, long currentSentenceTime, float scale, float textScale, float degree, PointF ratePoints, boolean isVertical) {
        Paint newSubTextPaint = defaultTextPaint;
        // The wrapped decorator is drawn first, even when the checks below make this decorator
        // return without drawing.
        super.onDraw(canvas, defaultTextPaint, newTextSize, sentence, style, mMeasureInfo, currentSentenceTime, scale, textScale, degree, ratePoints, isVertical);
        //非空检验
        if (canvas == null || defaultTextPaint == null || newTextSize == null || sentence == null || style == null || mMeasureInfo == null || ratePoints == null || mMeasureInfo.sentenceLineMeasureInfos == null || mMeasureInfo.sentenceLineMeasureInfos.size() <= 0)
            return;

        // beforeUpY is the upward slide, anim is the slide progress and endAnim is the fade-in
        // progress. The two flags record which animation applies to this frame.
        float beforeUpY = 0;
        float anim = 0;
        float endAnim = 0;
        boolean isFirstAnimRun = false, isSecondAnimRun = false;
        //重置画笔的透明度和阴影
        defaultTextPaint.setAlpha(255);
        defaultTextPaint.clearShadowLayer();
        if (mMeasureInfo.sentenceLineMeasureInfos != null && mMeasureInfo.sentenceLineMeasureInfos.size() > 1) {//当有两个以上句子的时候，才有滚动效果
            //判断是否需要执行开场动画
            MeasureInfo.SentenceLineMeasureInfo nextSentenceLineInfo = null;
            // If currentSentenceInfo is not in the list, indexOf gives -1 and the first sentence
            // is treated as the next one.
            int drawIndex = mMeasureInfo.sentenceLineMeasureInfos.indexOf(mMeasureInfo.currentSentenceInfo) + 1;
            if (drawIndex < mMeasureInfo.sentenceLineMeasureInfos.size())
                nextSentenceLineInfo = mMeasureInfo.sentenceLineMeasureInfos.get(drawIndex);
            // Within 500 ms of the next sentence's start, the block slides up. For example, 250 ms
            // before it gives anim 0.5, and the block moves up by half of the next sentence's
            // lineHeight plus subSpace.
            if (nextSentenceLineInfo != null && (nextSentenceLineInfo.startTime - currentSentenceTime) <= 500 && !mMeasureInfo.currentSentenceInfo.isLastLine) {//当是下一句句首的时候
                //执行开场动画
                anim = 1 - (float) (nextSentenceLineInfo.startTime - currentSentenceTime) / 500f;//动画进度
                //执行动画
                beforeUpY = nextSentenceLineInfo.lineHeight + mMeasureInfo.subSpace;
                beforeUpY = beforeUpY * anim;
                beforeUpY = -1 * beforeUpY;
                // This save stays open for the whole frame. The restore at the end of onDraw
                // closes it when isFirstAnimRun is set.
                canvas.save();
                canvas.translate(0, beforeUpY);
                isFirstAnimRun = true;
            }
            // During the first 350 ms of a current sentence that is not the first, the last
            // sentence fades in. For example, 175 ms in gives endAnim 0.5.
            if (currentSentenceTime - mMeasureInfo.currentSentenceInfo.startTime <= 350 && currentSentenceTime - mMeasureInfo.currentSentenceInfo.startTime >= 0 && !mMeasureInfo.currentSentenceInfo.isFirstLine && mMeasureInfo.exceptLineCount <= mMeasureInfo.sentenceLineMeasureInfos.size()) {//上一句句末的时候
                //执行结尾动画
                endAnim = (float) (currentSentenceTime - mMeasureInfo.currentSentenceInfo.startTime) / 350f;//动画进度
                isSecondAnimRun = true;
            }
        }
        //执行开始绘制
        float beforeBenifUpX1 = ratePoints.x - mMeasureInfo.drawWidth / 2f;//水平居中开始的坐标
        // X1/Y1 stay fixed at the top-left of the centred block and serve as gradient bounds.
        // X2/Y2 are the moving pen position.
        float beforeUpY1 = ratePoints.y - mMeasureInfo.drawHeight / 2f;
        float beforeBenifUpX2 = beforeBenifUpX1;
        float beforeUpY2 = beforeUpY1;
        for (int i = 0; i < mMeasureInfo.sentenceLineMeasureInfos.size(); i++) {
            MeasureInfo.SentenceLineMeasureInfo textInfo = mMeasureInfo.sentenceLineMeasureInfos.get(i);
            //获取需要显示的画笔对象
            if (shadowPaint != null) {
                // The field is reassigned to the returned object, which is the same paint now
                // restyled for this sentence.
                shadowPaint = getShadowPaint(shadowPaint, textInfo, textScale);
            }
            // newSubTextPaint is the caller's defaultTextPaint, so every setting below changes the
            // caller's paint.
            newSubTextPaint = getSubPaint(newSubTextPaint, textInfo, textScale);
            //存在渐变色的情况下
            Paint.FontMetrics fontMetrics = newSubTextPaint.getFontMetrics();
            //获取文字基线上方和下方的高度
            float upTextHeight = Math.abs(fontMetrics.ascent);
            float under = Math.abs(fontMetrics.descent);
            // Shader choice: 1 is a vertical gradient, 2 a horizontal gradient and 3 a single
            // colour. Case 4 is read from the sentence rather than the line info. If no case
            // applies, the shader stays null and colours cycle per glyph.
            if (isVertical) {//是竖排的
                if (textInfo.textColorOritation == 1) {//垂直渐变
                    if (sentence.getGradientColor() != null) {
                        newSubTextPaint.setShader(sentence.getGradientColor().getShader(beforeBenifUpX1, beforeUpY1, beforeBenifUpX1 + mMeasureInfo.drawWidth, beforeUpY1 + mMeasureInfo.drawHeight));
                    } else {
                        // In vertical layout, the vertical gradient spans from the ascent above
                        // the pen's baseline to the descent below it.
                        LinearGradient mLinearGradient = new LinearGradient(beforeBenifUpX2, beforeUpY2 - upTextHeight, beforeBenifUpX2, beforeUpY2 + under, textInfo.textColor, null, Shader.TileMode.CLAMP);
                        newSubTextPaint.setShader(mLinearGradient);
                    }
                } else if (textInfo.textColorOritation == 2) {//横向渐变
                    if (sentence.getGradientColor() != null) {
                        newSubTextPaint.setShader(sentence.getGradientColor().getShader(beforeBenifUpX1, beforeUpY1, beforeBenifUpX1 + mMeasureInfo.drawWidth, beforeUpY1 + mMeasureInfo.drawHeight));
                    } else {
                        // In vertical layout, the horizontal gradient starts at the pen's x and
                        // spans the line width of this sentence's info.
                        LinearGradient mLinearGradient = new LinearGradient(beforeBenifUpX2, beforeUpY2, beforeBenifUpX2 + textInfo.lineWidth, beforeUpY2, textInfo.textColor, null, Shader.TileMode.CLAMP);
                        newSubTextPaint.setShader(mLinearGradient);
                    }
                } else if (textInfo.textColorOritation == 3) {//统一色 /用于动画处理，
                    newSubTextPaint.setShader(null);
                } else if (sentence.getTextColorOriration() == 4) {
                    Shader shader;
                    // The shader is placed from ratePoints.x and from ratePoints.y plus half the
                    // draw height, over the full draw size. A null result keeps the shader
                    // getSubPaint cleared.
                    shader = DazzlingUtil.getInstance().getDazzlingShader(sentence, ratePoints.x, (mMeasureInfo.drawHeight / 2f) + ratePoints.y, mMeasureInfo.drawWidth, mMeasureInfo.drawHeight);
                    if (shader != null) {
                        newSubTextPaint.setShader(shader);
                    }
                }
            } else {//是横排的
                if (textInfo.textColorOritation == 1) {//垂直渐变
                    if (sentence.getGradientColor() != null) {
                        newSubTextPaint.setShader(sentence.getGradientColor().getShader(beforeBenifUpX1, beforeUpY1, beforeBenifUpX1 + mMeasureInfo.drawWidth, beforeUpY1 + mMeasureInfo.drawHeight));
                    } else {
                        LinearGradient mLinearGradient;
                        // In horizontal layout, the vertical gradient runs from the pen's y down
                        // by the sentence's lineHeight.
                        mLinearGradient = new LinearGradient(beforeBenifUpX2, beforeUpY2, beforeBenifUpX2, beforeUpY2 + textInfo.lineHeight, textInfo.textColor, null, Shader.TileMode.CLAMP);
                        newSubTextPaint.setShader(mLinearGradient);
                    }
                } else if (textInfo.textColorOritation == 2) {//横向渐变
                    if (sentence.getGradientColor() != null) {
                        newSubTextPaint.setShader(sentence.getGradientColor().getShader(beforeBenifUpX1, beforeUpY1, beforeBenifUpX1 + mMeasureInfo.drawWidth, beforeUpY1 + mMeasureInfo.drawHeight));
                    } else {
                        // In horizontal layout, the horizontal gradient spans lineWidth centred on
                        // ratePoints.x, matching how each row is centred.
                        LinearGradient mLinearGradient = new LinearGradient(ratePoints.x - textInfo.lineWidth / 2f, beforeUpY2, ratePoints.x + textInfo.lineWidth / 2f, beforeUpY2, textInfo.textColor, null, Shader.TileMode.CLAMP);
                        newSubTextPaint.setShader(mLinearGradient);
                    }
                } else if (textInfo.textColorOritation == 3) {//统一色 /用于动画处理，
                    newSubTextPaint.setShader(null);
                } else if (sentence.getTextColorOriration() == 4) {
                    Shader shader;
                    shader = DazzlingUtil.getInstance().getDazzlingShader(sentence, ratePoints.x, (mMeasureInfo.drawHeight / 2f) + ratePoints.y, mMeasureInfo.drawWidth, mMeasureInfo.drawHeight);
                    if (shader != null) {
                        newSubTextPaint.setShader(shader);
                    }
                }
            }
            //重置
            totalIndex = 0;
            //进行中、绘制当前歌词开始前的歌词
            if (mMeasureInfo.sentenceLineMeasureInfos.get(i) == mMeasureInfo.currentSentenceInfo) {
                drawSentenceCurrentStart(canvas, beforeBenifUpX2, beforeUpY2, newSubTextPaint, sentence, mMeasureInfo, mMeasureInfo.sentenceLineMeasureInfos.get(i), mMeasureInfo.sentenceLineMeasureInfos.get(i).lineMeasureInfos, currentSentenceTime, scale, textScale, style);
            }
            //绘制歌词前文字
            int currentSentenceIndex = mMeasureInfo.sentenceLineMeasureInfos.indexOf(mMeasureInfo.currentSentenceInfo);
            // Alpha falls evenly with distance from the current sentence. With the current index
            // at 2, the step is 85, so sentence 0 gets 85, sentence 1 gets 170 and sentence 2 gets
            // 255.
            int alphaAnimStep = 255 / (currentSentenceIndex + 1);
            int restoreAlpha = 255 - alphaAnimStep * (Math.abs(currentSentenceIndex - i));//当前透明度
            boolean isLayerSaved;
            // During the slide, the first sentence fades out with alpha restoreAlpha times (1 -
            // anim).
            if (i == 0 && isFirstAnimRun) {
                //第一个句子从显示变隐藏
                float alphaAnim1 = 1 - anim;
                int currentAlpha1 = (int) (restoreAlpha * alphaAnim1);
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), currentAlpha1);
                isLayerSaved = true;
            } else if (i == mMeasureInfo.sentenceLineMeasureInfos.size() - 1 && isSecondAnimRun) {//连续快速播放的过程中，最后一个句子从隐藏变显示
                int currentAlpha = (int) (restoreAlpha * endAnim);
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), currentAlpha);
                isLayerSaved = true;
            } else if (currentSentenceIndex == i) { //如果当前的循环是当前歌词，采用原先的透明度信息
                isLayerSaved = false;
            } else { //离当前歌词越远越透明
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), restoreAlpha);
                isLayerSaved = true;
            }
            //绘制前面句子的歌词
            for (int j = 0; textInfo.lineMeasureInfos != null && j < textInfo.lineMeasureInfos.size(); j++) {
                if (isVertical) {//是竖排
                    // In vertical layout, each column is centred on ratePoints.y, and the baseline
                    // sits one ascent below the column top.
                    beforeUpY2 = ratePoints.y - textInfo.lineMeasureInfos.get(j).lineHeight / 2f + upTextHeight;
                } else {//是横排
                    // In horizontal layout, each row is centred on ratePoints.x, and the pen moves
                    // down by the ascent to reach the baseline.
                    beforeBenifUpX2 = ratePoints.x - textInfo.lineMeasureInfos.get(j).lineWidth / 2f;//水平居中开始的坐标
                    beforeUpY2 = beforeUpY2 + upTextHeight;
                }
                //绘制当前文字开始绘制的时候
                if (j == 0 && i == 0) {
                    drawCurrentOnStart(canvas, beforeBenifUpX2, beforeUpY2, newSubTextPaint, sentence, mMeasureInfo, textInfo.lineMeasureInfos, textInfo.lineMeasureInfos.get(j), currentSentenceTime, scale, textScale, style);
                }
                //绘制每个字符
                drawSingle(canvas, beforeBenifUpX2, beforeUpY2, newSubTextPaint, sentence, textInfo.textColor, mMeasureInfo, textInfo, textInfo.lineMeasureInfos, j, currentSentenceTime, isVertical, scale, textScale, style);
                //绘制当前文字结束绘制的时候
                if (j == textInfo.lineMeasureInfos.size() - 1 && i == 0) {
                    drawCurrentOnEnd(canvas, beforeBenifUpX2, beforeUpY2, newSubTextPaint, sentence, mMeasureInfo, textInfo.lineMeasureInfos, textInfo.lineMeasureInfos.get(j), currentSentenceTime, scale, textScale, style);
                }
                //下一行
                //移动到下一行的位置，加上行间距
                if (isVertical) {//是竖排
                    // In vertical layout, the next column starts to the right by this line's width
                    // plus lineSpace.
                    beforeBenifUpX2 = beforeBenifUpX2 + textInfo.lineMeasureInfos.get(j).lineWidth + mMeasureInfo.lineSpace;
                } else {//是横排
                    // In horizontal layout, the next row's top is the baseline plus descent plus
                    // lineSpace. For example, a top of 100 with ascent 30, descent 8 and lineSpace
                    // 10 gives a baseline of 130 and a next top of 148.
                    beforeUpY2 = beforeUpY2 + under + mMeasureInfo.lineSpace;
                }
            }
            //退出此次透明度操作
            if (isLayerSaved) {
                // Closes the layer opened by saveLayerAlpha for this sentence, before the end hook
                // draws.
                canvas.restore();
            }
            //进行中、绘制完成当前歌词后的歌词
            if (mMeasureInfo.sentenceLineMeasureInfos.get(i) == mMeasureInfo.currentSentenceInfo) {
                // The end hook receives the pen position after the sentence's last line, at full
                // layer alpha.
                drawSentenceCurrentEnd(canvas, beforeBenifUpX2, beforeUpY2, newSubTextPaint, sentence, mMeasureInfo, mMeasureInfo.sentenceLineMeasureInfos.get(i), mMeasureInfo.sentenceLineMeasureInfos.get(i).lineMeasureInfos, currentSentenceTime, scale, textScale, style);
            }
            // subSpace separates sentences and is not added after the last one.
            if (i < mMeasureInfo.sentenceLineMeasureInfos.size() - 1) {
                beforeUpY2 = beforeUpY2 + mMeasureInfo.subSpace;
            }
        }
        //结束绘制
        if (isFirstAnimRun)
            canvas.restore();
    }
}
