/*
 * Holds one five-color set with its id, VIP flag and selection state, and offers it to a shared
 * option adapter through CommonConfigAdapterBean. The colors stay as strings until getColorInt
 * turns one into a color int.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;

/**
 * A five-color set of the color pickers, read from the asset sub_colorfuls.json. Id -1 is the
 * clear entry, -2 more, -3 extra.
 */
public class ColorfulBean implements Serializable, CommonConfigAdapterBean<Object> {
    private int id;
    private String color1;
    private String color2;
    private String color3;
    private String color4;
    private String color5;
    private boolean vip;
    private boolean selected;

    public String getColor1() {
        return color1;
    }

    public String getColor2() {
        return color2;
    }

    public String getColor3() {
        return color3;
    }

    public String getColor4() {
        return color4;
    }

    public String getColor5() {
        return color5;
    }

    /**
     * A color string that does not parse gives transparent.
     */
    public int getColorInt(String color) {
        // For example "#FF0000" gives opaque red, while "red5" fails to parse and gives
        // Color.TRANSPARENT, which is 0.
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public Object imgRes() {
        return null;
    }

    @Override
    public boolean isClear() {
        // Clear, more and extra depend only on id, so an entry with any other id answers false to
        // all three.
        return id == -1;
    }

    @Override
    public boolean isMore() {
        return id == -2;
    }

    @Override
    public boolean isExtra() {
        return id == -3;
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
     * Fixed at 4 for every set, whatever its id.
     */
    @Override
    public int getItemType() {
        return 4;
    }
}
