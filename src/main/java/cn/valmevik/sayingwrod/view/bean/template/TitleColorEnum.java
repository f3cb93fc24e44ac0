/*
 * Defines a fixed palette of twenty opaque colours for the stroke and shadow panels. Each entry
 * carries a VIP flag and a mutable selection mark. Enum constants are singletons, so any code that
 * reads the enum sees a mark set by any panel. setSelected touches only one entry, so clearing the
 * previous choice is left to the caller.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;

import cn.valmevik.sayingwrod.Constant;

/**
 * The colors of the title and lyrics stroke and shadow panels; TitleColorEnum_clear is none. Constants are shared, so their selected state is global.
 */
public enum TitleColorEnum {
    /**
     * The first two entries are always free. Every later entry takes Constant.freeSaveVipConfig,
     * so that one switch gates the rest of the palette.
     */
    TitleColorEnum_clear(false, Color.WHITE),
    /**
     * Color.parseColor reads an eight-digit string as AARRGGBB, so the leading ff makes each
     * colour fully opaque.
     */
    TitleColorEnum_1(false, Color.parseColor("#ffEF262B")),
    TitleColorEnum_2(Constant.freeSaveVipConfig, Color.parseColor("#ff696969")),
    TitleColorEnum_3(Constant.freeSaveVipConfig, Color.parseColor("#ffC6C6C6")),
    TitleColorEnum_4(Constant.freeSaveVipConfig, Color.parseColor("#ff7ED321")),
    TitleColorEnum_5(Constant.freeSaveVipConfig, Color.parseColor("#ff417505")),
    TitleColorEnum_6(Constant.freeSaveVipConfig, Color.parseColor("#ff0FCFD3")),
    TitleColorEnum_7(Constant.freeSaveVipConfig, Color.parseColor("#ff1394FF")),
    TitleColorEnum_8(Constant.freeSaveVipConfig, Color.parseColor("#ff5113FF")),
    TitleColorEnum_9(Constant.freeSaveVipConfig, Color.parseColor("#ffDF009B")),
    TitleColorEnum_10(Constant.freeSaveVipConfig, Color.parseColor("#ffF5A623")),
    TitleColorEnum_11(Constant.freeSaveVipConfig, Color.parseColor("#ffF8E71C")),
    TitleColorEnum_12(Constant.freeSaveVipConfig, Color.parseColor("#ffFFF8A2")),
    TitleColorEnum_13(Constant.freeSaveVipConfig, Color.parseColor("#ff8B572A")),
    TitleColorEnum_14(Constant.freeSaveVipConfig, Color.parseColor("#ff850DC8")),
    TitleColorEnum_15(Constant.freeSaveVipConfig, Color.parseColor("#ffC889FF")),
    TitleColorEnum_16(Constant.freeSaveVipConfig, Color.parseColor("#ff893737")),
    TitleColorEnum_17(Constant.freeSaveVipConfig, Color.parseColor("#ffAF9E88")),
    TitleColorEnum_18(Constant.freeSaveVipConfig, Color.parseColor("#ff000000")),
    TitleColorEnum_19(Constant.freeSaveVipConfig, Color.parseColor("#ffffffff"));

    private final int color;
    private final boolean vip;
    /**
     * This field is not final, and nothing here resets it. The mark therefore lasts as long as the
     * enum stays loaded, well beyond the panel that set it.
     */
    private boolean selected;

    TitleColorEnum(boolean vip, int color) {
        this.vip = vip;
        this.color = color;
    }

    public int getColor() {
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
