/*
 * Defines the fluorescent glow colours offered in a config list. Each entry has a preview icon, an
 * ARGB colour parsed from a hex string, a display name, a VIP flag and a selection flag. The
 * adapter reads them through CommonConfigAdapterBean, where fluorescence_clear is the clear entry
 * and imgRes hands back the icon id.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

public enum FluorescenceEnum implements CommonConfigAdapterBean {
    /**
     * The clear entry is the only one that starts selected, and the only one whose colour is not
     * parsed from hex; it uses Color.BLACK.
     */
    fluorescence_clear(-1, R.mipmap.icon_preview_config_default, false,true, Color.BLACK,"清除荧光"),
    fluorescence_purple(1, R.mipmap.fluorescence_purple, false, false, Color.parseColor("#D100E8"),"荧光紫"),
    /**
     * From here on the VIP flags copy Constant.freeSaveVipConfig once, when the enum class is
     * initialised; later changes to that value are not seen unless setVip is called.
     */
    fluorescence_yellow(2, R.mipmap.fluorescence_yellow, Constant.freeSaveVipConfig, false, Color.parseColor("#F5A623"),"荧光黄"),
    fluorescence_green(3, R.mipmap.fluorescence_green, Constant.freeSaveVipConfig, false, Color.parseColor("#00C1DB"),"荧光绿"),
    fluorescence_orange(4, R.mipmap.fluorescence_orange, Constant.freeSaveVipConfig, false, Color.parseColor("#FF979B"),"荧光橙"),
    fluorescence_blue(5, R.mipmap.fluorescence_blue, Constant.freeSaveVipConfig, false, Color.parseColor("#4A90E2"),"荧光蓝"),

    /**
     * From fluorescence_blue onward every entry uses position 5, so pos cannot tell these entries
     * apart.
     */
    fluorescence_blue_6682FF(5, R.mipmap.fluorescence_blue_6682ff, Constant.freeSaveVipConfig, false, Color.parseColor("#6682FF"),"荧光蓝#6682FF"),
    fluorescence_yellos_FFE300(5, R.mipmap.fluorescence_yellos_ffe300, Constant.freeSaveVipConfig, false, Color.parseColor("#FFE300"),"荧光黄#FFE300"),
    fluorescence_orange_FF5F17(5, R.mipmap.fluorescence_orange_ff5f17, Constant.freeSaveVipConfig, false, Color.parseColor("#FF5F17"),"荧光橙"),
    fluorescence_black(5, R.mipmap.fluorescence_black, Constant.freeSaveVipConfig, false, Color.parseColor("#4A4A4A"),"荧光黑"),
    fluorescence_brown(5, R.mipmap.fluorescence_brown, Constant.freeSaveVipConfig, false, Color.parseColor("#8B572A"),"荧光棕"),
    fluorescence_green_7ED321(5, R.mipmap.fluorescence_green_7ed321, Constant.freeSaveVipConfig, false, Color.parseColor("#7ED321"),"荧光绿"),
    fluorescence_green_417505(5, R.mipmap.fluorescence_green_417505, Constant.freeSaveVipConfig, false, Color.parseColor("#417505"),"荧光绿_#417505"),
    fluorescence_green_B8E986(5, R.mipmap.fluorescence_green_b8e986, Constant.freeSaveVipConfig, false, Color.parseColor("#B8E986"),"荧光绿_#B8E986"),


    ;

    boolean vip;
    int pos;
    int res;
    /**
     * Selection lives on the shared constant, so selecting an entry in one list is seen by every
     * other user of this enum.
     */
    boolean selected = false;
    int color;
    String barrageName;
    FluorescenceEnum(int position, int res, boolean vip, boolean selected, int color,String name) {
        this.vip = vip;
        this.res = res;
        this.selected = selected;
        this.pos = position;
        this.color = color;
        this.barrageName =name;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public boolean isClear() {
        return this == fluorescence_clear;
    }
    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isMore() {
        return false;
    }

    /**
     * Returns the mipmap id boxed as an Integer; because the interface is used as a raw type, the
     * return type is Object.
     */
    @Override
    public Object imgRes() {
        return res;
    }
    public int getColor() {
        return color;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getPos() {
        return pos;
    }

    public String getBarrageName() {
        return barrageName;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
