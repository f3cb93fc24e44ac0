/*
 * Holds the state shared by text-overlay renderers: the sentence list, the target draw width, the
 * text style and two reused paints, one for the fill and one for the outline and drop shadow.
 * onProgress is the entry point. It draws nothing until setDrawWidth has given a positive width,
 * then hands off to drawVertical or drawHorizontal according to the style. Subclasses build their
 * bitmaps from getCurrentSub, getSubPaint, getShadowPaint and getStaticLayout, and supply the
 * beforDraw and afterDraw hooks. Each call changes the paints, textSize and the cached typeface,
 * so every draw depends on the calls before it.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;

import java.util.List;

public abstract class BaseTextTouchBehavior<T extends SentenceText> implements TextTouchBehavior<T> {
    protected int drawWidth;
    /**
     * Used until a sentence carries a positive size. After that, getTextSize overwrites it with
     * the last such size and keeps it.
     */
    protected int textSize = 50;
    protected Typeface typeface = null;
    /**
     * Path of the font now held in typeface; getTypeface reloads only when a different path is
     * asked for.
     */
    protected String typefacePath = null;
    protected TextStyleBean textStyleBean;
    protected List<T> sentenceTexts;
    protected TextPaint subPaint;
    protected TextPaint shadowPaint;

    protected BaseTextTouchBehavior() {
        super();
        subPaint = new TextPaint();
        subPaint.setAntiAlias(true);
        subPaint.setFilterBitmap(true);

        shadowPaint = new TextPaint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setFilterBitmap(true);
    }

    @Override
    public void setDrawWidth(int drawWidth) {
        this.drawWidth = drawWidth;
    }

    @Override
    public void setDatas(List<T> sentenceTexts) {
        this.sentenceTexts = sentenceTexts;
    }

    @Override
    public SentenceText getCurrentSub(long currentPos, long totalDuration) {
        int currentPosition = getCurrentSubPos(currentPos, totalDuration);
        if (currentPosition < 0) {
            return null;
        }
        SentenceText info = null;
        if (sentenceTexts != null && currentPosition < sentenceTexts.size()) {
            info = sentenceTexts.get(currentPosition);
        }
        return info;
    }

    @Override
    public int getCurrentSubPos(long currentPos, long totalDuration) {
        int currentPosition = -1;
        for (int i = 0; sentenceTexts != null && currentPosition < 0 && i < sentenceTexts.size(); i++) {
            SentenceText stInfo = sentenceTexts.get(i);
            if (stInfo.getStartTime() <= currentPos
                    && stInfo.getEndTime() > currentPos) {
                currentPosition = i;
                break;
            }
        }
        return currentPosition;
    }

    /**
     * A sentence without a positive size keeps the size already held in textSize, and the scaled
     * result is returned without being stored there.
     */
    protected int getTextSize(SentenceText sentenceText, float scale) {
        if (sentenceText != null && sentenceText.getTextSize() > 0) {
            textSize = sentenceText.getTextSize();
        }
        return (int) (textSize * scale);
    }

    @Override
    public int getMeasureHeight() {
        if (sentenceTexts != null && sentenceTexts.size() > 0) {
            SentenceText text = sentenceTexts.get(0);
            int textSize = getTextSize(text, 1.0f);
            return textSize + textSize / 2;
        }
        return 0;
    }

    @Override
    public void setTextStyle(TextStyleBean textStyle) {
        textStyleBean = textStyle;
    }

    @Override
    public TextStyleBean getTextStyle() {
        if (textStyleBean == null) {
            textStyleBean = new TextStyleBean();
        }
        return textStyleBean;
    }

    @Override
    public Bitmap onProgress(long currentPos, long totalDuration, float scale) {
        if (drawWidth <= 0) {
            return null;
        }
        if (isVertical()) {
            return drawVertical(currentPos, totalDuration, scale);
        } else {
            return drawHorizontal(currentPos, totalDuration, scale);
        }
    }

    @Override
    public Bitmap onProgress(long currentPos, long totalDuration) {
        return onProgress(currentPos, totalDuration, 1.0f);
    }

    protected boolean isVertical() {
        if (textStyleBean != null) {
            return textStyleBean.isVertical();
        }
        return false;
    }

    /**
     * The typeface and size are set only when a sentence is given. setPaint then restyles both
     * paints, not only this one.
     */
    protected TextPaint getSubPaint(SentenceText sentenceText, float scale) {
        if (subPaint == null) {
            subPaint = new TextPaint();
            subPaint.setFilterBitmap(true);
            subPaint.setAntiAlias(true);
        }
        if (sentenceText != null) {
            subPaint.setTypeface(getTypeface(sentenceText.getTextTypeFace()));
            subPaint.setTextSize(getTextSize(sentenceText, scale));
        }
        setPaint(scale);
        return subPaint;
    }

    protected TextPaint getShadowPaint(SentenceText sentenceText, float scale) {
        if (shadowPaint == null) {
            shadowPaint = new TextPaint();
            shadowPaint.setFilterBitmap(true);
            shadowPaint.setAntiAlias(true);
        }
        if (sentenceText != null) {
            shadowPaint.setTypeface(getTypeface(sentenceText.getTextTypeFace()));
            shadowPaint.setTextSize(getTextSize(sentenceText, scale));
        }
        setPaint(scale);
        return shadowPaint;
    }

    /**
     * Applies the style flags to both paints. The fill gets italic skew, underline and hollow
     * stroking. The outline always takes the stroke colour and, for contour, a level-based stroke
     * width with round caps and joins. It also gets the projection-colour drop shadow with radius
     * 7 and offset (4, 4). With no style set, both paints keep whatever they had.
     */
    private void setPaint(float scale) {
        if (textStyleBean != null) {
            if (textStyleBean.isItalic()) {
                subPaint.setTextSkewX(-0.25f);// 设置斜体
            } else {
                subPaint.setTextSkewX(0);
            }
            if (textStyleBean.isUnderline()) {
                subPaint.setUnderlineText(true);//设置下划线
            } else {
                subPaint.setUnderlineText(false);
            }
            //设置空心效果
            if (textStyleBean.isHollow()) {
                subPaint.setStyle(Paint.Style.STROKE);
                // The hollow stroke is 10% of the fill paint's current size, for example 5 at size
                // 50. So it depends on getSubPaint having set the size just before.
                subPaint.setStrokeWidth(subPaint.getTextSize() * 0.1f);
            } else {
                subPaint.setStyle(Paint.Style.FILL);
                subPaint.setStrokeWidth(0);
            }
            if (textStyleBean.isContour()) {
            }
            if (textStyleBean.isShadow()) {
            }
        }
        if (textStyleBean != null) {
            if (textStyleBean.isItalic()) {
                shadowPaint.setTextSkewX(-0.25f);// 设置斜体
            } else {
                shadowPaint.setTextSkewX(0);
            }
            if (textStyleBean.isUnderline()) {
                shadowPaint.setUnderlineText(true);//设置下划线
            } else {
                shadowPaint.setUnderlineText(false);
            }
            if (textStyleBean.isHollow()) {//空心
                shadowPaint.setStyle(Paint.Style.STROKE);
                shadowPaint.setStrokeWidth(1);

                if (textStyleBean.isContour()) {//颜色+轮廓
                    shadowPaint.setStyle(Paint.Style.STROKE);
                    shadowPaint.setStrokeWidth(getStrokeWidthByLevel(textStyleBean.getStrokeWidth(), scale));
                    shadowPaint.setColor(textStyleBean.getStrokeColor());
                    shadowPaint.setStrokeCap(Paint.Cap.ROUND);
                    shadowPaint.setStrokeJoin(Paint.Join.ROUND);
                }
            } else {
                // Without hollow, FILL_AND_STROKE thickens the outline glyphs, so they show as a
                // border around the fill drawn over them.
                if (textStyleBean.isContour()) {//颜色+轮廓
                    shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    shadowPaint.setStrokeWidth(getStrokeWidthByLevel(textStyleBean.getStrokeWidth(), scale));
                    shadowPaint.setColor(textStyleBean.getStrokeColor());
                    shadowPaint.setStrokeCap(Paint.Cap.ROUND);
                    shadowPaint.setStrokeJoin(Paint.Join.ROUND);
                } else {//颜色
                    shadowPaint.setStrokeWidth(0);
                    shadowPaint.setStyle(Paint.Style.FILL);
                    shadowPaint.setColor(textStyleBean.getStrokeColor());
                }
            }
            if (textStyleBean.isShadow()) {
                shadowPaint.setShadowLayer(7, 4, 4, textStyleBean.getProjectionColor());
            } else {
                shadowPaint.clearShadowLayer();
            }
        }

    }

    /**
     * Applies the same flags to any paint, with a fixed hollow stroke of 2. A shadow radius of 0
     * removes the shadow layer, and the FILL branch leaves the stroke width as it was.
     */
    protected void setStyle(Paint paint) {
        if (paint != null && textStyleBean != null) {
            if (textStyleBean.isUnderline()) {
                paint.setUnderlineText(true);//设置下划线
            } else {
                paint.setUnderlineText(false);
            }
            if (textStyleBean.isItalic()) {
                paint.setTextSkewX(-0.25f);// 设置斜体
            } else {
                paint.setTextSkewX(0);
            }
            if (textStyleBean.isHollow()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
            } else {
                paint.setStyle(Paint.Style.FILL);
            }
            if (textStyleBean.isContour()) {
            }
            if (textStyleBean.isShadow()) {
                paint.setShadowLayer(7, 4, 4, textStyleBean.getProjectionColor());
            } else {
                paint.setShadowLayer(0, 0, 0, textStyleBean.getProjectionColor());
            }
        }
    }

    // 轮廓等级
    protected float getStrokeWidthByLevel(int level, float scale) {
        float width = drawWidth * scale;
        float strokeWidth = width * 0.01f;
        switch (level) {
            case 2:
                strokeWidth = width * 0.01f;
                break;
            case 4:
                strokeWidth = width * 0.014f;
                break;
            case 6:
                strokeWidth = width * 0.018f;
                break;
            case 8:
                strokeWidth = width * 0.022f;
                break;
            case 10:
                strokeWidth = width * 0.026f;
                break;
            case 12:
                strokeWidth = width * 0.03f;
                break;
            default:
                strokeWidth = 0;
                break;
        }
        return strokeWidth;
    }

    protected boolean isContour() {
        if (textStyleBean != null) {
            return textStyleBean.isContour();
        }
        return false;
    }

    /**
     * Loads a new font only when the path changes. Any RuntimeException, including a null
     * textTypeFace, or a null result falls back to the default font and clears the path, so the
     * next call tries again.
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
            if (typeface == null) {
                typefacePath = null;
                typeface = Typeface.DEFAULT;
            }
        }

        return typeface;
    }

    protected float getLineSpace() {
        return 3;
    }

    /**
     * Both paddings are in pixels and apply on each side; draw code adds them twice to the bitmap
     * size.
     */
    protected int getVerticalPadding() {
        return 20;
    }

    protected int getHorizantolPadding() {
        return 20;
    }

    protected abstract void beforDraw(Canvas canvas, long currentPos, SentenceText subtitle, TextPaint paint, TextPaint shadowPaint, StaticLayout staticLayout, StaticLayout staticLayout2);

    protected abstract void afterDraw(Canvas canvas, long currentPos, SentenceText subtitle, TextPaint paint, TextPaint shadowPaint, StaticLayout staticLayout, StaticLayout staticLayout2);

    /**
     * Fades in one alpha step per time unit from the start and fades out over the last 255 units.
     * With start 0 and end 1000: position 100 gives 100, 500 is capped at 255, and 900 gives
     * 255-(900-745) = 100.
     */
    protected int getAlpha(long currentPos, long startTime, long endTime) {
        int alpha = (int) (currentPos - startTime);
        final long stayTime = endTime - 255;
        if (currentPos > stayTime) {
            alpha = (int) (255 - (currentPos - stayTime));
        }
        if (alpha > 255) {
            alpha = 255;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        return alpha;
    }

    /**
     * Centred lines with simple breaking, 3 extra pixels of line spacing and font padding. Before
     * API 23 the older constructor gets the same settings.
     */
    protected StaticLayout getStaticLayout(String content, TextPaint paint, int width) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(content, 0, content.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_SIMPLE)
                    .setLineSpacing(getLineSpace(), 1.0f)
                    .setIncludePad(true)
                    .build();
        } else {
            return new StaticLayout(content,
                    paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, getLineSpace(), true);
        }
    }

}
