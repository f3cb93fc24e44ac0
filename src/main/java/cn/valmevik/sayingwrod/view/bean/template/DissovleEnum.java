/*
 * Holds the dissolve effect choices shown in a picker: a clear entry first, numbered effects 1 to
 * 49, and a more entry last. Each constant keeps an id, a VIP flag, a selection flag, a
 * description, an icon resource and a background color. Most of these can be changed through
 * setters on the shared constant, so any change is seen by every user of the enum. createLocalPath
 * derives where a constant's image file should live from its name, but the local path is only
 * recorded when a caller passes it to setLocalPath. isEnable separates the two control entries
 * from the real effects.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.graphics.Color;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.FileUtil;

import java.io.File;

public enum DissovleEnum{
    /**
     * Every entry gets the same background, parsed from #EEEEEE when the enum class initializes.
     * The six-digit form of Color.parseColor yields an opaque color, 0xFFEEEEEE.
     */
    dissovle_clear(0, false, true, "描述", R.mipmap.icon_preview_config_default, Color.parseColor("#EEEEEE")),
    /**
     * Only dissovle_clear starts selected. Only the clear, first and more entries are free
     * regardless of Constant.freeSaveVipConfig.
     */
    dissovle_1(1, false, false, "描述", R.mipmap.icon_dissovle1, Color.parseColor("#EEEEEE")),
    dissovle_2(2, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle2, Color.parseColor("#EEEEEE")),
    dissovle_3(3, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle3, Color.parseColor("#EEEEEE")),
    dissovle_4(4, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle4, Color.parseColor("#EEEEEE")),
    dissovle_5(5, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle5, Color.parseColor("#EEEEEE")),
    dissovle_6(6, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle6, Color.parseColor("#EEEEEE")),
    dissovle_7(7, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle7, Color.parseColor("#EEEEEE")),
    dissovle_8(8, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle8, Color.parseColor("#EEEEEE")),
    dissovle_9(9, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle9, Color.parseColor("#EEEEEE")),
    dissovle_10(10, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle10, Color.parseColor("#EEEEEE")),
    dissovle_11(11, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle11, Color.parseColor("#EEEEEE")),
    dissovle_12(12, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle12, Color.parseColor("#EEEEEE")),
    dissovle_13(13, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle13, Color.parseColor("#EEEEEE")),
    dissovle_14(14, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle14, Color.parseColor("#EEEEEE")),
    dissovle_15(15, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle15, Color.parseColor("#EEEEEE")),
    dissovle_16(16, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle16, Color.parseColor("#EEEEEE")),
    dissovle_17(17, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle17, Color.parseColor("#EEEEEE")),
    dissovle_18(18, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle18, Color.parseColor("#EEEEEE")),
    dissovle_19(19, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle19, Color.parseColor("#EEEEEE")),
    dissovle_20(20, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle20, Color.parseColor("#EEEEEE")),
    dissovle_21(21, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle21, Color.parseColor("#EEEEEE")),
    dissovle_22(22, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle22, Color.parseColor("#EEEEEE")),
    dissovle_23(23, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle23, Color.parseColor("#EEEEEE")),
    dissovle_24(24, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle24, Color.parseColor("#EEEEEE")),
    dissovle_25(25, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle25, Color.parseColor("#EEEEEE")),
    dissovle_26(26, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle26, Color.parseColor("#EEEEEE")),
    dissovle_27(27, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle27, Color.parseColor("#EEEEEE")),
    dissovle_28(28, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle28, Color.parseColor("#EEEEEE")),
    dissovle_29(29, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle29, Color.parseColor("#EEEEEE")),
    dissovle_30(30, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle30, Color.parseColor("#EEEEEE")),
    dissovle_31(31, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle31, Color.parseColor("#EEEEEE")),
    dissovle_32(32, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle32, Color.parseColor("#EEEEEE")),
    dissovle_33(33, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle33, Color.parseColor("#EEEEEE")),
    dissovle_34(34, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle34, Color.parseColor("#EEEEEE")),
    dissovle_35(35, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle35, Color.parseColor("#EEEEEE")),
    dissovle_36(36, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle36, Color.parseColor("#EEEEEE")),
    dissovle_37(37, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle37, Color.parseColor("#EEEEEE")),
    dissovle_38(38, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle38, Color.parseColor("#EEEEEE")),
    dissovle_39(39, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle39, Color.parseColor("#EEEEEE")),
    dissovle_40(40, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle40, Color.parseColor("#EEEEEE")),
    dissovle_41(41, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle41, Color.parseColor("#EEEEEE")),
    dissovle_42(42, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle42, Color.parseColor("#EEEEEE")),
    dissovle_43(43, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle43, Color.parseColor("#EEEEEE")),
    dissovle_44(44, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle44, Color.parseColor("#EEEEEE")),
    dissovle_45(45, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle45, Color.parseColor("#EEEEEE")),
    dissovle_46(46, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle46, Color.parseColor("#EEEEEE")),
    dissovle_47(47, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle47, Color.parseColor("#EEEEEE")),
    dissovle_48(48, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle48, Color.parseColor("#EEEEEE")),
    dissovle_49(49, Constant.freeSaveVipConfig, false, "描述", R.mipmap.icon_dissovle49, Color.parseColor("#EEEEEE")),
    dissovle_more(35, false, false, "更多", R.mipmap.icon_preview_config_more, Color.parseColor("#EEEEEE"));

    private String assetsPath;
    /**
     * Null until a caller stores a path with setLocalPath; createLocalPath only computes a path
     * and does not assign it here.
     */
    private String localPath;
    /**
     * Effect number read by callers; the clear entry is 0, and the numbered entries match their
     * suffix.
     */
    private int id;
    private boolean vip;
    /**
     * Named select here, but filled from the constructor's selected argument and exposed through
     * isSelect and setSelect.
     */
    private boolean select;
    private String des;
    private int resId;
    private int bgColor;

    DissovleEnum(int id, boolean vip, boolean selected, String des, int resId, int bgColor) {
        this.id = id;
        this.vip = vip;
        this.select = selected;
        this.des = des;
        this.resId = resId;
        this.bgColor = bgColor;
    }

    /**
     * Joins FileUtil.getBgPath(), the platform separator, the constant name and .png, so
     * dissovle_7 maps to a file named dissovle_7.png in that directory. The result is not cached,
     * so getBgPath is called again on every call.
     */
    public String createLocalPath(){
        return FileUtil.getBgPath() + File.separator + name() + ".png";
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Stores whatever path is given, including null, without checking that the file exists;
     * createLocalPath is what produces the expected value.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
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

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing id does not affect createLocalPath, which is keyed on name() rather than id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getDes() {
        // Returns the display text given to each constant; all numbered entries share the clear
        // entry's text, while the more entry has its own.
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Returns false only for dissovle_clear and dissovle_more and true for the 49 numbered
     * effects. The identity check is exact because each enum constant exists once.
     */
    public boolean isEnable(){
        return this != dissovle_clear && this != dissovle_more;
    }
}
