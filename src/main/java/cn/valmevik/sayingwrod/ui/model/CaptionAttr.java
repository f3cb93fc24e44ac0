/*
 * Collects string and int constants for the editing screens. Most values are the fully qualified
 * names of classes, taken from class literals so that each value follows its class: caption and ui
 * fragments, plus five gesture-view classes. The rest are bare JSON file names and a request-code
 * key with two code values. No field reads another, and every field is final with an immutable
 * value, so the textual order of the fields carries no meaning. Every class-derived value comes
 * from a different class, so no two of them are equal.
 */
package cn.valmevik.sayingwrod.ui.model;

import cn.valmevik.sayingwrod.ui.fragment.FragmentMediaSelect;
import cn.valmevik.sayingwrod.ui.fragment.ImportSongFragment;
import cn.valmevik.sayingwrod.ui.fragment.LocalMediaFragment;
import cn.valmevik.sayingwrod.ui.fragment.LocalMediaParentFragment;
import cn.valmevik.sayingwrod.ui.fragment.NetMediaFragment;
import cn.valmevik.sayingwrod.ui.fragment.ScreenPasteUrlFragment;
import cn.valmevik.sayingwrod.ui.fragment.TransitionFragment;
import cn.valmevik.sayingwrod.ui.fragment.VideoMatterFragement;
import cn.valmevik.sayingwrod.ui.fragment.VideoTemplateFragement;
import cn.valmevik.sayingwrod.ui.fragment.caption.AddSubFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimIconFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AnimTextGifBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.AudioWaveFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BgContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BookMaterialContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BookStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BookTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BookTimeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BookviewKeyboardFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.CardPointNewFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.CardRowFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.CommomTimeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DazzlingSubtitleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DazzlingTitleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.DubFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FgEffectContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FgEffectRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FragmentSelectStartPoint;
import cn.valmevik.sayingwrod.ui.fragment.caption.FrameFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FreeHandFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.GifBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.GreenSettingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.HandWritingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.HotPicBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ImgRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.InputFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.JadeSubtitleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.KaraokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.LyricsFontFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MV3DFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.Magic3DAnimationFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.Magic3DMaterialFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.Magic3DShapeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.Magic3dVolumeLineFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MaterialFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingModelFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingSubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingSubTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingThemeContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.MattingThemeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.NoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PicBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PipAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PipContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ProgressFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PureBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ResLibBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ScreenRatioFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.StartPointFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubJadeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubSpecialFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextEffectFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubThemeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTitleColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTitleStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.Suround3DFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TemplateFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ThreeDTextColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ThreeDTextInputFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TimeLineFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TimingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleColorFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleGradientFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleShadowFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleStrokeFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTemplateFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTemplateFragment2;
import cn.valmevik.sayingwrod.ui.fragment.caption.TypefaceFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.VideoTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.VolumeLineFragment;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.CommomTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.EffectFreeHandBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.EffectJadeTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MusicNoteTextTouchViewNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.SingleLineKaraokeTextTouchViewNew;

/**
 * 编辑界面使用到的全局静态数据
 */
public class CaptionAttr {

    /**
     * Each CAPTION_FRAGMENT_* value is the fully qualified name returned by Class.getName(), for
     * example "cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment" for this first
     * one. Because it comes from a method call, it is not a compile-time constant. It is computed
     * when CaptionAttr is initialized and is not copied into the classes that read it, so moving
     * or renaming a fragment class changes the string here with no further edit. A copy of the old
     * string kept anywhere else will no longer be equal to it.
     */
    public static final String CAPTION_FRAGMENT_COMMOM = ConfigAdapterFragment.class.getName();
    /**
     * Each field in this run, like the one above, is filled by a method call rather than a
     * constant expression, so none of them can be a case label in a switch over strings. Code that
     * compares a string against one of them has to use equals or a map lookup.
     */
    public static final String CAPTION_FRAGMENT_SUBEFFECT = SubTextEffectFragment.class.getName();
    public static final String CAPTION_FRAGMENT_SHADOW = TitleShadowFragment.class.getName();
    public static final String CAPTION_FRAGMENT_TITLEANI = TitleAnimFragment.class.getName();
    public static final String CAPTION_FRAGMENT_TIMELINE = TimeLineFragment.class.getName();
    /**
     * The value ends in TitleTemplateFragment. CAPTION_FRAGMENT_TITLE_TEMPLATE further down ends
     * in TitleTemplateFragment2, so two field names that differ only by an underscore yield
     * different strings.
     */
    public static final String CAPTION_FRAGMENT_TITLETEMPLATE = TitleTemplateFragment.class.getName();
    public static final String CAPTION_FRAGMENT_TITLESTROKE = TitleStrokeFragment.class.getName();
    public static final String CAPTION_FRAGMENT_DAZZLING = DazzlingTitleFragment.class.getName();
    public static final String CAPTION_FRAGMENT_INPUT = InputFragment.class.getName();
    public static final String CAPTION_FRAGMENT_TITLECOLOR = TitleColorFragment.class.getName();
    public static final String CAPTION_FRAGMENT_SUBTITLECOLOR = SubTitleColorFragment.class.getName();
    /**
     * The value comes from SubTitleStyleFragment, a different class from SubTextStyleFragment
     * behind CAPTION_FRAGMENT_SUBSTYLE, so these two strings never match.
     */
    public static final String CAPTION_FRAGMENT_TITLEFONT_NEW = SubTitleStyleFragment.class.getName();
    public static final String CAPTION_FRAGMENT_TITLE_TEMPLATE = TitleTemplateFragment2.class.getName();
    public static final String CAPTION_FRAGMENT_BGCONTAINER = BgContainerFragment.class.getName();
    public static final String CAPTION_FRAGMENT_FGEFFECTCONTAINER = FgEffectContainerFragment.class.getName();
    public static final String CAPTION_FRAGMENT_BOOKTIME = BookTimeFragment.class.getName();
    public static final String CAPTION_FRAGMENT_COMMOMTIME = CommomTimeFragment.class.getName();
    public static final String CAPTION_FRAGMENT_MAGIC3DSHAPE = Magic3DShapeFragment.class.getName();
    public static final String CAPTION_FRAGMENT_MAGIC3DANIMATION = Magic3DAnimationFragment.class.getName();
    public static final String CAPTION_FRAGMENT_MAGIC3DMATERIAL = Magic3DMaterialFragment.class.getName();
    /**
     * CAPTION_FRAGMENT_FGEFFECT and CAPTION_FRAGMENT_FGEFFECTCONTAINER come from two separate
     * classes, FgEffectRemoteFragment and FgEffectContainerFragment, so their values differ.
     */
    public static final String CAPTION_FRAGMENT_FGEFFECT = FgEffectRemoteFragment.class.getName();
    public static final String CAPTION_FRAGMENT_PIPCONTAINER = PipContainerFragment.class.getName();
    public static final String CAPTION_FRAGMENT_SCREENRATIO = ScreenRatioFragment.class.getName();
    public static final String CAPTION_FRAGMENT_MATTINGMODEL = MattingModelFragment.class.getName();

    /**
     * Evaluating a class literal such as MV3DFragment.class loads that class but does not run its
     * static initializers. Initializing CaptionAttr therefore starts none of these classes' own
     * static setup.
     */
    public static final String CAPTION_FRAGMENT_MV3D = MV3DFragment.class.getName();

    public static final String CAPTION_FRAGMENT_IMGREMOTE = ImgRemoteFragment.class.getName();
    public static final String CAPTION_FRAGMENT_PROGRESS = ProgressFragment.class.getName();
    public static final String CAPTION_FRAGMENT_TIMING = TimingFragment.class.getName();
    public static final String CAPTION_FRAGMENT_GIFBG = GifBgFragment.class.getName();
    public static final String CAPTION_FRAGMENT_ANIMTEXTGIFBG = AnimTextGifBgFragment.class.getName();
    /**
     * If any class referenced here cannot be loaded, the static initialization of CaptionAttr
     * fails with an error. Later reads of its class-derived fields then throw
     * NoClassDefFoundError. The literal-valued fields further down are not affected, because their
     * values are inlined into the classes that read them.
     */
    public static final String CAPTION_FRAGMENT_SPECIALBG = SubSpecialFragment.class.getName();
    public static final String CAPTION_FRAGMENT_HOTBG = HotPicBgFragment.class.getName();
    public static final String CAPTION_FRAGMENT_PICBG = PicBgFragment.class.getName();
    public static final String CAPTION_FRAGMENT_VOLUME = VolumeLineFragment.class.getName();
    /**
     * VolumeLineFragment and Magic3dVolumeLineFragment are distinct classes, so
     * CAPTION_FRAGMENT_VOLUME and CAPTION_FRAGMENT_MAGIC3DVOLUME never compare equal.
     */
    public static final String CAPTION_FRAGMENT_MAGIC3DVOLUME = Magic3dVolumeLineFragment.class.getName();
    public static final String CAPTION_FRAGMENT_DUB = DubFragment.class.getName();
    public static final String CAPTION_FRAGMENT_THEME = SubThemeFragment.class.getName();
    public static final String CAPTION_FRAGMENT_CARDPOINT = CardPointNewFragment.class.getName();
    public static final String CAPTION_FRAGMENT_CARDROW = CardRowFragment.class.getName();
    public static final String CAPTION_FRAGMENT_STARTPOINT = StartPointFragment.class.getName();
    public static final String CAPTION_FRAGMENT_SUROUND = Suround3DFragment.class.getName();
    public static final String CAPTION_FRAGMENT_ADDSUB = AddSubFragment.class.getName();
    /**
     * FragmentSelectStartPoint here and StartPointFragment behind CAPTION_FRAGMENT_STARTPOINT are
     * two different classes, so these two values differ even though the field names look alike.
     */
    public static final String CAPTION_FRAGMENT_SELECTSTARTPOINT = FragmentSelectStartPoint.class.getName();

    public static final String CAPTION_FRAGMENT_SUBSTYLE = SubTextStyleFragment.class.getName();
    public static final String CAPTION_FRAGMENT_SUBCOLOR = SubTextColorFragment.class.getName();

    /**
     * This value comes from VideoTextStyleFragment, so it does not equal
     * CAPTION_FRAGMENT_SUBCOLOR, which comes from SubTextColorFragment.
     */
    public static final String VIDEO_FRAGMENT_SUBCOLOR = VideoTextStyleFragment.class.getName();
    public static final String VIDEO_FRAGMENT_BOOKTEXTSTYLE = BookTextStyleFragment.class.getName();
    public static final String CAPTION_FRAGMENT_MATTINGSUBSTYLE = MattingSubTextStyleFragment.class.getName();
    public static final String CAPTION_FRAGMENT_MATTINGSUBCOLOR = MattingSubTextColorFragment.class.getName();
    public static final String CAPTION_FRAGMENT_NOTE = NoteFragment.class.getName();
    public static final String CAPTION_FRAGMENT_KARAO = KaraokeFragment.class.getName();
    public static final String CAPTION_FRAGMENT_JADE = JadeSubtitleFragment.class.getName();
    public static final String CAPTION_FRAGMENT_HANDWRITING = HandWritingFragment.class.getName();
    /**
     * CAPTION_FRAGMENT_JADE comes from JadeSubtitleFragment and this field comes from
     * SubJadeFragment. They are two separate classes and give two different strings.
     */
    public static final String CAPTION_FRAGMENT_JADE3D = SubJadeFragment.class.getName();

    public static final String CAPTION_FRAGMENT_ANIM = AnimFragment.class.getName();
    /**
     * AnimFragment, ChartletAnimFragment and PipAnimFragment are three separate classes.
     * CAPTION_TRANSITION_ANIM near the end is a fourth animation-related value, from
     * TransitionFragment in the ui.fragment package.
     */
    public static final String CAPTION_FRAGMENT_CHARTLET_ANIM = ChartletAnimFragment.class.getName();
    public static final String CAPTION_FRAGMENT_PIP_ANIM = PipAnimFragment.class.getName();
    public static final String CAPTION_FRAGMENT_CHARTLET = ChartletFragment.class.getName();
    public static final String CAPTION_FRAGMENT_CHARTLETCONTAINER = ChartletContainerFragment.class.getName();
    public static final String CAPTION_FRAGMENT_BOOKMATERIALCONTAINER = BookMaterialContainerFragment.class.getName();
    public static final String CAPTION_FRAGMENT_MATTING_THEME_CONTAINER = MattingThemeContainerFragment.class.getName();
    public static final String CAPTION_FRAGMENT_MATTING_THEME = MattingThemeFragment.class.getName();


    public static final String CAPTION_FRAGMENT_FREEHAND = FreeHandFragment.class.getName();
    public static final String CAPTION_FRAGMENT_BOOKSTYLE = BookStyleFragment.class.getName();
    public static final String CAPTION_FRAGMENT_BOOKKEYBOARD = BookviewKeyboardFragment.class.getName();
    public static final String CAPTION_FRAGMENT_BOOKANIMICON = AnimIconFragment.class.getName();
    public static final String CAPTION_FRAGMENT_BOOKMATERIAL = MaterialFragment.class.getName();
    public static final String CAPTION_FRAGMENT_3D_TEXT_COLOR = ThreeDTextColorFragment.class.getName();
    public static final String CAPTION_FRAGMENT_3D_TEXT_INPUT = ThreeDTextInputFragment.class.getName();

    /**
     * The CAPTION_SUB_* values name classes in the view.gestureView.gesturenew package rather than
     * fragments. Here, for example, the value is
     * cn.valmevik.sayingwrod.view.gestureView.gesturenew.MusicNoteTextTouchViewNew.
     */
    public static final String CAPTION_SUB_NOTE = MusicNoteTextTouchViewNew.class.getName();
    public static final String CAPTION_SUB_HANDWRITING = EffectFreeHandBehaviorNew.class.getName();
    public static final String CAPTION_SUB_JADE = EffectJadeTouchBehaviorNew.class.getName();
    public static final String CAPTION_SUB_COMMOM = CommomTextTouchBehaviorNew.class.getName();
    /**
     * The value ends in SingleLineKaraokeTextTouchViewNew. It is a different string from
     * CAPTION_FRAGMENT_KARAO above, which names KaraokeFragment.
     */
    public static final String CAPTION_SUB_SINGLE_LINE_KALA_OK = SingleLineKaraokeTextTouchViewNew.class.getName();    //单行卡拉ok

    /**
     * VideoTemplateFragement and VideoMatterFragement are imported from the ui.fragment package.
     * Their values carry that shorter package prefix, not the caption sub-package one.
     */
    public static final String CAPTION_VIDEO_TEMPLATE = VideoTemplateFragement.class.getName();
    public static final String CAPTION_VIDEO_MATTER = VideoMatterFragement.class.getName();
    /**
     * TemplateFragment is the class imported from the caption sub-package. It is distinct from
     * VideoTemplateFragement above.
     */
    public static final String CAPTION_COLOR_TEMPLATE_FRAMENT = TemplateFragment.class.getName(); //模板和颜色

    public static final String CAPTION_TEXT_FONT_FRAGMENT = LyricsFontFragment.class.getName(); //歌词字体
    public static final String CAPTION_TITLEGRADIENT_FRAGMENT = TitleGradientFragment.class.getName(); //歌词字体渐变色
    public static final String CAPTION_PUREBG_FRAGMENT = PureBgFragment.class.getName(); //歌词纯色背景
    public static final String CAPTION_AUDIOWAVE_FRAGMENT = AudioWaveFragment.class.getName(); //音频波形
    public static final String CAPTION_FRAME_FRAGMENT = FrameFragment.class.getName(); //歌词边框

    public static final String CAPTION_RESLIB_FRAGMENT = ResLibBgFragment.class.getName(); //资源库背景

    /**
     * FragmentMediaSelect is imported from ui.fragment rather than ui.fragment.caption, like the
     * media and import classes near the end of the class.
     */
    public static final String CAPTION_MEDIA_SELECT = FragmentMediaSelect.class.getName(); //音视频背景设置
    public static final String CAPTION_GREEN_SETTING = GreenSettingFragment.class.getName(); //绿幕抠图设置

    public static final String CAPTION_DAZZLING_SUTITLE = DazzlingSubtitleFragment.class.getName(); //炫酷字幕

    /**
     * From here on, the values are string literals and therefore compile-time constants. The
     * compiler copies each one into every class that reads it, so reading one does not initialize
     * CaptionAttr. A change here reaches a reader only after that reader is recompiled. Each value
     * is a bare file name with a .json extension and no directory part.
     */
    public static final String CAPTION_TRANS_ASSETS = "sub_trans.json";  //滚动字幕
    public static final String CAPTION_DAZZLING_ASSETS = "sub_dazzlings.json"; //字幕动效
    public static final String CAPTION_FLUORE_ASSETS = "sub_fluore.json";      //字幕marker笔
    public static final String CAPTION_EFFECT_ASSETS = "sub_effect.json";      //字幕特效
    public static final String CAPTION_VIDEOEFFECT_ASSETS = "sub_video_effect.json";      //视频特效
    public static final String CAPTION_JADE_ASSETS = "sub_effect_jade.json";      //玉石字
    public static final String CAPTION_MASK_ASSETS = "sub_mask.json";          //字幕抠图
    /**
     * CAPTION_UNDERLINE_COLOR, CAPTION_KAROKE_COLOR, CAPTION_NOTE_COLOR and CAPTION_TITLE_COLOR
     * lack the _ASSETS suffix of their neighbours but are built the same way, as plain .json file
     * names.
     */
    public static final String CAPTION_UNDERLINE_COLOR = "sub_underline_colors.json";  //字幕下划线
    public static final String CAPTION_COLORFUL_ASSETS = "sub_colorfuls.json"; //多彩颜色
    public static final String CAPTION_KAROKE_COLOR = "sub_karoke_color.json"; //卡拉ok颜色
    public static final String CAPTION_NOTE_COLOR = "sub_note_color.json";   //音符效果
    public static final String CAPTION_TITLE_COLOR = "sub_title_color.json";   //字幕颜色
    public static final String CAPTION_BARR_ASSETS = "sub_barrage.json";   //弹幕效果
    /**
     * All nineteen JSON names in this class are distinct: fifteen starting with sub_ and four
     * starting with bg_ below. No two constants give the same file name.
     */
    public static final String CAPTION_FREEHAND_STYLE = "sub_freehand_style.json";   //手绘样式
    public static final String CAPTION_FREEHAND_ANIMATION = "sub_freehand_animation.json";   //手绘动画


    //常用指令
    public static final String ATTR_REQUEST_CODE = "request_code";
    /**
     * ATTR_REQUEST_CODE is a key string, and 100 and 101 are the two values defined beside it. As
     * int constant expressions they are inlined into callers and can be used as case labels.
     * Because they differ, one switch can hold both.
     */
    public static final int CODE_TITLE_TEXT = 100; //普通字幕编辑
    public static final int CODE_3D_TEXT = 101; //3D字编辑


    /**
     * These four bg_ names follow the same rule as the sub_ names above. They are literal, inlined
     * into readers, and have no directory part.
     */
    public static final String CAPTION_BG_EFFECT ="bg_effect.json"; //背景云图
    public static final String CAPTION_DISSOVLE_ASSETS ="bg_dissovle.json"; //渐变背景
    public static final String CAPTION_MOHU_ASSETS = "bg_mohu.json";     //模糊背景
    public static final String CAPTION_PURE_ASSETS = "bg_pure.json";     //纯色背景

    /**
     * CAPTION_TRANSITION_ANIM comes from TransitionFragment in the ui.fragment package, not the
     * caption sub-package. Its value therefore starts with "cn.valmevik.sayingwrod.ui.fragment."
     * followed directly by the class name.
     */
    public static final String CAPTION_TRANSITION_ANIM = TransitionFragment.class.getName(); //转场滤镜

    /**
     * CAPTION_LOCAL_MEDIA comes from LocalMediaParentFragment and CAPTION_LOCAL_PHOTO_AND_VIDEO
     * from LocalMediaFragment. The values are
     * cn.valmevik.sayingwrod.ui.fragment.LocalMediaParentFragment and
     * cn.valmevik.sayingwrod.ui.fragment.LocalMediaFragment, so they differ only by Parent.
     */
    public static final String CAPTION_LOCAL_MEDIA = LocalMediaParentFragment.class.getName(); //本地多媒体资源
    public static final String CAPTION_NET_MEDIA = NetMediaFragment.class.getName(); //网络多媒体资源
    public static final String CAPTION_LOCAL_PHOTO_AND_VIDEO = LocalMediaFragment.class.getName(); //图片和视频
    /**
     * ScreenPasteUrlFragment and ImportSongFragment are both imported from ui.fragment. Their
     * values start with cn.valmevik.sayingwrod.ui.fragment. followed directly by the class name.
     */
    public static final String CAPTION_SCREEN_PASTE_SONG_URL = ScreenPasteUrlFragment.class.getName(); //剪贴板到歌曲网址
    public static final String CAPTION_SCREEN_IMPORT_SONG = ImportSongFragment.class.getName(); //导入音频文件
    /**
     * TypefaceFragment is imported from the caption sub-package even though this field has no
     * CAPTION_ prefix. Its value is therefore
     * cn.valmevik.sayingwrod.ui.fragment.caption.TypefaceFragment.
     */
    public static final String TYPEFACE_FRAGMENT = TypefaceFragment.class.getName(); //字体
}
