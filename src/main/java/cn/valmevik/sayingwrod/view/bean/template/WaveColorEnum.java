/*
 * Palette of wave colors, each constant holding an ARGB int, a VIP flag, a position and a
 * selection flag. The colors are parsed once when the enum class initializes. The setters change
 * the shared constant, so color, pos, selected and vip updates are seen by every user in the
 * process.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;

public enum WaveColorEnum {

    /**
     * Color.parseColor turns each "#AARRGGBB" string into a packed int during class
     * initialization. An unparsable string would throw IllegalArgumentException there, and the
     * enum could not load. Every entry uses FF alpha, so all colors are fully opaque.
     */
    color_clear(false, 0, Color.parseColor("#FF000000")),
    /**
     * Only color_clear and color_1 pass vip false; every later constant passes true.
     */
    color_1(false, 0, Color.parseColor("#FFEF262B")),
    color_2(true, 0, Color.parseColor("#FF696969")),
    color_3(true, 0, Color.parseColor("#FFC6C6C6")),
    color_4(true, 0, Color.parseColor("#FFFF8913")),
    color_5(true, 0, Color.parseColor("#FF0DB057")),
    color_6(true, 0, Color.parseColor("#FF7ED321")),
    color_7(true, 0, Color.parseColor("#FF417505")),
    color_8(true, 0, Color.parseColor("#FF0FCFD3")),
    color_9(true, 0, Color.parseColor("#FF1394FF")),
    color_10(true, 0, Color.parseColor("#FF5113FF")),
    color_11(true, 0, Color.parseColor("#FFDF009B")),
    color_12(true, 0, Color.parseColor("#FFF5A623")),
    color_13(true, 0, Color.parseColor("#FFF8E71C")),
    color_14(true, 0, Color.parseColor("#FFFFF8A2")),
    color_15(true, 0, Color.parseColor("#FF8B572A")),
    color_16(true, 0, Color.parseColor("#FF850DC8")),
    color_17(true, 0, Color.parseColor("#FFC889FF")),
    color_18(true, 0, Color.parseColor("#FFC1CBD5")),
    color_19(true, 0, Color.parseColor("#FFAFB0B2")),
    color_20(true, 0, Color.parseColor("#FF939391")),
    color_21(true, 0, Color.parseColor("#FF8596A6")),
    color_22(true, 0, Color.parseColor("#FF9CA8B9")),
    color_23(true, 0, Color.parseColor("#FFE9E9E7")),
    color_24(true, 0, Color.parseColor("#FFFFFAF4")),
    color_25(true, 0, Color.parseColor("#FFE7CDA0")),
    color_26(true, 0, Color.parseColor("#FFA47C7F")),
    color_27(true, 0, Color.parseColor("#FFB1A191")),
    color_28(true, 0, Color.parseColor("#FFEBBBDC")),
    color_29(true, 0, Color.parseColor("#FFD196AA")),
    color_30(true, 0, Color.parseColor("#FFCCC2C3")),
    color_31(true, 0, Color.parseColor("#FFD9D0D5")),
    color_32(true, 0, Color.parseColor("#FFCBD7F4")),
    color_33(true, 0, Color.parseColor("#FFD4CDED")),
    color_34(true, 0, Color.parseColor("#FFF9E5CD")),
    color_35(true, 0, Color.parseColor("#FFE9E8CF")),
    color_36(true, 0, Color.parseColor("#FFD1D0BC")),
    color_37(true, 0, Color.parseColor("#FFAF9E88")),
    color_38(true, 0, Color.parseColor("#FFEAECE2")),
    color_39(true, 0, Color.parseColor("#FFFFEAE2")),
    color_40(true, 0, Color.parseColor("#FFF6E2E0")),
    color_41(true, 0, Color.parseColor("#FFF4C5C1")),
    color_42(true, 0, Color.parseColor("#FFC49F97")),
    color_43(true, 0, Color.parseColor("#FF893737")),
    color_44(true, 0, Color.parseColor("#FFE0E5E1")),
    color_45(true, 0, Color.parseColor("#FFB6C4B4")),
    color_46(true, 0, Color.parseColor("#FF97A48B")),
    color_47(true, 0, Color.parseColor("#FF7D8C6F")),
    color_48(true, 0, Color.parseColor("#FFCAC0D3")),
    color_49(true, 0, Color.parseColor("#FFB2A3C0")),
    color_50(true, 0, Color.parseColor("#FFCAC4BD")),
    color_51(true, 0, Color.parseColor("#FFC9B8A2"));

    /**
     * Every constant is built with pos 0, so unlike ordinal() it does not tell colors apart until
     * setPos assigns a value.
     */
    int pos;
    int color;
    /**
     * selected is not a constructor parameter, so every constant, color_clear included, starts
     * unselected. Nothing here clears the other constants when one is selected.
     */
    boolean selected = false;
    boolean vip;

    WaveColorEnum(boolean vip, int pos, int color) {
        this.vip = vip;
        this.pos = pos;
        this.color = color;
    }

    public int getPos() {
        return pos;
    }

    public int getColor() {
        return color;
    }

    /**
     * This replaces the parsed value on the shared constant. The original color is not kept
     * anywhere in this enum, so it cannot be restored from here.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
