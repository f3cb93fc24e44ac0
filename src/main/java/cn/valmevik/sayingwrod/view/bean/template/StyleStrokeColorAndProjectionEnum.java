/*
 * Lists the stroke and shadow colors as constants, each with a color int, a VIP flag and a
 * selection flag. The color and VIP flag are final and fixed when the enum class is initialized;
 * only the selection changes at run time.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;

import cn.valmevik.sayingwrod.Constant;

/**
 * The stroke and shadow colors of the title style panel; Color_clear is none. Constants are shared, so their selected state is global.
 */
public enum StyleStrokeColorAndProjectionEnum {
    /**
     * Color_clear still carries white as its value, and Color_19 is white as well, so code must
     * test for the Color_clear constant itself rather than its color.
     */
    Color_clear(false, Color.WHITE),
    /**
     * Color.parseColor reads these eight-digit strings with alpha first, so the leading ff makes
     * each color fully opaque; Color_1 is free, and the rest copy Constant.freeSaveVipConfig at
     * class initialization.
     */
    Color_1(false, Color.parseColor("#ffEF262B")),
    Color_2(Constant.freeSaveVipConfig, Color.parseColor("#ff696969")),
    Color_3(Constant.freeSaveVipConfig, Color.parseColor("#ffC6C6C6")),
    Color_4(Constant.freeSaveVipConfig, Color.parseColor("#ff7ED321")),
    Color_5(Constant.freeSaveVipConfig, Color.parseColor("#ff417505")),
    Color_6(Constant.freeSaveVipConfig, Color.parseColor("#ff0FCFD3")),
    Color_7(Constant.freeSaveVipConfig, Color.parseColor("#ff1394FF")),
    Color_8(Constant.freeSaveVipConfig, Color.parseColor("#ff5113FF")),
    Color_9(Constant.freeSaveVipConfig, Color.parseColor("#ffDF009B")),
    Color_10(Constant.freeSaveVipConfig, Color.parseColor("#ffF5A623")),
    Color_11(Constant.freeSaveVipConfig, Color.parseColor("#ffF8E71C")),
    Color_12(Constant.freeSaveVipConfig, Color.parseColor("#ffFFF8A2")),
    Color_13(Constant.freeSaveVipConfig, Color.parseColor("#ff8B572A")),
    Color_14(Constant.freeSaveVipConfig, Color.parseColor("#ff850DC8")),
    Color_15(Constant.freeSaveVipConfig, Color.parseColor("#ffC889FF")),
    Color_16(Constant.freeSaveVipConfig, Color.parseColor("#ff893737")),
    Color_17(Constant.freeSaveVipConfig, Color.parseColor("#ffAF9E88")),
    Color_18(Constant.freeSaveVipConfig, Color.parseColor("#ff000000")),
    Color_19(Constant.freeSaveVipConfig, Color.parseColor("#ffffffff"));

    private final int color;
    private final boolean vip;
    private boolean selected;

    StyleStrokeColorAndProjectionEnum(boolean vip, int color) {
        this.vip = vip;
        this.color = color;
    }

    public int getColorValue() {
        return color;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
