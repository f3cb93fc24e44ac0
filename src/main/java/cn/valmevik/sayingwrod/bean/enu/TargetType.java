/*
 * Identifies the app's feature targets: each constant carries an integer code, a display label and
 * a member-action string. It also implements the jump dispatcher's behavior interface, so a
 * constant can be passed wherever that interface is expected. getTargetType turns an incoming
 * integer code back into a constant through a switch, falling back to TARGET_SUBEDIT for codes it
 * does not list. The interface methods report the code as the function type and fixed values for
 * id and URL.
 */
package cn.valmevik.sayingwrod.bean.enu;

import cn.valmevik.sayingwrod.ui.model.MainFunctionJumpDispatcher;

import java.io.Serializable;

/**
 * Codes are unique across constants but not contiguous: 2 to 52, then 898, 899, 999 and 3000; code
 * 1 is not used.
 */
public enum TargetType implements Serializable, MainFunctionJumpDispatcher.MainFunctionDispachModelBehavior {
    TARGET_ANIM(2, "文字动画","3_save_vip"),
    TARGET_BOOK(3, "书单视频","4_shudan_save_vip"),
    TARGET_MULTISCREEN(4, "分屏视频","10_save_vip"),
    TARGET_SUBEDIT(5, "一键字幕","1_save_vip"),
    TARGET_SUBMUSIC(6, "音乐视频","9_save_vip"),
    TARGET_FREEHAND_VIDEO(7, "手绘视频","6_save_vip"),
    TARGET_MATTING(8, "智能抠像","智能抠像"),

    TARGET_VIDEP_CUT(9, "视频编辑","15_save_vip"),
    TARGET_VIDEP_INSERT(10, "明星同台","16_save_vip"),
    TARGET_VIDEP_BOOK(11, "自定义书单","4_save_vip"),
    TARGET_INSTEP(12, "合拍","14_shot_save_vip"),
    TARGET_SQURE(13, "广场","广场"),
    TARGET_KSONG(14, "溶图K歌","7_edit_save_vip"),
    TARGET_H5(15, "H5页面","h5"),
    TARGET_MATTING_GREENSCENSE(16 , "色度抠图","12_2_save_vip"), //AI抠图。绿幕拍
    TARGET_MATTING_IMAGE(17, "人物抠图","12_3_save_vip"),//抠像_照片抠像
    TARGET_MATTING_VIDEO(18, "视频抠像","12_1_save_vip"), // 抠像_视频抠像
    TARGET_CHAT_VIDEO(19 , "聊天视频","17_save_vip"), // 聊天视频
    TARGET_MOMENT_VIDEO(20 , "朋友圈视频","18_save_vip"), // 朋友圈视频
    TARGET_TEMPLATE(21 , "视频模板","2_moban_save_vip"), // 视频模板
    TARGET_IMG_RULE(22 , "照片玩法","照片玩法"), // 照片玩法
    TARGET_TELEPROMPTER(23 , "提词器","20_vip"), // 提词器
    TARGET_SCRIPTCOPY(24 , "脚本文案","脚本文案"), // 脚本文案
    TARGET_LINESEARCH(25 , "台词搜","21_search_vip"), // 台词搜
    TARGET_TRIPTYCH_COVER(26, "三联封面","22_save_vip"),
    TARGET_EXTRACTION_TEXT(27, "提取文字","24_save_vip"),
    TARGET_GLASSFREE3D(28, "裸眼3D","26_save_vip"),
    TARGET_WORD_DETECTION(29, "违禁词检测","27_save_vip"),
    TARGET_IMAGE_COLORIZATION(30, "照片上色","19_2_save_vip"),
    TARGET_FLOW_PHOTO(31, "流动照片","25_save_vip"),
    TARGET_QRCODE_CREATE(32, "二维码生成","29_save_vip"),
    TARGET_TRANSFER_FLOWERS(33, "转字成花","28_save_vip"),
    TARGET_MAGIC3D(34, "魔法3D","30_save_vip"),
    TARGET_AI_FACE(35, "Ai换脸","31_save_vip"),
    TARGET_SPLEETER(36, "人声分离","人声分离"),
    TARGET_FORMAT_CONV(37, "格式转换","33_save_vip"),
    TARGET_LIP_SYNC(38, "对口型","32_save_vip"),
    TARGET_OPPOSITE_SEX(39 , "异性的自己","19_7_save_vip"), // 异性的自己
    TARGET_FACE_SYNT(40 , "人脸合成","19_6_save_vip"), // 人脸合成
    TARGET_CALL_SHOW(41, "来电秀","34_save_vip"),
    TARGET_IMG_AI_FACE(42 , "照片秀","19_8_save_vip"),
    TARGET_MULTI_AI_FACE(43 , "双人换装","35_save_vip"),
    TARGET_CHANGE_HAIR(44 , "换发型","19_9_save_vip"),
    TARGET_CHANGE_YEAR(45 , "变龄","19_3_save_vip"),
    TARGET_MAGIC_SKY(46 , "魔法换天","19_5_save_vip"),
    TARGET_FACE_MOVE(47, "人脸动态","19_4_save_vip"),
    TARGET_OLD_PICTURE(48, "老照片修复","19_1_save_vip"),
    TARGET_ANTI_CARRYING(49, "防搬运","36_save_vip"),
    TARGET_IMG_HIGH_DEFINITION(50, "图片高清","19_10_save_vip"),
    TARGET_VIDEO_RECORD(51, "视频拍摄","38_save_vip"),
    TARGET_CONSTELLATION(52, "星座运势","39_save_vip"),

    /**
     * These codes sit outside the 2 to 52 range and have no case in getTargetType, so looking them
     * up yields TARGET_SUBEDIT.
     */
    TARGET_AI_FACE_DOUYIN(899, "Ai换脸抖音活动","Ai换脸抖音活动"),
    TARGET_AI_FACE_IMG_DOUYIN(898, "Ai图片换脸抖音活动","Ai图片换脸抖音活动"),
    //本地
    TARGET_NATIVE(999, "本地","本地"),
    TARGET_LOGIN(3000, "登陆","登陆"),
    ;

    /**
     * Package-visible, so classes in this package can read these fields directly as well as
     * through the getters.
     */
    int value;
    /**
     * Display label returned by getName; Enum.name() is separate and returns the identifier, e.g.
     * TARGET_ANIM.name() is "TARGET_ANIM" while getName() gives the label.
     */
    String name;
    /**
     * Some constants repeat their label here instead of a distinct action string, such as
     * TARGET_SQURE.
     */
    String mappingMemberAction;//对应的服务词

    TargetType(int value, String name, String memberAction) {
        this.value = value;
        this.name = name;
        this.mappingMemberAction = memberAction;
    }

    public String getMappingMemberAction() {
        return mappingMemberAction;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps a code to a constant but is not the inverse of getValue for every constant. Codes
     * without a case, including 24, 25, 39, 40, 42 to 47, 52 and any unknown or negative value,
     * return TARGET_SUBEDIT. For example, getTargetType(38) returns TARGET_LIP_SYNC, but
     * getTargetType(39) returns TARGET_SUBEDIT rather than TARGET_OPPOSITE_SEX.
     */
    public static TargetType getTargetType(int value) {
        switch (value) {
            case 2:
                return TARGET_ANIM;
            case 3:
                return TARGET_BOOK;
            case 4:
                return TARGET_MULTISCREEN;
            case 5:
                return TARGET_SUBEDIT;
            case 6:
                return TARGET_SUBMUSIC;
            case 7:
                return TARGET_FREEHAND_VIDEO;
            case 8:
                return TARGET_MATTING;
            case 9:
                return TARGET_VIDEP_CUT;
            case 10:
                return TARGET_VIDEP_INSERT;
            case 11:
                return TARGET_VIDEP_BOOK;
            case 12:
                return TARGET_INSTEP;
            case 13:
                return TARGET_SQURE;
            case 14:
                return TARGET_KSONG;
            case 15:
                return TARGET_H5;
            case 16:
                return TARGET_MATTING_GREENSCENSE;
            case 17:
                return TARGET_MATTING_IMAGE;
            case 18:
                return TARGET_MATTING_VIDEO;
            case 19:
                return TARGET_CHAT_VIDEO;
            case 20:
                return TARGET_MOMENT_VIDEO;
            case 21:
                return TARGET_TEMPLATE;
            // Case 22 has no body and falls through, so 22 and 48 both return TARGET_OLD_PICTURE.
            case 22:
            case 48:
                return TARGET_OLD_PICTURE;
            case 23:
                return TARGET_TELEPROMPTER;
            case 26:
                return TARGET_TRIPTYCH_COVER;
            case 27:
                return TARGET_EXTRACTION_TEXT;
            case 28:
                return TARGET_GLASSFREE3D;
            case 29:
                return TARGET_WORD_DETECTION;
            case 30:
                return TARGET_IMAGE_COLORIZATION;
            case 31:
                return TARGET_FLOW_PHOTO;
            case 32:
                return TARGET_QRCODE_CREATE;
            case 33:
                return TARGET_TRANSFER_FLOWERS;
            case 34:
                return TARGET_MAGIC3D;
            case 35:
                return TARGET_AI_FACE;
            case 36:
                return TARGET_SPLEETER;
            case 37:
                return TARGET_FORMAT_CONV;
            case 38:
                return TARGET_LIP_SYNC;
            case 41:
                return TARGET_CALL_SHOW;
            case 49:
                return TARGET_ANTI_CARRYING;
            case 50:
                return TARGET_IMG_HIGH_DEFINITION;
            case 51:
                return TARGET_VIDEO_RECORD;
            // Fallback for every code not listed above, including the 898, 899, 999 and 3000
            // constants, so the method never returns null.
            default:
                return TARGET_SUBEDIT;
        }
    }

    /**
     * Reports the integer code, so dispatcher logic keyed on function type sees the same numbers
     * as getValue.
     */
    @Override
    public int getFunctionType() {
        return getValue();
    }

    /**
     * Enum targets carry no function id or URL, so this method and getFunctionUrl return fixed
     * values, 0 here and an empty string there.
     */
    @Override
    public int getFunctionId() {
        return 0;
    }

    @Override
    public String getFunctionUrl() {
        return "";
    }
}
