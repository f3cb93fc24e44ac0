/*
 * Defines the fixed set of aspect-ratio choices offered in a picker. Each choice carries an icon
 * resource, a label, pixel width and height, a reduced ratio pair, a VIP flag and the matching
 * ScreenRatioEnum constant. Through CommonConfigAdapterBean, an adapter can ask each choice for
 * its icon, VIP state, selection and whether it is the clear entry. Enum constants are single
 * shared instances, so every setter here changes the state that all users see for the life of the
 * process.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;

public enum HDScreenRatioEnum implements CommonConfigAdapterBean, Serializable {
    /**
     * Only clear starts selected, and it is the only constant for which isClear returns true; its
     * size and pair match ratio_9_16.
     */
    clear(true, false, R.mipmap.icon_ratio_orignal, "原始", 1072, 1920, new int[]{9, 16}, ScreenRatioEnum.clear),
    ratio_6_7(false, Constant.freeSaveVipConfig, R.mipmap.icon_ratio_6_7, "6:7", 1088, 1280, new int[]{6, 7}, ScreenRatioEnum.ratio_6_7),
    ratio_16_9(false, Constant.freeSaveVipConfig, R.mipmap.icon_ratio_16_9, "16:9", 1920, 1072, new int[]{16, 9}, ScreenRatioEnum.ratio_16_9),
    ratio_9_16(false, Constant.freeSaveVipConfig, R.mipmap.icon_ratio_9_16, "9:16", 1072, 1920, new int[]{9, 16}, ScreenRatioEnum.ratio_9_16),
    ratio_1_1(false, Constant.freeSaveVipConfig, R.mipmap.icon_ratio_1_1, "1:1", 1088, 1088, new int[]{1, 1}, ScreenRatioEnum.ratio_1_1),
    ratio_3_4(false, Constant.freeSaveVipConfig, R.mipmap.icon_ratio_3_4, "3:4", 960, 1280, new int[]{3, 4}, ScreenRatioEnum.ratio_3_4),
    ratio_4_3(false, Constant.freeSaveVipConfig, R.mipmap.icon_ratio_4_3, "4:3", 1280, 960, new int[]{4, 3}, ScreenRatioEnum.ratio_4_3),
    /**
     * Reuses ratio_4_3's label, size, pair and ScreenRatioEnum mapping, but with the
     * original-ratio icon.
     */
    ratio_theme_custom(false, Constant.freeSaveVipConfig, R.mipmap.icon_ratio_orignal, "4:3", 1280, 960, new int[]{4, 3}, ScreenRatioEnum.ratio_4_3),
    ;

    /**
     * Every constant except clear takes its starting value from Constant.freeSaveVipConfig.
     */
    private boolean vip;

    private int bg;
    private String tag;
    /**
     * Sizes are passed as ints and stored as floats; for example, ratio_3_4 stores 960 by 1280
     * with the pair {3, 4}.
     */
    private float width;
    private float height;
    private boolean selected;
    /**
     * Holds the reduced ratio as {width part, height part}.
     */
    private int[] radios;
    private ScreenRatioEnum ratioEnum;

    HDScreenRatioEnum(boolean select, boolean vip, int bg, String tag,
                      float width, float height, int[] radios,ScreenRatioEnum ratioEnum) {
        this.selected = select;
        this.vip = vip;
        this.bg = bg;
        this.tag = tag;
        this.width = width;
        this.height = height;
        this.radios = radios;
        this.ratioEnum = ratioEnum;
    }



    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    @Override
    public boolean isVip() {
        return vip;
    }


    @Override
    public Integer imgRes() {
        return bg;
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
    public boolean isClear() {
        // Identity comparison works because each enum constant exists once.
        return this == clear;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        selected = selete;
    }

    public int[] getRadios() {
        // Returns the stored array itself, so any write to it changes the constant for all
        // callers.
        return radios;
    }

    public void setRatioEnum(ScreenRatioEnum ratioEnum) {
        this.ratioEnum = ratioEnum;
    }

    public ScreenRatioEnum getRatioEnum() {
        return ratioEnum;
    }
}
