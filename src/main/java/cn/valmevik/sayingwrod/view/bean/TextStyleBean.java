/*
 * Carries the text style settings as plain fields with getters and setters, with no logic beyond
 * the static stroke width helper. Several effects come as a switch plus a separate value, such as
 * shadow with projectionColor or hasBg with colorBg. The setters are independent, so turning a
 * switch off keeps its value for when it is turned back on. Values are stored as given, with no
 * range checks.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;

import java.io.Serializable;

/**
 * The style of a text: alignment, alpha, bold, italic, underline, hollow, shadow (projection
 * color), contour (stroke color and level), glow, background, mask, karaoke and beat indicator.
 */
public class TextStyleBean implements Serializable {
    private SentenceAlign align;
    /**
     * Defaults to 255, full opacity on an 8-bit alpha scale; setAlpha stores any int without
     * clamping it to that range.
     */
    private int alpha = 255;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean hollow;
    private boolean vertical;
    private SentenceLayout sentenceLayout;
    private float letterSpace;
    private int lineSpace;
    /**
     * Only the switch for the shadow; its color lives in projectionColor and is kept while the
     * switch is off.
     */
    private boolean shadow;
    private int projectionColor;
    /**
     * Switch for the contour, paired with strokeColor and strokeWidth, which stay set when it is
     * turned off.
     */
    private boolean contour;
    private int strokeColor;
    private int strokeWidth;
    /**
     * Switch for the glow, paired with luminousColor; background and mask below follow the same
     * switch-plus-value pattern.
     */
    private boolean luminous;
    private int luminousColor;
    private boolean hasBg;
    private int colorBg;
    private boolean hasMask;
    private int maskColor;
    private boolean hasMaskImg;
    private String maskImg;
    /**
     * Switch for karaoke, paired with the karokColor array and the karokImg path.
     */
    private boolean hasKaroke;
    private int[] karokColor;
    private String karokImg;
    private IndicatorBean indicatorBean;
    /**
     * A new style starts with 3 indicators and a speed value of 1000; both setters accept any
     * value.
     */
    private int indicatorCount = 3;
    private long indicatorSpeed = 1000;
    private ColorfulBean colorfulBean;

    public SentenceAlign getAlign() {
        return align;
    }

    public void setAlign(SentenceAlign align) {
        this.align = align;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isHollow() {
        return hollow;
    }

    public void setHollow(boolean hollow) {
        this.hollow = hollow;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public SentenceLayout getSentenceLayout() {
        return sentenceLayout;
    }

    public void setSentenceLayout(SentenceLayout sentenceLayout) {
        this.sentenceLayout = sentenceLayout;
    }

    public float getLetterSpace() {
        return letterSpace;
    }

    public void setLetterSpace(float letterSpace) {
        this.letterSpace = letterSpace;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public int getProjectionColor() {
        return projectionColor;
    }

    public void setProjectionColor(int projectionColor) {
        this.projectionColor = projectionColor;
    }

    public boolean isContour() {
        return contour;
    }

    public void setContour(boolean contour) {
        this.contour = contour;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean isLuminous() {
        return luminous;
    }

    public void setLuminous(boolean luminous) {
        this.luminous = luminous;
    }

    public int getLuminousColor() {
        return luminousColor;
    }

    public void setLuminousColor(int luminousColor) {
        this.luminousColor = luminousColor;
    }

    public boolean isHasBg() {
        return hasBg;
    }

    public void setHasBg(boolean hasBg) {
        this.hasBg = hasBg;
    }

    public int getColorBg() {
        return colorBg;
    }

    public void setColorBg(int colorBg) {
        this.colorBg = colorBg;
    }

    public boolean isHasMask() {
        return hasMask;
    }

    public void setHasMask(boolean hasMask) {
        this.hasMask = hasMask;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public boolean isHasMaskImg() {
        return hasMaskImg;
    }

    public String getMaskImg() {
        return maskImg;
    }

    public boolean isHasKaroke() {
        return hasKaroke;
    }

    public void setHasKaroke(boolean hasKaroke) {
        this.hasKaroke = hasKaroke;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this style;
     * setKarokColor likewise keeps the caller's array.
     */
    public int[] getKarokColor() {
        return karokColor;
    }

    public void setKarokColor(int[] karokColor) {
        this.karokColor = karokColor;
    }

    public String getKarokImg() {
        return karokImg;
    }

    public void setKarokImg(String karokImg) {
        this.karokImg = karokImg;
    }

    public IndicatorBean getIndicatorBean() {
        return indicatorBean;
    }

    public void setIndicatorBean(IndicatorBean indicatorBean) {
        this.indicatorBean = indicatorBean;
    }

    public int getIndicatorCount() {
        return indicatorCount;
    }

    public void setIndicatorCount(int indicatorCount) {
        this.indicatorCount = indicatorCount;
    }

    public long getIndicatorSpeed() {
        return indicatorSpeed;
    }

    public void setIndicatorSpeed(long indicatorSpeed) {
        this.indicatorSpeed = indicatorSpeed;
    }

    public ColorfulBean getColorfulBean() {
        return colorfulBean;
    }

    /**
     * Pixel width of the stroke of a level at a text scale: two pixels a level.
     */
    public static float getStrokeWidthByLevel(int level, float scale) {
        // Level 3 at scale 1.5 gives 3 * 2 * 1.5 = 9 pixels; level 0 or any negative level gives
        // 0.
        return level <= 0 ? 0 : level * 2f * scale;
    }
}
