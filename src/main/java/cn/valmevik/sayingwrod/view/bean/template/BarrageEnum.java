/*
 * Defines the fixed barrage choices for a config list and exposes them through
 * CommonConfigAdapterBean. Each choice carries a position, an icon resource, a VIP flag, a
 * selection flag and a display name. Enum constants are single shared instances, so setPos, setVip
 * and setSelected change the state that every caller sees.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

public enum BarrageEnum implements CommonConfigAdapterBean {
    /**
     * Only the clear entry starts selected. The VIP flag of entries 2 to 4 takes the value of
     * Constant.freeSaveVipConfig when the constants are created.
     */
    barrage_clear(-1, R.mipmap.icon_preview_config_default, false, true, "清除弹幕"),
    barrage_1(1, R.mipmap.icon_barr_left, false, false, "弹幕1"),
    barrage_2(2, R.mipmap.icon_barr_right, Constant.freeSaveVipConfig, false, "弹幕2"),
    barrage_3(3, R.mipmap.icon_barr_up, Constant.freeSaveVipConfig, false, "弹幕3"),
    barrage_4(4, R.mipmap.icon_barr_down, Constant.freeSaveVipConfig, false, "弹幕4");

    int pos;
    boolean vip;
    int res;
    boolean selected = false;
    String barrageName;

    BarrageEnum(int pos, int res, boolean vip, boolean selected, String barrageName) {
        this.vip = vip;
        this.res = res;
        this.selected = selected;
        this.pos = pos;
        this.barrageName = barrageName;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }


    @Override
    public boolean isVip() {
        return vip;
    }

    /**
     * The interface is used raw here, so imgRes returns the mipmap id boxed as an Integer.
     */
    @Override
    public Object imgRes() {
        return res;
    }

    @Override
    public boolean isClear() {
        return this == barrage_clear;
    }

    @Override
    public boolean isMore() {
        return false;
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

    @Override
    public boolean isExtra() {
        return false;
    }
}
