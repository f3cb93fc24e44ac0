/*
 * Enumerates the solid colors offered for title text, presented through CommonConfigAdapterBean
 * with imgRes wrapping each color in a ColorDrawable. Each constant holds a color int, a label,
 * and mutable VIP and selection state. All of these belong to the enum singletons, so setColor,
 * setVip and setSelected take effect for every user of that constant.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

public enum TitleTextColorEnum implements CommonConfigAdapterBean<ColorDrawable> {
    /**
     * Unlike the other entries, the clear entry carries a parsed six-digit color, so imgRes yields
     * a visible drawable for it. isClear still identifies it by identity.
     */
    color_clear(false, Color.parseColor("#ffffff"), "清除"),
    /**
     * 纯色
     */
    color_1(false, Color.parseColor("#ffEF262B"), "纯色1"),
    /**
     * VIP status from color_2 onward is Constant.freeSaveVipConfig as read when the enum
     * initializes. Only color_clear and color_1 are fixed as free.
     */
    color_2(Constant.freeSaveVipConfig, Color.parseColor("#ff696969"), "纯色2"),
    color_3(Constant.freeSaveVipConfig, Color.parseColor("#ffC6C6C6"), "纯色3"),
    /**
     * Numbering skips 4 and 5, so ordinal() trails the label: color_6 has ordinal 4 and color_20
     * has ordinal 18.
     */
    color_6(Constant.freeSaveVipConfig, Color.parseColor("#ff7ED321"), "纯色6"),
    color_7(Constant.freeSaveVipConfig, Color.parseColor("#ff417505"), "纯色7"),
    color_8(Constant.freeSaveVipConfig, Color.parseColor("#ff0FCFD3"), "纯色8"),
    color_9(Constant.freeSaveVipConfig, Color.parseColor("#ff1394FF"), "纯色9"),
    color_10(Constant.freeSaveVipConfig, Color.parseColor("#ff5113FF"), "纯色10"),
    color_11(Constant.freeSaveVipConfig, Color.parseColor("#ffDF009B"), "纯色11"),
    color_12(Constant.freeSaveVipConfig, Color.parseColor("#ffF5A623"), "纯色12"),
    color_13(Constant.freeSaveVipConfig, Color.parseColor("#ffF8E71C"), "纯色13"),
    color_14(Constant.freeSaveVipConfig, Color.parseColor("#ffFFF8A2"),"纯色14"),
    color_15(Constant.freeSaveVipConfig, Color.parseColor("#ff8B572A"), "纯色15"),
    color_16(Constant.freeSaveVipConfig, Color.parseColor("#ff850DC8"), "纯色16"),
    color_17(Constant.freeSaveVipConfig, Color.parseColor("#ffC889FF"), "纯色17"),
    color_18(Constant.freeSaveVipConfig, Color.parseColor("#ff893737"), "纯色18"),
    color_19(Constant.freeSaveVipConfig, Color.parseColor("#ffAF9E88"), "纯色19"),
    color_20(Constant.freeSaveVipConfig, Color.parseColor("#ff000000"), "纯色20"),

    ;

    boolean isVip;

    @Override
    public boolean isVip() {

        return isVip;
    }

    int color;
    String colorStr;
    boolean selected = false;


    TitleTextColorEnum(boolean isVip, int color, String colorStr) {
        this.color = color;
        this.isVip = isVip;
        this.colorStr = colorStr;
    }

    @Override
    public ColorDrawable imgRes() {
        // Returns a new drawable each time, built from the current color, so a setColor call is
        // reflected only in drawables made afterwards.
        return new ColorDrawable(color);
    }

    @Override
    public boolean isClear() {
        return this == color_clear;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isMore() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        // Affects only this constant, so a single-selection list must clear the other entries
        // itself.
        this.selected = selete;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        // Changes the color on the shared constant process-wide, affecting getColor and imgRes for
        // every caller.
        this.color = color;
    }

    public String getColorStr() {
        return colorStr;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }
}
