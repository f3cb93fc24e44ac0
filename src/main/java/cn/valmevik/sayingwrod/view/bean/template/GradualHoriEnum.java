/*
 * Holds the same forty numbered color presets and two sentinels as GradualEnum, each with an id, a
 * bg value, start, optional middle and end colors, a VIP flag and a selected flag, all exposed
 * through CommonConfigAdapterBean. Color_clear (id -1) and Color_more (id -2) are detected by
 * identity and store a mipmap id in bg, while the numbered presets store opaque black there.
 * getColors returns two or three colors depending on whether a middle color was supplied.
 * Selection and VIP flags live on the enum singletons, so setSelected and setVip affect every
 * holder of a constant.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import static cn.valmevik.sayingwrod.Constant.freeSaveVipConfig;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

/**
 * <p>描述：渐变-左右方向</p>
 */
public enum GradualHoriEnum implements CommonConfigAdapterBean<Drawable> {

    /**
     * Color_clear is the only constant that starts selected. It, Color_1 and Color_more are
     * non-VIP, and presets 2 to 40 copy freeSaveVipConfig as it stands when this enum is
     * initialized.
     */
    Color_clear(false, true, -1, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), R.mipmap.icon_preview_config_default),
    Color_1(false, false, 1, Color.parseColor("#7568A8"), Color.parseColor("#FAD66C"), Color.parseColor("#000000")),
    Color_2(freeSaveVipConfig, false, 2, Color.parseColor("#55BFFF"), Color.parseColor("#F7657B"), Color.parseColor("#000000")),
    Color_3(freeSaveVipConfig, false, 3, Color.parseColor("#8169C3"), Color.parseColor("#EAAFC8"), Color.parseColor("#000000")),
    Color_4(freeSaveVipConfig, false, 4, Color.parseColor("#BFFF9C"), Color.parseColor("#A1FFE2"), Color.parseColor("#000000")),
    Color_5(freeSaveVipConfig, false, 5, Color.parseColor("#FFD36E"), Color.parseColor("#FFF980"), Color.parseColor("#FFA981"), Color.parseColor("#000000")),
    Color_6(freeSaveVipConfig, false, 6, Color.parseColor("#71B4EE"), Color.parseColor("#FBF7C5"), Color.parseColor("#000000")),
    Color_7(freeSaveVipConfig, false, 7, Color.parseColor("#656463"), Color.parseColor("#989E5C"), Color.parseColor("#000000")),
    Color_8(freeSaveVipConfig, false, 8, Color.parseColor("#A44F83"), Color.parseColor("#521E5C"), Color.parseColor("#000000")),
    Color_9(freeSaveVipConfig, false, 9, Color.parseColor("#9BAAEF"), Color.parseColor("#5246A9"), Color.parseColor("#000000")),
    Color_10(freeSaveVipConfig, false, 10, Color.parseColor("#483231"), Color.parseColor("#B52622"), Color.parseColor("#000000")),
    /**
     * Seven-argument form in the order start, middle, end, bg, so Color_11 gives three colors:
     * #455C7C, #6D5C7B, #A66782.
     */
    Color_11(freeSaveVipConfig, false, 11, Color.parseColor("#455C7C"), Color.parseColor("#6D5C7B"), Color.parseColor("#A66782"), Color.parseColor("#000000")),
    Color_12(freeSaveVipConfig, false, 12, Color.parseColor("#77D0AF"), Color.parseColor("#FD8D09"), Color.parseColor("#FF5454"), Color.parseColor("#000000")),
    Color_13(freeSaveVipConfig, false, 13, Color.parseColor("#515F5C"), Color.parseColor("#C3B898"), Color.parseColor("#000000")),
    Color_14(freeSaveVipConfig, false, 14, Color.parseColor("#3C8DBA"), Color.parseColor("#D48F53"), Color.parseColor("#000000")),
    Color_15(freeSaveVipConfig, false, 15, Color.parseColor("#EC638D"), Color.parseColor("#857BE4"), Color.parseColor("#000000")),
    Color_16(freeSaveVipConfig, false, 16, Color.parseColor("#BB434C"), Color.parseColor("#5F1B4E"), Color.parseColor("#000000")),
    Color_17(freeSaveVipConfig, false, 17, Color.parseColor("#36104B"), Color.parseColor("#B2473A"), Color.parseColor("#000000")),
    Color_18(freeSaveVipConfig, false, 18, Color.parseColor("#F9DFC0"), Color.parseColor("#BE3644"), Color.parseColor("#000000")),
    Color_19(freeSaveVipConfig, false, 19, Color.parseColor("#25B492"), Color.parseColor("#93C93D"), Color.parseColor("#000000")),
    Color_20(freeSaveVipConfig, false, 20, Color.parseColor("#F0F59F"), Color.parseColor("#CDC83E"), Color.parseColor("#000000")),
    Color_21(freeSaveVipConfig, false, 21, Color.parseColor("#00E66E"), Color.parseColor("#0485DA"), Color.parseColor("#000000")),
    Color_22(freeSaveVipConfig, false, 22, Color.parseColor("#FC5220"), Color.parseColor("#FAD66C"), Color.parseColor("#000000")),
    Color_23(freeSaveVipConfig, false, 23, Color.parseColor("#7EE5D5"), Color.parseColor("#AAB9E6"), Color.parseColor("#000000")),
    Color_24(freeSaveVipConfig, false, 24, Color.parseColor("#7E703C"), Color.parseColor("#D3CAB8"), Color.parseColor("#000000")),
    Color_25(freeSaveVipConfig, false, 25, Color.parseColor("#E3E9BE"), Color.parseColor("#F2575A"), Color.parseColor("#000000")),
    Color_26(freeSaveVipConfig, false, 26, Color.parseColor("#302B63"), Color.parseColor("#AE2222"), Color.parseColor("#F7AE2C"), Color.parseColor("#000000")),
    Color_27(freeSaveVipConfig, false, 27, Color.parseColor("#6BBFA5"), Color.parseColor("#E9BB49"), Color.parseColor("#000000")),
    Color_28(freeSaveVipConfig, false, 28, Color.parseColor("#CBD6FD"), Color.parseColor("#E2E1E4"), Color.parseColor("#000000")),
    Color_29(freeSaveVipConfig, false, 29, Color.parseColor("#3669FA"), Color.parseColor("#132ED8"), Color.parseColor("#000000")),
    Color_30(freeSaveVipConfig, false, 30, Color.parseColor("#DBAAC5"), Color.parseColor("#FEF5DA"), Color.parseColor("#000000")),
    Color_31(freeSaveVipConfig, false, 31, Color.parseColor("#5CABDB"), Color.parseColor("#E5F5FC"), Color.parseColor("#000000")),
    Color_32(freeSaveVipConfig, false, 32, Color.parseColor("#14930C"), Color.parseColor("#051404"), Color.parseColor("#000000")),
    Color_33(freeSaveVipConfig, false, 33, Color.parseColor("#40CBDE"), Color.parseColor("#5C8AE4"), Color.parseColor("#000000")),
    Color_34(freeSaveVipConfig, false, 34, Color.parseColor("#29487F"), Color.parseColor("#F49D7A"), Color.parseColor("#000000")),
    Color_35(freeSaveVipConfig, false, 35, Color.parseColor("#469A4C"), Color.parseColor("#2B4481"), Color.parseColor("#000000")),
    Color_36(freeSaveVipConfig, false, 36, Color.parseColor("#F24F48"), Color.parseColor("#FEEEEE"), Color.parseColor("#000000")),
    Color_37(freeSaveVipConfig, false, 37, Color.parseColor("#051257"), Color.parseColor("#1BAAD6"), Color.parseColor("#000000")),
    Color_38(freeSaveVipConfig, false, 38, Color.parseColor("#E6944E"), Color.parseColor("#69D9AC"), Color.parseColor("#000000")),
    Color_39(freeSaveVipConfig, false, 39, Color.parseColor("#E29485"), Color.parseColor("#D67277"), Color.parseColor("#000000")),
    Color_40(freeSaveVipConfig, false, 40, Color.parseColor("#2F0E3B"), Color.parseColor("#B99FC1"), Color.parseColor("#000000")),
    /**
     * The last argument is R.mipmap.icon_preview_config_more, a resource id rather than a color,
     * just as Color_clear passes a mipmap id.
     */
    Color_more(false, false, -2, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), R.mipmap.icon_preview_config_more);

    /**
     * Marker meaning a color slot was never set. Colors parsed from #RRGGBB have full alpha and
     * are therefore negative ints, so they cannot match this value.
     */
    public static final int COLOR_DISABLE = 10086;

    private boolean isVip;
    /**
     * State on a shared singleton: once setSelected changes it, every user of this constant sees
     * the new value.
     */
    private boolean selected;
    private int id;
    /**
     * Either opaque black for numbered presets or a drawable resource id for the two sentinels.
     * Check isClear or isMore before treating it as a color.
     */
    private int bg;
    private int colorStart = COLOR_DISABLE;
    private int colorEnd = COLOR_DISABLE;
    /**
     * Initialized to the sentinel before any constructor runs, and only the seven-argument
     * constructor replaces it.
     */
    private int colorMiddle = COLOR_DISABLE;

    GradualHoriEnum(boolean isVip, boolean selected, int id, int colorStart, int colorEnd, int bg) {
        this.isVip = isVip;
        this.bg = bg;
        this.selected = selected;
        this.id = id;
        this.colorStart = colorStart;
        this.colorEnd = colorEnd;
    }

    /**
     * The middle color comes between start and end in the arguments, and bg always comes last.
     */
    GradualHoriEnum(boolean isVip, boolean selected, int id, int colorStart, int colorMiddle, int colorEnd, int bg) {
        this.isVip = isVip;
        this.bg = bg;
        this.selected = selected;
        this.id = id;
        this.colorStart = colorStart;
        this.colorMiddle = colorMiddle;
        this.colorEnd = colorEnd;
    }

    /**
     * True exactly for Color_5, Color_11, Color_12 and Color_26, the constants built with a middle
     * color.
     */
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
     * Replaces the VIP flag fixed at construction, and the new value persists on the singleton.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public boolean isVip() {
        return isVip;
    }

    @Override
    public boolean isClear() {
        return this == Color_clear;
    }

    @Override
    public boolean isMore() {
        return this == Color_more;
    }

    /**
     * Always null, so no drawable is supplied here.
     */
    @Override
    public Drawable imgRes() {
        return null;
    }

    public int getBg() {
        return bg;
    }

    /**
     * Returns a newly allocated array on each call. Color_26 gives {#302B63, #AE2222, #F7AE2C},
     * and Color_2 gives {#55BFFF, #F7657B}.
     */
    public int[] getColors() {
        return isMiddleEnable() ? new int[]{colorStart, colorMiddle, colorEnd} : new int[]{colorStart, colorEnd};
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        // Returns 5 for every constant, which separates these items from GradualEnum's, whose
        // items report 3.
        return 5;
    }
}
