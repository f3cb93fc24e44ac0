package cn.valmevik.sayingwrod;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.util.ChannelUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide settings: the export size, the values the system config sets, and the folders under
 * the app's own storage.
 */
public class Constant {
    /** Long side of the export in pixels: 960, 1280 or 1920 (DialogExportRatioSelect). */
    public static float CURRENT_EXPORT_RATIO = 1280f;
    /** Shortest media a tool takes, in milliseconds. */
    public static final long MIN_MEDIA_DURATION = 1000L;

    public static final String SUFFIX_WAV = ".wav";
    public static final String SUFFIX_MP3 = ".mp3";
    /** ACache key of the songs extracted from videos. */
    public static final String EXTRACT_MUSIC_PATH = "extract_music_path";

    public static final String CACHE_PATH = FileUtil.getPicCachePath();
    public static final String BOOK_LIST_PATH = FileUtil.getBookTemplatePath();
    public static final String VIDEO_TEMPLATE_PATH = FileUtil.getVideoTemplatePath();

    /** VIP material saved free after sharing. */
    public static boolean freeSaveVipConfig = false;
    public static boolean saveDirect = false;
    public static boolean SysAuditMode = false;
    public static boolean SysGuideTraffic = false;
    public static String SysGuideTrafficLink = "";
    public static String APP_ICP = "";
    public static String contactH5 = "";
    public static String contactWx = "";
    public static String contactKeFuH5 = "";
    /** Seconds between hot-start splash screens. */
    public static long splash_ad_interval = 0L;
    /** Bit flags of the media the server audits: 1 images, 2 videos, 4 audio. */
    public static int mediaAuditLeve = 0;

    private static final List<String> MARKET_CHANNELS = Arrays.asList("huawei", "honor", "xiaomi", "oppo", "vivo",
            "meizu", "samsung", "lenovo", "qh360", "m360", "baidu", "yingyongbao", "tencent", "kuan", "ali");

    public static boolean isImageAudit() {
        return (mediaAuditLeve & 1) != 0;
    }

    public static boolean isVideoAudit() {
        return (mediaAuditLeve & 2) != 0;
    }

    public static boolean isAudioAudit() {
        return (mediaAuditLeve & 4) != 0;
    }

    /** Whether this build came from an app store. */
    public static boolean isMarketChannel() {
        String channel = ChannelUtil.getUmengChannel(App.instance);
        return !TextUtils.isEmpty(channel) && MARKET_CHANNELS.contains(channel.toLowerCase());
    }

    /** The first export is free after sharing: nothing exported yet. */
    public static boolean freeSaveOnce() {
        return SPUtil.getInstance().getAppPreferences().getInt("freeSaveCount", 0) < 1;
    }

    /** Portrait export width for the long side ratio, a multiple of 16. */
    public static int getExportWidthByRatio(float ratio) {
        return NumberUtil.nearestTo((int) (ratio / 1280f * 720f), 16);
    }

    public static int getExportHeightByRatio(float ratio) {
        return NumberUtil.nearestTo((int) ratio, 16);
    }
}
