/*
 * Defines the color templates offered through CommonConfigAdapterBean, each holding three line
 * colors, an optional background resource, a VIP flag and a selection flag. The hex strings are
 * parsed once, when the enum class is first initialized. The VIP flag is copied from
 * Constant.freeSaveVipConfig for most constants and can be replaced later with setVip.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

/**
 * The three-color templates of the color panels: the primary, secondary and third color of the
 * lines. StyleEnum_clear shows only its background picture. Constants are shared, so their
 * selected and VIP state is global.
 */
public enum StyleEnum implements CommonConfigAdapterBean<Object> {
    /**
     * StyleEnum_2 and StyleEnum_clear pass false, so they are free whatever
     * Constant.freeSaveVipConfig holds; the others copy that flag's value at class initialization,
     * and a later change to it does not reach them.
     */
    StyleEnum_2(false, Color.parseColor("#FFFFFF"), Color.parseColor("#FFD23C"), Color.parseColor("#FF5D5D")),
    StyleEnum_32(Constant.freeSaveVipConfig, Color.parseColor("#FFF8A2"), Color.parseColor("#F5A623"), Color.parseColor("#8B572A")),
    StyleEnum_33(Constant.freeSaveVipConfig, Color.parseColor("#FFFFFF"), Color.parseColor("#1394FF"), Color.parseColor("#5113FF")),
    StyleEnum_34(Constant.freeSaveVipConfig, Color.parseColor("#C6FF9C"), Color.parseColor("#7ED321"), Color.parseColor("#417505")),
    StyleEnum_35(Constant.freeSaveVipConfig, Color.parseColor("#FFFFFF"), Color.parseColor("#DF009B"), Color.parseColor("#850DC8")),
    StyleEnum_36(Constant.freeSaveVipConfig, Color.parseColor("#A1FFE2"), Color.parseColor("#0FCFD3"), Color.parseColor("#1394FF")),
    StyleEnum_37(Constant.freeSaveVipConfig, Color.parseColor("#FFFFFF"), Color.parseColor("#EF262B"), Color.parseColor("#893737")),
    StyleEnum_38(Constant.freeSaveVipConfig, Color.parseColor("#FFE6A2"), Color.parseColor("#AF9E88"), Color.parseColor("#000000")),
    StyleEnum_39(Constant.freeSaveVipConfig, Color.parseColor("#FFFFFF"), Color.parseColor("#C889FF"), Color.parseColor("#5113FF")),
    StyleEnum_40(Constant.freeSaveVipConfig, Color.parseColor("#F8E71C"), Color.parseColor("#F5A623"), Color.parseColor("#EF262B")),
    StyleEnum_41(Constant.freeSaveVipConfig, Color.parseColor("#FFFFFF"), Color.parseColor("#696969"), Color.parseColor("#000000")),
    StyleEnum_42(Constant.freeSaveVipConfig, Color.parseColor("#7EE5D5"), Color.parseColor("#AAB9E6"), Color.parseColor("#302B63")),
    StyleEnum_43(Constant.freeSaveVipConfig, Color.parseColor("#FAD66C"), Color.parseColor("#FC5220"), Color.parseColor("#36104B")),
    StyleEnum_44(Constant.freeSaveVipConfig, Color.parseColor("#FFFFFF"), Color.parseColor("#25B492"), Color.parseColor("#14930C")),
    StyleEnum_45(Constant.freeSaveVipConfig, Color.parseColor("#F9DFC0"), Color.parseColor("#BE3644"), Color.parseColor("#5F1B4E")),
    StyleEnum_46(Constant.freeSaveVipConfig, Color.parseColor("#E5F5FC"), Color.parseColor("#5CABDB"), Color.parseColor("#29487F")),
    StyleEnum_47(Constant.freeSaveVipConfig, Color.parseColor("#FEF5DA"), Color.parseColor("#DBAAC5"), Color.parseColor("#A44F83")),
    StyleEnum_48(Constant.freeSaveVipConfig, Color.parseColor("#FFFFFF"), Color.parseColor("#F49D7A"), Color.parseColor("#BB434C")),
    StyleEnum_49(Constant.freeSaveVipConfig, Color.parseColor("#CBD6FD"), Color.parseColor("#3669FA"), Color.parseColor("#132ED8")),
    StyleEnum_50(Constant.freeSaveVipConfig, Color.parseColor("#FFF980"), Color.parseColor("#FFD36E"), Color.parseColor("#FFA981")),
    StyleEnum_51(Constant.freeSaveVipConfig, Color.parseColor("#FFFFFF"), Color.parseColor("#00E66E"), Color.parseColor("#0485DA")),
    /**
     * Uses the two-argument constructor, so its bg is a mipmap resource and all three line colors
     * are white.
     */
    StyleEnum_clear(false, R.mipmap.icon_preview_config_default);

    private boolean vip;
    private int primary;
    private int secondary;
    private int third;
    /**
     * Left at 0 by the three-color constructor, so every template except StyleEnum_clear has bg 0.
     */
    private int bg;
    private boolean selected;

    StyleEnum(boolean vip, int primary, int secondary, int third) {
        this.vip = vip;
        this.primary = primary;
        this.secondary = secondary;
        this.third = third;
    }

    StyleEnum(boolean vip, int bg) {
        this.vip = vip;
        this.bg = bg;
        this.primary = Color.WHITE;
        this.secondary = Color.WHITE;
        this.third = Color.WHITE;
    }

    public int getPrimary() {
        return primary;
    }

    public int getSecondary() {
        return secondary;
    }

    public int getThird() {
        return third;
    }

    public int getBg() {
        return bg;
    }

    /**
     * Replaces the flag for this constant in the whole process, overriding the value copied from
     * Constant.freeSaveVipConfig.
     */
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    /**
     * Returns bg boxed as an Integer, typed Object to match the generic parameter of
     * CommonConfigAdapterBean.
     */
    @Override
    public Object imgRes() {
        return bg;
    }

    @Override
    public boolean isClear() {
        // Compares by identity, which works because each enum constant has a single instance.
        return this == StyleEnum_clear;
    }

    @Override
    public boolean isMore() {
        return false;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The primary color stands for the whole template; for StyleEnum_clear it is white.
     */
    @Override
    public int getItemColorValue() {
        return primary;
    }

    /**
     * Fixed at 2 for every constant, while ColorfulBean gives 4.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
