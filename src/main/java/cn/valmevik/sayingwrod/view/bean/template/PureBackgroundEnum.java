/*
 * Catalogues video backgrounds: a clear option, an extra option, five blur options, numbered solid
 * colours and a trailing more option. Each entry carries a VIP flag, a position, a packed colour
 * and a display label. Colours come from Color.parseColor, which turns an #AARRGGBB string into an
 * ARGB int, so every hex given here has full alpha. Each constant also holds mutable selected and
 * dissolve flags. An enum constant exists once per process, so any setter changes that state for
 * every caller holding the constant. isBlur picks out the blur group so callers can tell it apart
 * from plain colours.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;

import cn.valmevik.sayingwrod.R;

/**纯色视频背景*/
public enum PureBackgroundEnum {
    //清空背景
    background_clear(false,0, Color.parseColor("#FF000000"), "清除"),
    //额外的
    background_extra(true,0, Color.parseColor("#FF000000"), "额外"),
    //模糊
    background_blur1(true,0, Color.parseColor("#FF000000"), "模糊1"),
    //模糊
    background_blur2(true,0, Color.parseColor("#FF000000"), "模糊2"),
    //模糊
    background_blur3(true,0, Color.parseColor("#FF000000"), "模糊3"),
    //模糊
    background_blur4(true,0, Color.parseColor("#FF000000"), "模糊4"),
    //模糊
    background_blur5(true,0, Color.parseColor("#FF000000"), "模糊5"),
    //红色
    background_1(false,0, Color.parseColor("#FFEF262B"), "纯色1"),
    //暗灰色
    background_2(true,0, Color.parseColor("#FF696969"), "纯色2"),
    //灰色
    background_3(true,0, Color.parseColor("#FFC6C6C6"), "纯色3"),
    //橙色
    background_4(true,0, Color.parseColor("#FFFF8913"), "纯色4"),
    //绿色
    background_5(true,0, Color.parseColor("#FF0DB057"), "纯色5"),
    //草绿色
    background_6(true,0, Color.parseColor("#FF7ED321"), "纯色6"),
    //森林绿
    background_7(true,0, Color.parseColor("#FF417505"), "纯色7"),
    //蓝绿色
    background_8(true,0, Color.parseColor("#FF0FCFD3"), "纯色8"),
    //偏蓝的宝石蓝
    background_9(true,0, Color.parseColor("#FF1394FF"), "纯色9"),
    //紫色
    background_10(true,0, Color.parseColor("#FF5113FF"), "纯色10"),
    //紫红
    background_11(true,0, Color.parseColor("#FFDF009B"), "纯色11"),
    //橙色
    background_12(true,0, Color.parseColor("#FFF5A623"), "纯色12"),
    //金色
    background_13(true,0, Color.parseColor("#FFF8E71C"), "纯色13"),
    //香草白
    background_14(true,0, Color.parseColor("#FFFFF8A2"), "纯色14"),
    //褐色
    background_15(true,0, Color.parseColor("#FF8B572A"), "纯色15"),
    //深紫罗兰色
    background_16(true,0, Color.parseColor("#FF850DC8"), "纯色16"),
    //淡紫丁香色
    background_17(true,0, Color.parseColor("#FFC889FF"), "纯色17"),
    //灰白色2
    background_18(true,0, Color.parseColor("#FFC1CBD5"), "纯色18"),
    //暗灰色2
    background_19(true,0, Color.parseColor("#FFAFB0B2"), "纯色19"),
    //暗灰色
    background_20(true,0, Color.parseColor("#FF939391"), "纯色20"),
    //灰茶蓝色
    background_21(true,0, Color.parseColor("#FF8596A6"), "纯色21"),
    //灰茶蓝色2
    background_22(true,0, Color.parseColor("#FF9CA8B9"), "纯色22"),
    //肉色/灰
    background_23(true,0, Color.parseColor("#FFE9E9E7"), "纯色23"),
    //贝壳色
    background_24(true,0, Color.parseColor("#FFFFFAF4"), "纯色24"),
    //亚麻色
    background_25(true,0, Color.parseColor("#FFE7CDA0"), "纯色25"),
    //古玫瑰紫色
    background_26(true,0, Color.parseColor("#FFA47C7F"), "纯色26"),
    //导向棕色
    background_27(true,0, Color.parseColor("#FFB1A191"), "纯色27"),
    background_28(true,0, Color.parseColor("#FFEBBBDC"), "纯色28"),
    //深肉色
    background_29(true,0, Color.parseColor("#FFD196AA"), "纯色29"),
    //烟肉色
    background_30(true,0, Color.parseColor("#FFCCC2C3"), "纯色30"),
    background_31(true,0, Color.parseColor("#FFD9D0D5"), "纯色31"),
    //淡蓝灰
    background_32(true,0, Color.parseColor("#FFCBD7F4"), "纯色32"),
    //灰藕色2
    background_33(true,0, Color.parseColor("#FFD4CDED"), "纯色33"),
    //木质色
    background_34(true,0, Color.parseColor("#FFF9E5CD"), "纯色34"),
    //淡灰白浅绿色
    background_35(true,0, Color.parseColor("#FFE9E8CF"), "纯色35"),
    //灰蓝绿色
    background_36(true,0, Color.parseColor("#FFD1D0BC"), "纯色36"),
    //暗暖黄灰色
    background_37(true,0, Color.parseColor("#FFAF9E88"), "纯色37"),
    //灰色2
    background_38(true,0, Color.parseColor("#FFEAECE2"), "纯色38"),
    background_39(true,0, Color.parseColor("#FFFFEAE2"), "纯色39"),
    //淡灰粉色
    background_40(true,0, Color.parseColor("#FFF6E2E0"), "纯色40"),
    //暗灰粉色
    background_41(true,0, Color.parseColor("#FFF4C5C1"), "纯色41"),
    //灰粉色2
    background_42(true,0, Color.parseColor("#FFC49F97"), "纯色42"),
    background_43(true,0, Color.parseColor("#FF893737"), "纯色43"),
    //绿白色
    background_44(true,0, Color.parseColor("#FFE0E5E1"), "纯色44"),
    //灰绿色2
    background_45(true,0, Color.parseColor("#FFB6C4B4"), "纯色45"),
    //墨绿色
    background_46(true,0, Color.parseColor("#FF97A48B"), "纯色46"),
    //深灰绿色
    background_47(true,0, Color.parseColor("#FF7D8C6F"), "纯色47"),
    //浅灰紫色2
    background_48(true,0, Color.parseColor("#FFCAC0D3"), "纯色48"),
    //灰紫色2
    background_49(true,0, Color.parseColor("#FFB2A3C0"), "纯色49"),
    //鼠色
    background_50(true,0, Color.parseColor("#FFCAC4BD"), "纯色50"),
    //灰棕色2
    background_51(true,0, Color.parseColor("#FFC9B8A2"), "纯色51"),
    //黑色
    background_52(true,0, Color.parseColor("#FF000000"), "纯色52"),
    //更多颜色
    background_more(false,0, R.mipmap.icon_preview_config_more, "更多");
    /**
     * selected starts false for every constant, and vip changes after construction only through
     * setVip.
     */
    boolean selected = false, vip;
    /**标记背景是否开启了溶解效果 true开启false关闭*/
    boolean dissovleOn = false;
    /**
     * pos is 0 in every declaration, so a caller that needs a real position must assign it through
     * setPos. For each colour entry, color holds a packed ARGB int, but for background_more it
     * holds a drawable resource id instead.
     */
    int pos, color;
    /**
     * colorStr is the label passed as the last constructor argument, not a colour code.
     */
    String colorStr;

    /**
     * Runs once per constant when the class loads; the argument order is vip, pos, color and
     * label, matching every declaration above.
     */
    PureBackgroundEnum(boolean vip, int pos, int color, String colorStr) {
        this.vip = vip;
        this.pos = pos;
        this.color = color;
        this.colorStr = colorStr;
    }

    public boolean isDissovleOn() {
        return dissovleOn;
    }

    public void setDissovleOn(boolean dissovleOn) {
        this.dissovleOn = dissovleOn;
    }

    public int getPos(){return pos;}
    /**
     * Returns whatever setColor last stored, so a replaced colour stays in place for the rest of
     * the process.
     */
    public int getColor() {return color;}
    public void setColor(int color) {this.color = color;}
    public void setPos(int pos) {this.pos = pos;}
    public boolean isSelected() {return selected;}
    /**
     * The selected flags are not linked between constants, so marking one selected does not clear
     * the others, and this enum keeps no single-selection rule.
     */
    public void setSelected(boolean selected) {this.selected = selected;}
    public boolean isVip() {return vip;}
    public void setVip(boolean vip) {this.vip = vip;}
    public String getColorStr() { return colorStr; }
    /**
     * Compares by reference against the five blur constants, which is exact because each enum
     * constant is a single instance; clear, extra, more and every numbered colour return false.
     */
    public boolean isBlur(){
        return this==background_blur1||this==background_blur2||this==background_blur3||this==background_blur4||this==background_blur5;
    }
}
