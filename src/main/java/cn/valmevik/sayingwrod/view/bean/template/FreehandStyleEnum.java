/*
 * Lists the freehand gesture styles. Each entry holds an id, a VIP flag, a selection flag and the
 * R.mipmap id of its icon. freehand_style_clear, with id -3, is the clear entry and the only one
 * that starts selected.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.R;

public enum FreehandStyleEnum {
    /**
     * The clear entry uses id -3, and the others run from 0 to 9 in declaration order, so for the
     * numbered styles id equals ordinal - 1.
     */
    freehand_style_clear(-3, false,true, R.mipmap.icon_preview_config_default),
    freehand_style_1(0, false,false, R.mipmap.freehand_gesture1),
    freehand_style_2(1, false,false, R.mipmap.freehand_gesture2),
    freehand_style_3(2, false,false, R.mipmap.freehand_gesture3),
    freehand_style_4(3, false,false, R.mipmap.freehand_gesture4),
    freehand_style_5(4, false,false, R.mipmap.freehand_gesture5),
    freehand_style_6(5, false,false, R.mipmap.freehand_gesture6),
    freehand_style_7(6, false,false, R.mipmap.freehand_gesture7),
    freehand_style_8(7, false,false, R.mipmap.freehand_gesture8),
    freehand_style_9(8, false,false, R.mipmap.freehand_gesture9),
    freehand_style_10(9, false,false, R.mipmap.freehand_gesture10);
    private int id;
    private boolean vip,select;
    private int resName;
    FreehandStyleEnum(int id,boolean vip,boolean selected, int resName) {
        this.id = id;
        this.vip = vip;
        this.select = selected;
        this.resName = resName;
    }



    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Selection and the other setters mutate the shared constant, so a change is seen everywhere
     * this enum is used.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResName() {
        return resName;
    }

    public void setResName(int resName) {
        this.resName = resName;
    }
}
