/*
 * Defines the palette of colors shown in a color picker list and adapts each one to
 * CommonConfigAdapterBean<Drawable> so an adapter can draw its swatch. Each entry has a VIP flag,
 * a position and a color string. getColorValue parses the string into an int on first use and
 * caches it. imgRes wraps that int in a ColorDrawable, which is cached as well, so both
 * conversions are reused after the first call. Color_clear and Color_extra are special entries,
 * recognised by identity in isClear and isExtra. Color_clear never has its string parsed and
 * reports COLOR_DISABLE instead.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

public enum ColorEnum implements CommonConfigAdapterBean<Drawable> {
    Color_clear(false, -1, "#ffffff00"),
    Color_extra(false, -2, "#ffffff00"),
    /**
     * The strings use the #AARRGGBB form accepted by Color.parseColor, so the leading ff makes
     * each color fully opaque; for example, Color_1 parses to 0xFF0FCFD3.
     */
    Color_1(false, 6, "#ff0FCFD3"),
    Color_2(Constant.freeSaveVipConfig, 2, "#ff696969"),
    Color_2_1(Constant.freeSaveVipConfig, 3, "#ffffffff"),
    Color_3(Constant.freeSaveVipConfig, 4, "#ffC6C6C6"),
    Color_4(Constant.freeSaveVipConfig, 5, "#ffFF8913"),
    Color_5(Constant.freeSaveVipConfig, 6, "#ff0DB057"),
    Color_6(Constant.freeSaveVipConfig, 7, "#ffEF262B"),
    Color_7(Constant.freeSaveVipConfig, 8, "#ff1394FF"),
    Color_8(Constant.freeSaveVipConfig, 9, "#ff5113FF"),
    Color_9(Constant.freeSaveVipConfig, 10, "#ff850DC8"),
    Color_10(Constant.freeSaveVipConfig, 11, "#ffDF009B"),
    Color_11(Constant.freeSaveVipConfig, 12, "#ffF5A623"),
    Color_12(Constant.freeSaveVipConfig, 13, "#ffF8E71C"),
    Color_13(Constant.freeSaveVipConfig, 14, "#ff8B572A"),
    Color_14(Constant.freeSaveVipConfig, 15, "#ff7ED321"),
    Color_15(Constant.freeSaveVipConfig, 16, "#ff417505"),
    Color_16(Constant.freeSaveVipConfig, 17, "#ff9013FE"),
    Color_17(Constant.freeSaveVipConfig, 18, "#ffB1B7C4"),
    Color_18(Constant.freeSaveVipConfig, 19, "#ff000000"),
    Color_19(Constant.freeSaveVipConfig, 20, "#ff9BA6B0"),
    Color_20(Constant.freeSaveVipConfig, 21, "#ffE3E3CF"),
    Color_21(Constant.freeSaveVipConfig, 22, "#ff8EB3D6"),
    Color_22(Constant.freeSaveVipConfig, 23, "#ff9CA8B9"),
    Color_23(Constant.freeSaveVipConfig, 24, "#ffE9E9E7"),
    Color_24(Constant.freeSaveVipConfig, 25, "#ffFFFAF4"),
    Color_25(Constant.freeSaveVipConfig, 26, "#ffE7CDA0"),
    Color_26(Constant.freeSaveVipConfig, 27, "#ffA47C7F"),
    Color_27(Constant.freeSaveVipConfig, 28, "#ffB1A191"),
    Color_28(Constant.freeSaveVipConfig, 29, "#ffEBBBDC"),
    Color_29(Constant.freeSaveVipConfig, 30, "#ffD196AA"),
    Color_30(Constant.freeSaveVipConfig, 31, "#ffCCC2C3"),
    Color_31(Constant.freeSaveVipConfig, 32, "#ffD9D0D5"),
    Color_32(Constant.freeSaveVipConfig, 33, "#ffCBD7F4"),
    Color_33(Constant.freeSaveVipConfig, 34, "#ffD4CDED"),
    Color_34(Constant.freeSaveVipConfig, 35, "#ffF9E5CD"),
    Color_35(Constant.freeSaveVipConfig, 36, "#ffE9E8CF"),
    Color_36(Constant.freeSaveVipConfig, 37, "#ffD1D0BC"),
    Color_37(Constant.freeSaveVipConfig, 38, "#ffAF9E88"),
    Color_38(Constant.freeSaveVipConfig, 39, "#ffEAECE2"),
    Color_39(Constant.freeSaveVipConfig, 40, "#ffFFEAE2"),
    Color_40(Constant.freeSaveVipConfig, 41, "#ffF6E2E0"),
    Color_41(Constant.freeSaveVipConfig, 42, "#ffF4C5C1"),
    Color_42(Constant.freeSaveVipConfig, 43, "#ffC49F97"),
    Color_43(Constant.freeSaveVipConfig, 44, "#ff893737"),
    Color_44(Constant.freeSaveVipConfig, 45, "#ffE0E5E1"),
    Color_45(Constant.freeSaveVipConfig, 46, "#ffB6C4B4"),
    Color_46(Constant.freeSaveVipConfig, 47, "#ff97A48B"),
    Color_47(Constant.freeSaveVipConfig, 48, "#ff7D8C6F"),
    Color_48(Constant.freeSaveVipConfig, 49, "#ffCAC0D3"),
    Color_49(Constant.freeSaveVipConfig, 50, "#ffB2A3C0"),
    Color_50(Constant.freeSaveVipConfig, 51, "#ffCAC4BD"),
    Color_51(Constant.freeSaveVipConfig, 52, "#ffC9B8A2");


    boolean vip;
    int pos;
    /**
     * Filled by the first imgRes call and then kept on the shared constant, so every later caller
     * gets the same Drawable object.
     */
    Drawable drawable;
    String value;
    boolean selected = false;
    /**
     * Stays null until getColorValue first parses value; a boxed Integer is used so that null can
     * mark the unparsed state.
     */
    Integer colorValue = null;
    /**
     * Sentinel that getColorValue returns for Color_clear in place of a parsed color.
     */
    public static final int COLOR_DISABLE = 10086;

    ColorEnum(boolean vip, int pos, String value) {
        this.vip = vip;
        this.pos = pos;
        this.value = value;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public Drawable imgRes() {
        if (drawable != null) {
            return drawable;
        }
        // For Color_clear this wraps COLOR_DISABLE, because getColorValue returns that value
        // before it touches the string.
        return drawable = new ColorDrawable(getColorValue());
    }

    @Override
    public boolean isClear() {
        return this == Color_clear;
    }

    @Override
    public boolean isMore() {
        return false;
    }

    @Override
    public boolean isExtra() {
        return this == Color_extra;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getPos() {
        return pos;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public int getColorValue() {
        if (isClear()) {
            return COLOR_DISABLE;
        }
        // Parses once and stores the result, so later calls return the cached int. An unparseable
        // value would make parseColor throw IllegalArgumentException on every call, because
        // nothing is stored when it fails.
        return colorValue == null ? (colorValue = Color.parseColor(value)) : colorValue;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Gives the adapter the same int as getColorValue, including COLOR_DISABLE for the clear
     * entry.
     */
    @Override
    public int getItemColorValue() {
        return getColorValue();
    }
}
