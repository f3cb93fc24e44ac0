/*
 * Holds a jade-text subtitle style: display fields shared with the other option beans, rendering
 * parameters such as 3D quality, inner radius, text size, shadow offsets, emboss light angle and
 * font path, and a JadeTextColor gradient. getShader delegates to that gradient. As a Serializable
 * bean it can only be serialised whole if its JadeTextColor is serialisable too, which it is.
 * getItemType returns 8.
 */
package cn.valmevik.sayingwrod.bean;

import android.graphics.Shader;

import java.io.Serializable;

public class JadeSubtitleBean implements CommonConfigAdapterBean, Serializable {



    private String showName;
    private String resName;
    private int id;
    private boolean vip;
    private boolean selected;
    /**
     * Reached through getGradientColor/setGradientColor; may be null, in which case getShader
     * returns null.
     */
    private JadeTextColor jadeTextColor;
    private int threeDQuality;
    private int innerRadius;
    private int textSize;
    private float shadow_dx;
    private float shadow_dy;
    private float embossLightAngle;
    /**
     * Kept separately from jadeTextColor; JadeTextColor can parse a string of the form
     * "type;direction;colors;positions", but nothing in this class links the two.
     */
    private String colorData;

    public JadeTextColor getGradientColor() {
        return jadeTextColor;
    }

    public void setGradientColor(JadeTextColor jadeTextColor) {
        this.jadeTextColor = jadeTextColor;
    }

    public int getThreeDQuality() {
        return threeDQuality;
    }

    public void setThreeDQuality(int threeDQuality) {
        this.threeDQuality = threeDQuality;
    }

    public int getInnerRadius() {
        return innerRadius;
    }

    public void setInnerRadius(int innerRadius) {
        this.innerRadius = innerRadius;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getShadow_dx() {
        return shadow_dx;
    }

    public void setShadow_dx(float shadow_dx) {
        this.shadow_dx = shadow_dx;
    }

    public float getShadow_dy() {
        return shadow_dy;
    }

    public void setShadow_dy(float shadow_dy) {
        this.shadow_dy = shadow_dy;
    }

    public float getEmbossLightAngle() {
        return embossLightAngle;
    }

    public void setEmbossLightAngle(float embossLightAngle) {
        this.embossLightAngle = embossLightAngle;
    }

    public String getColorData() {
        return colorData;
    }

    public void setColorData(String colorData) {
        this.colorData = colorData;
    }

    /**
     * Unlike the other option beans shown, this one exposes a setter for the VIP flag.
     */
    public void setVip(boolean vip) {
        this.vip = vip;
    }





    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public Object imgRes() {

        return resName;
    }



    @Override
    public String getDesc() {
        return showName;
    }

    @Override
    public boolean isClear() {
        // Ids -3, -1 and -2 are reserved markers for clear, more and extra entries.
        return this.id == -3;
    }

    @Override
    public boolean isMore() {
        return this.id == -1;
    }

    @Override
    public boolean isExtra() {
        return this.id == -2;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        this.selected = selete;
    }

    private String fontPath;

    public Shader getShader(float startX, float startY, float endX, float endY) {
        // Returns null when no gradient is set instead of throwing.
        return null != jadeTextColor ? jadeTextColor.getShader(startX, startY, endX, endY) : null;
    }

    public String getFontPath() {

        return fontPath;
    };
    public void setFontPath(String path){
        fontPath=path;
    }

    @Override
    public int getItemType() {
        return 8;
    }
}
