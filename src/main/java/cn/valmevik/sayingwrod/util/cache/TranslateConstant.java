/*
 * Defines the 22 string keys that pick a language slot in TranslateCache and its Value records.
 */
package cn.valmevik.sayingwrod.util.cache;

/**
 * Each key is a static final String literal, so it is a compile-time constant and can serve as a
 * case label in the switches of TranslateCache. The values must stay distinct, or those switches
 * will not compile.
 */
public class TranslateConstant {
	// 英语
	public static final String VALUE_EN = "en";
	// 日语
	public static final String VALUE_JP = "jp";
	// 韩语
	public static final String VALUE_KOR = "kor";
	// 俄罗斯
	public static final String VALUE_RU = "ru";
	// 德语
	public static final String VALUE_DE = "de";
	// 法语
	public static final String VALUE_FRA = "fra";
	// 越南语
	public static final String VALUE_VIE = "vie";
	// 文言文
	public static final String VALUE_WYW = "wyw";
	// 波兰语
	public static final String VALUE_PL = "pl";
	// 荷兰语
	public static final String VALUE_NL = "nl";
	// 意大利语
	public static final String VALUE_IT = "it";
	// 捷克语
	public static final String VALUE_CS = "cs";
	// 匈牙利语
	public static final String VALUE_HU = "hu";
	// 希腊
	public static final String VALUE_EL = "el";
	// 瑞典语
	public static final String VALUE_SWE = "swe";
	// 芬兰语
	public static final String VALUE_FIN = "fin";
	// 丹麦语
	public static final String VALUE_DAN = "dan";
	// 葡萄牙语
	public static final String VALUE_PT = "pt";
	// 阿拉伯语
	public static final String VALUE_ARA = "ara";
	// 西班牙
	public static final String VALUE_SPA = "spa";
	// 泰语
	public static final String VALUE_TH = "th";
	// 粤语
	public static final String VALUE_YUE = "yue";
}
