/*
 * Defines a fixed table of karaoke colour presets, each holding an id, a start and end fill
 * colour, a start and end text colour, a background value and a set of boolean flags. The first
 * three constants are control entries (clear, double, indicator), told apart by their ids; the
 * entries numbered 1 to 80 are colour choices. The predicates isClear, isDoubleSwitch, isGradual
 * and isMore classify an entry only by comparing its id or its two fill colours. Every constant is
 * a single shared instance, so the setters change state that every reader of that constant sees
 * until the process ends.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;

public enum KaraokeEnum {

    /**
     * Color_clear is the only entry with id -1, which makes isClear true, and the only one
     * constructed with selected set to true. Its fill slots hold the same integer as
     * COLOR_DISABLE, but its id does not, so isDoubleSwitch stays false for it.
     */
    Color_clear(false,true,-1, 10086, 10086, 0xffffffff, 0xffffffff, R.mipmap.icon_preview_config_default,true),
    /**
     * Color_double's id equals COLOR_DISABLE, so it is the entry for which isDoubleSwitch returns
     * true. Its bg holds a mipmap resource id rather than a colour literal, as do the other two
     * control entries.
     */
    Color_double(false,false,10086, 10086, 10086, 0xffffffff, 0xffffffff, R.mipmap.icon_duo_karaoke_off,false),
    /**
     * Id 10087 matches none of the predicates in this enum, so callers can only recognise this
     * entry by comparing the constant itself.
     */
    Color_indicator(false,false,10087, 10087, 10087, 0xffffffff, 0xffffffff, R.mipmap.ico_karaoke_indicator_light_off,false),
    Color_1(false, false,1, 0xff1702EC, 0xff1702EC, 0xffffffff, 0xffffffff, 0x16ffffff,false),//蓝
    /**
     * The vip flag of every entry from here on is copied from Constant.freeSaveVipConfig once,
     * when the enum is first initialised. Color_1 and the control entries are always constructed
     * with false.
     */
    Color_2(Constant.freeSaveVipConfig, false,2, 0xffDD26AC, 0xffDD26AC, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_3(Constant.freeSaveVipConfig, false,3, 0xffD65021, 0xffD65021, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_4(Constant.freeSaveVipConfig, false,4, 0xff3BD621, 0xff3BD621, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_5(Constant.freeSaveVipConfig, false,5, 0xffEC427E, 0xffEC427E, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_6(Constant.freeSaveVipConfig, false,6, 0xff1FD9C0, 0xff1FD9C0, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_7(Constant.freeSaveVipConfig, false,7, 0xffE6A110, 0xffE6A110, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_8(Constant.freeSaveVipConfig, false,8, 0xffE51414, 0xffE51414, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_9(Constant.freeSaveVipConfig, false,9, 0xffFE8EB6, 0xffFE8EB6, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_10(Constant.freeSaveVipConfig, false,10, 0xffFEB98E, 0xffFEB98E, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_11(Constant.freeSaveVipConfig, false,11, 0xffAFFF8E, 0xffAFFF8E, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_12(Constant.freeSaveVipConfig, false,12, 0xff8FC8FF, 0xff8FC8FF, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_13(Constant.freeSaveVipConfig, false,13, 0xffE79DFF, 0xffE79DFF, 0xffffffff, 0xffffffff, 0x16ffffff,true),

    /**
     * From Color_14 to Color_40, the text colour differs from the fill colour. Start and end are
     * still equal in each pair, so isGradual is false for these entries too.
     */
    Color_14(Constant.freeSaveVipConfig, false,14, 0xff1702EC, 0xff1702EC, 0xffEC7102, 0xffEC7102, 0x16ffffff,true),
    Color_15(Constant.freeSaveVipConfig, false,15, 0xffDD26AC, 0xffDD26AC, 0xffDDAF26, 0xffDDAF26, 0x16ffffff,true),
    Color_16(Constant.freeSaveVipConfig, false,16, 0xffD65021, 0xffD65021, 0xff21D652, 0xff21D652, 0x16ffffff,true),
    Color_17(Constant.freeSaveVipConfig, false,17, 0xff3BD621, 0xff3BD621, 0xff21BDD6, 0xff21BDD6, 0x16ffffff,true),
    Color_18(Constant.freeSaveVipConfig, false,18, 0xffEC427E, 0xffEC427E, 0xff7342EC, 0xff7342EC, 0x16ffffff,true),
    Color_19(Constant.freeSaveVipConfig, false,19, 0xff1FD9C0, 0xff1FD9C0, 0xffE3612C, 0xffE3612C, 0x16ffffff,true),
    Color_20(Constant.freeSaveVipConfig, false,20, 0xffE6A110, 0xffE6A110, 0xff101CE6, 0xff101CE6, 0x16ffffff,true),
    Color_21(Constant.freeSaveVipConfig, false,21, 0xffE51414, 0xffE51414, 0xffCDC636, 0xffCDC636, 0x16ffffff,true),
    Color_22(Constant.freeSaveVipConfig, false,22, 0xffFE8EB6, 0xffFE8EB6, 0xff3BBEA2, 0xff3BBEA2, 0x16ffffff,true),
    Color_23(Constant.freeSaveVipConfig, false,23, 0xffFEB98E, 0xffFEB98E, 0xffCD3316, 0xffCD3316, 0x16ffffff,true),
    Color_24(Constant.freeSaveVipConfig, false,24, 0xffFFFB8E, 0xffFFFB8E, 0xff1E4A75, 0xff1E4A75, 0x16ffffff,true),
    Color_25(Constant.freeSaveVipConfig, false,25, 0xffAFFF8E, 0xffAFFF8E, 0xff8EDDFF, 0xff8EDDFF, 0x16ffffff,true),
    Color_26(Constant.freeSaveVipConfig, false,26, 0xff8FC8FF, 0xff8FC8FF, 0xff8FFFA0, 0xff8FFFA0, 0x16ffffff,true),
    Color_27(Constant.freeSaveVipConfig, false,27, 0xffE79DFF, 0xffE79DFF, 0xffE43D26, 0xffE43D26, 0x16ffffff,true),
    Color_28(Constant.freeSaveVipConfig, false,28, 0xffA37F33, 0xffA37F33, 0xff0347AA, 0xff0347AA, 0x16ffffff,true),
    Color_29(Constant.freeSaveVipConfig, false,29, 0xff35AC8C, 0xff35AC8C, 0xffCDC636, 0xffCDC636, 0x16ffffff,true),
    Color_30(Constant.freeSaveVipConfig, false,30, 0xffBF0E4D, 0xffBF0E4D, 0xff3BBEA2, 0xff3BBEA2, 0x16ffffff,true),
    Color_31(Constant.freeSaveVipConfig, false,31, 0xff9A8477, 0xff9A8477, 0xffCD3316, 0xffCD3316, 0x16ffffff,true),
    Color_32(Constant.freeSaveVipConfig, false,32, 0xff077D18, 0xff077D18, 0xff1E4A75, 0xff1E4A75, 0x16ffffff,true),
    Color_33(Constant.freeSaveVipConfig, false,33, 0xff84927E, 0xff84927E, 0xff8EDDFF, 0xff8EDDFF, 0x16ffffff,true),
    Color_34(Constant.freeSaveVipConfig, false,34, 0xff0D61B3, 0xff0D61B3, 0xff8FFFA0, 0xff8FFFA0, 0x16ffffff,true),
    Color_35(Constant.freeSaveVipConfig, false,35, 0xff650982, 0xff650982, 0xffACBD1F, 0xffACBD1F, 0x16ffffff,true),

    Color_36(Constant.freeSaveVipConfig, false,36, 0xff7175E9, 0xff7175E9, 0xffC21E0E, 0xffC21E0E, 0x16ffffff,true),
    Color_37(Constant.freeSaveVipConfig, false,37, 0xff703DEF, 0xff703DEF, 0xffD6AD0D, 0xffD6AD0D, 0x16ffffff,true),
    Color_38(Constant.freeSaveVipConfig, false,38, 0xff41FFEB, 0xff41FFEB, 0xffBE3B96, 0xffBE3B96, 0x16ffffff,true),
    Color_39(Constant.freeSaveVipConfig, false,39, 0xffA37F33, 0xffA37F33, 0xff74C952, 0xff74C952, 0x16ffffff,true),
    Color_40(Constant.freeSaveVipConfig, false,40, 0xff35AC8C, 0xff35AC8C, 0xffCD3636, 0xffCD3636, 0x16ffffff,true),


    /**
     * From Color_41 onward, the fill starts at 0xffffffff and ends at a distinct colour, so
     * isGradual returns true. Example: Color_41 compares 0xffffffff with 0xff1702EC, and the two
     * differ.
     */
    Color_41(Constant.freeSaveVipConfig, false,41, 0xffffffff, 0xff1702EC, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_42(Constant.freeSaveVipConfig, false,42, 0xffffffff, 0xffDD26AC, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_43(Constant.freeSaveVipConfig, false,43, 0xffffffff, 0xffD65021, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_44(Constant.freeSaveVipConfig, false,44, 0xffffffff, 0xff3BD621, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_45(Constant.freeSaveVipConfig, false,45, 0xffffffff, 0xffEC427E, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_46(Constant.freeSaveVipConfig, false,46, 0xffffffff, 0xff1FD9C0, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_47(Constant.freeSaveVipConfig, false,47, 0xffffffff, 0xffE6A110, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_48(Constant.freeSaveVipConfig, false,48, 0xffffffff, 0xffE51414, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_49(Constant.freeSaveVipConfig, false,49, 0xffffffff, 0xffFE8EB6, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_50(Constant.freeSaveVipConfig, false,50, 0xffffffff, 0xffFEB98E, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_51(Constant.freeSaveVipConfig, false,51, 0xffffffff, 0xffAFFF8E, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_52(Constant.freeSaveVipConfig, false,52, 0xffffffff, 0xff8FC8FF, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_53(Constant.freeSaveVipConfig, false,53, 0xffffffff, 0xffE79DFF, 0xffffffff, 0xffffffff, 0x16ffffff,true),

    Color_54(Constant.freeSaveVipConfig, false,54, 0xffffffff, 0xff1702EC, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_55(Constant.freeSaveVipConfig, false,55, 0xffffffff, 0xffDD26AC, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_56(Constant.freeSaveVipConfig, false,56, 0xffffffff, 0xffD65021, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_57(Constant.freeSaveVipConfig, false,57, 0xffffffff, 0xff3BD621, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_58(Constant.freeSaveVipConfig, false,58, 0xffffffff, 0xffEC427E, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_59(Constant.freeSaveVipConfig, false,59, 0xffffffff, 0xff1FD9C0, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_60(Constant.freeSaveVipConfig, false,60, 0xffffffff, 0xffE6A110, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_61(Constant.freeSaveVipConfig, false,61, 0xffffffff, 0xffE51414, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_62(Constant.freeSaveVipConfig, false,62, 0xffffffff, 0xffFE8EB6, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_63(Constant.freeSaveVipConfig, false,63, 0xffffffff, 0xffFEB98E, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_64(Constant.freeSaveVipConfig, false,64, 0xffffffff, 0xffFFFB8E, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_65(Constant.freeSaveVipConfig, false,65, 0xffffffff, 0xffAFFF8E, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_66(Constant.freeSaveVipConfig, false,66, 0xffffffff, 0xff8FC8FF, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_67(Constant.freeSaveVipConfig, false,67, 0xffffffff, 0xffE79DFF, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_68(Constant.freeSaveVipConfig, false,68, 0xffffffff, 0xffA37F33, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_69(Constant.freeSaveVipConfig, false,69, 0xffffffff, 0xff35AC8C, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_70(Constant.freeSaveVipConfig, false,70, 0xffffffff, 0xffBF0E4D, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_71(Constant.freeSaveVipConfig, false,71, 0xffffffff, 0xff9A8477, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_72(Constant.freeSaveVipConfig, false,72, 0xffffffff, 0xff077D18, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_73(Constant.freeSaveVipConfig, false,73, 0xffffffff, 0xff84927E, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_74(Constant.freeSaveVipConfig, false,74, 0xffffffff, 0xff0D61B3, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_75(Constant.freeSaveVipConfig, false,75, 0xffffffff, 0xff650982, 0xffffffff, 0xffffffff, 0x16ffffff,true),

    Color_76(Constant.freeSaveVipConfig, false,76, 0xffffffff, 0xff7175E9, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_77(Constant.freeSaveVipConfig, false,77, 0xffffffff, 0xff703DEF, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_78(Constant.freeSaveVipConfig, false,78, 0xffffffff, 0xff41FFEB, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_79(Constant.freeSaveVipConfig, false,79, 0xffffffff, 0xffA37F33, 0xffffffff, 0xffffffff, 0x16ffffff,true),
    Color_80(Constant.freeSaveVipConfig, false,80, 0xffffffff, 0xff35AC8C, 0xffffffff, 0xffffffff, 0x16ffffff,true);
    
    /**
     * These fields are returned by getColorStart, getColorEnd and getColors; isGradual also
     * compares them.
     */
    private int colorStart, colorEnd;
    private int textColorStart, textColorEnd;

    /**
     * Holds a mipmap resource id for the three control entries and the colour literal 0x16ffffff
     * for every numbered entry, so callers must know which kind of value they hold.
     */
    private int bg;
    /**
     * Numbered entries use their suffix as the id (Color_7 has 7). The special ids are -1, 10086
     * and 10087, and isMore tests for -2.
     */
    private int id;
    /**
     * Setting this on one constant does not clear it on any other, so a caller that wants a single
     * selection must reset the previous entry itself.
     */
    private boolean selected;
    private boolean isVip;
    /**
     * Java runs this initializer before the constructor body, so the constructor argument is the
     * value that takes effect. After construction, only Color_clear and Color_2 to Color_80 start
     * with true.
     */
    private boolean doubleSwitchOn = false;
    /**
     * No constructor argument sets this field, so every constant starts with false, and only
     * setShowIndicatorLight changes it.
     */
    private boolean showIndicatorLight =false;
    /**
     * Both isDoubleSwitch and Color_double's id depend on this value, so changing it alters which
     * entry isDoubleSwitch reports.
     */
    public static final int COLOR_DISABLE = 10086;


    public boolean isDoubleSwitchOn() {
        return doubleSwitchOn;
    }

    /**
     * The change persists on the shared constant for the rest of the process and is seen by all
     * callers.
     */
    public void setDoubleSwitchOn(boolean doubleSwitchOn) {
        this.doubleSwitchOn = doubleSwitchOn;
    }

    public boolean isShowIndicatorLight() {
        return showIndicatorLight;
    }

    /**
     * Like the other setters, this mutates the single shared constant rather than a copy.
     */
    public void setShowIndicatorLight(boolean showIndicatorLight) {
        this.showIndicatorLight = showIndicatorLight;
    }

    /**
     * The arguments are in this order: vip, selected, id, fill start, fill end, text start, text
     * end, bg and doubleSwitchOn. This order differs from the field declarations, so new constants
     * must follow this signature.
     */
    KaraokeEnum(boolean vip,boolean selected, int id, int colorStart, int colorEnd, int textColorStart, int textColorEnd, int bg,boolean doubleSwitchOn) {
        this.isVip = vip;
        this.bg = bg;
        this.selected = selected;
        this.id = id;
        this.colorStart = colorStart;
        this.colorEnd = colorEnd;
        this.textColorStart = textColorStart;
        this.textColorEnd = textColorEnd;
        this.doubleSwitchOn = doubleSwitchOn;
    }

    public int getColorStart() {
        return colorStart;
    }

    public int getColorEnd() {
        return colorEnd;
    }

    /**
     * A new two-element array is built on each call, so a caller that edits the array leaves the
     * enum's stored colours unchanged.
     */
    public int[] getColors() {
        return new int[]{colorStart, colorEnd};
    }

    /**
     * This returns a fresh array in the same start and end order as getColors. It is built on each
     * call.
     */
    public int[] getTextColors() {
        return new int[]{textColorStart, textColorEnd};
    }

    public int getTextColorStart() {
        return textColorStart;
    }

    public int getTextColorEnd() {
        return textColorEnd;
    }

    /**
     * This overrides the flag derived from Constant.freeSaveVipConfig at initialisation, for this
     * constant only.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * This is true only for Color_clear, since -1 is the id of no other constant.
     */
    public boolean isClear() {
        return id == -1;
    }

    /**
     * This compares the id, not the colours. Color_clear carries 10086 in its fill slots, yet it
     * returns false here because its id is -1.
     */
    public boolean isDoubleSwitch() {
        return id == COLOR_DISABLE;
    }

    /**
     * The test depends only on the fill pair; the text colours play no part. Control entries have
     * equal fill slots, so the result is false for them.
     */
    public boolean isGradual() {
        return colorStart != colorEnd;
    }


    /**
     * The test compares the id against -2, unlike isClear, which tests -1.
     */
    public boolean isMore() {
        return id == -2;
    }
    /**
     * Callers should check isClear, isDoubleSwitch or the id before using the result, because the
     * value is a resource id for control entries and a colour for the others.
     */
    public int getBg() {
        return bg;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Color_clear is the only constant that starts selected, so toggling another entry without
     * resetting Color_clear can leave two entries selected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
