/*
 * Catalogs the selectable beauty filters. Each constant pairs a filter key string with a mipmap
 * icon id and a string resource id for its label, and create() turns those three into a
 * BeautyFilter. getFiltersByFilterType walks values() in declaration order and calls create() on
 * each constant. The result is one fresh BeautyFilter per constant, 63 in all, and each filter's
 * list index equals its constant's ordinal.
 */
package cn.valmevik.sayingwrod.bean.beauty;

import cn.valmevik.sayingwrod.R;

import java.util.ArrayList;

/**
 * Declaration order is the contract here: values(), and so getFiltersByFilterType, return
 * constants in the order below, so inserting, removing or reordering a line shifts the list index
 * of every filter after it.
 */
public enum BeautyFilterEnum {
    /**
     * Ordinal 0 and first list entry; each of the first three groups has eight constants, so
     * zhiganhui_1 is index 8 and mitao_1 index 16.
     */
    ziran_1("ziran1", R.mipmap.filter_icon_natural_1, R.string.filter_ziran_1),//0
    ziran_2("ziran2", R.mipmap.filter_icon_natural_2, R.string.filter_ziran_2),
    ziran_3("ziran3", R.mipmap.filter_icon_natural_3, R.string.filter_ziran_3),
    ziran_4("ziran4", R.mipmap.filter_icon_natural_4, R.string.filter_ziran_4),
    ziran_5("ziran5", R.mipmap.filter_icon_natural_5, R.string.filter_ziran_5),
    ziran_6("ziran6", R.mipmap.filter_icon_natural_6, R.string.filter_ziran_6),
    ziran_7("ziran7", R.mipmap.filter_icon_natural_7, R.string.filter_ziran_7),
    ziran_8("ziran8", R.mipmap.filter_icon_natural_8, R.string.filter_ziran_8),
    zhiganhui_1("zhiganhui1", R.mipmap.filter_icon_texture_gray1, R.string.filter_zhiganhui_1),
    zhiganhui_2("zhiganhui2", R.mipmap.filter_icon_texture_gray2, R.string.filter_zhiganhui_2),
    zhiganhui_3("zhiganhui3", R.mipmap.filter_icon_texture_gray3, R.string.filter_zhiganhui_3),
    zhiganhui_4("zhiganhui4", R.mipmap.filter_icon_texture_gray4, R.string.filter_zhiganhui_4),
    zhiganhui_5("zhiganhui5", R.mipmap.filter_icon_texture_gray5, R.string.filter_zhiganhui_5),
    zhiganhui_6("zhiganhui6", R.mipmap.filter_icon_texture_gray6, R.string.filter_zhiganhui_6),
    zhiganhui_7("zhiganhui7", R.mipmap.filter_icon_texture_gray7, R.string.filter_zhiganhui_7),
    zhiganhui_8("zhiganhui8", R.mipmap.filter_icon_texture_gray8, R.string.filter_zhiganhui_8),
    mitao_1("mitao1", R.mipmap.filter_icon_peach1, R.string.filter_mitao_1),
    mitao_2("mitao2", R.mipmap.filter_icon_peach2, R.string.filter_mitao_2),
    mitao_3("mitao3", R.mipmap.filter_icon_peach3, R.string.filter_mitao_3),
    mitao_4("mitao4", R.mipmap.filter_icon_peach4, R.string.filter_mitao_4),
    mitao_5("mitao5", R.mipmap.filter_icon_peach5, R.string.filter_mitao_5),
    mitao_6("mitao6", R.mipmap.filter_icon_peach6, R.string.filter_mitao_6),
    mitao_7("mitao7", R.mipmap.filter_icon_peach7, R.string.filter_mitao_7),
    mitao_8("mitao8", R.mipmap.filter_icon_peach8, R.string.filter_mitao_8),
    /**
     * This group has seven constants, so fennen_1 lands at index 24 + 7 = 31.
     */
    bailiang_1("bailiang1", R.mipmap.filter_icon_bailiang1, R.string.filter_bailiang_1),
    bailiang_2("bailiang2", R.mipmap.filter_icon_bailiang2, R.string.filter_bailiang_2),
    bailiang_3("bailiang3", R.mipmap.filter_icon_bailiang3, R.string.filter_bailiang_3),
    bailiang_4("bailiang4", R.mipmap.filter_icon_bailiang4, R.string.filter_bailiang_4),
    bailiang_5("bailiang5", R.mipmap.filter_icon_bailiang5, R.string.filter_bailiang_5),
    bailiang_6("bailiang6", R.mipmap.filter_icon_bailiang6, R.string.filter_bailiang_6),
    bailiang_7("bailiang7", R.mipmap.filter_icon_bailiang7, R.string.filter_bailiang_7),
    fennen_1("fennen1", R.mipmap.filter_icon_fennen1, R.string.filter_fennen_1),
    fennen_2("fennen2", R.mipmap.filter_icon_fennen2, R.string.filter_fennen_2),
    fennen_3("fennen3", R.mipmap.filter_icon_fennen3, R.string.filter_fennen_3),
    /**
     * Key suffixes are not contiguous (fennen_3 is followed by fennen_5), so a filter's position
     * cannot be computed from the number in its key; find it by ordinal or by key.
     */
    fennen_5("fennen5", R.mipmap.filter_icon_fennen5, R.string.filter_fennen_5),
    fennen_6("fennen6", R.mipmap.filter_icon_fennen6, R.string.filter_fennen_6),
    fennen_7("fennen7", R.mipmap.filter_icon_fennen7, R.string.filter_fennen_7),
    fennen_8("fennen8", R.mipmap.filter_icon_fennen8, R.string.filter_fennen_8),
    lengsediao_1("lengsediao1", R.mipmap.filter_icon_lengsediao1, R.string.filter_lengsediao_1),
    lengsediao_2("lengsediao2", R.mipmap.filter_icon_lengsediao2, R.string.filter_lengsediao_2),
    lengsediao_3("lengsediao3", R.mipmap.filter_icon_lengsediao3, R.string.filter_lengsediao_3),
    lengsediao_4("lengsediao4", R.mipmap.filter_icon_lengsediao4, R.string.filter_lengsediao_4),
    lengsediao_7("lengsediao7", R.mipmap.filter_icon_lengsediao7, R.string.filter_lengsediao_7),
    lengsediao_8("lengsediao8", R.mipmap.filter_icon_lengsediao8, R.string.filter_lengsediao_8),
    lengsediao_11("lengsediao11", R.mipmap.filter_icon_lengsediao11, R.string.filter_lengsediao_11),
    nuansediao_1("nuansediao1", R.mipmap.filter_icon_nuansediao1, R.string.filter_nuansediao_1),
    nuansediao_2("nuansediao2", R.mipmap.filter_icon_nuansediao2, R.string.filter_nuansediao_2),
    gexing_1("gexing1", R.mipmap.filter_icon_gexing1, R.string.filter_gexing_1),
    gexing_2("gexing2", R.mipmap.filter_icon_gexing2, R.string.filter_gexing_2),
    gexing_3("gexing3", R.mipmap.filter_icon_gexing3, R.string.filter_gexing_3),
    gexing_4("gexing4", R.mipmap.filter_icon_gexing4, R.string.filter_gexing_4),
    gexing_5("gexing5", R.mipmap.filter_icon_gexing5, R.string.filter_gexing_5),
    gexing_7("gexing7", R.mipmap.filter_icon_gexing7, R.string.filter_gexing_7),
    gexing_10("gexing10", R.mipmap.filter_icon_gexing10, R.string.filter_gexing_10),
    gexing_11("gexing11", R.mipmap.filter_icon_gexing11, R.string.filter_gexing_11),
    xiaoqingxin_1("xiaoqingxin1", R.mipmap.filter_icon_xiaoqingxin1, R.string.filter_xiaoqingxin_1),
    xiaoqingxin_3("xiaoqingxin3", R.mipmap.filter_icon_xiaoqingxin3, R.string.filter_xiaoqingxin_3),
    xiaoqingxin_4("xiaoqingxin4", R.mipmap.filter_icon_xiaoqingxin4, R.string.filter_xiaoqingxin_4),
    xiaoqingxin_6("xiaoqingxin6", R.mipmap.filter_icon_xiaoqingxin6, R.string.filter_xiaoqingxin_6),
    heibai_1("heibai1", R.mipmap.filter_icon_heibai1, R.string.filter_heibai_1),
    heibai_2("heibai2", R.mipmap.filter_icon_heibai2, R.string.filter_heibai_2),
    heibai_3("heibai3", R.mipmap.filter_icon_heibai3, R.string.filter_heibai_3),
    heibai_4("heibai4", R.mipmap.filter_icon_heibai4, R.string.filter_heibai_4);

    /**
     * Filter key such as "ziran1", written without the underscore; it is separate from
     * Enum.name(), which for that constant returns "ziran_1", so the two cannot be used in place
     * of each other.
     */
    private String name;
    /**
     * R ids are assigned at build time, so persist the key string rather than these ints.
     */
    private int iconId;//mipmap id
    /**
     * String resource id for the display label; it must be resolved through a Context, since the
     * enum holds no text itself.
     */
    private int nameId;

    BeautyFilterEnum(String name, int iconId, int nameId) {
        this.name = name;
        this.iconId = iconId;
        this.nameId = nameId;
    }

    /**
     * Takes no type argument and filters nothing: it returns every constant converted, in a new
     * ArrayList on each call, so a caller may modify its list without affecting later calls.
     */
    public static ArrayList<BeautyFilter> getFiltersByFilterType() {
        BeautyFilterEnum[] bfes = BeautyFilterEnum.values();
        // Presized to the constant count so adding all entries needs no internal growth.
        ArrayList<BeautyFilter> list = new ArrayList<>(bfes.length);
        for (BeautyFilterEnum bfe : bfes) {
            list.add(bfe.create());
        }
        return list;
    }

    /**
     * Allocates a new BeautyFilter on every call, so two lists from getFiltersByFilterType share
     * no element objects and state set on one filter does not reach the other.
     */
    public BeautyFilter create() {
        return new BeautyFilter(name, iconId, nameId);
    }
}
