/*
 * Sends named analytics events through MobclickAgent from static helpers, and holds the event id
 * strings that callers pass to those helpers. Setup takes two calls: init stores the Context that
 * every later SDK call receives, and setCanMobAgent switches sending on; the flag starts false, so
 * each sending method does nothing until it is set to true. The onStat overloads other than the
 * Map one log the call through Logger, build a fresh HashMap of string attributes where attributes
 * are taken, and hand the id and map to MobclickAgent.onEvent. Every sending method wraps its work
 * in a try block with an empty catch, so no exception from the SDK or from gathering attributes
 * reaches the caller. channelStat gathers signature, channel and user values into one event and
 * sends it through the Map overload.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.ui.LoginLogic;

import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/********************************************
 * 友盟统计工具
 * ******************************************/
public class StatUtil {

    /**
     * Process-wide switch read at the start of every sending method, including onPause, onResume
     * and channelStat. A static boolean starts as false, so all events, pauses and resumes are
     * dropped until setCanMobAgent(true) runs. Setting it back to false stops sending again
     * without clearing mContext, and each call reads the flag afresh, so a change takes effect on
     * the very next call.
     */
    private static boolean canMobAgent;
    /**
     * Context handed to every MobclickAgent call. It stays null until init runs, and the sending
     * methods pass whatever is stored here without checking it. As a static field it keeps the
     * Context given to init reachable for the life of the process.
     */
    private static Context mContext;

    /**
     * Only stores the Context; it does not enable sending, which is left to setCanMobAgent, so
     * both calls are needed before any event goes out. Calling init again replaces the Context for
     * all following events, pauses and resumes.
     */
    public static void init(Context c) {
        mContext = c;
    }

    /**
     * Turns reporting on or off for every helper in this class at once. No event is queued while
     * the flag is false, so ids reported before it is set to true are lost rather than delayed.
     */
    public static void setCanMobAgent(boolean b) {
        canMobAgent = b;
    }

    /**
     * Plain counting event with no attributes: logs the id, then calls onEvent with the stored
     * Context and the id alone. Example: with the flag on, onStat(MOBCLICKAGENT_BAOCUN) sends the
     * event "baocun" with no attribute map; with the flag off nothing is logged either, because
     * the log line sits inside the same check.
     */
    public static void onStat(String name) {
        // The try covers the flag check, the log line and the SDK call, so an exception from any
        // of them is swallowed and the method just returns without any sign to the caller.
        try {
            if(canMobAgent) {
                Logger.d("计数埋点:%s", name);
                MobclickAgent.onEvent(mContext, name);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends one attribute whose key is fixed to PARAM_KEY_NAME, so callers supply only the value.
     * Example: onStat("x", "y") sends event "x" with the map {name=y}; two calls with different
     * params report the same event id and differ only in that attribute.
     */
    public static void onStat(String clickID, String param) {
        try {
            if(canMobAgent) {
                Logger.d("多参数埋点:key => %s,param => %s", clickID, param);
                // A new map is built on each call, so attributes from one event never carry over
                // into the next one.
                HashMap<String, String> map = new HashMap<>();
                map.put(PARAM_KEY_NAME, param);
                MobclickAgent.onEvent(mContext, clickID, map);
            }
        } catch (Exception e) {
        }
    }

    /**
     * One attribute under a key the caller chooses. HashMap accepts a null key or value, so
     * onStat("e", null, "v") still builds the map {null=v} and passes it to the SDK as it stands;
     * what the SDK then does with it is outside this class.
     */
    public static void onStat(String key, String paramKey, String paramValue) {
        try {
            if(canMobAgent) {
                Logger.d("多参数埋点:key => %s,paramKey => %s,paramValue => %s", key, paramKey, paramValue);
                // The map holds exactly one entry, so the event reports a single attribute.
                HashMap<String, String> map = new HashMap<>();
                map.put(paramKey, paramValue);
                MobclickAgent.onEvent(mContext, key, map);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Two attributes in one event. The puts run in order, so if pk1 equals pk2 the second value
     * replaces the first: onStat("e", "type", "1", "type", "2") sends only {type=2}, and the map
     * ends up with one entry instead of two.
     */
    public static void onStat(String key, String pk1, String pv1, String pk2, String pv2) {
        try {
            if(canMobAgent) {
                Logger.d("多参数埋点:key => %s,pk1 => %s,pv1 => %s,pk2 => %s,pv2 => %s", key, pk1, pv1, pk2, pv2);
                // Fresh per-call map, as in the other overloads; nothing is shared between
                // concurrent calls apart from the static Context and flag.
                HashMap<String, String> map = new HashMap<>();
                map.put(pk1, pv1);
                map.put(pk2, pv2);
                MobclickAgent.onEvent(mContext, key, map);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Three attributes built the same way. A repeated key keeps only its last value: keys a, b, a
     * with values 1, 2, 3 send {a=3, b=2}.
     */
    public static void onStat(String key, String pk1, String pv1, String pk2, String pv2, String pk3, String pv3) {
        try {
            if(canMobAgent) {
                Logger.d("多参数埋点:key => %s,pk1 => %s,pv1 => %s,pk2 => %s,pv2 => %s", key, pk1, pv1, pk2, pv2);
                HashMap<String, String> map = new HashMap<>();
                map.put(pk1, pv1);
                map.put(pk2, pv2);
                map.put(pk3, pv3);
                MobclickAgent.onEvent(mContext, key, map);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passes the caller's map straight to the SDK. No copy is made here and no log line is
     * written, so the caller keeps ownership of the map, and the map holds whatever the caller put
     * in it. channelStat sends its attributes through this overload.
     */
    public static void onStat(String key, Map<String, String> map) {
        try {
            if(canMobAgent) {
                // The id and map go out exactly as given; an empty map sends the event with no
                // attributes.
                MobclickAgent.onEvent(mContext, key, map);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards a pause to MobclickAgent.onPause with the stored Context, not with any Context
     * passed at the call site. It is gated by the same flag, so if the flag changes between an
     * onResume and its matching onPause, only one of the pair reaches the SDK.
     */
    public static void onPause(String name) {
        try {
            if(canMobAgent) {
                MobclickAgent.onPause(mContext);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resume counterpart of onPause: same stored Context, same flag check, same swallowed
     * exceptions.
     */
    public static void onResume(String name) {
        try {
            if(canMobAgent) {
                MobclickAgent.onResume(mContext);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports one event, "secret_keys", with three attributes: a signature digest from
     * TestUtils.getSingInfo for this package with the "MD5" option, the channel from ChannelUtil
     * using App.instance, and the user id from LoginLogic. The flag is checked here and again
     * inside onStat(key, map), so the two checks agree unless the flag changes in between.
     */
    public static void channelStat() {
        try {
            if(canMobAgent) {
                // All three values are gathered into the map before anything is sent, so a failing
                // lookup drops the whole event and no partial map is ever reported.
                Map<String, String> map = new HashMap<>();
                // mContext.getPackageName() dereferences the stored Context, so if init has not
                // run this throws a NullPointerException inside the try and the event is silently
                // skipped.
                map.put("my_keys", TestUtils.getSingInfo(mContext, mContext.getPackageName(), "MD5"));
                // The channel lookup uses App.instance rather than mContext, so it does not depend
                // on init having stored a Context.
                map.put("my_channel", ChannelUtil.getUmengChannel(App.instance));
                map.put("my_user", LoginLogic.getUserID());
                // Delegating to the Map overload means this event is not logged through Logger,
                // unlike the overloads that build their own map.
                onStat("secret_keys", map);
            }
        } catch (Exception e) {
        }
    }

    // 以下为计数埋点
    public static final String MOBCLICKAGENT_BEIJING = "beijing";// 自定义背景
    /**
     * Event ids from here down are plain strings passed to onStat as the key argument. Only the
     * string value reaches the analytics side, so renaming a constant affects only the code, while
     * changing a value makes events count under a new id from then on.
     */
    public static final String MOBCLICKAGENT_TEXIAOMOBAN = "texiaomoban";// 特效模板
    public static final String MOBCLICKAGENT_ZIMUGAIZI = "zimugaizi";// 字幕改字
    public static final String MOBCLICKAGENT_ZHIJIEBIANJI = "editor_zhijiebianji";// 字幕直接编辑
    public static final String MOBCLICKAGENT_SHIBIEZIMU = "editor_shibiezimu";// 字幕识别字幕
    public static final String MOBCLICKAGENT_WENJUANDIAOCHA = "wenjuandiaocha";// 问卷调查
    public static final String MOBCLICKAGENT_CHANGJIANWT = "changjianwt";// 常见问题
    public static final String MOBCLICKAGENT_LIANXIKEF = "lianxikef";// 联系客服
    public static final String MOBCLICKAGENT_LUZHITIJIAO = "luzhitijiao";// 录制提交
    public static final String MOBCLICKAGENT_HUANRAOSP = "huanraosp";// 环绕视频
    public static final String MOBCLICKAGENT_ADDDEVICE = "AddDevice";// 注册设备
    /**
     * The six RESULT ids share the "save_" prefix and differ only in their suffix, so the number
     * in each name has to be matched with its value when picking one.
     */
    public static final String MOBCLICKAGENT_RESULT1 = "save_dou";
    public static final String MOBCLICKAGENT_RESULT2 = "save_kuai";
    public static final String MOBCLICKAGENT_RESULT3 = "save_wei";
    public static final String MOBCLICKAGENT_RESULT4 = "save_other";
    public static final String MOBCLICKAGENT_RESULT5 = "save_close";
    public static final String MOBCLICKAGENT_RESULT6 = "save_back";// 结果
    /**
     * Login and register ids are short single words with no numeric prefix, unlike most of the
     * numbered feature groups further down.
     */
    public static final String MOBCLICKAGENT_QQDENGL = "qqdengl";
    public static final String MOBCLICKAGENT_WEIXINDENGL = "weixindengl";
    public static final String MOBCLICKAGENT_REGISTER = "register";
    /**
     * VIP1 to VIP5 cover one purchase path and VIP6 to VIP10 the renewal path, but the fail and
     * success ids do not sit at the same number in both runs: VIP3 is "vip_buy_fail" while VIP10
     * is "vip_re_buy_fail", so choose these by value.
     */
    public static final String MOBCLICKAGENT_VIP1 = "vip_option";// vip购买
    public static final String MOBCLICKAGENT_VIP2 = "vip_buy";
    public static final String MOBCLICKAGENT_VIP3 = "vip_buy_fail";
    public static final String MOBCLICKAGENT_VIP4 = "vip_buy_cancel";
    public static final String MOBCLICKAGENT_VIP5 = "vip_buy_succes";
    public static final String MOBCLICKAGENT_VIP6 = "vip_re_option";// vip续费


    /**
     * Renewal ids repeat the purchase values with "re_" added after "vip_", which keeps the two
     * paths apart as separate events.
     */
    public static final String MOBCLICKAGENT_VIP7 = "vip_re_buy";
    public static final String MOBCLICKAGENT_VIP8 = "vip_re_buy_cancel";
    public static final String MOBCLICKAGENT_VIP9 = "vip_re_buy_succes";
    public static final String MOBCLICKAGENT_VIP10 = "vip_re_buy_fail";
    /**
     * Single-click ids for editing features, each sent on its own with no attributes unless a
     * multi-argument onStat is used.
     */
    public static final String MOBCLICKAGENT_WENZIDH = "wenzidh";// 文字动画
    public static final String MOBCLICKAGENT_ZIMUTUODON = "zimutuodon";// 字幕模板
    public static final String MOBCLICKAGENT_XUANZEYINP = "xuanzeyinp";// 选择音频
    public static final String MOBCLICKAGENT_GEIGEHAOP = "geigehaop";// 给歌好评
    public static final String MOBCLICKAGENT_ONESHOT_KARAOKE = "kalaokk";// karaoke模板
    public static final String MOBCLICKAGENT_ONESHOT_JIANBIANSE = "jianbianse";// 渐变色
    public static final String MOBCLICKAGENT_ONESHOT_ZIMUXIAOGUO = "zimuxiaoguo";// 字幕效果
    public static final String MOBCLICKAGENT_ONESHOT_ZIMUWENZIYANGSHI = "zimuwenziyangshi";// 字幕文字样式
    public static final String MOBCLICKAGENT_ONESHOT_YINFUTIAODONG = "yinfutiaodong";// 音符跳动
    public static final String MOBCLICKAGENT_ONESHOT_SHUANGYU = "shuangyu";// 双语
    public static final String MOBCLICKAGENT_ONESHOT_KALAOKD = "kalaokd";// karaoke导出
    /**
     * The purchase success id is written in mixed case; the value is sent exactly as it appears
     * here.
     */
    public static final String MOBCLICKAGENT_PURCHASE_SYCCESS = "goumaiSuccess";// 购买成功
    /**
     * MOBCLICKAGENT_ZIMUZITI holds "zimuxiaoguo", the same string as
     * MOBCLICKAGENT_ONESHOT_ZIMUXIAOGUO above, so both constants report into one event and their
     * counts cannot be told apart in the data.
     */
    public static final String MOBCLICKAGENT_ZIMUZITI = "zimuxiaoguo";// 字幕样式
    public static final String MOBCLICKAGENT_ZIMUYANS = "zimuyans";// 字幕颜色
    public static final String MOBCLICKAGENT_ZIMUBEIJIN = "zimubeijin";// 字幕背景
    /**
     * These two values mix capitals and underscores and are sent exactly as written; both end in
     * the same "TianJiaBiaoTi" part and differ only in their leading segment.
     */
    public static final String MOBCLICKAGENT_ADD_SUB1 = "YiJianZiMu_TianJiaBiaoTi";
    public static final String MOBCLICKAGENT_ADD_SUB2 = "3d_TianJiaBiaoTi";
    public static final String MOBCLICKAGENT_BAOCUN = "baocun";
    public static final String MOBCLICKAGENT_CAIJIANSOUGECI = "caijiansougeci";
    /**
     * "checkVersion" is a prefix of "checkVersionupdate", but the two are separate ids, since
     * events are keyed by the whole string.
     */
    public static final String MOBCLICKAGENT_CHECKVERSION = "checkVersion";
    public static final String MOBCLICKAGENT_CHECKVERSIONUPDATE = "checkVersionupdate";
    public static final String MOBCLICKAGENT_DIANJILUZ = "dianjiluz";
    /**
     * Four sharing ids with the same "fenxiang" start and a two-letter channel suffix.
     */
    public static final String MOBCLICKAGENT_FENXIANGPYQ = "fenxiangpyq";
    public static final String MOBCLICKAGENT_FENXIANGQQ = "fenxiangqq";
    public static final String MOBCLICKAGENT_FENXIANGWB = "fenxiangwb";
    public static final String MOBCLICKAGENT_FENXIANGWX = "fenxiangwx";
    public static final String MOBCLICKAGENT_GAIZISOUSUOGECI = "gaizisousuogeci";
    /**
     * HOME1 to HOME11 cover "home_1" to "home_11"; the home_n series continues under other names
     * further down, such as SQURE_ENTER for "home_13", HOME_MATTING for "home_12" and the _15_home
     * to _20_HOME entries.
     */
    public static final String MOBCLICKAGENT_HOME1 = "home_1";
    public static final String MOBCLICKAGENT_HOME2 = "home_2";
    public static final String MOBCLICKAGENT_HOME3 = "home_3";
    public static final String MOBCLICKAGENT_HOME4 = "home_4";
    public static final String MOBCLICKAGENT_HOME5 = "home_5";
    public static final String MOBCLICKAGENT_HOME6 = "home_6";
    public static final String MOBCLICKAGENT_HOME7 = "home_7";
    public static final String MOBCLICKAGENT_HOME8 = "home_8";
    public static final String MOBCLICKAGENT_HOME9 = "home_9";
    public static final String MOBCLICKAGENT_HOME10 = "home_10";
    public static final String MOBCLICKAGENT_HOME11 = "home_11";
    /**
     * Four ids share the "dissolve" prefix; the suffix separates the kind of gesture being
     * counted.
     */
    public static final String MOBCLICKAGENT_ISDISSOVLE = "dissolveOn";
    public static final String MOBCLICKAGENT_ISDISSOVLEDRAG = "dissolveDrag";
    public static final String MOBCLICKAGENT_ISDISSOVLESCALE = "dissolveScale";
    public static final String MOBCLICKAGENT_ISDISSOVLESROLL = "dissolveScroll";
    public static final String MOBCLICKAGENT_LINGQUZHANGFEN = "lingquzhangfen";
    /**
     * Search ids: the plain search plus its no-result and selected variants, all starting with
     * "sousuogeci".
     */
    public static final String MOBCLICKAGENT_SOUSUOGECI = "sousuogeci";
    public static final String MOBCLICKAGENT_SOUSUOGECIWUJIEGUO = "sousuogeciwujieguo";
    public static final String MOBCLICKAGENT_SOUSUOGECIXUANZHONG = "sousuogecixuanzhong";
    /**
     * Cut ids for the video editor: three fixed lengths, the all option, the done step and the
     * time step, each counted separately.
     */
    public static final String MOBCLICKAGENT_VIDEO_EDIT_CUR_20 = "cut_20";
    public static final String MOBCLICKAGENT_VIDEO_EDIT_CUT_10 = "cut_10";
    public static final String MOBCLICKAGENT_VIDEO_EDIT_CUT_30 = "cut_30";
    public static final String MOBCLICKAGENT_VIDEO_EDIT_CUT_ALL = "cut_all";
    public static final String MOBCLICKAGENT_VIDEO_EDIT_CUT_DONE = "cut_done";
    public static final String MOBCLICKAGENT_VIDEO_EDIT_CUT_TIME = "cut_time";
    /**
     * Mixed ids with no shared prefix; VIPCenter is the only one written with capitals.
     */
    public static final String MOBCLICKAGENT_VIPCENTER = "VIPCenter";
    public static final String MOBCLICKAGENT_WENBEN = "wenben";
    public static final String MOBCLICKAGENT_XUANZESHIP = "xuanzeship";
    public static final String MOBCLICKAGENT_ZITI = "ziti";
    /**
     * Start of the "9_" group. Several features come in pairs, an id for opening the feature and
     * the same id with "_use" added for applying it, so their two counts can be compared directly.
     */
    public static final String MOBCLICKAGENT_MUSIC_3D_SWITCH = "9_sound";// sound
    // specail
    // effect
    // switch
    public static final String MOBCLICKAGENT_MUSIC_SELECTION = "9_music";// music
    // selection
    // 音乐选择
    public static final String MOBCLICKAGENT_MUSIC_BG_EFF = "9_bg_effects";// record
    // background
    // green
    // screen
    // special
    // effect
    public static final String MOBCLICKAGENT_MUSIC_BG_EFF_USE = "9_bg_effects_use";// record
    // background
    // green
    // screen
    public static final String MOBCLICKAGENT_MUSIC_THEME = "9_theme";// video
    // filter
    // theme
    public static final String MOBCLICKAGENT_MUSIC_THEME_USE = "9_theme_use";// video
    // theme
    // filter
    // themes
    public static final String MOBCLICKAGENT_MUSIC_COLORFUL = "9_sub_colorful";// lyrics
    // colorful
    // sub-film
    public static final String MOBCLICKAGENT_MUSIC_COLORFUL_USE = "9_sub_colorful_use";// lyrics
    // colorful
    // sub-film
    public static final String MOBCLICKAGENT_MUSIC_PROGRESS = "9_progress";// lyrics
    // time
    public static final String MOBCLICKAGENT_MUSIC_PROGRESS_USE = "9_progress_use";// lyrics
    // progress
    public static final String MOBCLICKAGENT_MUSIC_PIP = "9_pip";// Picture in
    // picture
    public static final String MOBCLICKAGENT_MUSIC_PIP_RONGTU = "9_pip_rongtu";// Picture
    // in
    // picture
    // blend
    public static final String MOBCLICKAGENT_MUSIC_PIP_FRAME = "9_pip_frame";// frame
    /**
     * Save path for the 9 group: save, save_vip, save_govip and save_govip_succes, in that order
     * of suffixes.
     */
    public static final String MOBCLICKAGENT_MUSIC_SAVE = "9_save";// save
    /**
     * The VIP stages of this save path share the "9_save" prefix so they can be grouped together
     * by the prefix of the string.
     */
    public static final String MOBCLICKAGENT_MUSIC_SAVE_VIP = "9_save_vip";// Open
    // VIP
    public static final String MOBCLICKAGENT_MUSIC_SAVE_GOVIP = "9_save_govip";// I
    // want
    // to
    // open
    // a
    // vip
    public static final String MOBCLICKAGENT_MUSIC_SAVE_GOVIP_SUCCES = "9_save_govip_succes";// Open
    // a
    // vip
    // successfully
    public static final String MOBCLICKAGENT_MUSIC_9_effects = "9_effects";
    /**
     * These names keep lowercase suffixes copied from their values, and 9_effects pairs with
     * 9_effects_save the same way other groups pair an open id with a save id.
     */
    public static final String MOBCLICKAGENT_MUSIC_9_effects_save = "9_effects_save";
    public static final String MOBCLICKAGENT_MUSIC_9_picture_matting = "9_picture_matting";
    public static final String MOBCLICKAGENT_MUSIC_9_pip_material = "9_pip_material";
    /**
     * Its value "9_sub_dentify" matches the same suffix used by ONESHOT_1_sub_dentify,
     * _15_sub_dentify and _16_sub_dentify, so each numbered group counts subtitle recognition
     * under its own prefix.
     */
    public static final String MOBCLICKAGENT_MUSIC_9_sub_dentify = "9_sub_dentify";
    //静态资源
    public static final String STATE_STATIC_RESOURCE = "static_resouce_keys";// 打点
    //小视频SHOT
    public static final String SHOT_ENTRANCE = "shot";//小视频入口
    /**
     * SHOT_ENTRANCE is "shot", a prefix of the other three values, yet each remains its own id
     * because events are keyed by the full string.
     */
    public static final String SHOT_START = "shot_click";//小视频 开始录制
    public static final String SHOT_OVER = "shot_done";//小视频 结束录制
    public static final String SHOT_SAVE = "shot_save";//小视频 保存
    //方形视频
    public static final String SQURE_ENTER = "home_13";//方形视频 入口
    /**
     * Entry for this group is SQURE_ENTER on "home_13"; the rest use a "13_" prefix, each with a
     * matching "_done" id for leaving that step.
     */
    public static final String SQURE_VIDEO_SHOW = "13_play";//方形视频 预览
    public static final String SQURE_VIDEO_SHOW_DONE = "13_play_done";//方形视频 预览 编辑
    public static final String SQURE_VIDEO_MAKE_SAME = "13_doit";//方形视频 制作同款
    public static final String SQURE_VIDEO_WATCH_GUIDE = "13_teach";//方形视频 查看教程
    public static final String SQURE_VIDEO_WATCH_GUIDE_DONE = "13_teach_done";//方形视频 查看教程 退出
    //14
    public static final String SHOT_14 = "home_14";//视频切镜进入
    /**
     * The 14 group has its entry on "home_14" and a save path of three stages with no pop step,
     * unlike the five-stage paths of later groups.
     */
    public static final String SHOT_14_SAVE_VIP = "14_shot_save_vip";//视频切镜保存
    public static final String SHOT_14_SAVE_GOVIP = "14_shot_save_govip";//视频切镜开通会员
    public static final String SHOT_14_SAVE_GOVIP_SUCCES = "14_shot_save_govip_succes";//视频切镜开通成功
    //15视频美化
    public static final String _15_home = "home_15";//入口
    /**
     * The 15 group gives each tool an open id and a "_save" id, followed by five save-stage ids:
     * save, save_pop, save_vip, save_govip and save_govip_succes.
     */
    public static final String _15_bg = "15_bg";//点击背景模洁按钮
    public static final String _15_bg_save = "15_bg_save";//模洁按钮 点击保存
    public static final String _15_picture = "15_picture";//点击照片美容按钮
    public static final String _15_picture_save = "15_picture_save";//照片美容 点击保存
    public static final String _15_music = "15_music";//点击音乐调色按钮
    public static final String _15_music_save = "15_music_save";//音乐调色 点击保存
    public static final String _15_pip = "15_pip";//点击画中画按钮
    public static final String _15_pip_material = "15_pip_material";//画中画 点击素材
    public static final String _15_pip_material_succes = "15_pip_material_succes";//画中画素材 点击套餐使用或点击保存
    public static final String _15_pip_save = "15_pip_save";//画中画 点击保存
    public static final String _15_word = "15_word";//点击花字按钮
    public static final String _15_word_save = "15_word_save";//花字 点击保存
    public static final String _15_album = "15_album";//点击相册按钮
    public static final String _15_sub_dentify = "15_sub_dentify";//点击识别字幕按钮
    /**
     * The five save-stage suffixes used here recur with the same spelling in most numbered groups
     * below, so a new group usually needs all five.
     */
    public static final String _15_save = "15_save";//点击保存按钮
    public static final String _15_save_pop = "15_save_pop";//点击保存按钮 弹出部分
    public static final String _15_save_vip = "15_save_vip";//点击保存按钮,非VIP
    public static final String _15_save_govip = "15_save_govip";//NON-VIP开通会员及活动入口
    public static final String _15_save_govip_succes = "15_save_govip_succes";//NON-VIP成功开通会员
    //16视频美化
    public static final String _16_home = "home_16";//入口
    /**
     * The 16 group mirrors the 15 group suffix for suffix under the "16_" prefix, and adds
     * _16_material, which has no 15 counterpart.
     */
    public static final String _16_bg = "16_bg";//点击背景模洁按钮
    public static final String _16_bg_save = "16_bg_save";//模洁按钮 点击保存
    public static final String _16_picture = "16_picture";//点击照片美容按钮
    public static final String _16_picture_save = "16_picture_save";//照片美容 点击保存
    public static final String _16_music = "16_music";//点击音乐调色按钮
    public static final String _16_music_save = "16_music_save";//音乐调色 点击保存
    public static final String _16_pip = "16_pip";//点击画中画按钮
    public static final String _16_pip_material = "16_pip_material";//画中画 点击素材
    public static final String _16_pip_material_succes = "16_pip_material_succes";//画中画素材 点击套餐使用或点击保存
    public static final String _16_pip_save = "16_pip_save";//画中画 点击保存
    public static final String _16_word = "16_word";//点击花字按钮
    public static final String _16_word_save = "16_word_save";//花字 点击保存
    public static final String _16_album = "16_album";//点击相册按钮
    public static final String _16_sub_dentify = "16_sub_dentify";//点击识别字幕按钮
    public static final String _16_save = "16_save";//点击保存按钮
    public static final String _16_save_pop = "16_save_pop";//点击保存按钮 弹出部分
    public static final String _16_save_vip = "16_save_vip";//点击保存按钮,非VIP
    public static final String _16_save_govip = "16_save_govip";//NON-VIP开通会员及活动入口
    public static final String _16_save_govip_succes = "16_save_govip_succes";//NON-VIP成功开通会员
    public static final String _16_material = "16_material";//点击16视频美容素材入口
    //17
    public static final String _17_HOME = "home_17";//入口
    /**
     * The 17 group covers the message editor; ids for sub-options extend their parent id, such as
     * "17_message_voice" followed by its input and record ids.
     */
    public static final String _17_MUSIC = "17_music";//点击音乐
    public static final String _17_TIME = "17_time";//点击修改时间
    public static final String _17_TIME_SAVE = "17_time_save";//修改时间 点击保存
    public static final String _17_WARN = "17_warn";//点击警告
    public static final String _17_MESSAGE_VOICE = "17_message_voice";//点击短信 界面选项AA
    /**
     * The value contains a capital I, "17_message_voice_Input", and is sent exactly as written.
     */
    public static final String _17_MESSAGE_VOICE_INPUT = "17_message_voice_Input";//短信AA 点击语音
    public static final String _17_MESSAGE_VOICE_RECORD = "17_message_voice_record";//输入语音 点击录音导入
    public static final String _17_MESSAGE_TEXT = "17_message_text";//点击短信 界面选项AB
    public static final String _17_MESSAGE_PHOTO = "17_message_photo";//点击短信 界面选项AC
    public static final String _17_MESSAGE_RED = "17_message_red";//点击短信 界面选项AD
    public static final String _17_MESSAGE_RED_SEND = "17_message_red_send";//短信 点击发红包
    public static final String _17_MESSAGE_RED_ACCEPT = "17_message_red_accept";//短信 点击领红包
    public static final String _17_RECALL = "17_recall";//点击撤回
    public static final String _17_LAYOUT = "17_layout";//点击排版 界面选项B
    public static final String _17_NEW_LEFT = "17_new_left";//点击新建 普通消息-左
    public static final String _17_NEW_RIGHT = "17_new_right";//点击新建 普通消息-右
    public static final String _17_NEW_MIDDLE = "17_new_middle";//点击新建 提示语
    public static final String _17_BG = "17_bg";//点击背景 界面选项C
    /**
     * Each of these editing steps pairs an open id with a "_save" id, in the same way as the tools
     * in the 15 and 16 groups.
     */
    public static final String _17_RECALL_TIME = "17_recall_time";//撤回 点击修改撤回消息的时间
    public static final String _17_RECALL_SAVE = "17_recall_save";//撤回 点击保存
    public static final String _17_BG_SAVE = "17_bg_save";//点击背景 保存
    public static final String _17_BLOCK = "17_block";//点击撤回背景 界面选项D
    public static final String _17_BLOCK_SAVE = "17_block_save";//撤回背景 点击保存
    public static final String _17_SAVE = "17_save";//点击导出
    public static final String _17_SAVE_POP = "17_save_pop";//点击导出 弹出页
    public static final String _17_SAVE_VIP = "17_save_vip";//导出视频 非VIP
    public static final String _17_SAVE_GOVIP = "17_save_govip";//NON-VIP开通入口
    /**
     * This id ends in "success" with a double s, while most groups in this file end in "_succes";
     * anything that matches events by string must use each group's own spelling.
     */
    public static final String _17_SAVE_GOVIP_SUCCESS = "17_save_govip_success";//NON-VIP成功开通
    //18
    public static final String _18_HOME = "home_18";//入口
    /**
     * The 18 group has an entry, three editing ids and the five save stages; its last stage also
     * ends in "success".
     */
    public static final String _18_MUSIC = "18_music";//点击音乐 输入内容返回
    public static final String _18_TIME = "18_time";//点击修改时间 输入内容返回
    public static final String _18_BG = "18_bg";//点击修改背景 此按钮进入后为调用部分的图
    public static final String _18_SAVE = "18_save";//点击导出
    public static final String _18_SAVE_POP = "18_save_pop";//点击导出 弹出页
    public static final String _18_SAVE_VIP = "18_save_vip";//导出视频 非VIP
    public static final String _18_SAVE_GOVIP = "18_save_govip";//NON-VIP开通入口
    public static final String _18_SAVE_GOVIP_SUCCESS = "18_save_govip_success";//NON-VIP成功开通

    //19
    public static final String _19_HOME = "home_19";//入口
    /**
     * The creative ids _19_1 to _19_10 carry the values "19_1" to "19_10"; each has its own save
     * group below, keyed by the same number.
     */
    public static final String _19_1 = "19_1";//创意A 飞机
    public static final String _19_2 = "19_2";//创意B 日出
    public static final String _19_3 = "19_3";//创意C 停电
    public static final String _19_4 = "19_4";//创意D 烟花
    public static final String _19_5 = "19_5";//创意E 萤火
    public static final String _19_6 = "19_6";//创意F 黄金
    public static final String _19_7 = "19_7";//创意G 金钱
    public static final String _19_8 = "19_8";//创意H 印章
    public static final String _19_9 = "19_9";//创意I 飘雪
    public static final String _19_10 = "19_10";//创意J 彩带
    /**
     * _19_do and _19_DYNAMIC carry the same existing comment but hold different values, so they
     * are counted as two separate events.
     */
    public static final String _19_do = "19_do";//视频合成页 点击制作
    public static final String _19_SAVE_VIDEO = "19_save_video";//下载视频 点击
    public static final String _19_SAVE_GIF = "19_save_gif";//下载GIF 点击
    public static final String _19_SAVE = "19_save";//点击保存
    public static final String _19_SAVE_POP = "19_save_pop";//点击保存 弹出页
    public static final String _19_SAVE_VIP = "19_save_vip";//导出视频 非VIP
    public static final String _19_SAVE_GO_VIP = "19_save_govip";//NON-VIP开通入口
    /**
     * The shared 19 save path ends in "19_save_govip_success", spelled with a double s, while the
     * per-creative groups below end in "_succes".
     */
    public static final String _19_SAVE_GO_VIP_SUCCESS = "19_save_govip_success";//NON-VIP成功开通
    public static final String _19_CLICK_COLOR = "19_color";//19挂件 点击
    public static final String _19_CLICK_AGE = "19_age";//19年龄 点击
    public static final String _19_DYNAMIC = "19_dynamic";//视频合成页 点击制作
    public static final String _19_SKY = "19_sky";//编辑 选择天空素材
    //19_1
    public static final String _19_1_SAVE = "19_1_save";//19创意A  保存
    /**
     * Per-creative save groups follow the value pattern "19_n_save" plus the stage suffix for n
     * from 1 to 10. The constant names vary in style (_GO_VIP, _GOVIP, lowercase for 7), but the
     * values keep one pattern.
     */
    public static final String _19_1_SAVE_POP = "19_1_save_pop";//19创意A  保存 弹出
    public static final String _19_1_SAVE_VIP = "19_1_save_vip";//19创意A  保存 vip
    public static final String _19_1_SAVE_GO_VIP = "19_1_save_govip";//19创意A  NON-VIP开通入口
    public static final String _19_1_SAVE_GO_VIP_SUCCESS = "19_1_save_govip_succes";//19创意A  NON-VIP成功开通
    //19_2
    public static final String _19_2_SAVE = "19_2_save";//19创意B  保存
    public static final String _19_2_SAVE_POP = "19_2_save_pop";//19创意B  保存 弹出
    public static final String _19_2_SAVE_VIP = "19_2_save_vip";//19创意B  保存 vip
    public static final String _19_2_SAVE_GO_VIP = "19_2_save_govip";//19创意B  NON-VIP开通入口
    public static final String _19_2_SAVE_GO_VIP_SUCCESS = "19_2_save_govip_succes";//19创意B  NON-VIP成功开通
    //19_3
    public static final String _19_3_SAVE = "19_3_save";//19创意C  保存
    public static final String _19_3_SAVE_POP = "19_3_save_pop";//19创意C  保存 弹出
    public static final String _19_3_SAVE_VIP = "19_3_save_vip";//19创意C  保存 vip
    public static final String _19_3_SAVE_GO_VIP = "19_3_save_govip";//19创意C  NON-VIP开通入口
    public static final String _19_3_SAVE_GO_VIP_SUCCESS = "19_3_save_govip_succes";//19创意C  NON-VIP成功开通
    //19_4
    public static final String _19_4_SAVE = "19_4_save";//19创意D  保存
    public static final String _19_4_SAVE_POP = "19_4_save_pop";//19创意D  保存 弹出
    public static final String _19_4_SAVE_VIP = "19_4_save_vip";//19创意D  保存 vip
    public static final String _19_4_SAVE_GO_VIP = "19_4_save_govip";//19创意D  NON-VIP开通入口
    public static final String _19_4_SAVE_GO_VIP_SUCCESS = "19_4_save_govip_succes";//19创意D  NON-VIP成功开通
    //19_5
    public static final String _19_5_SAVE = "19_5_save";//19创意E  保存
    public static final String _19_5_SAVE_POP = "19_5_save_pop";//19创意E  保存 弹出
    public static final String _19_5_SAVE_VIP = "19_5_save_vip";//19创意E  保存 vip
    public static final String _19_5_SAVE_GO_VIP = "19_5_save_govip";//19创意E  NON-VIP开通入口
    public static final String _19_5_SAVE_GO_VIP_SUCCESS = "19_5_save_govip_succes";//19创意E  NON-VIP成功开通
    /**
     * Only creative 5 has its own video and GIF download ids, parallel to _19_SAVE_VIDEO and
     * _19_SAVE_GIF of the shared group.
     */
    public static final String _19_5_SAVE_VIDEO = "19_5_save_video";//19创意E 合成viedo视频结果页下载 点击
    public static final String _19_5_SAVE_GIF = "19_5_save_gif";//19创意E 合成viedo视频结果页下载gif 点击
    //19_6
    public static final String _19_6_SAVE = "19_6_save";//19创意F  保存
    public static final String _19_6_SAVE_POP = "19_6_save_pop";//19创意F  保存 弹出
    public static final String _19_6_SAVE_VIP = "19_6_save_vip";//19创意F  保存 vip
    public static final String _19_6_SAVE_GOVIP = "19_6_save_govip";//19创意F  NON-VIP开通入口
    public static final String _19_6_SAVE_GOVIP_SUCCES = "19_6_save_govip_succes";//19创意F  NON-VIP成功开通
    //19_7
    public static final String _19_7_save = "19_7_save";//19创意G  保存
    /**
     * Lowercase constant names here, but the values follow the same "19_7_save" pattern as the
     * other creatives.
     */
    public static final String _19_7_save_pop = "19_7_save_pop";//19创意G  保存 弹出
    public static final String _19_7_save_vip = "19_7_save_vip";//19创意G  保存 vip
    public static final String _19_7_save_govip = "19_7_save_govip";//19创意G  NON-VIP开通入口
    public static final String _19_7_save_govip_succes = "19_7_save_govip_succes";//19创意G  NON-VIP成功开通
    //19_8
    public static final String _19_8_SAVE = "19_8_save";//19创意H  保存
    public static final String _19_8_SAVE_POP = "19_8_save_pop";//19创意H  保存 弹出
    public static final String _19_8_SAVE_VIP = "19_8_save_vip";//19创意H  保存 vip
    public static final String _19_8_SAVE_GOVIP = "19_8_save_govip";//19创意H  NON-VIP开通入口
    public static final String _19_8_SAVE_GOVIP_SUCCES = "19_8_save_govip_succes";//19创意H  NON-VIP成功开通
    //19_9
    public static final String _19_9_SAVE = "19_9_save";//19创意I  保存
    public static final String _19_9_SAVE_POP = "19_9_save_pop";//19创意I  保存 弹出
    public static final String _19_9_SAVE_VIP = "19_9_save_vip";//19创意I  保存 vip
    public static final String _19_9_SAVE_GOVIP = "19_9_save_govip";//19创意I  NON-VIP开通入口
    public static final String _19_9_SAVE_GOVIP_SUCCES = "19_9_save_govip_succes";//19创意I  NON-VIP成功开通
    //19_10
    public static final String _19_10_SAVE = "19_10_save";//19创意J  保存
    public static final String _19_10_SAVE_POP = "19_10_save_pop";//19创意J  保存 弹出
    public static final String _19_10_SAVE_VIP = "19_10_save_vip";//19创意J  保存 vip
    public static final String _19_10_SAVE_GOVIP = "19_10_save_govip";//19创意J  NON-VIP开通入口
    public static final String _19_10_SAVE_GOVIP_SUCCES = "19_10_save_govip_succes";//19创意J  NON-VIP成功开通
    //20
    public static final String _20_HOME = "home_20";//入口
    /**
     * The 20 group has no "_save" prefix in its VIP stages: "20_vip", "20_govip" and
     * "20_govip_succes" hang directly off the group number.
     */
    public static final String _20_FLOATING = "20_floating";//一键生成浮字界面 进入
    public static final String _20_WORDPAD = "20_wordPad";//云笔记 进入
    public static final String _20_POP = "20_pop";//浮字记录中50字以上 选择Save as a recording(保存为浮字)
    public static final String _20_VIP = "20_vip";//保存图片 非VIP
    public static final String _20_GOVIP = "20_govip";//保存图片 开通入口
    public static final String _20_GOVIP_SUCCES = "20_govip_succes";//保存图片 成功开通
    //21
    public static final String _21_SEARCH = "21_search";//荧光底座库 点击搜索 第一次
    /**
     * The 21 group builds its VIP stages on "21_search" rather than on a save step.
     */
    public static final String _21_SEARCH_POP = "21_search_pop";//荧光底座库 点击搜索 重复项
    public static final String _21_SEARCH_VIP = "21_search_vip";//荧光底座库 点击右上角视频广告后成功能使用 非VIP
    public static final String _21_SEARCH_GOVIP = "21_search_govip";//荧光底座库 VIP开通入口
    public static final String _21_SEARCH_GOVIP_SUCCES = "21_search_govip_succes";//荧光底座库 成功开通
    //22
    public static final String _22_SAVE = "22_save";//歌词图头像 点击保存
    /**
     * The five-stage save path again; the groups for 24 through 39 that follow repeat the same
     * five suffixes, with only the number changed.
     */
    public static final String _22_SAVE_POP = "22_save_pop";//歌词图头像 点击保存 弹出
    public static final String _22_SAVE_VIP = "22_save_vip";//歌词图头像 点击保存 VIP
    public static final String _22_SAVE_GOVIP = "22_save_govip";//歌词图头像  NON-VIP开通入口
    public static final String _22_SAVE_GOVIP_SUCCES = "22_save_govip_succes";//歌词图头像  NON-VIP成功开通
    //24
    public static final String _24_SAVE = "24_save";//射字飞镖 点击保存
    /**
     * Same five save stages under the "24_" prefix.
     */
    public static final String _24_SAVE_POP = "24_save_pop";//射字飞镖 点击保存 弹出
    public static final String _24_SAVE_VIP = "24_save_vip";//射字飞镖 点击保存 VIP
    public static final String _24_SAVE_GOVIP = "24_save_govip";//射字飞镖 NON-VIP开通入口
    public static final String _24_SAVE_GOVIP_SUCCES = "24_save_govip_succes";//射字飞镖 NON-VIP成功开通
    //25
    public static final String _25_SAVE = "25_save";//写字证 点击保存
    /**
     * Same five save stages under the "25_" prefix.
     */
    public static final String _25_SAVE_POP = "25_save_pop";//写字证 点击保存 弹出
    public static final String _25_SAVE_VIP = "25_save_vip";//写字证 点击保存 VIP
    public static final String _25_SAVE_GOVIP = "25_save_govip";//写字证 NON-VIP开通入口
    public static final String _25_SAVE_GOVIP_SUCCES = "25_save_govip_succes";//写字证 NON-VIP成功开通
    //26
    public static final String _26_SAVE = "26_save";//多屏夜景 点击保存
    /**
     * Same five save stages under the "26_" prefix.
     */
    public static final String _26_SAVE_POP = "26_save_pop";//多屏夜景 点击保存 弹出
    public static final String _26_SAVE_VIP = "26_save_vip";//多屏夜景 点击保存 VIP
    public static final String _26_SAVE_GOVIP = "26_save_govip";//多屏夜景 NON-VIP开通入口
    public static final String _26_SAVE_GOVIP_SUCCES = "26_save_govip_succes";//多屏夜景 NON-VIP成功开通
    //27
    public static final String _27_SAVE = "27_save";//荧光贴 点击保存
    /**
     * Same five save stages under the "27_" prefix.
     */
    public static final String _27_SAVE_POP = "27_save_pop";//荧光贴 点击保存 弹出
    public static final String _27_SAVE_VIP = "27_save_vip";//荧光贴 点击保存 VIP
    public static final String _27_SAVE_GOVIP = "27_save_govip";//荧光贴 NON-VIP开通入口
    public static final String _27_SAVE_GOVIP_SUCCES = "27_save_govip_succes";//荧光贴 NON-VIP成功开通
    //28
    public static final String _28_SAVE = "28_save";//荧光贴 点击保存
    /**
     * The _28 ids carry the same existing comments as the _27 ids, but their values start with
     * "28_", so the two groups stay separate events.
     */
    public static final String _28_SAVE_POP = "28_save_pop";//荧光贴 点击保存 弹出
    public static final String _28_SAVE_VIP = "28_save_vip";//荧光贴 点击保存 VIP
    public static final String _28_SAVE_GOVIP = "28_save_govip";//荧光贴 NON-VIP开通入口
    public static final String _28_SAVE_GOVIP_SUCCES = "28_save_govip_succes";//荧光贴 NON-VIP成功开通
    //29
    public static final String _29_SAVE = "29_save";//纳米签 点击保存
    /**
     * Same five save stages under the "29_" prefix.
     */
    public static final String _29_SAVE_POP = "29_save_pop";//纳米签 点击保存 弹出
    public static final String _29_SAVE_VIP = "29_save_vip";//纳米签 点击保存 VIP
    public static final String _29_SAVE_GOVIP = "29_save_govip";//纳米签 NON-VIP开通入口
    public static final String _29_SAVE_GOVIP_SUCCES = "29_save_govip_succes";//纳米签 NON-VIP成功开通
    //30
    public static final String _30_SAVE = "30_save";//影子中午 点击保存
    /**
     * Same five save stages under the "30_" prefix.
     */
    public static final String _30_SAVE_POP = "30_save_pop";//影子中午 点击保存 弹出
    public static final String _30_SAVE_VIP = "30_save_vip";//影子中午 点击保存 VIP
    public static final String _30_SAVE_GOVIP = "30_save_govip";//影子中午 NON-VIP开通入口
    public static final String _30_SAVE_GOVIP_SUCCES = "30_save_govip_succes";//影子中午 NON-VIP成功开通
    //31
    public static final String _31_do = "31_do";//31 左右滑 点击
    /**
     * Besides its save stages, the 31 group has a "31_do" action id and a "31_likes" id.
     */
    public static final String _31_SAVE = "31_save";//31 保存 点击
    public static final String _31_SAVE_POP = "31_save_pop";//31 保存 弹出
    public static final String _31_SAVE_VIP = "31_save_vip";//31 保存 vip
    public static final String _31_SAVE_GOVIP = "31_save_govip";//31 NON-VIP开通入口
    public static final String _31_SAVE_GOVIP_SUCCES = "31_save_govip_succes";//31 NON-VIP成功开通
    /**
     * This id records a choice made on the home screen, yet it carries the "31_" prefix, so it
     * counts within the 31 group.
     */
    public static final String _31_LIKES = "31_likes";//首页点击“这是你喜欢的吗？”弹窗“已选择XX张”
    //32
    public static final String _32_SAVE = "32_save";//32 保存 点击
    /**
     * Same five save stages under the "32_" prefix.
     */
    public static final String _32_SAVE_POP = "32_save_pop";//32 保存 弹出
    public static final String _32_SAVE_VIP = "32_save_vip";//32 保存 vip
    public static final String _32_SAVE_GOVIP = "32_save_govip";//32 NON-VIP开通入口
    public static final String _32_SAVE_GOVIP_SUCCES = "32_save_govip_succes";//32 NON-VIP成功开通
    //33
    public static final String _33_HOME = "home_33";//33 首页点击 入口
    /**
     * The 33 group adds its entry, "home_33", to the five save stages.
     */
    public static final String _33_SAVE = "33_save";//33 保存 点击
    public static final String _33_SAVE_POP = "33_save_pop";//33 保存 弹出
    public static final String _33_SAVE_VIP = "33_save_vip";//33 保存 vip
    public static final String _33_SAVE_GOVIP = "33_save_govip";//33 NON-VIP开通入口
    public static final String _33_SAVE_GOVIP_SUCCES = "33_save_govip_succes";//33 NON-VIP成功开通
    //34
    public static final String _34_SET = "34_set";//34 设置按钮 点击
    /**
     * The 34 group adds a settings id to the five save stages.
     */
    public static final String _34_SAVE = "34_save";//34 保存 点击
    public static final String _34_SAVE_POP = "34_save_pop";//34 保存 弹出
    public static final String _34_SAVE_VIP = "34_save_vip";//34 保存 vip
    public static final String _34_SAVE_GOVIP = "34_save_govip";//34 NON-VIP开通入口
    public static final String _34_SAVE_GOVIP_SUCCES = "34_save_govip_succes";//34 NON-VIP成功开通
    //35
    public static final String _35_do = "35_do";//35 点击
    /**
     * The 35 group adds a "35_do" action id to the five save stages.
     */
    public static final String _35_SAVE = "35_save";//35 保存 点击
    public static final String _35_SAVE_POP = "35_save_pop";//35 保存 弹出
    public static final String _35_SAVE_VIP = "35_save_vip";//35 保存 vip
    public static final String _35_SAVE_GOVIP = "35_save_govip";//35 NON-VIP开通入口
    public static final String _35_SAVE_GOVIP_SUCCES = "35_save_govip_succes";//35 NON-VIP成功开通
    //36
    public static final String _36_SAVE = "36_save";//36 保存 点击
    /**
     * Same five save stages under the "36_" prefix.
     */
    public static final String _36_SAVE_POP = "36_save_pop";//36 保存 弹出
    public static final String _36_SAVE_VIP = "36_save_vip";//36 保存 vip
    public static final String _36_SAVE_GOVIP = "36_save_govip";//36 NON-VIP开通入口
    public static final String _36_SAVE_GOVIP_SUCCES = "36_save_govip_succes";//36 NON-VIP成功开通
    //38
    public static final String _38_SAVE = "38_save";//38 保存 点击
    /**
     * Same five save stages under the "38_" prefix.
     */
    public static final String _38_SAVE_POP = "38_save_pop";//38 保存 弹出
    public static final String _38_SAVE_VIP = "38_save_vip";//38 保存 vip
    public static final String _38_SAVE_GOVIP = "38_save_govip";//38 NON-VIP开通入口
    public static final String _38_SAVE_GOVIP_SUCCES = "38_save_govip_succes";//38 NON-VIP成功开通
    //39
    public static final String _39_SAVE = "39_save";//39 保存 点击
    /**
     * Same five save stages under the "39_" prefix.
     */
    public static final String _39_SAVE_POP = "39_save_pop";//39 保存 弹出
    public static final String _39_SAVE_VIP = "39_save_vip";//39 保存 vip
    public static final String _39_SAVE_GOVIP = "39_save_govip";//39 NON-VIP开通入口
    public static final String _39_SAVE_GOVIP_SUCCES = "39_save_govip_succes";//39 NON-VIP成功开通


    /**
     * Dubbing ids as a triple of start, timbre and save; the same triple recurs under the
     * "4_shudan_" and "9_" prefixes below.
     */
    public static final String _1_DUB = "1_dub";//配音：启动
    public static final String _1_DUB_TIMBRE = "1_dub_timbre";//配音：音色选择
    public static final String _1_DUB_SAVE = "1_dub_save";//配音：保存选择

    /**
     * The same dub triple under "4_shudan_", kept apart from the "1_dub" ids by its prefix.
     */
    public static final String _4_SHUDAN_DUB = "4_shudan_dub";//配音：启动
    public static final String _4_SHUDAN_DUB_TIMBRE = "4_shudan_dub_timbre";//配音：音色选择
    public static final String _4_SHUDAN_DUB_SAVE = "4_shudan_dub_save";//配音：保存选择
    /**
     * Carries the "4_shudan_" prefix but is not part of the dub triple above it.
     */
    public static final String _4_SHUDAN_TIME = "4_shudan_time";
    //9
    public static final String _9_DUB = "9_dub";//翻唱特效  默认
    /**
     * The dub triple again under "9_", so the timbre and save stages of the 9 feature are counted
     * apart from the other two.
     */
    public static final String _9_DUB_TIMBRE = "9_dub_timbre";//翻唱特效选音色
    public static final String _9_DUB_SAVE = "9_dub_save";//翻唱特效导出保存
    //字幕滚动
    public static final String ONESHOT_1_style_roll = "1_style_roll";//默认
    /**
     * Roll-style ids extend "1_style_roll" with one suffix per setting plus a save id.
     */
    public static final String ONESHOT_1_style_roll_row = "1_style_roll_row";//文字行数
    public static final String ONESHOT_1_style_roll_space = "1_style_roll_space";//文字空格
    public static final String ONESHOT_1_style_roll_save = "1_style_roll_save";//保存
    //以下为默认
    public static final String SCREEN_4 = "4_screen";//双屏电影进入
    /**
     * The "4_" group uses the same tool suffixes as the 15 and 16 groups (music, picture, pip,
     * word, each with "_save") together with its own save stages; _4_save_pop and _4_effects_save
     * are defined further down.
     */
    public static final String _4_save = "4_save";//双屏电影 默认样式保存
    public static final String _4_copy = "4_copy";
    public static final String _4_custom = "4_custom";
    public static final String _4_effects = "4_effects";
    public static final String _4_music = "4_music";
    public static final String _4_music_save = "4_music_save";
    public static final String _4_picture = "4_picture";
    public static final String _4_picture_save = "4_picture_save";
    public static final String _4_pip = "4_pip";
    public static final String _4_pip_material = "4_pip_material";
    public static final String _4_pip_material_succes = "4_pip_material_succes";
    public static final String _4_pip_save = "4_pip_save";
    public static final String _4_save_govip = "4_save_govip";
    public static final String _4_save_govip_succes = "4_save_govip_succes";
    public static final String _4_save_vip = "4_save_vip";
    public static final String _4_word = "4_word";
    public static final String _4_word_save = "4_word_save";
    /**
     * Entry, use and export ids for the 5 group; its search, effect and VIP ids are defined
     * further down.
     */
    public static final String LYRIC_5_START = "5_start";//歌词动画进入
    public static final String LYRIC_5_USE = "5_use";//歌词动画使用
    public static final String LYRIC_5_SAVE = "5_save";//歌词动画导出
    /**
     * MATTING_IMAGE_THEME, defined later in this file, holds "12_3_theme", and this id adds
     * "_done" to it.
     */
    public static final String MATTING_IMAGE_THEME_DONE = "12_3_theme_done";//主体抠图 导出
    //统计进入首页总次数
    public static final String MAIN_POPUP = "home_popup";//首页弹出
    /**
     * Pop-up ids share the "home_popup" prefix; each click variant is its own event.
     */
    public static final String MAIN_POPUP_CLICK = "home_popup_click";//首页弹出跳转
    public static final String MAIN_POPUP_WX_CLICK = "home_popup_wx_click";
    public static final String HOME_POPUP_SMALL_CLICK = "home_popup_small_click";
    public static final String HOME_COURSE = "home_course";
    public static final String HOME_GETVIP = "home_getvip";
    public static final String HOME_HOT = "home_hot";
    public static final String HOME_SIGN = "home_sign";
    /**
     * HOME_20 holds "home_20", the same string as _20_HOME, so both names report into one event;
     * HOME_21 to HOME_39 continue the home_n series.
     */
    public static final String HOME_20 = "home_20";
    public static final String HOME_21 = "home_21";
    public static final String HOME_22 = "home_22";
    public static final String HOME_23 = "home_23";
    public static final String HOME_24 = "home_24";
    public static final String HOME_25 = "home_25";
    public static final String HOME_26 = "home_26";
    public static final String HOME_27 = "home_27";
    public static final String HOME_28 = "home_28";
    public static final String HOME_29 = "home_29";
    public static final String HOME_30 = "home_30";
    public static final String HOME_31 = "home_31";
    public static final String HOME_32 = "home_32";
    public static final String HOME_34 = "home_34";
    public static final String HOME_35 = "home_35";
    public static final String HOME_36 = "home_36";
    public static final String HOME_37 = "home_37";
    public static final String HOME_38 = "home_38";
    public static final String HOME_39 = "home_39";
    /**
     * The codes in the existing comments describe values that can only travel as attributes
     * through a map-building onStat overload, because the event id itself is a fixed string.
     */
    public static final String VIDEOTEMPLATE_SAVE = "2_classify_save";//2_classify_save 8888-常规;9999-精品；01-加油;02-乖；03-哇塞
    /**
     * VIDEOTEMPLATE_SHARE and VIDEOTEMPLATE_SHARE_WAY hold the same strings as
     * VIDEO_TEMPLATE_SHARE and VIDEO_TEMPLATE_SHARE_TYPE below, so either pair of names sends the
     * same events.
     */
    public static final String VIDEOTEMPLATE_SHARE = "2_share";//2_share 8888-常规;9999-精品；01-加油;02-乖；03-哇塞
    public static final String VIDEOTEMPLATE_SHARE_WAY = "2_share_way";//2_share_way QQKongjian,WXCircle,WX,WB,OTHER,继续编辑，保存草稿箱
    /**
     * Ids for the "8_" group, which includes the feedback, draft and VIP entry points.
     */
    public static final String CENTER_8_feedback = "8_feedback";//用户中心发起反馈
    public static final String CENTER_8_feedback_succes = "8_feedback_succes";//用户中心反馈提交成功
    public static final String MOBCLICKAGENT_CENTER1 = "8_vip";
    public static final String MOBCLICKAGENT_CENTER2 = "8_draft";
    public static final String MOBCLICKAGENT_CENTER3 = "8_draft_edit";
    public static final String MOBCLICKAGENT_CENTER4 = "8_draft_delete";
    public static final String MOBCLICKAGENT_CENTER_GOVIP = "8_govip";
    public static final String MOBCLICKAGENT_CENTER_GOVIP_SUCCESS = "8_govip_succes";
    /**
     * These feedback ids have no numeric prefix and end in "_succes" like most other groups.
     */
    public static final String _8_NEW = "8_new";
    public static final String FEEDBACKUP = "feedbackup";
    public static final String FEEDBACKUP_GO = "feedbackup_go";
    public static final String FEEDBACKUP_GO_SUCCESS = "feedbackup_go_succes";
    /**
     * Holds "4_save_pop", the same string as SAVE_POP_4, so both names count one event.
     */
    public static final String _4_save_pop = "4_save_pop";//小屏电影保存按钮 默认
    public static final String _4_effects_save = "4_effects_save";//特效保存主页 默认样式保存
    /**
     * Three ids extending "8_fenxiao"; they share one existing comment but differ in value, so
     * each is counted separately.
     */
    public static final String STAT_8_FENXIAO = "8_fenxiao";//分销入口
    public static final String STAT_8_FENXIAO_IN = "8_fenxiao_in";//分销入口
    public static final String STAT_8_FENXIAO_SERVICE = "8_fenxiao_service";//分销入口
    /**
     * The vertical-movie group under "4_shudan_" pairs many settings with an "_option" id, so the
     * number of times a setting is opened can be compared with how often a choice is made.
     */
    public static final String SHUDAN_BJ_4 = "4_shudan_bj";//竖屏电影进入
    public static final String SHUDAN_CHECK_4 = "4_shudan_check";//竖屏电影复选框
    public static final String SHUDAN_BG_4 = "4_shudan_bg";//竖屏电影背景
    public static final String SHUDAN_BG_OPTION_4 = "4_shudan_bg_option";//竖屏电影样式/背景模板
    public static final String SHUDAN_WORD_4 = "4_shudan_word";//竖屏电影水印文字
    public static final String SHUDAN_WORD_TYPE_4 = "4_shudan_word_type";//竖屏电影水印文字
    public static final String SHUDAN_WORD_TYPE_OPTION_4 = "4_shudan_word_type_option";//竖屏电影水印字体选择
    public static final String SHUDAN_WORD_STYLE_4 = "4_shudan_word_style";//竖屏电影水印样式
    public static final String SHUDAN_WORD_STYLE_OPTION_4 = "4_shudan_word_style_option";//竖屏电影水印样式模板
    public static final String SHUDAN_WORD_JB_4 = "4_shudan_word_jb";//竖屏电影水印透明度
    public static final String SHUDAN_WORD_JB_OPTION_4 = "4_shudan_word_jb_option";//竖屏电影水印透明度数值
    public static final String SHUDAN_WORD_COLOR_4 = "4_shudan_word_color";//竖屏电影水印颜色
    public static final String SHUDAN_WORD_COLOR_OPTION_4 = "4_shudan_word_color_option";//竖屏电影水印颜色选择
    public static final String SHUDAN_WORD_DONE_4 = "4_shudan_word_done";//竖屏电影水印返回按钮
    public static final String SHUDAN_SAVE_4 = "4_shudan_save";//竖屏电影保存按钮
    /**
     * SHUDAN_4 holds "4_shudan", a prefix of every other id in this group, but it is still a
     * separate event.
     */
    public static final String SHUDAN_4 = "4_shudan";//竖屏电影进入
    public static final String SHUDAN_PHOTO_4 = "4_shudan_photo";//竖屏电影点击相册
    public static final String SHUDAN_PHOTO_CLASSIFY_4 = "4_shudan_photo_classify";//竖屏电影点击相册分类
    public static final String SHUDAN_PHOTO_CLICK_4 = "4_shudan_photo_click";//竖屏电影点击照片
    /**
     * Save stages of the vertical-movie group use the same suffixes as the other groups, placed
     * after the "4_shudan" prefix.
     */
    public static final String SHUDAN_SAVE_GOVIP_4 = "4_shudan_save_govip";//竖屏电影NON-VIP开通入口
    public static final String SHUDAN_SAVE_GOVIP_SUCCES_4 = "4_shudan_save_govip_succes";//竖屏电影NON-VIP成功开通
    public static final String SHUDAN_SAVE_VIP_4 = "4_shudan_save_vip";//竖屏电影VIP保存
    /**
     * The "12_" matting group splits into 12_1, 12_2 and 12_3 subgroups; each has save,
     * save_govip, save_govip_succes and save_vip ids.
     */
    public static final String STAT_MATTING_VIDEO_SUB = "12_sub";//抠图义字幕
    public static final String STAT_MATTING_VIDEO = "12_1";//视频抠图
    public static final String STAT_MATTING_VIDEO_COPY = "12_copy";//抠图
    public static final String STAT_MATTING_VIDEO_MIRROR = "12_image";//抠图
    public static final String STAT_MATTING_VIDEO_PICTURE = "12_picture";//抠图
    public static final String STAT_MATTING_VIDEO_PICTURE_SAVE = "12_picture_save";//抠图
    public static final String STAT_MATTING_IMG = "12_3";//图片抠图
    public static final String STAT_MATTING_GREEN = "12_2";//绿幕抠图
    public static final String STAT_MATTING_IMG_SAVE = "12_3_save";//图片抠图 保存
    public static final String STAT_MATTING_IMG_SAVE_GOVIP = "12_3_save_govip";//图片抠图 开通入口
    public static final String STAT_MATTING_IMG_SAVE_GOVIP_SUCCESS = "12_3_save_govip_succes";//图片抠图 开通成功
    public static final String STAT_MATTING_IMG_SAVE_VIP = "12_3_save_vip";//图片抠图 保存按钮
    /**
     * The 12_1 save stages follow the same four suffixes as the 12_3 stages above.
     */
    public static final String STAT_MATTING_VIDEO_SAVE = "12_1_save";//视频抠图 保存
    public static final String STAT_MATTING_VIDEO_SAVE_GOVIP = "12_1_save_govip";//视频抠图 开通入口
    public static final String STAT_MATTING_VIDEO_SAVE_GOVIP_SUCCESS = "12_1_save_govip_succes";//视频抠图 开通成功
    public static final String STAT_MATTING_VIDEO_SAVE_VIP = "12_1_save_vip"; //视频抠图 保存按钮
    /**
     * The 12_2 save stages, with the same four suffixes as 12_1 and 12_3.
     */
    public static final String STAT_MATTING_GREEN_SAVE = "12_2_save";// 绿幕抠图 保存
    public static final String STAT_MATTING_GREEN_SAVE_GOVIP = "12_2_save_govip";//绿幕抠图 开通入口
    public static final String STAT_MATTING_GREEN_SAVE_GOVIP_SUCCESS = "12_2_save_govip_succes";//绿幕抠图 开通成功
    public static final String STAT_MATTING_GREEN_SAVE_VIP = "12_2_save_vip";//绿幕抠图 保存按钮
    /**
     * Each effect or blend step has a matching "_done" id for leaving that step, for both the 12_1
     * and 12_2 subgroups.
     */
    public static final String MATTING_DISSOVLE = "12_1_rt";//照片抠图 融图
    public static final String MATTING_DISSOVLE_DONE = "12_1_rt_done";//照片抠图 退出融图
    public static final String MATTING_EFFECT = "12_1_effects";//照片抠图 特效
    public static final String MATTING_EFFECT_DONE = "12_1_effects_done";//照片抠图 退出特效
    public static final String MATTING_GREEN_DISSOVLE = "12_2_rt";//绿幕抠图 融图
    public static final String MATTING_GREEN_DISSOVLE_DONE = "12_2_rt_done";//绿幕抠图 退出融图
    public static final String MATTING_GREEN_EFFECT = "12_2_effects";//绿幕抠图 特效
    public static final String MATTING_GREEN_EFFECT_DONE = "12_2_effects_done";//绿幕抠图 特效
    /**
     * MATTING_IMAGE_THEME_DONE, defined earlier in this file, adds "_done" to this value.
     */
    public static final String MATTING_IMAGE_THEME = "12_3_theme"; //图片抠图 主体
    public static final String HOME_MATTING = "home_12";//抠图首页点击
    // 抠图
    public static final String MATTING_SAVE = "12_save";//默认
    /**
     * The plain 12 save stages; MATTING_SAVE_GOVIP and MATTING_SAVE_GOVIP_SUCCES further down
     * complete this path.
     */
    public static final String MATTING_SAVE_VIP = "12_save_vip";//VIP保存
    /**
     * The "10_" multiscreen group: two action ids and four save stages.
     */
    public static final String MULTISCREEN_10_PROPORTION = "10_proportion";//十屏电影核心按钮
    public static final String MULTISCREEN_SPLIT = "10_split";//十屏电影底部按钮
    public static final String MULTISCREEN_SAVE = "10_save";//十屏电影默认
    public static final String MULTISCREEN_SAVE_VIP = "10_save_vip";//十屏电影VIP保存
    public static final String MULTISCREEN_SAVE_GOVIP = "10_save_govip";//十屏电影NON-VIP开通入口
    public static final String MULTISCREEN_SAVE_GOVIP_SUCCES = "10_save_govip_succes";//十屏电影NON-VIP成功开通
    /**
     * Start of the "7_" edit group, with ids for sorting, background and saving.
     */
    public static final String VIDEO_7 = "7_video";//8为默认 7为特效
    public static final String EDIT_SORT_7 = "7_edit_sort";//排序进入
    public static final String EDIT_SORT_ORDER_7 = "7_edit_sort_order";//顺序逆序切换
    public static final String EDIT_SORT_DONE_7 = "7_edit_sort_done";//排序完成点击
    public static final String EDIT_SORT_SAME_7 = "7_edit_sort_same";//给相同片段排序
    /**
     * Background choices pair an id for each option with an "_option" id for confirming it, in the
     * same way as the vertical-movie group.
     */
    public static final String EDIT_BG__7 = "7_edit_bg";//默认
    public static final String EDIT_BG_IMG_7 = "7_edit_bg_img";//编辑：照片
    public static final String EDIT_BG_MOHU_7 = "7_edit_bg_mohu";//编辑：模糊
    public static final String EDIT_BG_GIF_7 = "7_edit_bg_gif";//编辑：GIF
    public static final String EDIT_BG_GIF_OPTION_7 = "7_edit_bg_gif_option";//GIF页面选项
    public static final String EDIT_BG_PHOTO_7 = "7_edit_bg_photo";//编辑：相册
    public static final String EDIT_BG_PHOTO_OPTION_7 = "7_edit_bg_photo_option";//相册选择图片确定按钮
    public static final String EDIT_BG_JIANBIAN_7 = "7_edit_bg_jianbian";//编辑：渐变
    public static final String EDIT_BG_JIANBIAN_OPTION_7 = "7_edit_bg_jianbian_option";//渐变回显/开始/颜色/方向选择
    public static final String EDIT_BG_CUNSE_7 = "7_edit_bg_cunse";//编辑：纯色
    public static final String EDIT_BG_CUNSE_OPTION_7 = "7_edit_bg_cunse_option";//背景：纯色+字幕
    public static final String EDIT_BG_RONGTU_7 = "7_edit_rongtu";//编辑：融图
    public static final String EDIT_BG_RONGTU_OPTION_7 = "7_edit_rongtu_option";//融图最新一次点击的透明度值（调整透明度多次最后一次的结果）
    public static final String EDIT_BG_DONE_7 = "7_edit_bg_done";//背景编辑完成
    /**
     * Four save stages for the 7 group; SAVE_POP_7 further down is its pop stage.
     */
    public static final String EDIT_SAVE_7 = "7_edit_save";//默认
    public static final String EDIT_SAVE_VIP_7 = "7_edit_save_vip";//VIP保存
    public static final String EDIT_SAVE_GOVIP_7 = "7_edit_save_govip";//NON-VIP开通入口
    public static final String EDIT_SAVE_GOVIP_SUCCES_7 = "7_edit_save_govip_succes";//NON-VIP成功开通
    /**
     * The constant name and the value differ in wording; the value "7_edit_more" is what gets
     * sent.
     */
    public static final String EDIT_SAVE_YIJIANZIMU = "7_edit_more";//7_edit_more
    /**
     * These complete the plain 12 save path started by MATTING_SAVE and MATTING_SAVE_VIP above.
     */
    public static final String MATTING_SAVE_GOVIP = "12_save_govip";//NON-VIP开通入口
    public static final String MATTING_SAVE_GOVIP_SUCCES = "12_save_govip_succes";//NON-VIP成功开通
    //写字打点
    public static final String FREEHAND_6_TEXT = "6_text";//写字--默认
    /**
     * Freehand ids under "6_"; the gesture ids extend "6_gesture" and the save stages follow the
     * usual suffixes.
     */
    public static final String FREEHAND_6_VIDEO = "6_video";
    public static final String FREEHAND_6_SOUND = "6_sound";
    public static final String FREEHAND_6_PHOTO = "6_photo";//6写字--照片导入
    public static final String FREEHAND_6_PHOTO_SUCCES = "6_photo_succes";//6写字--照片导入成功
    public static final String FREEHAND_6_EXTRACT = "6_extract";//6写字--提取
    public static final String FREEHAND_6_GESTURE = "6_gesture";//6写字--手势
    public static final String FREEHAND_6_GESTURE_ANIMATION = "6_gesture_animation";//6写字--动画
    public static final String FREEHAND_6_GESTURE_STYLE = "6_gesture_style";//6写字--样式
    public static final String FREEHAND_6_SAVE = "6_save";//6写字--默认
    public static final String FREEHAND_6_SAVE_GOVIP = "6_save_govip";//NON-VIP开通入口 默认
    public static final String FREEHAND_6_SAVE_GOVIP_SUCCES = "6_save_govip_succes";//NON-VIP成功开通  默认
    public static final String FREEHAND_6_SAVE_VIP = "6_save_vip";//保存按钮 默认
    //视频模板
    public static final String VIDEO_TEMPLATE = "2_moban";
    /**
     * Video template ids under "2_moban"; the editor ids extend "2_moban_bj".
     */
    public static final String VIDEO_TEMPLATE_EDIT_OPTION = "2_moban_bj_option";//2编辑特效背景选项
    public static final String VIDEO_TEMPLATE_DOWNLOAD_FAILED = "2_moban_do_fail";//2下载失败退出
    public static final String VIDEO_TEMPLATE_EDIT = "2_moban_bj";//2编辑特效进入
    public static final String VIDEO_TEMPLATE_SAVE = "2_moban_bj_save";//2保存按钮
    public static final String VIDEO_TEMPLATE_VIP = "2_moban_save_vip";//充值VIP
    public static final String VIDEO_TEMPLATE_DO = "2_moban_do";//2下载超过7天进入
    public static final String VIDEO_TEMPLATE_MOBAN_BJ_MUSIC = "2_moban_bj_music";//视频模板
    public static final String VIDEO_TEMPLATE_DONE = "2_moban_done";//2编辑特效确定
    public static final String VIDEO_TEMPLATE_SCROLL = "2_moban_slide";//2下载超过7天滑动
    /**
     * The top-up start and success ids reuse the standard "_save_govip" and "_save_govip_succes"
     * suffixes after "2_moban".
     */
    public static final String VIDEO_TEMPLATE_START_TOPUP = "2_moban_save_govip";//充值 开始
    public static final String VIDEO_TEMPLATE_TOPUP_SUCCESS = "2_moban_save_govip_succes";//充值成功
    /**
     * The type values in the existing comments would have to be sent as attributes through a
     * map-building overload, since this id is fixed.
     */
    public static final String VIDEO_TEMPLATE_CLASS_TYPE = "2_classify";//视频模板分类 type:1-普通 0-精品
    public static final String VIDEO_TEMPLATE_LIST_EXPOSURE = "2_screen";//视频模板列表曝光打点
    /**
     * Holds "2_share", the same string as VIDEOTEMPLATE_SHARE, and the next constant duplicates
     * VIDEOTEMPLATE_SHARE_WAY the same way.
     */
    public static final String VIDEO_TEMPLATE_SHARE = "2_share";//点击分享 type:1-普通 0-精品
    public static final String VIDEO_TEMPLATE_SHARE_TYPE = "2_share_way";//分享方式  type: QQKongjian,WXCircle,WX,WB,OTHER,字符串，多个用逗号间隔
    /**
     * Search ids for video templates, each extending "2_search".
     */
    public static final String VIDEO_TEMPLATE_SEARCH_HISTORY = "2_search_history";//视频模板点击历史搜索
    public static final String VIDEO_TEMPLATE_SEARCH_HOT = "2_search_hot";//视频模板点击热搜
    public static final String VIDEO_TEMPLATE_SEARCH_MAKE = "2_search_make";//视频模板H5页面制作
    public static final String VIDEO_TEMPLATE_SEARCH_SAVE = "2_search_save";//视频模板H5页面点击保存
    public static final String VIDEO_TEMPLATE_SEARCH_CLICK = "2_search_click";//点击搜索type:1-红包；2-模板列表联想词
    public static final String VIDEO_TEMPLATE_SEARCH_USE = "2_search_use";//点击使用
    /**
     * Special-topic ids extend "2_special".
     */
    public static final String VIDEO_TEMPLATE_SPECIAL = "2_special";//视频模板专题进入
    public static final String VIDEO_TEMPLATE_SPECIAL_BANNER = "2_special_banner";//视频模板专题banner点击
    public static final String VIDEO_TEMPLATE_SEARCH_ITEM_CLICK = "2_search_item_click";//点击搜索列表item 如果9999为精品则传2，如果8888为普通则传1
    public static final String VIDEO_TEMPLATE_SEARCH_NONE = "2_search_none";//点击搜索后底部出现“未找到您想要的视频"即为搜索结果为0的时候
    /**
     * VIP open and upgrade ids have no numeric prefix.
     */
    public static final String VIP_START = "vip_start";//打开VIP
    public static final String VIP_UP = "vip_up";//升级VIP
    public static final String TRACK_BANNER_CLICK = "banner_click";

    /**
     * The ONESHOT_1 ids extend "1_sub_" with a feature name and, for some, a "_save" id.
     */
    public final static String ONESHOT_1_NOTE_PHOTO = "1_sub_note_photo";// 背景笔记
    public final static String ONESHOT_1_NOTE_SAVE = "1_sub_note_save";// 背景笔记
    public final static String ONESHOT_1_OK_PHOTO = "1_sub_ok_photo";// 无聊有音效背景图
    public final static String ONESHOT_1_OK_SAVE = "1_sub_ok_save";// 无聊有音效背景图
    public final static String ONESHOT_1_IMPORT = "1_sub_import";// 导入绘画
    public final static String ONESHOT_1_EXPORT = "1_sub_export";// 导出音频
    /**
     * Holds "1_sub_light", the same string as ONESHUT_1_SUB_LIGHT below, so both names count one
     * event.
     */
    public final static String ONESHOT_1_LIGHT = "1_sub_light";// 放大镜
    public final static String ONESHOT_1_LIGHT_SAVE = "1_sub_light_save";// 放大镜保存
    /**
     * These lowercase names reuse their values, matching the 9-group ids built on the same
     * suffixes.
     */
    public final static String ONESHOT_1_effects = "1_effects";
    public final static String ONESHOT_1_effects_save = "1_effects_save";
    public final static String ONESHOT_1_picture_matting = "1_picture_matting";
    public final static String ONESHOT_1_sub_dentify = "1_sub_dentify";
    // ONESHOT
    public static final String ONESHUT_1_SUB_COLOUR_TEMPLATE = "1_sub_colour_template";
    /**
     * The ONESHUT_1 ids for subtitle styling follow the open and "_use" pairing seen in the 9
     * group.
     */
    public static final String ONESHUT_1_SUB_COLOUR = "1_sub_colour";
    public static final String ONESHUT_1_SUB_STYLE_DOUBLE_USE = "1_sub_style_double_use";
    public static final String ONESHUT_1_SUB_STYLE_DOUBLE = "1_sub_style_double";
    public static final String ONESHUT_1_SUB_STYLE_VERTICAL_USE = "1_sub_style_vertical_use";
    public static final String ONESHUT_1_SUB_STYLE_VERTICAL = "1_sub_style_vertical";
    public static final String ONESHUT_1_SUB_STYLE = "1_sub_style";// 直接进去
    public static final String ONESHUT_1_SUB_EFFECTS = "1_sub_effects";
    public static final String ONESHUT_1_SUB_EFFECTS_OPTION = "1_sub_effects_option";
    public static final String ONESHUT_1_SUB_BARRAGE = "1_sub_barrage";
    /**
     * Animation ids for in, loop and out extend "1_sub_animation", which is itself a separate id.
     */
    public static final String ONESHUT_1_SUB_ANIMATION_IN = "1_sub_animation_in";
    public static final String ONESHUT_1_SUB_ANIMATION_LOOP = "1_sub_animation_loop";
    public static final String ONESHUT_1_SUB_ANIMATION_OUT = "1_sub_animation_out";
    public static final String ONESHUT_1_SUB_ANIMATION = "1_sub_animation";
    public static final String ONESHUT_1_SUB_TEXT = "1_sub_text";
    public static final String ONESHUT_1_SUB_OK = "1_sub_ok";
    public static final String ONESHUT_1_SUB_NOTE = "1_sub_note";
    /**
     * Same value as ONESHOT_1_LIGHT above.
     */
    public static final String ONESHUT_1_SUB_LIGHT = "1_sub_light";
    public final static String ONESHUT_1_SUB_DOUBLE = "1_sub_double";
    /**
     * Title animation ids follow the same in, loop and out pattern under "1_title_animation".
     */
    public final static String ONESHUT_1_TITLE_ANIMATION_IN = "1_title_animation_in";
    public final static String ONESHUT_1_TITLE_ANIMATION_LOOP = "1_title_animation_loop";
    public final static String ONESHUT_1_TITLE_ANIMATION_OUT = "1_title_animation_out";
    public final static String ONESHUT_1_TITLE_ANIMATION = "1_title_animation";
    public final static String ONESHUT_1_TITLE_TEMPLATE_OPTION = "1_title_template_option";
    public final static String ONESHUT_1_TITLE_TEMPLATE = "1_title_template";
    public final static String ONESHUT_1_TITLE_COLOUR = "1_title_colour";
    public final static String ONESHUT_1_TITLE_STYLE = "1_title_style";
    public final static String ONESHUT_1_TITLE = "1_title";
    /**
     * The timer save id is "1_time_save", not "1_timer" with "_save" added, so match it by its
     * exact value.
     */
    public final static String ONESHUT_1_TIMER_SAVE = "1_time_save";
    public final static String ONESHUT_1_TIMER = "1_timer";
    public final static String ONESHUT_1_THEME_USE = "1_theme_use";
    public final static String ONESHUT_1_THEME = "1_theme";
    public final static String ONESHUT_1_SUB = "1_sub";
    /**
     * Save stages of the 1 group; SAVE_POP_1 further down is its pop stage.
     */
    public final static String ONESHUT_1_SAVE_VIP = "1_save_vip";
    public final static String ONESHUT_1_SAVE_GOVIP_SUCCES = "1_save_govip_succes";
    public final static String ONESHUT_1_SAVE_GOVIP = "1_save_govip";
    public final static String ONESHUT_1_SAVE = "1_save";

    /**
     * Paired ids again: an id for the feature and the same id with "_use" or "_succes" added.
     */
    public final static String ONESHUT_1_PROGRESS_USE = "1_progress_use";
    public final static String ONESHUT_1_PROGRESS = "1_progress";
    public final static String ONESHUT_1_POINT_WORD = "1_point_word";
    public final static String ONESHUT_1_POINT_WORD_SUCCES = "1_point_word_succes";
    public final static String ONESHUT_1_POINT_SENTENCE = "1_point_sentence";
    public final static String ONESHUT_1_PICTURE_OPTION = "1_picture_option";
    public final static String ONESHUT_1_PICTURE_CLASSIFY = "1_picture_classify";
    public final static String ONESHUT_1_PICTURE = "1_picture";
    public final static String ONESHUT_1_MUSIC_RECOMMEND = "1_music_recommend";
    public final static String ONESHUT_1_MUSIC_ADD = "1_music_add";
    public final static String ONESHUT_1_MUSIC_IMPORT = "1_music_import";
    public final static String ONESHUT_1_MUSIC = "1_music";
    public final static String ONESHUT_1_FAIL = "1_fail";
    public final static String ONESHUT_1_DIY = "1_diy";
    public final static String ONESHUT_1_CUSTOM = "1_custom";
    /**
     * These values carry "1_sub_colorful" even though the constant names lack SUB.
     */
    public final static String ONESHUT_1_COLORFUL_USE = "1_sub_colorful_use";
    public final static String ONESHUT_1_COLORFUL = "1_sub_colorful";
    /**
     * Background ids extend "1_bg"; ONESHUT_1_BG itself is a separate id.
     */
    public final static String ONESHUT_1_BG_RT = "1_bg_rt";
    public final static String ONESHUT_1_BG_PHOTO = "1_bg_photo";
    public final static String ONESHUT_1_BG_MOHU = "1_bg_mohu";
    public final static String ONESHUT_1_BG_JIANBIAN = "1_bg_jianbian";
    public final static String ONESHUT_1_BG_GIF = "1_bg_gif";
    public final static String ONESHUT_1_BG_EFF_USE = "1_bg_effects_use";
    public final static String ONESHUT_1_BG_EFF = "1_bg_effects";
    public final static String ONESHUT_1_BG_CUSTOM = "1_bg_custom";
    public final static String ONESHUT_1_BG_CUNSE = "1_bg_cunse";
    public final static String ONESHUT_1_BG_3D = "1_bg_3D";
    public final static String ONESHUT_1_BG = "1_bg";
    /**
     * The start and search ids each have a "_succes" id; the search success value is
     * "1_searchlyrics_succes", while the search itself is "1_search".
     */
    public final static String ONESHUT_1_START_SUCCES = "1_start_succes";
    public final static String ONESHUT_1_START = "1_start";
    public final static String ONESHUT_1_SEARCH_LYRICS_SUCCES = "1_searchlyrics_succes";
    public final static String ONESHUT_1_SEARCH_LYRICS = "1_search";

    /**
     * Ad ids: "ad" and "ad_click", plus separate ids for the ad on the completion page.
     */
    public final static String AD_CLICK = "ad_click";
    public final static String AD = "ad";
    public static final String SAVE_AD = "save_ad";//完成页面的广告保存
    public static final String SAVE_AD_CLICK = "save_ad_click";//完成页面的广告点击

    /**
     * Save-destination ids share the "save_" prefix; the cover ids extend "save_cover".
     */
    public final static String SAVE_WALLPAPER = "save_wallpaper";
    public final static String SAVE_LOCKSCREEN = "save_lockscreen";
    public final static String SAVE_COVER_PHOTO = "save_cover_photo";

    public final static String SAVE_COVER_FRAME = "save_cover_frame";
    public final static String SAVE_COVER = "save_cover";

    /**
     * Pop stages for groups whose other save stages are defined elsewhere; SAVE_POP_4 duplicates
     * _4_save_pop.
     */
    public static final String SAVE_POP_1 = "1_save_pop";
    public static final String SAVE_POP_2 = "2_save_pop";
    public static final String SAVE_POP_3 = "3_save_pop";
    public static final String SAVE_POP_4 = "4_save_pop";
    public static final String SAVE_POP_6 = "6_save_pop";
    public static final String SAVE_POP_7 = "7_save_pop";
    public static final String SAVE_POP_9 = "9_save_pop";
    public static final String SAVE_POP_10 = "10_save_pop";
    /**
     * The matting pop stages add "_save_pop" to each 12 subgroup prefix.
     */
    public static final String SAVE_POP_12_1 = "12_1_save_pop";
    public static final String SAVE_POP_12_2 = "12_2_save_pop";
    public static final String SAVE_POP_12_3 = "12_3_save_pop";
    // 歌词动画页面
    public static final String LYRIC_5_SEARCH = "5_search";
    /**
     * Search ids for the 5 group extend "5_search", next to the LYRIC_5 entry ids defined earlier
     * in this file.
     */
    public static final String LYRIC_5_SEARCH_NONE = "5_search_none";
    public static final String LYRIC_5_SEARCH_CUSTOM = "5_search_custom";
    public static final String LYRIC_5_SEARCH_POPULAR = "5_search_popular";
    public static final String LYRIC_5_SEARCH_DONE = "5_search_done";
    /**
     * Effect ids for the 5 group extend "5_se_".
     */
    public static final String LYRIC_5_SE_ROLL = "5_se_roll";
    public static final String LYRIC_5_SE_JUMP = "5_se_jump";
    public static final String LYRIC_5_SE_DOUBLE = "5_se_double";
    public static final String LYRIC_5_SE_OK = "5_se_ok";
    public static final String LYRIC_5_VOLUME = "5_volume";
    public static final String LYRIC_5_VOLUME2 = "5_volume2";
    public static final String LYRIC_5_POINT_SENTENCE = "5_point_sentence";
    public static final String LYRIC_5_POINT_WORD = "5_point_word";
    public static final String LYRIC_5_COLLECTION = "5_collection";

    /**
     * VIP stages for the 5 group; LYRIC_5_SAVE, defined earlier, holds "5_save", the first stage
     * of this path.
     */
    public static final String LYRIC_5_SAVE_VIP = "5_save_vip";
    public static final String LYRIC_5_SAVE_GOVIP = "5_save_govip";
    public static final String LYRIC_5_SAVE_GOVIP_SUCCES = "5_save_govip_succes";
    // 文字动画页面
    public static final String TEXTANIM_3_SAVE = "3_save";

    /**
     * VIP stages for the "3_" group, following TEXTANIM_3_SAVE just above.
     */
    public static final String TEXTANIM_3_SAVE_VIP = "3_save_vip";
    public static final String TEXTANIM_3_SAVE_GOVIP = "3_save_govip";
    public static final String TEXTANIM_3_SAVE_GOVIP_SUCCES = "3_save_govip_succes";


    /**
     * Unlike the "MOBCLICKAGENT" and numbered constants, these two carry a PARAM prefix in their
     * names.
     */
    public static final String PARAM_KAY_NEWUSER = "newuser";
    public static final String PARAM_KAY_VIPUSER = "vipuser";
    /**
     * onStat(String, String) uses this value as its only attribute key, so changing it renames the
     * attribute for every event sent through that overload.
     */
    public static final String PARAM_KEY_NAME = "name";

}
