/*
 * Shared constants for the layer model: submenu type keys, transition and effect duration limits,
 * integer layer type codes and element type names.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

public class LayerConstant {
    //二级菜单枚举
    public static final String AUDIO_SUBMENU_TYPE = "audio";
    public static final String SUBTITLE_SUBMENU_TYPE = "subtitle";
    public static final String EFFECT_SUBMENU_TYPE = "effect";
    public static final String PIP_SUBMENU_TYPE = "pip";//画中画
    public static final String STICKER_SUBMENU_TYPE = "sticker";//贴纸
    public static final String WATERMARK_SUBMENU_TYPE = "water_mark";//水印

    /**
     * 转场最大/最小持续时间
     */
    public static final long TRANSITION_MAX_DURATION = 3000 * 1000;
    /**
     * Both limits are computed in int arithmetic and then widened to long: 3000 * 1000 gives
     * 3,000,000 and 200 * 1000 gives 200,000.
     */
    public static final long TRANSITION_MIN_DURATION = 200 * 1000;

    /**
     * effect/mv持续时间
     */
    public static final long EFFECT_MV_DURATION = 3000 * 1000;
    //图层类型
    public static final int LAYER_TYPE_BITMAP = 1001;
    /**
     * The layer type codes are distinct ints, so they can be compared with == or used as switch
     * cases.
     */
    public static final int LAYER_TYPE_AUDIO = 1002;
    public static final int LAYER_TYPE_EFFECT = 1003;
    public static final int LAYER_TYPE_PIP = 1004;
    public static final int LAYER_TYPE_TEXT = 1005;

    //section下主音频
    public static final int LSO_AUDIO = 1011;


    /**
     * 元素类别
     */
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
}
