/*
 * Holds a karaoke color option. imgRes builds a left-to-right GradientDrawable preview with
 * rounded corners from colorValues, or returns an empty string when there are none. The string
 * colors in karokeColor are kept separately, and getItemType returns 3.
 */
package cn.valmevik.sayingwrod.bean;

import android.graphics.drawable.GradientDrawable;

import cn.valmevik.sayingwrod.util.ScreenUtils;

public class KaraokeColorBean implements CommonConfigAdapterBean {

    private String showName;
    private String resName;
    private int id;
    private boolean vip;
    private boolean selected;
    private String[] karokeColor;
    private int[] colorValues;

    public int[] getColorValues() {
        return colorValues;
    }

    public void setColorValues(int[] colorValues) {
        this.colorValues = colorValues;
    }

    public String[] getKarokeColor() {
        return karokeColor;
    }

    public void setKarokeColor(String[] karokeColor) {
        this.karokeColor = karokeColor;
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
        // A null or empty colorValues array gives "", so callers of imgRes must handle both a
        // Drawable and a String; each call builds a new drawable.
        if (null != colorValues && colorValues.length > 0) {
            GradientDrawable gradient = new GradientDrawable();
            gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gradient.setColors(colorValues);
            // The corner radius is 4dp converted to pixels.
            gradient.setCornerRadius(ScreenUtils.dp2px(4.0f));
            return gradient;
        }
        return "";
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

    @Override
    public int getItemType() {
        return 3;
    }
}
