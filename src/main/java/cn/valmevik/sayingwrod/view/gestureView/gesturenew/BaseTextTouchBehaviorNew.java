/*
 * Draws timed sentences onto a Canvas for a given playback progress, with per-sentence fonts,
 * sizes, colours and style effects. onProgress asks getCurrentSub for the sentence at the
 * progress, and getCurrentSubPos chooses a lookup rule by layout: voice-indicator lead-in,
 * multi-line, double-line or single-line. onProgress then hands that sentence to the draw method
 * for the active layout. The sentence list, the cached current sentence, the layout, the style
 * bean and a set of reused paints are shared by all methods. Each paint getter overwrites its
 * shared paint's settings, so a paint returned earlier changes when its getter is called again.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;

import java.util.List;

/**
 * Subclasses supply the sentence text through getContent, plus the beforDraw, afterDraw and
 * needDrawKar hooks. The expand* checks decide whether a layout's special lookup and drawing apply
 * at all; when they are false, that layout falls back to single-line horizontal handling.
 */
public abstract class BaseTextTouchBehaviorNew<T extends SentenceText> implements TextTouchBehaviorNew<T> {
    /**
     * 绘制的所有文字类<T>
     */
    protected List<T> sentenceTexts;
    /**
     * 默认的文字大小
     */
    protected int textSize = 50;
    /**
     * 对应的字体
     */
    protected Typeface typeface = null;
    //对应的字体路径
    protected String typefacePath = null;
    /**
     * 父类保存的当前的文字类
     */
    protected T current;
    /**
     * 当前选中的排版
     */
    private SentenceLayout currentSentenceLayout = SentenceLayout.SingleLine;
    /**
     * 当前的对齐方式
     */
    private SentenceAlign currentSentenceAlign = SentenceAlign.HorizCenter;
    /**
     * 行间距
     */
    private float lineSpace = 3f;
    /**
     * 行数
     */
    private int multiLines = 3;

    /**
     * 默认的设置字体，颜色，排版等没有切换
     */
    private boolean functionChange = false;
    /**
     * 是否显示边框
     */
    private boolean isFrameShow = false;

    /**
     * 绘制宽度是否不受限制
     */
    private boolean unlimitedDrawWidth = false;

    //背景画笔
    private Paint bgPaint;

    //背景色画笔
    private Paint maskPaint;

    /**
     * Shared by every sentence: getSubPaint resets its font, size, colour, style and shader on
     * each call rather than allocating a new paint.
     */
    protected TextPaint subPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    protected TextPaint shadowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Created lazily on the first getLuminousPaint call, so it stays null until then.
     */
    protected TextPaint luminousPaint;
    /**
     * When null, isLuminous and hasMask return false and getMaskColor returns transparent, so glow
     * and mask are off.
     */
    private TextStyleBean styleBean;

    protected BaseTextTouchBehaviorNew() {
    }


    public boolean isFrameShow() {
        return isFrameShow;
    }

    @Override
    public void functionChanged(boolean isFunctionChange) {
        this.functionChange = isFunctionChange;
    }

    /**
     * 字体 颜色等其他功能是否发生改变
     *
     * @return true 改变
     */
    @Override
    public boolean isFunctionChanged() {
        return functionChange;
    }


    @Override
    public boolean isVertical() {
        return currentSentenceLayout == SentenceLayout.VerticalLine;
    }

    @Override
    public boolean isMultiLines() {
        return currentSentenceLayout == SentenceLayout.MultiLine;
    }

    @Override
    public boolean isDoubleLines() {
        return currentSentenceLayout == SentenceLayout.DoubleLine;
    }

    /**
     * 切换排版
     */
    @Override
    public void setCurrSenLayout(SentenceLayout currentSentenceLayout) {
        this.currentSentenceLayout = currentSentenceLayout;
    }

    /**
     * 切换对齐
     */
    @Override
    public void setCurrSenAlign(SentenceAlign currentSentenceAlign) {
        this.currentSentenceAlign = currentSentenceAlign;
    }

    /**
     * May be null; getPointCount reads it without a null check, so it needs a style bean set, as
     * isShowIndicator ensures.
     */
    public TextStyleBean getTextStyle() {
        return styleBean;
    }

    public void setStyleBean(TextStyleBean styleBean) {
        this.styleBean = styleBean;
    }

    /**
     * 设置文字的集合
     */
    @Override
    public void setDatas(List<T> datas) {
        // Keeps the caller's list itself, so later changes to it are seen here. current is not
        // reset; getCurrentSub stops reusing it once it is no longer in the list.
        this.sentenceTexts = datas;
    }

    /**
     * 获取文字的集合
     */
    public List<T> getDatas() {
        return sentenceTexts;
    }


    /**
     * 获取文字集合中的第一个文字类
     */
    public T getFirst() {
        // A null or empty list gives null rather than an exception.
        if (sentenceTexts == null || sentenceTexts.size() <= 0) {
            return null;
        }
        return sentenceTexts.get(0);
    }

    /**
     * 获取正在当前位置的文字类
     */
    @Override
    public T getCurrent() {
        return current;
    }

    /**
     * 获取进度显示的文字，多行时需要所有显示
     */
    @Override
    public T getCurrentSub(long progress, long duration) {
        // Fast path that reuses the cached sentence while progress stays in its half-open window.
        // For example, with start 1000 and end 3000, progress 2999 returns current, but 3000 falls
        // through to the full lookup.
        if (current != null && sentenceTexts != null && sentenceTexts.contains(current)) {
            long start = current.getStartTime();
            long end = current.getEndTime();
            if (progress >= start && progress < end) {
                return current;
            }
        }
        // Any miss clears current, so a later call cannot reuse a stale sentence through the fast
        // path.
        int pos = getCurrentSubPos(progress, duration);
        if (pos < 0) {
            current = null;
            return null;
        }
        if (sentenceTexts == null || pos >= sentenceTexts.size()) {
            current = null;
            return null;
        }
        current = sentenceTexts.get(pos);
        return current;
    }

    protected boolean isShowIndicator() {
        // The indicator counts only when the style has an indicator bean whose local file exists
        // on disk.
        return getTextStyle() != null && getTextStyle().getIndicatorBean() != null && FileUtil.isFileExists(getTextStyle().getIndicatorBean().getLocalPath());
    }

    /**
     * 几个点需要显示出来，包括第一句的文字
     */
    protected int getPointCount(long progress) {
        if (sentenceTexts != null && sentenceTexts.size() > 0) {
            // dt is the time per indicator point. For example, speed 3000 and count 3 give dt
            // 1000; with the first sentence at 5000, progress 1000 shows all 3 points, progress
            // 3500 shows (5000-3500)/1000 = 1 point, and progress 5000 or later shows 0.
            long dt = (long) (getTextStyle().getIndicatorSpeed() * 1f / getTextStyle().getIndicatorCount());
            if (sentenceTexts.get(0).getStartTime() - progress > getTextStyle().getIndicatorSpeed()) {
                return getTextStyle().getIndicatorCount();
            }
            if (sentenceTexts.get(0).getStartTime() > progress) {
                return (int) ((sentenceTexts.get(0).getStartTime() - progress) * 1f / dt);
            }
        }
        return 0;
    }

    protected boolean isIndicatorRange(long progress) {
        // The lead-in is the span from 0 up to, but not including, the first sentence's start.
        return sentenceTexts != null && sentenceTexts.size() > 0 && progress >= 0 && progress < sentenceTexts.get(0).getStartTime();
    }

    /**
     * 获取当前位置的文字类在文字集合中的位置，
     * 多行时在两句之间仍返回前一句的位置
     */
    @Override
    public int getCurrentSubPos(long progress, long duration) {
        //如果为语音指示器判断指示器的显示范围
        if (isShowIndicator() && isIndicatorRange(progress) && expandIndicator()) {
            // Inside the lead-in this yields index 0, so the first sentence is the one drawn along
            // with the indicator.
            return sentenceTexts != null && sentenceTexts.size() > 0 && progress < sentenceTexts.get(0).getStartTime() ? 0 : -1;
        } else if (isMultiLines() && expandMultiLine()) {
            // Multi-line keeps the earlier sentence through the gap before the next one. With
            // sentences [1000,2000) and [3000,4000): progress 2500 gives 0, progress 4500 gives
            // -1, and progress 500 matches nothing and gives -1. Like the other scans, it returns
            // the first match in list order, so its results rely on the list being ordered by
            // start time.
            for (int i = 0; sentenceTexts != null && i < sentenceTexts.size(); i++) {
                T text = sentenceTexts.get(i);
                boolean hasNext = i + 1 < sentenceTexts.size();
                long start = text.getStartTime();
                long end = text.getEndTime();
                if (start <= progress && end > progress) {
                    return i;
                }
                if (progress >= end && hasNext && progress < sentenceTexts.get(i + 1).getStartTime()) {
                    return i;
                } else if (progress >= end && !hasNext) {/*当前进度已经超出时间*/
                    return -1;
                }

            }
        } else if (isDoubleLines() && expandDoubleLines()) {
            // Double-line returns the sentence covering progress, or else the first sentence still
            // ahead of it, so the next line shows early. With the same two sentences: 2500 gives
            // 1, 500 gives 0 and 4500 gives -1.
            for (int i = 0; sentenceTexts != null && i < sentenceTexts.size(); i++) {
                T text = sentenceTexts.get(i);
                long start = text.getStartTime();
                long end = text.getEndTime();
                if (start <= progress && end > progress) {
                    return i;
                }
                if (progress < start && progress < end) {
                    return i;
                }
            }
        } else {
            // Single-line returns only a sentence that covers progress; reaching a future sentence
            // first means a gap, which gives -1. For example, 2500 gives -1.
            for (int i = 0; sentenceTexts != null && i < sentenceTexts.size(); i++) {
                T text = sentenceTexts.get(i);
                long start = text.getStartTime();
                long end = text.getEndTime();
                if (start <= progress && end > progress) {
                    return i;
                }
                if (progress < start && progress < end) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * 获取当前的字体大小
     */
    protected int getTextSize(SentenceText sentenceText, float canvasWidth) {
        // Only a non-null sentence with a positive size updates textSize, so a sentence with size
        // 0 inherits the last size used.
        if (sentenceText != null && sentenceText.getTextSize() > 0) {
            textSize = sentenceText.getTextSize();
        }
        // The result is scaled by canvasWidth, while textSize keeps the unscaled size. For example, a
        // sentence size of 50 with canvasWidth 0.5 gives 25.
        return (int) (textSize * canvasWidth);
    }

    /**
     * 获取默认的绘制高度
     */
    @Override
    public int getMeasureHeight() {
        if (sentenceTexts != null && sentenceTexts.size() > 0) {
            T first = sentenceTexts.get(0);
            // Uses the first sentence at scale 1 and adds half again. For example, size 50 gives
            // 75, and an empty list gives 0.
            int size = getTextSize(first, 1);
            return size + size / 2;
        }
        return 0;
    }

    @Override
    public void bindFrameShow(boolean show) {
        isFrameShow = show;
    }

    @Override
    public RectF onProgress(Canvas canvas, PointF center, float scale, float textCanvasWidth, float rotateDegree, long progress, long duration, boolean isBgJianZhu) {
        // Indicator, multi-line and double-line lookups can return a sentence outside its own
        // window, so show accepts those layouts outright. The other layouts draw only while
        // progress lies within start..end inclusive. Any exception is printed and null is
        // returned.
        try {
            T sub = getCurrentSub(progress, duration);
            boolean show = sub != null && (isShowIndicator() && expandIndicator() || (expandMultiLine() && isMultiLines()) || (expandDoubleLines() && isDoubleLines()) || (progress <= sub.getEndTime() && progress >= sub.getStartTime()));
            // Returns null without drawing for a missing or zero-width canvas, a null center, no
            // sentence, or empty content.
            if (canvas == null || canvas.getWidth() <= 0 || center == null || sub == null || TextUtils.isEmpty(getContent(sub)) || !show) {
                return null;
            }
            // Checks layouts in a fixed order: multi-line, then double-line, then vertical, else
            // horizontal. The result is whatever rectangle the chosen draw method returns.
            if ((expandMultiLine() && isMultiLines())) {
                return drawMultiLines(canvas, sub, center, scale, textCanvasWidth, rotateDegree, progress, duration, isBgJianZhu);
            } else if ((expandDoubleLines() && isDoubleLines())) {
                return drawDoubleLines(canvas, sub, center, scale, textCanvasWidth, rotateDegree, progress, duration, isBgJianZhu);
            } else if (expandVertical() && isVertical()) {
                return drawVertical(canvas, sub, center, scale, textCanvasWidth, rotateDegree, progress, duration, isBgJianZhu);
            } else {
                return drawHorizontal(canvas, sub, center, scale, textCanvasWidth, rotateDegree, progress, duration, isBgJianZhu);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取并设置背景画笔的颜色
     */
    protected Paint getBgPaint(int color) {
        // Built once with fill style and a black shadow offset by 5,5 with radius 5; later calls
        // change only the colour.
        if (bgPaint == null) {
            bgPaint = new Paint();
            bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            bgPaint.setShadowLayer(5, 5, 5, Color.BLACK);
        }
        bgPaint.setColor(color);
        return bgPaint;
    }

    /**
     * 获取并设置背景色画笔的颜色
     */
    protected Paint getMaskPaint() {
        // Its colour is refreshed from getMaskColor on every call, which is transparent when there
        // is no style bean.
        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        maskPaint.setColor(getMaskColor());
        return maskPaint;
    }

    protected boolean isLuminous() {
        if (styleBean != null) {
            return styleBean.isLuminous();
        }
        return false;
    }

    protected TextPaint getSubPaint(SentenceText sentenceText, float drawwidth, float scale) {
        if (sentenceText != null) {
            // setPaint receives scale as its drawWidth argument, so hollow stroke widths scale
            // with the canvas.
            subPaint.setTypeface(this.getTypeface(sentenceText.getTextTypeFace()));
            subPaint.setTextSize(getTextSize(sentenceText, scale));
            subPaint.setColor(sentenceText.getTextColor());
            setPaint(subPaint, sentenceText.getTextStyleBean(), scale);
        }
        //先清除着色器
        subPaint.setShader(null);
        return subPaint;
    }

    protected TextPaint getShadowPaint(SentenceText sentenceText, float drawwidth, float scale) {
        if (sentenceText != null) {
            // Colour comes from the style's stroke colour in setShadowPaint; with no style bean,
            // the paint keeps its previous colour.
            shadowPaint.setTypeface(this.getTypeface(sentenceText.getTextTypeFace()));
            shadowPaint.setTextSize(getTextSize(sentenceText, scale));
            setShadowPaint(shadowPaint, sentenceText.getTextStyleBean(), drawwidth, scale);
        }
        return shadowPaint;
    }

    protected TextPaint getLuminousPaint(SentenceText sentenceText, float drawwidth, float scale, float progress) {
        // Unlike subPaint and shadowPaint, this paint is allocated on first use, so callers must
        // go through this getter to obtain it.
        if (luminousPaint == null) {
            luminousPaint = new TextPaint();
        }
        if (sentenceText != null) {
            luminousPaint.setTypeface(this.getTypeface(sentenceText.getTextTypeFace()));
            luminousPaint.setTextSize(getTextSize(sentenceText, scale));
            setLuminousPaint(sentenceText.getTextStyleBean(), scale);
        }
        return luminousPaint;
    }

    protected TextPaint applyLuminousPaint(float scale, TextPaint textPaint, long progress) {
        if (textPaint != null && isLuminous()) {
            // Glow uses a SOLID blur of 15 per unit of scale; for example, scale 2 gives radius
            // 30.
            float blurRange = scale * 15;
            int alpha = 0;
            textPaint.setMaskFilter(new BlurMaskFilter(blurRange, BlurMaskFilter.Blur.SOLID));

            textPaint.setColor(styleBean.getLuminousColor());
            //透明度随进度周期变化
            alpha = (int) (127 + 127.0 * (Math.cos(progress * 0.01f * 0.5f)));
            // Clamps the alpha to 0..255 before it is applied.
            alpha = alpha <= 255 ? Math.max(alpha, 0) : 255;

            textPaint.setAlpha(alpha);
        }
        return textPaint;
    }

    private void setLuminousPaint(TextStyleBean styleBean, float canvasWidthScale) {
        if (styleBean != null) {
            // A skew of -0.25 slants the glyph tops to the right to fake italics.
            if (styleBean.isItalic()) {
                luminousPaint.setTextSkewX(-0.25f);
            } else {
                luminousPaint.setTextSkewX(0.0f);
            }

            if (styleBean.isUnderline()) {
                luminousPaint.setUnderlineText(true);
            } else {
                luminousPaint.setUnderlineText(false);
            }

            // Hollow strokes at width 1, widened to the stroke level when contour is also set.
            // Contour alone fills and strokes. Neither gives a plain fill.
            if (styleBean.isHollow()) {
                luminousPaint.setStyle(Paint.Style.STROKE);
                luminousPaint.setStrokeWidth(1);
                if (styleBean.isContour()) {
                    luminousPaint.setStyle(Paint.Style.STROKE);
                    luminousPaint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(styleBean.getStrokeWidth(), canvasWidthScale));
                    luminousPaint.setStrokeCap(Paint.Cap.ROUND);
                    luminousPaint.setStrokeJoin(Paint.Join.ROUND);
                }
            } else if (styleBean.isContour()) {
                luminousPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                luminousPaint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(styleBean.getStrokeWidth(), canvasWidthScale));
                luminousPaint.setStrokeCap(Paint.Cap.ROUND);
                luminousPaint.setStrokeJoin(Paint.Join.ROUND);
            } else {
                luminousPaint.setStrokeWidth(0);
                luminousPaint.setStyle(Paint.Style.FILL);
            }

            styleBean.isShadow();

            if (styleBean.isBold()) {
                luminousPaint.setFakeBoldText(true);
            } else {
                luminousPaint.setFakeBoldText(false);
            }
            // The same SOLID blur radius as applyLuminousPaint, 15 per unit of scale.
            float blurRange = canvasWidthScale * 15;
            luminousPaint.setMaskFilter(new BlurMaskFilter(blurRange, BlurMaskFilter.Blur.SOLID));
            // Vertical layout skips letter spacing, so the paint keeps whatever spacing it last
            // had.
            if (!isVertical() || !expandVertical()) {
                luminousPaint.setLetterSpacing(styleBean.getLetterSpace());
            }
        }
    }


    private void setShadowPaint(Paint shadowPaint, TextStyleBean styleBean, float drawwidth, float canvasWidthScale) {
        if (styleBean != null) {
            if (styleBean.isItalic()) {
                shadowPaint.setTextSkewX(-0.25f);
            } else {
                shadowPaint.setTextSkewX(0.0f);
            }
            //下划线
            if (styleBean.isUnderline()) {
                shadowPaint.setUnderlineText(true);
            } else {
                shadowPaint.setUnderlineText(false);
            }
            if (styleBean.isHollow()) {
                shadowPaint.setStyle(Paint.Style.STROKE);
                shadowPaint.setStrokeWidth(1);
                if (styleBean.isContour()) {
                    shadowPaint.setStyle(Paint.Style.STROKE);
                    // Hollow plus contour strokes at stroke level 2 plus the user's level. This is
                    // wider than the level-2 hollow stroke setPaint gives the main text, so the
                    // outline shows outside it.
                    shadowPaint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(2, canvasWidthScale) + TextStyleBean.getStrokeWidthByLevel(styleBean.getStrokeWidth(), canvasWidthScale));
                    shadowPaint.setColor(styleBean.getStrokeColor());
                    shadowPaint.setStrokeCap(Paint.Cap.ROUND);
                    shadowPaint.setStrokeJoin(Paint.Join.ROUND);
                }
            } else if (styleBean.isContour()) {
                shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                shadowPaint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(styleBean.getStrokeWidth(), canvasWidthScale));
                shadowPaint.setColor(styleBean.getStrokeColor());
                shadowPaint.setStrokeCap(Paint.Cap.ROUND);
                shadowPaint.setStrokeJoin(Paint.Join.ROUND);
            } else {
                shadowPaint.setStrokeWidth(0);
                shadowPaint.setStyle(Paint.Style.FILL);
                // Even a plain fill takes the stroke colour, so this paint always draws in the
                // style's stroke colour.
                shadowPaint.setColor(styleBean.getStrokeColor());
            }
            if (styleBean.isShadow()) {
                // The shadow has radius 7, offset 4,4, in the projection colour. clearShadowLayer
                // removes any shadow left by an earlier style.
                shadowPaint.setShadowLayer(7, 4, 4, styleBean.getProjectionColor());
            } else {
                shadowPaint.clearShadowLayer();
            }
            if (styleBean.isBold()) {
                shadowPaint.setFakeBoldText(true);
            } else {
                shadowPaint.setFakeBoldText(false);
            }

            if (!isVertical() || !expandVertical()) {
                shadowPaint.setLetterSpacing(styleBean.getLetterSpace());
            }
        }
    }


    protected void setPaint(Paint subPaint, TextStyleBean styleBean, float drawWidth) {
        if (styleBean != null) {
            if (styleBean.isItalic()) {
                subPaint.setTextSkewX(-0.25f);
            } else {
                subPaint.setTextSkewX(0.0f);
            }
            //下划线
            if (styleBean.isUnderline()) {
                subPaint.setUnderlineText(true);
            } else {
                subPaint.setUnderlineText(false);
            }
            // Round cap and join are set whatever the style is, so they also hold for hollow
            // strokes.
            subPaint.setStrokeCap(Paint.Cap.ROUND);
            subPaint.setStrokeJoin(Paint.Join.ROUND);
            if (styleBean.isHollow()) {
                subPaint.setStyle(Paint.Style.STROKE);
                // Hollow text is outlined at stroke level 2, scaled by drawWidth; otherwise the
                // stroke width is reset to 0 with a plain fill.
                subPaint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(2, drawWidth));
            } else {
                subPaint.setStyle(Paint.Style.FILL);
                subPaint.setStrokeWidth(0);
            }
            if (styleBean.isBold()) {
                subPaint.setFakeBoldText(true);
            } else {
                subPaint.setFakeBoldText(false);
            }

            if (!isVertical() || !expandVertical()) {
                subPaint.setLetterSpacing(styleBean.getLetterSpace());
            }
        }
    }


    /**
     * typeface and typefacePath form a one-entry cache keyed by font path, so a font is reloaded
     * only when the path changes. A null TextTypeFace throws and is caught: the result falls back
     * to Typeface.DEFAULT and the path is cleared, so the next call tries loading again.
     */
    protected Typeface getTypeface(TextTypeFace textTypeFace) {
        try {
            if (!TextUtils.equals(textTypeFace.getPath(), typefacePath)) {
                typeface = textTypeFace.getTypeFace();
                typefacePath = textTypeFace.getPath();
            }
        } catch (RuntimeException e) {
            typefacePath = null;
            typeface = Typeface.DEFAULT;
        } finally {
            // Guarantees a non-null result even when the loader itself returns null.
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
                typefacePath = null;
            }
        }
        return typeface;
    }

    protected boolean isEmojiCharacter(char codePoint) {
        return StringUtil.isEmojiCharacter(codePoint);
    }

    protected boolean hasMask() {
        if (styleBean != null) {
            return styleBean.isHasMask();
        }
        return false;
    }

    protected int getMaskColor() {
        if (styleBean != null) {
            return styleBean.getMaskColor();
        }
        return Color.TRANSPARENT;
    }

    public void setUnlimitedDrawWidth(boolean unlimitedDrawWidth) {
        this.unlimitedDrawWidth = unlimitedDrawWidth;
    }

    public boolean isUnlimitedDrawWidth() {
        return unlimitedDrawWidth;
    }

    protected float getDrawWidth(float canvasWidth) {
        // Normally 90 percent of the canvas width, or ten times it when unlimited. For example,
        // width 1080 gives 972 or 10800.
        return canvasWidth * (isUnlimitedDrawWidth() ? 10f : 0.9f);
    }

    @Override
    public float getMultiLineSpace(float canvasWidth) {
        // The stored line space is unscaled; for example, 3 at scale 0.5 gives 1.5.
        return lineSpace * canvasWidth;
    }

    @Override
    public void setMultiLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    @Override
    public int getMultiLines() {
        return multiLines;
    }

    @Override
    public void setMultiLines(int multiLines) {
        this.multiLines = multiLines;
    }

    protected float measurePaintHeight(Paint paint) {
        if (null != paint) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // ascent is negative and descent positive, so summing their absolute values gives the
            // glyph line height without extra leading. A null paint gives 0.
            return Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent);
        }
        return 0.0f;
    }

    //绘制文字前的回调
    protected abstract void beforDraw(Canvas canvas, PointF center, float scale, float canvasWidthScale,
                                      RectF rectF, long progress, SentenceText sentenceText, TextPaint subPaint, TextPaint shadowPaint);


    protected abstract void afterDraw(Canvas canvas, PointF center, float scale, float canvasWidthScale, RectF rectF, long progress, SentenceText sentenceText, TextPaint subPaint, TextPaint shadowPaint);

    /**
     * 获取当前的文字内容
     */
    protected abstract String getContent(T sentenceText);

    //文字会有一定的淡入淡出
    protected int getAlpha(long progress, long start, long end) {
        // Fades in over the first 255 ms and out over the last 255 ms, at 1 alpha per ms. With
        // start 1000 and end 5000: progress 1100 gives 100, 3000 gives 255 and 4900 gives 255-155
        // = 100. Before the start, the negative value clamps to 0.
        int alpha = 255;
        int de = 255;//单位毫秒
        if (progress - start <= de) {
            alpha = (int) (progress - start);
        }
        long tmp = end - de;
        // The fade-out check runs second, so it wins on short sentences. With start 1000, end 1300
        // and progress 1100, fade-in would give 100 but the result is 255-55 = 200.
        if (progress > tmp) {
            alpha = (int) (255 - (progress - tmp));
        }
        alpha = alpha > 255 ? 255 : alpha;
        alpha = alpha < 0 ? 0 : alpha;
        return alpha;
    }

    //是否需要卡拉动画
    protected abstract boolean needDrawKar();


    /**
     * Does nothing here.
     */
    public void setExtraDownloadFile(String filePath) {
    }

    public float getDefaultLineSpace(float canvasWidth) {
        // 20 per unit of canvas scale; for example, scale 0.5 gives 10.
        return 20f * canvasWidth;
    }


    protected float getHorizantolPadding(float canvasWidth) {
        // The padding is truncated to a whole number before being returned as a float. For
        // example, scale 0.55 gives 11.0 rather than 11.0 plus a fraction.
        return (int) (20 * canvasWidth);
    }

    protected float getVerticalPadding(float canvasWidth) {
        // Uses the same truncated 20-per-unit rule as the horizontal padding.
        return (int) (20 * canvasWidth);
    }

}
