/*
 * Defines the fixed palette of title gradient presets, each bundling two or three gradient stops,
 * a numeric id, a background value, a label and two mutable flags. Entries built with the
 * seven-argument constructor leave the middle stop at the COLOR_DISABLE sentinel, so getColors
 * returns two stops, while the four entries with a middle stop return three. Selection and VIP
 * status are plain fields on the enum singletons, so a change through setSelected or setVip is
 * seen by every holder of that constant for the rest of the process.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;

public enum TitleGradualEnum {
    /**
     * The clear entry has id -1, which isClear tests, two equal stops and a mipmap resource id in
     * the bg slot.
     */
    Color_clear(false, true, -1,
            Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
            R.mipmap.icon_preview_config_default, "清除"),//清除

    /**
     * Color_1 is the only gradient hard-wired as non-VIP. For it and every later Color_n the id
     * equals n, which also equals ordinal(), while Color_clear has ordinal 0 but id -1.
     */
    Color_1(false, false, 1,
            Color.parseColor("#7568A8"), Color.parseColor("#FAD66C"), Color.parseColor("#000000"), "渐变1"),
    /**
     * From Color_2 on, the VIP flag is whatever Constant.freeSaveVipConfig holds when this enum
     * class is initialized. After that only setVip changes it.
     */
    Color_2(Constant.freeSaveVipConfig, false, 2,
            Color.parseColor("#55BFFF"), Color.parseColor("#F7657B"), Color.parseColor("#000000"), "渐变2"),
    Color_3(Constant.freeSaveVipConfig, false, 3,
            Color.parseColor("#8169C3"), Color.parseColor("#EAAFC8"), Color.parseColor("#000000"), "渐变3"),
    Color_4(Constant.freeSaveVipConfig, false, 4,
            Color.parseColor("#BFFF9C"), Color.parseColor("#A1FFE2"), Color.parseColor("#000000"), "渐变4"),
    /**
     * Color_5 has four color arguments and so uses the eight-argument constructor. They read as
     * start #FFD36E, middle #FFF980, end #FFA981, then bg #000000, and getColors returns the three
     * stops in that order.
     */
    Color_5(Constant.freeSaveVipConfig, false, 5,
            Color.parseColor("#FFD36E"), Color.parseColor("#FFF980"), Color.parseColor("#FFA981"), Color.parseColor("#000000"), "渐变5"),
    Color_6(Constant.freeSaveVipConfig, false, 6,
            Color.parseColor("#71B4EE"), Color.parseColor("#FBF7C5"), Color.parseColor("#000000"), "渐变6"),
    Color_7(Constant.freeSaveVipConfig, false, 7,
            Color.parseColor("#656463"), Color.parseColor("#989E5C"), Color.parseColor("#000000"), "渐变7"),
    Color_8(Constant.freeSaveVipConfig, false, 8,
            Color.parseColor("#A44F83"), Color.parseColor("#521E5C"), Color.parseColor("#000000"), "渐变8"),
    Color_9(Constant.freeSaveVipConfig, false, 9,
            Color.parseColor("#9BAAEF"), Color.parseColor("#5246A9"), Color.parseColor("#000000"), "渐变9"),
    Color_10(Constant.freeSaveVipConfig, false, 10,
            Color.parseColor("#483231"), Color.parseColor("#B52622"), Color.parseColor("#000000"), "渐变10"),
    /**
     * Color_11, like Color_5, Color_12 and Color_26, passes four colors. The fourth is bg, not a
     * fourth stop.
     */
    Color_11(Constant.freeSaveVipConfig, false, 11,
            Color.parseColor("#455C7C"), Color.parseColor("#6D5C7B"), Color.parseColor("#A66782"), Color.parseColor("#000000"), "渐变11"),
    Color_12(Constant.freeSaveVipConfig, false, 12,
            Color.parseColor("#77D0AF"), Color.parseColor("#FD8D09"), Color.parseColor("#FF5454"), Color.parseColor("#000000"), "渐变12"),
    Color_13(Constant.freeSaveVipConfig, false, 13,
            Color.parseColor("#515F5C"), Color.parseColor("#C3B898"), Color.parseColor("#000000"), "渐变13"),
    Color_14(Constant.freeSaveVipConfig, false, 14,
            Color.parseColor("#3C8DBA"), Color.parseColor("#D48F53"), Color.parseColor("#000000"), "渐变14"),
    Color_15(Constant.freeSaveVipConfig, false, 15,
            Color.parseColor("#EC638D"), Color.parseColor("#857BE4"), Color.parseColor("#000000"), "渐变15"),
    Color_16(Constant.freeSaveVipConfig, false, 16,
            Color.parseColor("#BB434C"), Color.parseColor("#5F1B4E"), Color.parseColor("#000000"), "渐变16"),
    Color_17(Constant.freeSaveVipConfig, false, 17,
            Color.parseColor("#36104B"), Color.parseColor("#B2473A"), Color.parseColor("#000000"), "渐变17"),
    Color_18(Constant.freeSaveVipConfig, false, 18,
            Color.parseColor("#F9DFC0"), Color.parseColor("#BE3644"), Color.parseColor("#000000"), "渐变18"),
    Color_19(Constant.freeSaveVipConfig, false, 19,
            Color.parseColor("#25B492"), Color.parseColor("#93C93D"), Color.parseColor("#000000"), "渐变19"),
    Color_20(Constant.freeSaveVipConfig, false, 20,
            Color.parseColor("#F0F59F"), Color.parseColor("#CDC83E"), Color.parseColor("#000000"), "渐变20"),
    Color_21(Constant.freeSaveVipConfig, false, 21,
            Color.parseColor("#00E66E"), Color.parseColor("#0485DA"), Color.parseColor("#000000"), "渐变21"),
    Color_22(Constant.freeSaveVipConfig, false, 22,
            Color.parseColor("#FC5220"), Color.parseColor("#FAD66C"), Color.parseColor("#000000"), "渐变22"),
    Color_23(Constant.freeSaveVipConfig, false, 23,
            Color.parseColor("#7EE5D5"), Color.parseColor("#AAB9E6"), Color.parseColor("#000000"), "渐变23"),
    Color_24(Constant.freeSaveVipConfig, false, 24,
            Color.parseColor("#7E703C"), Color.parseColor("#D3CAB8"), Color.parseColor("#000000"), "渐变24"),
    Color_25(Constant.freeSaveVipConfig, false, 25,
            Color.parseColor("#E3E9BE"), Color.parseColor("#F2575A"), Color.parseColor("#000000"), "渐变25"),
    Color_26(Constant.freeSaveVipConfig, false, 26,
            Color.parseColor("#302B63"), Color.parseColor("#AE2222"), Color.parseColor("#F7AE2C"), Color.parseColor("#000000"), "渐变26"),
    Color_27(Constant.freeSaveVipConfig, false, 27,
            Color.parseColor("#6BBFA5"), Color.parseColor("#E9BB49"), Color.parseColor("#000000"), "渐变27"),
    Color_28(Constant.freeSaveVipConfig, false, 28,
            Color.parseColor("#CBD6FD"), Color.parseColor("#E2E1E4"), Color.parseColor("#000000"), "渐变28"),
    Color_29(Constant.freeSaveVipConfig, false, 29,
            Color.parseColor("#3669FA"), Color.parseColor("#132ED8"), Color.parseColor("#000000"), "渐变29"),
    Color_30(Constant.freeSaveVipConfig, false, 30,
            Color.parseColor("#DBAAC5"), Color.parseColor("#FEF5DA"), Color.parseColor("#000000"), "渐变30"),
    Color_31(Constant.freeSaveVipConfig, false, 31,
            Color.parseColor("#5CABDB"), Color.parseColor("#E5F5FC"), Color.parseColor("#000000"), "渐变31"),
    Color_32(Constant.freeSaveVipConfig, false, 32,
            Color.parseColor("#14930C"), Color.parseColor("#051404"), Color.parseColor("#000000"), "渐变32"),
    Color_33(Constant.freeSaveVipConfig, false, 33,
            Color.parseColor("#40CBDE"), Color.parseColor("#5C8AE4"), Color.parseColor("#000000"), "渐变33"),
    Color_34(Constant.freeSaveVipConfig, false, 34,
            Color.parseColor("#29487F"), Color.parseColor("#F49D7A"), Color.parseColor("#000000"), "渐变34"),
    Color_35(Constant.freeSaveVipConfig, false, 35,
            Color.parseColor("#469A4C"), Color.parseColor("#2B4481"), Color.parseColor("#000000"), "渐变35"),
    Color_36(Constant.freeSaveVipConfig, false, 36,
            Color.parseColor("#F24F48"), Color.parseColor("#FEEEEE"), Color.parseColor("#000000"), "渐变36"),
    Color_37(Constant.freeSaveVipConfig, false, 37,
            Color.parseColor("#051257"), Color.parseColor("#1BAAD6"), Color.parseColor("#000000"), "渐变37"),
    Color_38(Constant.freeSaveVipConfig, false, 38,
            Color.parseColor("#E6944E"), Color.parseColor("#69D9AC"), Color.parseColor("#000000"), "渐变38"),
    Color_39(Constant.freeSaveVipConfig, false, 39,
            Color.parseColor("#E29485"), Color.parseColor("#D67277"), Color.parseColor("#000000"), "渐变39"),
    Color_40(Constant.freeSaveVipConfig, false, 40,
            Color.parseColor("#2F0E3B"), Color.parseColor("#B99FC1"), Color.parseColor("#000000"), "渐变40"),;

    /**
     * Every constant passes false here, so nothing starts selected, and only setSelected changes
     * it.
     */
    private boolean selected;
    private int bg;
    private boolean isVip;
    /**
     * All three stops default to COLOR_DISABLE before the constructor body runs. The
     * seven-argument constructor never assigns colorMiddle, which is how two-stop entries are told
     * apart.
     */
    private int colorStart = COLOR_DISABLE;
    private int colorEnd = COLOR_DISABLE;
    private int colorMiddle = COLOR_DISABLE;
    private String tag;
    private int id;

    /**
     * Marks a stop as not set, as isMiddleEnable shows. Color.parseColor on a six-digit hex string
     * yields alpha 0xFF, which makes the int negative, so a parsed stop can never equal this
     * positive value and be taken for a missing one.
     */
    public static final int COLOR_DISABLE = 10086;

    public boolean isMiddleEnable() {
        return colorMiddle != COLOR_DISABLE;
    }

    public int getColorStart() {
        return colorStart;
    }

    public int getColorEnd() {
        return colorEnd;
    }

    /**
     * Three-stop constructor. The argument order is start, middle, end, then bg, so the middle
     * stop comes second, not last.
     */
    TitleGradualEnum(boolean isVip, boolean selected, int id, int colorStart, int colorMiddle, int colorEnd, int bg, String tag) {
        this.isVip = isVip;
        this.bg = bg;
        this.selected = selected;
        this.id = id;
        this.colorStart = colorStart;
        this.colorMiddle = colorMiddle;
        this.colorEnd = colorEnd;
        this.tag = tag;
    }

    /**
     * Two-stop constructor. colorMiddle keeps its COLOR_DISABLE initializer, so isMiddleEnable
     * returns false for every entry built here.
     */
    TitleGradualEnum(boolean isVip, boolean selected, int id, int colorStart, int colorEnd, int bg, String tag) {
        this.isVip = isVip;
        this.bg = bg;
        this.selected = selected;
        this.id = id;
        this.colorStart = colorStart;
        this.colorEnd = colorEnd;
        this.tag = tag;
    }

    /**
     * Overrides the VIP flag of this constant for the whole process, and every later isVip call on
     * it sees the new value.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * Recognizes the clear entry by its id rather than by identity. Among the listed constants
     * only Color_clear carries -1.
     */
    public boolean isClear() {
        return id == -1;
    }

    public boolean isMore() {
        return id == -2;
    }

    /**
     * Returns a mipmap resource id for Color_clear but a parsed color for every gradient entry,
     * since those pass Color.parseColor("#000000") into the same slot. Callers must tell the two
     * apart, for example with isClear.
     */
    public int getBg() {
        return bg;
    }

    /**
     * Builds a new array on each call, so callers may modify it without touching the enum. The
     * length is 3 for Color_5, 11, 12 and 26 and 2 for all the rest, including Color_clear.
     */
    public int[] getColors() {
        if (isMiddleEnable()) {
            return new int[]{colorStart, colorMiddle, colorEnd};
        }
        return new int[]{colorStart, colorEnd};
    }

    public String getTag() {
        return tag;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The flag lives on the singleton constant, so marking one entry does not unmark the others. A
     * caller that wants a single selection must reset the rest itself.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
