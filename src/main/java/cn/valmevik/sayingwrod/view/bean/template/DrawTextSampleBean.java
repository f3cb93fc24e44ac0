/*
 * Holds one text-style sample shown in a config list: optional gradient, colourful, fluorescent,
 * stroke, shadow and background settings, plus a text colour and a background alpha. The id also
 * works as a marker: the negative constants flag the clear, more and extra buttons through the
 * CommonConfigAdapterBean checks. Selection is the only state the adapter interface changes.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.drawable.Drawable;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;

public class DrawTextSampleBean implements Serializable, CommonConfigAdapterBean<Drawable> {
    //-1 代表添加清除按钮
    public final static int CLEAR = -1;
    //-2 代表更多按钮
    public final static int MORE = -2;
    //-3 代表额外的按钮
    public final static int EXTRA = -3;
    /**
     * Returned by getTextColor when no text colour is set; as an ARGB int, -1 is opaque white
     * (0xFFFFFFFF).
     */
    public final static int DEFAULT_TEXTCOLOR = -1;
    //渐变色块
    private GradualEnum gradualEnum;
    private GradualHoriEnum gradualHoriEnum;
    private ColorfulBean colorfulBean;
    /**
     * Defaults to 0, which matches none of CLEAR, MORE or EXTRA, so a bean built without an id is
     * an ordinary sample.
     */
    private int id = 0;
    private boolean selected = false;
    //荧光色块
    private Integer fluColor;
    //描边颜色
    private Integer storkeColor;
    //投影色块
    private Integer shadowColor;
    //背景色块
    private Integer bgColor;
    //背景不透明
    private int alpha = 255;
    //文字颜色
    private Integer textColor;
    /**
     * Starts at 1 and is only stored and returned here; nothing in this class reads it.
     */
    private int gradualOritation = 1;

    public DrawTextSampleBean(){

    }

    public DrawTextSampleBean(int id) {
        this.id = id;
    }

    public void setGradualOritation(int gradualOritation) {
        this.gradualOritation = gradualOritation;
    }

    public GradualHoriEnum getGradualHoriEnum() {
        return gradualHoriEnum;
    }

    public void setGradualHoriEnum(GradualHoriEnum gradualHoriEnum) {
        this.gradualHoriEnum = gradualHoriEnum;
    }

    public int getGradualOritation() {
        return gradualOritation;
    }

    public ColorfulBean getColorfulBean() {
        return colorfulBean;
    }

    public void setColorfulBean(ColorfulBean colorfulBean) {
        this.colorfulBean = colorfulBean;
    }

    public GradualEnum getGradualEnum() {
        return gradualEnum;
    }

    public void setGradualEnum(GradualEnum gradualEnum) {
        this.gradualEnum = gradualEnum;
    }

    public Integer getTextColor() {
        // Falls back to DEFAULT_TEXTCOLOR when unset, so callers never receive null; a stored -1
        // and an unset colour look the same.
        return textColor == null ? DEFAULT_TEXTCOLOR : textColor;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public Integer getFluColor() {
        return fluColor;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setFluColor(Integer fluColor) {
        this.fluColor = fluColor;
    }

    public Integer getStorkeColor() {
        return storkeColor;
    }

    public void setStorkeColor(Integer storkeColor) {
        this.storkeColor = storkeColor;
    }

    public Integer getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(Integer shadowColor) {
        this.shadowColor = shadowColor;
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public void setBgColor(Integer bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Integer getAlpha() {
        return alpha;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException; primitive arguments
     * go to setAlpha(int) instead.
     */
    public void setAlpha(Integer alpha) {
        this.alpha = alpha;
    }

    @Override
    public boolean isClear() {
        return id == CLEAR;
    }

    @Override
    public boolean isMore() {
        return id==MORE;
    }

    @Override
    public boolean isExtra() {
        return id == EXTRA;
    }

    @Override
    public boolean isVip() {
        // Text samples are never marked VIP.
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        this.selected = selete;
    }

    @Override
    public Drawable imgRes() {
        // No preview image is supplied; callers always get null.
        return null;
    }
}
