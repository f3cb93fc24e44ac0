/*
 * Catalogue of translation options. Each constant bundles a position, a VIP flag, a selection
 * flag, a display label, a language code and a mipmap icon resource. Enum constants are single
 * shared instances, so every setter changes the option for all code in the process, and the
 * selected and vip flags act as global state. isEnable separates the two leading non-language
 * entries from the rest.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.R;

import java.io.Serializable;

/**
 * Java serializes enum constants by name only, so values changed through the setters are not
 * written out; a deserialized reference resolves to the live constant with whatever state it has
 * in this process.
 */
public enum TranslateEnum implements Serializable {

    /**
     * This is the only constant created with selected set to true. It shares its display label
     * with trans_en but carries a different language code.
     */
    trans_clear(0, false, true, "英语", "clear", R.mipmap.icon_preview_config_default),
    trans_italic(1, false, false, "斜体", "italic", R.mipmap.icon_preview_config_default),

    /**
     * trans_en is the last constant built with vip false; every constant after it passes true.
     */
    trans_en(2, false, false, "英语", "en", R.mipmap.icon_en),
    trans_yue(3, true, false, "粤语", "yue", R.mipmap.icon_yue),
    trans_jp(4, true, false, "日语", "jp", R.mipmap.icon_jp),
    trans_kor(5, true, false, "韩语", "kor", R.mipmap.icon_kor),
    trans_fra(6, true, false, "法语", "fra", R.mipmap.icon_fra),
    trans_th(7, true, false, "泰语", "th", R.mipmap.icon_th),
    trans_ru(8, true, false, "俄语", "ru", R.mipmap.icon_ru),
    trans_de(9, true, false, "德语", "de", R.mipmap.icon_de),
    trans_wyw(10, true, false, "文言文", "wyw", R.mipmap.icon_wyw),
    trans_vie(11, true, false, "越南语", "vie", R.mipmap.icon_vie),
    trans_spa(12, true, false, "西班牙", "spa", R.mipmap.icon_spa),
    trans_ara(13, true, false, "阿拉伯", "ara", R.mipmap.icon_ara),
    trans_pt(14, true, false, "葡萄牙", "pt", R.mipmap.icon_pt),
    trans_it(15, true, false, "意大利", "it", R.mipmap.icon_it),
    trans_el(16, true, false, "希腊语", "el", R.mipmap.icon_el),
    trans_nl(17, true, false, "荷兰语", "nl", R.mipmap.icon_nl),
    trans_pl(18, true, false, "波兰语", "pl", R.mipmap.icon_pl),
    trans_dan(19, true, false, "丹麦语", "dan", R.mipmap.icon_dan),
    trans_fin(20, true, false, "芬兰语", "fin", R.mipmap.icon_fin),
    trans_cs(21, true, false, "捷克语", "cs", R.mipmap.icon_cs),
    trans_swe(22, true, false, "瑞典语", "swe", R.mipmap.icon_swe),
    trans_hu(23, true, false, "匈牙利语", "hu", R.mipmap.icon_hu);

    /**
     * The constructor overwrites the -1 and false initial values for every constant. pos starts
     * equal to ordinal() (0 to 23), but setPos can make the two differ.
     */
    int pos = -1;
    boolean vip = false;
    boolean selected = false;
    int bgRes;

    String value;
    String language;

    TranslateEnum(int pos, boolean isVip, boolean isSelected, String value, String language, int bgRes) {
        this.vip = isVip;
        this.pos = pos;
        this.value = value;
        this.language = language;
        this.bgRes = bgRes;
        this.selected = isSelected;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getBgRes() {
        return bgRes;
    }

    public void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Identity comparison is enough because each constant is a singleton; this returns false for
     * trans_clear and trans_italic and true for the other 22.
     */
    public boolean isEnable() {
        return  !(this == TranslateEnum.trans_clear || this == TranslateEnum.trans_italic);
    }
}
