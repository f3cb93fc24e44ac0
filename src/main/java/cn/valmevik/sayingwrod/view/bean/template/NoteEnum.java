/*
 * Defines a fixed set of note colour entries, each bundling three drawable ids (on, off and plain
 * icon), a preset ARGB colour built with Color.parseColor, a background colour, an integer id and
 * several boolean flags. Two entries are special: Color_clear with id -1, which isClear
 * recognises, and Color_switch with id -2, which isSwitch recognises. Every other entry has id 1
 * and repeats one drawable in all three icon slots. Every field except id has a public setter, so
 * a change made through one reference is seen by all code that holds that constant.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;

import cn.valmevik.sayingwrod.R;

import java.io.Serializable;

/**
 * Every enum is already Serializable, so declaring it adds nothing. Java serializes an enum
 * constant by its name only, and deserialization returns the existing constant. Values changed
 * through the setters are therefore neither written out nor restored.
 */
public enum NoteEnum implements Serializable {

    //@formatter:off
    Color_clear(false,true,-1, R.mipmap.icon_preview_config_default,R.mipmap.icon_preview_config_default,R.mipmap.icon_preview_config_default , -1 , Color.parseColor("#EEEEEE"),true),
    /**
     * Color_switch is the only entry whose on and off drawables differ. Its presetColor of -10086
     * is a fixed value that does not equal Color_clear's -1. isSwitch compares object identity, so
     * neither this value nor id -2 is what that check reads.
     */
    Color_switch(false,false,-2,R.mipmap.icon_note_on,R.mipmap.icon_note_off,R.mipmap.icon_note_on,-10086,Color.parseColor("#EEEEEE"),true),

    /**
     * These entries are declared before Color_1, so ordinal() and values() list them first. Any
     * code that maps list positions to entries follows this declaration order, not the numeric
     * suffix. Several share a preset colour (Color_92, Color_93 and Color_91 all use #F2A310), and
     * all have id 1, so only the constant itself or its name tells two entries apart.
     */
    Color_92(false,false,1,R.mipmap.icon_note92,R.mipmap.icon_note92,R.mipmap.icon_note92,Color.parseColor("#F2A310") , Color.parseColor("#EEEEEE"),true),
    Color_93(false,false,1,R.mipmap.icon_note93,R.mipmap.icon_note93,R.mipmap.icon_note93,Color.parseColor("#F2A310") , Color.parseColor("#EEEEEE"),true),
    Color_76(false,false,1,R.mipmap.icon_note76,R.mipmap.icon_note76,R.mipmap.icon_note76,Color.parseColor("#F08D06") , Color.parseColor("#EEEEEE"),true),
    Color_77(false,false,1,R.mipmap.icon_note77,R.mipmap.icon_note77,R.mipmap.icon_note77,Color.parseColor("#C18A1F") , Color.parseColor("#EEEEEE"),true),
    Color_78(false,false,1,R.mipmap.icon_note78,R.mipmap.icon_note78,R.mipmap.icon_note78,Color.parseColor("#FEF933") , Color.parseColor("#EEEEEE"),true),
    Color_79(false,false,1,R.mipmap.icon_note79,R.mipmap.icon_note79,R.mipmap.icon_note79,Color.parseColor("#98D6FD") , Color.parseColor("#EEEEEE"),true),
    Color_80(false,false,1,R.mipmap.icon_note80,R.mipmap.icon_note80,R.mipmap.icon_note80,Color.parseColor("#FF9791") , Color.parseColor("#EEEEEE"),true),
    Color_81(false,false,1,R.mipmap.icon_note81,R.mipmap.icon_note81,R.mipmap.icon_note81,Color.parseColor("#AAE27B") , Color.parseColor("#EEEEEE"),true),
    Color_82(false,false,1,R.mipmap.icon_note82,R.mipmap.icon_note82,R.mipmap.icon_note82,Color.parseColor("#DAEBFD") , Color.parseColor("#EEEEEE"),true),
    Color_83(false,false,1,R.mipmap.icon_note83,R.mipmap.icon_note83,R.mipmap.icon_note83,Color.parseColor("#D74141") , Color.parseColor("#EEEEEE"),true),
    Color_84(false,false,1,R.mipmap.icon_note84,R.mipmap.icon_note84,R.mipmap.icon_note84,Color.parseColor("#EB4F43") , Color.parseColor("#EEEEEE"),true),
    Color_85(false,false,1,R.mipmap.icon_note85,R.mipmap.icon_note85,R.mipmap.icon_note85,Color.parseColor("#CC3F3F") , Color.parseColor("#EEEEEE"),true),
    Color_86(false,false,1,R.mipmap.icon_note86,R.mipmap.icon_note86,R.mipmap.icon_note86,Color.parseColor("#F6475E") , Color.parseColor("#EEEEEE"),true),
    Color_87(false,false,1,R.mipmap.icon_note87,R.mipmap.icon_note87,R.mipmap.icon_note87,Color.parseColor("#E03B41") , Color.parseColor("#EEEEEE"),true),
    Color_88(false,false,1,R.mipmap.icon_note88,R.mipmap.icon_note88,R.mipmap.icon_note88,Color.parseColor("#F4F2EE") , Color.parseColor("#EEEEEE"),true),
    Color_89(false,false,1,R.mipmap.icon_note89,R.mipmap.icon_note89,R.mipmap.icon_note89,Color.parseColor("#FFBABA") , Color.parseColor("#EEEEEE"),true),
    Color_90(false,false,1,R.mipmap.icon_note90,R.mipmap.icon_note90,R.mipmap.icon_note90,Color.parseColor("#FAD4C8") , Color.parseColor("#EEEEEE"),true),
    Color_91(false,false,1,R.mipmap.icon_note91,R.mipmap.icon_note91,R.mipmap.icon_note91,Color.parseColor("#F2A310") , Color.parseColor("#EEEEEE"),true),

    /**
     * Like the block above, each entry has id 1, isVip false, selected false, illu_switch true,
     * and a bgColor of #EEEEEE. Color.parseColor turns that background into the opaque int
     * 0xFFEEEEEE, which is -1118482 as a signed int. A six-digit hex string always gets alpha
     * 0xFF, so every preset colour here is a negative int.
     */
    Color_1(false,false,1,R.mipmap.icon_note1,R.mipmap.icon_note1,R.mipmap.icon_note1,Color.parseColor("#15c69e") , Color.parseColor("#EEEEEE"),true),
    Color_2(false,false,1,R.mipmap.icon_note2,R.mipmap.icon_note2,R.mipmap.icon_note2,Color.parseColor("#9412f7") , Color.parseColor("#EEEEEE"),true),
    Color_3(false,false,1,R.mipmap.icon_note3,R.mipmap.icon_note3,R.mipmap.icon_note3,Color.parseColor("#0627ff") , Color.parseColor("#EEEEEE"),true),
    Color_4(false,false,1,R.mipmap.icon_note4,R.mipmap.icon_note4,R.mipmap.icon_note4,Color.parseColor("#ff4e4e") , Color.parseColor("#EEEEEE"),true),
    Color_5(false,false,1,R.mipmap.icon_note5,R.mipmap.icon_note5,R.mipmap.icon_note5,Color.parseColor("#ff5b28") , Color.parseColor("#EEEEEE"),true),
    Color_6(false,false,1,R.mipmap.icon_note6,R.mipmap.icon_note6,R.mipmap.icon_note6,Color.parseColor("#ffd600") , Color.parseColor("#EEEEEE"),true),
    Color_7(false,false,1,R.mipmap.icon_note7,R.mipmap.icon_note7,R.mipmap.icon_note7,Color.parseColor("#f69802") , Color.parseColor("#EEEEEE"),true),
    Color_8(false,false,1,R.mipmap.icon_note8,R.mipmap.icon_note8,R.mipmap.icon_note8,Color.parseColor("#0f0f0f") , Color.parseColor("#EEEEEE"),true),
    Color_9(false,false,1,R.mipmap.icon_note9,R.mipmap.icon_note9,R.mipmap.icon_note9,Color.parseColor("#3b9548") , Color.parseColor("#EEEEEE"),true),
    Color_10(false,false,1,R.mipmap.icon_note10,R.mipmap.icon_note10,R.mipmap.icon_note10,Color.parseColor("#c8d62c") , Color.parseColor("#EEEEEE"),true),
    Color_11(false,false,1,R.mipmap.icon_note11,R.mipmap.icon_note11,R.mipmap.icon_note11,Color.parseColor("#5e618b") , Color.parseColor("#EEEEEE"),true),
    Color_12(false,false,1,R.mipmap.icon_note12,R.mipmap.icon_note12,R.mipmap.icon_note12,Color.parseColor("#23222d") , Color.parseColor("#EEEEEE"),true),
    Color_13(false,false,1,R.mipmap.icon_note13,R.mipmap.icon_note13,R.mipmap.icon_note13,Color.parseColor("#76e5ff") , Color.parseColor("#EEEEEE"),true),
    Color_14(false,false,1,R.mipmap.icon_note14,R.mipmap.icon_note14,R.mipmap.icon_note14,Color.parseColor("#2a6b81") , Color.parseColor("#EEEEEE"),true),
    Color_15(false,false,1,R.mipmap.icon_note15,R.mipmap.icon_note15,R.mipmap.icon_note15,Color.parseColor("#ffcc66") , Color.parseColor("#EEEEEE"),true),
    Color_16(false,false,1,R.mipmap.icon_note16,R.mipmap.icon_note16,R.mipmap.icon_note16,Color.parseColor("#fdcc00") , Color.parseColor("#EEEEEE"),true),
    Color_17(false,false,1,R.mipmap.icon_note17,R.mipmap.icon_note17,R.mipmap.icon_note17,Color.parseColor("#ffffff") , Color.parseColor("#EEEEEE"),true),
    Color_18(false,false,1,R.mipmap.icon_note18,R.mipmap.icon_note18,R.mipmap.icon_note18,Color.parseColor("#fa4b1d") , Color.parseColor("#EEEEEE"),true),
    Color_19(false,false,1,R.mipmap.icon_note19,R.mipmap.icon_note19,R.mipmap.icon_note19,Color.parseColor("#e7402e") , Color.parseColor("#EEEEEE"),true),
    Color_20(false,false,1,R.mipmap.icon_note20,R.mipmap.icon_note20,R.mipmap.icon_note20,Color.parseColor("#ff9155") , Color.parseColor("#EEEEEE"),true),
    Color_21(false,false,1,R.mipmap.icon_note21,R.mipmap.icon_note21,R.mipmap.icon_note21,Color.parseColor("#f8d640") , Color.parseColor("#EEEEEE"),true),
    Color_22(false,false,1,R.mipmap.icon_note22,R.mipmap.icon_note22,R.mipmap.icon_note22,Color.parseColor("#f7e74d") , Color.parseColor("#EEEEEE"),true),
    Color_23(false,false,1,R.mipmap.icon_note23,R.mipmap.icon_note23,R.mipmap.icon_note23,Color.parseColor("#fc324b") , Color.parseColor("#EEEEEE"),true),
    Color_24(false,false,1,R.mipmap.icon_note24,R.mipmap.icon_note24,R.mipmap.icon_note24,Color.parseColor("#ffd2d1") , Color.parseColor("#EEEEEE"),true),
    Color_25(false,false,1,R.mipmap.icon_note25,R.mipmap.icon_note25,R.mipmap.icon_note25,Color.parseColor("#ff1988") , Color.parseColor("#EEEEEE"),true),
    Color_26(false,false,1,R.mipmap.icon_note26,R.mipmap.icon_note26,R.mipmap.icon_note26,Color.parseColor("#ffdd67") , Color.parseColor("#EEEEEE"),true),
    Color_27(false,false,1,R.mipmap.icon_note27,R.mipmap.icon_note27,R.mipmap.icon_note27,Color.parseColor("#e25a61") , Color.parseColor("#EEEEEE"),true),
    Color_28(false,false,1,R.mipmap.icon_note28,R.mipmap.icon_note28,R.mipmap.icon_note28,Color.parseColor("#fad841") , Color.parseColor("#EEEEEE"),true),
    Color_29(false,false,1,R.mipmap.icon_note29,R.mipmap.icon_note29,R.mipmap.icon_note29,Color.parseColor("#ff9e32") , Color.parseColor("#EEEEEE"),true),
    Color_30(false,false,1,R.mipmap.icon_note30,R.mipmap.icon_note30,R.mipmap.icon_note30,Color.parseColor("#eb3d3e") , Color.parseColor("#EEEEEE"),true),
    Color_31(false,false,1,R.mipmap.icon_note31,R.mipmap.icon_note31,R.mipmap.icon_note31,Color.parseColor("#76dda2") , Color.parseColor("#EEEEEE"),true),
    Color_32(false,false,1,R.mipmap.icon_note32,R.mipmap.icon_note32,R.mipmap.icon_note32,Color.parseColor("#fdc72f") , Color.parseColor("#EEEEEE"),true),
    Color_33(false,false,1,R.mipmap.icon_note33,R.mipmap.icon_note33,R.mipmap.icon_note33,Color.parseColor("#ea9517") , Color.parseColor("#EEEEEE"),true),
    Color_34(false,false,1,R.mipmap.icon_note34,R.mipmap.icon_note34,R.mipmap.icon_note34,Color.parseColor("#ffd523") , Color.parseColor("#EEEEEE"),true),
    Color_35(false,false,1,R.mipmap.icon_note35,R.mipmap.icon_note35,R.mipmap.icon_note35,Color.parseColor("#ffa41f") , Color.parseColor("#EEEEEE"),true),
    Color_36(false,false,1,R.mipmap.icon_note36,R.mipmap.icon_note36,R.mipmap.icon_note36,Color.parseColor("#ff665f") , Color.parseColor("#EEEEEE"),true),
    Color_37(false,false,1,R.mipmap.icon_note37,R.mipmap.icon_note37,R.mipmap.icon_note37,Color.parseColor("#ff954d") , Color.parseColor("#EEEEEE"),true),
    Color_38(false,false,1,R.mipmap.icon_note38,R.mipmap.icon_note38,R.mipmap.icon_note38,Color.parseColor("#ffb7c5") , Color.parseColor("#EEEEEE"),true),
    Color_39(false,false,1,R.mipmap.icon_note39,R.mipmap.icon_note39,R.mipmap.icon_note39,Color.parseColor("#a5be7d") , Color.parseColor("#EEEEEE"),true),
    Color_40(false,false,1,R.mipmap.icon_note40,R.mipmap.icon_note40,R.mipmap.icon_note40,Color.parseColor("#fb5754") , Color.parseColor("#EEEEEE"),true),
    Color_41(false,false,1,R.mipmap.icon_note41,R.mipmap.icon_note41,R.mipmap.icon_note41,Color.parseColor("#fb5754") , Color.parseColor("#EEEEEE"),true),
    Color_42(false,false,1,R.mipmap.icon_note42,R.mipmap.icon_note42,R.mipmap.icon_note42,Color.parseColor("#de5e88") , Color.parseColor("#EEEEEE"),true),
    Color_43(false,false,1,R.mipmap.icon_note43,R.mipmap.icon_note43,R.mipmap.icon_note43,Color.parseColor("#5698d2") , Color.parseColor("#EEEEEE"),true),
    Color_44(false,false,1,R.mipmap.icon_note44,R.mipmap.icon_note44,R.mipmap.icon_note44,Color.parseColor("#d81e06") , Color.parseColor("#EEEEEE"),true),
    Color_45(false,false,1,R.mipmap.icon_note45,R.mipmap.icon_note45,R.mipmap.icon_note45,Color.parseColor("#d4237a") , Color.parseColor("#EEEEEE"),true),
    Color_46(false,false,1,R.mipmap.icon_note46,R.mipmap.icon_note46,R.mipmap.icon_note46,Color.parseColor("#4ab0f1") , Color.parseColor("#EEEEEE"),true),
    Color_47(false,false,1,R.mipmap.icon_note47,R.mipmap.icon_note47,R.mipmap.icon_note47,Color.parseColor("#DA1E06") , Color.parseColor("#EEEEEE"),true),
    Color_48(false,false,1,R.mipmap.icon_note48,R.mipmap.icon_note48,R.mipmap.icon_note48,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_49(false,false,1,R.mipmap.icon_note49,R.mipmap.icon_note49,R.mipmap.icon_note49,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_50(false,false,1,R.mipmap.icon_note50,R.mipmap.icon_note50,R.mipmap.icon_note50,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_51(false,false,1,R.mipmap.icon_note51,R.mipmap.icon_note51,R.mipmap.icon_note51,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_52(false,false,1,R.mipmap.icon_note52,R.mipmap.icon_note52,R.mipmap.icon_note52,Color.parseColor("#FC6B12") , Color.parseColor("#EEEEEE"),true),
    Color_53(false,false,1,R.mipmap.icon_note53,R.mipmap.icon_note53,R.mipmap.icon_note53,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_54(false,false,1,R.mipmap.icon_note54,R.mipmap.icon_note54,R.mipmap.icon_note54,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_55(false,false,1,R.mipmap.icon_note55,R.mipmap.icon_note55,R.mipmap.icon_note55,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_56(false,false,1,R.mipmap.icon_note56,R.mipmap.icon_note56,R.mipmap.icon_note56,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_57(false,false,1,R.mipmap.icon_note57,R.mipmap.icon_note57,R.mipmap.icon_note57,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_58(false,false,1,R.mipmap.icon_note58,R.mipmap.icon_note58,R.mipmap.icon_note58,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_59(false,false,1,R.mipmap.icon_note59,R.mipmap.icon_note59,R.mipmap.icon_note59,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_60(false,false,1,R.mipmap.icon_note60,R.mipmap.icon_note60,R.mipmap.icon_note60,Color.parseColor("#FEC02B") , Color.parseColor("#EEEEEE"),true),
    Color_61(false,false,1,R.mipmap.icon_note61,R.mipmap.icon_note61,R.mipmap.icon_note61,Color.parseColor("#D21E1E") , Color.parseColor("#EEEEEE"),true),
    Color_62(false,false,1,R.mipmap.icon_note62,R.mipmap.icon_note62,R.mipmap.icon_note62,Color.parseColor("#FD4ABB") , Color.parseColor("#EEEEEE"),true),
    Color_63(false,false,1,R.mipmap.icon_note63,R.mipmap.icon_note63,R.mipmap.icon_note63,Color.parseColor("#6CE708") , Color.parseColor("#EEEEEE"),true),
    Color_64(false,false,1,R.mipmap.icon_note64,R.mipmap.icon_note64,R.mipmap.icon_note64,Color.parseColor("#247BFF") , Color.parseColor("#EEEEEE"),true),
    Color_65(false,false,1,R.mipmap.icon_note65,R.mipmap.icon_note65,R.mipmap.icon_note65,Color.parseColor("#B138FF") , Color.parseColor("#EEEEEE"),true),
    Color_66(false,false,1,R.mipmap.icon_note66,R.mipmap.icon_note66,R.mipmap.icon_note66,Color.parseColor("#276FF5") , Color.parseColor("#EEEEEE"),true),
    Color_67(false,false,1,R.mipmap.icon_note67,R.mipmap.icon_note67,R.mipmap.icon_note67,Color.parseColor("#75BEF0") , Color.parseColor("#EEEEEE"),true),
    Color_68(false,false,1,R.mipmap.icon_note68,R.mipmap.icon_note68,R.mipmap.icon_note68,Color.parseColor("#B31419") , Color.parseColor("#EEEEEE"),true),
    Color_69(false,false,1,R.mipmap.icon_note69,R.mipmap.icon_note69,R.mipmap.icon_note69,Color.parseColor("#D6600B") , Color.parseColor("#EEEEEE"),true),
    Color_70(false,false,1,R.mipmap.icon_note70,R.mipmap.icon_note70,R.mipmap.icon_note70,Color.parseColor("#C6B622") , Color.parseColor("#EEEEEE"),true),
    Color_71(false,false,1,R.mipmap.icon_note71,R.mipmap.icon_note71,R.mipmap.icon_note71,Color.parseColor("#AAAAAA") , Color.parseColor("#EEEEEE"),true),
    Color_72(false,false,1,R.mipmap.icon_note72,R.mipmap.icon_note72,R.mipmap.icon_note72,Color.parseColor("#FAE21D") , Color.parseColor("#EEEEEE"),true),
    Color_73(false,false,1,R.mipmap.icon_note73,R.mipmap.icon_note73,R.mipmap.icon_note73,Color.parseColor("#B61037") , Color.parseColor("#EEEEEE"),true),
    Color_74(false,false,1,R.mipmap.icon_note74,R.mipmap.icon_note74,R.mipmap.icon_note74,Color.parseColor("#BC890A") , Color.parseColor("#EEEEEE"),true),
    /**
     * The semicolon closes the constant list. Everything after it is shared fields and methods
     * that each constant carries separately.
     */
    Color_75(false,false,1,R.mipmap.icon_note75,R.mipmap.icon_note75,R.mipmap.icon_note75,Color.parseColor("#DE2842") , Color.parseColor("#EEEEEE"),true);
    //@formatter:on


    NoteEnum(boolean isVip, boolean selected, int id, int bgOn, int bgOff, int icon, int presetColor, int bgColor, boolean illu_switch) {
        // Every constant above calls this nine-argument constructor. Each assignment sets a
        // different field, so their order has no effect. It overwrites illu_switch, whose field
        // initializer has already run, because enum instance initializers execute before the
        // constructor body.
        this.isVip = isVip;
        this.icon = icon;
        this.selected = selected;
        this.illu_switch = illu_switch;
        this.id = id;
        this.bgColor = bgColor;
        this.bgOff = bgOff;
        this.bgOn = bgOn;
        this.presetColor = presetColor;
    }
    /**
     * This overload never assigns bgColor, so the field keeps its default 0. As an ARGB int, 0 is
     * fully transparent black, not the #EEEEEE that the listed entries pass. illu_switch is still
     * set explicitly.
     */
    NoteEnum(boolean isVip, boolean selected, int id, int bgOn, int bgOff, int icon, int presetColor, boolean illu_switch) {
        this.isVip = isVip;
        this.icon = icon;
        this.selected = selected;
        this.id = id;
        this.bgOff = bgOff;
        this.bgOn = bgOn;
        this.presetColor = presetColor;
        this.illu_switch = illu_switch;
    }



    /**
     * This overload sets neither bgColor nor illu_switch. An entry built this way gets bgColor 0
     * and illu_switch true, the latter from the field initializer further down.
     */
    NoteEnum(boolean isVip, boolean selected, int id, int bgOn, int bgOff, int icon, int presetColor) {
        this.isVip = isVip;
        this.icon = icon;
        this.selected = selected;
        this.id = id;
        this.bgOff = bgOff;
        this.bgOn = bgOn;
        this.presetColor = presetColor;
    }

    /**
     * ARGB colour int taken from Color.parseColor for colour entries. It is -1 for Color_clear and
     * -10086 for Color_switch. It is mutable, so a value read later may differ from the declared
     * one.
     */
    private int presetColor;

    public int getPresetColor() {
        return presetColor;
    }

    /**
     * Changes the preset colour on the shared constant itself. Every holder of this constant sees
     * the new value until it is set again, and a fresh values() call returns the modified entry,
     * not a copy.
     */
    public void setPresetColor(int presetColor) {
        this.presetColor = presetColor;
    }

    /**
     * Background colour passed by the nine-argument constructor. For every listed entry it is
     * #EEEEEE, stored as 0xFFEEEEEE.
     */
    private int bgColor;

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * False for every declared constant. It becomes true only through setVip, and that change then
     * applies to the constant for all its users.
     */
    private boolean isVip;

    /**
     * The boolean field is named isVip, while the accessor pair is setVip and isVip(). Code that
     * looks fields up by bean naming sees a property called vip.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * Returns false for every constant, whatever its id or flags, so no entry here ever reports
     * itself through this check.
     */
    public boolean isMore() {
        return false;
    }
    /**
     * Tests the id, not the colour. Color_17's #ffffff parses to 0xFFFFFFFF, which is -1 as an
     * int, the same presetColor as Color_clear. A test on presetColor == -1 would match both
     * entries, while id -1 matches only Color_clear.
     */
    public boolean isClear() {
        return id == -1;
    }

    /**
     * Reference comparison works here because each enum constant is a single instance, including
     * after deserialization. The result does not depend on id, presetColor or any field a setter
     * may have changed.
     */
    public boolean isSwitch() {
        return this == Color_switch;
    }

    /**
     * The initializer value true is what the seven-argument constructor leaves in place. The other
     * two constructors overwrite it with their own argument.
     */
    private boolean illu_switch = true;

    /**
     * True for every declared constant, because each passes true as its last constructor argument.
     * Only setIlluSwitchOn can turn it off, and that change is shared by everything holding the
     * constant.
     */
    public boolean isIlluSwitchOn() {
        return illu_switch;
    }

    public void setIlluSwitchOn(boolean illu_switch) {
        this.illu_switch = illu_switch;
    }

    /**
     * Holds -1 for Color_clear, -2 for Color_switch and 1 for every other entry. It has no setter,
     * so isClear always gives the same answer for a given constant. It cannot be used as a unique
     * key among colour entries.
     */
    private int id;

    public int getId() {
        return id;
    }

    /**
     * Plain drawable resource id. For Color_clear it is the same default drawable as bgOn and
     * bgOff, and for colour entries it equals both of those as well.
     */
    private int icon;

    /**
     * Returns the drawable resource id as last set, either by the constructor or by setIcon.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Drawable shown in the on state. For every entry except Color_switch it equals bgOff, so
     * toggling between the two states shows the same image unless a setter changes one of them.
     */
    private int bgOn;

    public int getBgOn() {
        return bgOn;
    }

    public void setBgOn(int bgOn) {
        this.bgOn = bgOn;
    }

    /**
     * Drawable shown in the off state. Only Color_switch declares one that differs from bgOn.
     */
    private int bgOff;

    public int getBgOff() {
        return bgOff;
    }

    public void setBgOff(int bgOff) {
        this.bgOff = bgOff;
    }

    /**
     * Starts true only for Color_clear. setSelected changes just this one constant and leaves all
     * others as they are. Any code that needs a single selected entry must clear the previous one
     * itself.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    /**
     * The flag lives on the shared constant. A selection made in one place stays visible wherever
     * the enum is read, until some caller resets it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
