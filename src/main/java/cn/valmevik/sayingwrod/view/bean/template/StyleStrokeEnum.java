package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;

import cn.valmevik.sayingwrod.Constant;

/**
 * The stroke levels of the title style panel, shown as a white ring of that width; Color_clear is
 * no stroke. Constants are shared, so their selected state is global.
 */
public enum StyleStrokeEnum {
    Color_clear(false, 0),
    Stroke_1(false, 1),
    Stroke_2(Constant.freeSaveVipConfig, 2),
    Stroke_3(Constant.freeSaveVipConfig, 3),
    Stroke_4(Constant.freeSaveVipConfig, 4),
    Stroke_5(Constant.freeSaveVipConfig, 5),
    Stroke_6(Constant.freeSaveVipConfig, 6);

    private final boolean vip;
    private final int pos;
    private boolean selected;

    StyleStrokeEnum(boolean vip, int pos) {
        this.vip = vip;
        this.pos = pos;
    }

    public int getColorValue() {
        return Color.WHITE;
    }

    public int getPos() {
        return pos;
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
