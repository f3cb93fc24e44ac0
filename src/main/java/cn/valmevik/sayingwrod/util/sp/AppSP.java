/*
 * Holds the app-wide Tray preference store and the names of the keys used with it. The module name
 * is the app's package name, so every AppSP instance reads and writes the same data set, separate
 * from the "user" and "draft" modules. SPUtil builds one instance and hands it out. Values go
 * through the inherited Tray get and put methods, with one of these constants as the key.
 */
package cn.valmevik.sayingwrod.util.sp;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

/**
 * Adds nothing beyond its constructor; all storage behavior comes from TrayPreferences.
 */
public class AppSP extends TrayPreferences {
    /**
     * Each constant's string value, not its field name, is the key persisted on disk: renaming a
     * field is harmless, but editing a string leaves values already saved under the old key
     * unreachable.
     */
    public static final String activitionAppTime = "activitionAppTime";
    public static final String aiTemplateSearchHistoryImg = "aiTemplateSearchHistoryImg";
    public static final String aiTemplateSearchHistoryVideo = "aiTemplateSearchHistoryVideo";
    public static final String aiTemplateSearchHistoryVideoDouble = "aiTemplateSearchHistoryVideoDouble";
    public static final String alreadyHaopin = "alreadyHaopin";
    public static final String exportMarketingBannerShownMills = "exportMarketingBannerShownMills";
    /**
     * Key strings mix camelCase and snake_case, and lookups match the exact string, so a constant
     * added for an existing entry must copy that entry's spelling rather than follow a pattern.
     */
    public static final String exportRatio = "export_ratio";
    public static final String firstIn = "firstIn";
    public static final String firstInVideoTemp = "firstInVideoTemp";
    public static final String freeSaveCount = "freeSaveCount";
    public static final String freehandIsDemonstration = "freehandIsDemonstration";
    public static final String isActivitionApp = "isActivitionApp";
    public static final String lastLoginType = "lastLoginType";
    public static final String mainMarketingDialogOpened = "mainMarketingDialogOpened";
    public static final String mainMarketingDialogOpenedMills = "mainMarketingDialogOpenedMills";
    /**
     * The persisted string is spelled differently from the field name; keep it as is so values
     * saved earlier stay readable.
     */
    public static final String mainMattingNew = "mainMattintNew";
    public static final String secretIn = "secretIn";
    public static final String videoSearchHistory = "videoSearchHistory";
    public static final String videoTempHistory = "videoTempHistory";
    public static final String vipSaleDelay = "vipSaleDelay";
    public static final String vipSalestartTime = "vipSalestartTime";
    public static final String AIFACE_PREVIEW_VIDEO = "aiface_preview_video";
    public static final String AI_FACE_DETECT_LOCAL = "ai_face_detect_local";
    public static final String AI_FACE_FIRST_USE = "ai_face_first_use";
    public static final String AI_FACE_SAFE_MODE = "ai_face_safe_mode";
    public static final String AI_FACE_SAFE_MODE_LEVEL = "ai_face_safe_mode_level";
    public static final String AI_FACE_SELECT_IMAGE = "ai_face_select_image";
    public static final String AI_FACE_SELECT_IMAGE_B = "ai_face_select_image_b";
    public static final String AI_FACE_VIP_CHECK = "ai_face_vip_check";
    public static final String AI_FACE_WATERMARK = "ai_face_watermark";
    public static final String AI_FACE_WATERMARK_MANUALED = "ai_face_watermark_manualed";
    /**
     * The stored key shares no wording with the field name, so trace writes to this entry by its
     * string value.
     */
    public static final String BOOK_TIP_ANIM = "im_bookview_edit_point";
    public static final String CALL_SHOW_ENABLE = "call_show_enable";
    public static final String CALL_SHOW_VIDEO_PATH = "call_show_video_path";
    public static final String GLOBAL_VIPUPGRADE_MILL = "global_vipupgrade_mill";
    public static final String IMG_SAFE_MODE = "img_safe_mode";
    /**
     * Stored in upper case; the key is compared as an exact string, so a lower-case spelling would
     * name another entry.
     */
    public static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
    public static final String IS_SIMPLE_MODE = "IS_SIMPLE_MODE";
    public static final String LAST_TIME_SHOW_MAIN_INSERT_AD = "last_time_show_main_insert_ad";
    public static final String MAIN_SQUARE_TIME = "main_square_time";
    public static final String MAIN_TEMPLATE_GUIDE = "main_template_guide";
    public static final String MBTYPE_JSON = "mbtype_json";
    public static final String MEMBER_ALIPAY_SHORT_DIALOG_SHOWN = "member_alipay_short_dialog_shown";
    public static final String MEMBER_ENTER_COUNT = "member_enter_count";
    public static final String NEEDSHOW_SHORTCUT = "needshow_shortcut";
    public static final String NEEDSHOW_SHORTCUT_LEAVE = "needshow_shortcut_leave";
    public static final String NEED_JUMP_ORIGIN_CHANNEL_FUNCTION = "need_jump_origin_channel_function";
    public static final String NEED_SHOW_MAIN_INSERT_AD = "need_show_main_insert_ad";
    /**
     * Keys are scoped to their module, so this generic "last_version" entry does not collide with
     * an entry of the same name in the user or draft stores.
     */
    public static final String NOTICE_LAST_VERTION = "last_version";
    public static final String QA_SEARCH_HISTORY = "qa_search_history";
    public static final String SPLASH_BG = "splash_bg";
    public static final String SQUARE_PLAY_SHOW_WIFI_HINT = "square_play_show_wifi_hint";
    public static final String TEENAGER_MODE_OPENED = "teenager_mode_opened";
    public static final String TELEPROMPTER_COUNTDOWN = "teleprompter_countdown";
    public static final String TELEPROMPTER_DEFAULT = "teleprompter_default";
    public static final String TELEPROMPTER_FIRST_CREATE_TIP = "teleprompter_first_create_tip";
    public static final String VIP_EXPIRE_CACHE = "vip_expire_cache";
    private static final int VERSION = 1;

    /**
     * Builds the store at version 1 under the package name; the context is dereferenced while the
     * super arguments are evaluated, so a null context fails here.
     */
    public AppSP(final Context context) {
        super(context, context.getPackageName(), 1);
    }
}
