/*
 * Holds the editing state of one subtitled video project on top of VideoObject: source and edit
 * sizes, transforms for the subtitle, the bottom subtitle, the transition layer and the
 * picture-in-picture, style and color choices, volumes, background music and dubbing, and the
 * lists of overlay events. Most members are plain accessors; the rest lazily create missing
 * points, rectangles and lists, so callers still get a usable value when a field was left null or
 * skipped by Java serialization. Default anchor points come from videoWidth and videoHeight on
 * first read and are then cached, so the edit size should be set before they are read. The export
 * size is derived from the source size or the chosen screen ratio, scaled by an export ratio and
 * capped by a pixel-count limit.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.DissovleBean;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.bean.ProgressStyleBean;
import cn.valmevik.sayingwrod.bean.TimingStyleBean;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.bean.event.ChartletEvent;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.bean.event.Mv3DEvent;
import cn.valmevik.sayingwrod.bean.event.ThreeDTextEvent;
import cn.valmevik.sayingwrod.bean.video.InstepModel;
import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.bean.template.DubMusicConcat;
import cn.valmevik.sayingwrod.view.bean.template.GradientColor;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualHoriEnum;
import cn.valmevik.sayingwrod.view.bean.template.MultiFocus;
import cn.valmevik.sayingwrod.view.bean.template.MultiScreenEnum;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so the non-transient fields are written with the object; the transient ones come
 * back as null, zero or false after Java deserialization, because field initializers are not run
 * for a deserialized object.
 */
public class SubEditVideoObject extends VideoObject implements Serializable{

    /**
     * Starting value of multiLines below; setMultiLines stores whatever int it receives.
     */
    public static final int DEFAULT_MULTI_LINES = 3;
    public static final int MAX_MULTI_LINES = 9;

    /**
     * 是否从草稿箱过来
     */
    private boolean isFromDraftBox = false;

    /**
     * 视频旋转角度
     */
    private float videoDegree = 0f;

    //视频源数据设置
    private int videoOrignalWidth;

    /**
     * Source size of the video; the export-size math uses these only when no screen ratio is
     * chosen.
     */
    private int videoOrignalHeight;

    //编辑设置
    private int videoWidth;

    /**
     * Edit-canvas size: the default centers for the subtitle, bottom subtitle, transition and
     * video are fractions of these, and getExportScale divides by them.
     */
    private int videoHeight;

    private String tempPath;
    //画中画
    private ControlableEvent pipEvent;
    private DissovleEnum pipDissovele;

    /**
     * The three geometry fields below start null and are created by their getters: the center at
     * half the edit size, both rectangles as (0, 0, 1, 1).
     */
    private BgPoint videoCenter;
    private BgRectF videoRect;
    private BgRectF videoVisibleRect;

    //画中画中心点设置
    private BgPoint picPointF;

    //转换样式

    private ConfigAdapterBean translateEnum = null;

    /**
     * The setter accepts null, but getScreenRatioEnum maps null to clear, and the export math
     * reads this field only through that getter.
     */
    private ScreenRatioEnum screenRatioEnum = ScreenRatioEnum.clear;

    private VideoBackground forceGround;

    /**
     * 主视频的背景图
     */
    private BlurVideoBackground blurVideoBackground;

    //多屏样式
    private MultiScreenEnum multiScreenEnum = MultiScreenEnum.clear;
    private int multiScreenCount = 1;

    /**
     * 当前字幕配音结合
     */
    private DubMusicConcat dubMusicConcat = new DubMusicConcat();

    /**
     * 声音大小
     */
    private float videoVolume = 1f;
    /**
     * Both volumes are multipliers read by the step and percent helpers near the end: video starts
     * at 1, shown as "100%", and background music at 0, shown as "0%".
     */
    private float bgMusicVolume = 0f;

    //逐级样式
    private transient StyleEnum styleEnum = StyleEnum.StyleEnum_clear;
    private String bgEffect;

    /**
     * 分镜头动画
     */
    private String bgAnimationPath;

    private boolean hasConfig = false;

    /**
     * 字体缩放
     */
    private float subScale = 1f;
    //字体方向
    private float subDegree;

    //字体的居中点
    private BgPoint subCenter;

    //字体类型
    private transient TextTypeFace textTypeFace;


    private NoteBean noteEnum = null;
    private int notePressColor = 0xffffffff;
    private boolean notePhantom = true;

    /**
     * 当前页的句子
     */
    private transient SentenceText currentSentence = null;

    private boolean applyAll = true;

    /**
     * 字幕-花字效果
     */
    private String captionStyleEnum = null;

    private String captionExtraDownLoad = null;

    /**
     * 标题-花字效果
     */
    private String titleCaptionStyleEnum = null;

    private float noteSize = 1.0f;

    private float lineSpace = 3f;
    /**
     * Line count for multi-line subtitles; together with lineSpace and multiFocus it only stores
     * the choice, with no range check in this class.
     */
    private int multiLines = DEFAULT_MULTI_LINES;
    private MultiFocus multiFocus = MultiFocus.TOP;

    //单句字幕布局方向
    private SentenceLayout currentSentenceLayout = SentenceLayout.SingleLine;

    //判断是否有视频
    private boolean hasVideo = false;


    /**
     * Transient like the other color-style fields around it, so after deserialization the
     * Color_clear default is not restored and getGradualEnum returns null until a setter runs.
     */
    private transient GradualEnum gradualEnum = GradualEnum.Color_clear;

    /**
     * 渐变颜色方向设置（左右）
     */
    private transient GradualHoriEnum gradualHoriEnum = GradualHoriEnum.Color_clear;

    //字体颜色，正序逆序设置
    private transient int[] textColor = null;
    private int textColorOriration = 1;


    /**
     * 通栏颜色样式
     */
    private transient StyleEnum titleStyleEnum = StyleEnum.StyleEnum_clear;
    private transient GradualEnum titleGradualEnum = GradualEnum.Color_clear;
    private transient GradualHoriEnum titleGradualHoriEnum = GradualHoriEnum.Color_clear;
    //通栏颜色
    private transient int[] titleColor = null;

    /**
     * 流光溢彩左右颜色数组
     */
    private int[] dazzlingColor = null;

    /**
     * 渐变
     */
    private transient GradientColor gradientColor = new GradientColor();

    /**
     * 通栏渐变
     */
    private transient GradientColor titleGradientColor = new GradientColor();

    protected SubMusicBGEvent subMusicBGEvent = null;

    //视频素材类型
    private int videoType = -1;
    private List<MatterEvent>  videoPath = new ArrayList<>();
    private List<MatterEvent> videoMatterPath = new ArrayList<>();
    /**
     * videoPath, videoMatterPath and chartletPath are serialized with the object, while musicPath
     * is transient, which is why getMusicPath rebuilds it when it finds null.
     */
    private transient List<MatterEvent> musicPath = new ArrayList<>();
    private List<MatterEvent> chartletPath = new ArrayList<>();
    //花字
    private List<AddTitleEvent> addTitleEvents = new ArrayList<>();
    //3D字幕
    private List<ThreeDTextEvent> threeDTextEvents = new ArrayList<>();
    //卡通素材

    private List<ChartletEvent> chartletEvents = new ArrayList<>();

    /**
     * Transient: getMv3DEvents() rebuilds it when null, but getMv3DEvents(int) reads the field
     * directly and falls back on its catch block instead.
     */
    private transient List<Mv3DEvent> mv3DBeans = new ArrayList<>();

    private JadeSubtitleBean jadeSubtitleBean;

    private DissovleBean dissovleBean;

    /**
     * Transform of the transition layer: tranCenter is created on first read by getTranCenter,
     * tranScale starts at 1 and tranDegree at 0.
     */
    private BgPoint tranCenter;
    private float tranDegree;
    private float tranScale = 1f;

    private String videoEffect;
    private transient int[] bgAudioFrames;
    /**
     * 底部字幕缩放数据
     */
    private float disDegree;
    /**
     * Bottom-subtitle transform, handled like the transition one: scale starts at 1 and disCenter
     * is created on first read at the canvas center.
     */
    private float disScale = 1f;
    private BgPoint disCenter;

    //手写效果目录
    private HandWritingBean handWritingEffect;
    private HandWritingConfigBean handWritingEffectConfig;

    //手写效果路径
    private HandWritingBean handWritingPath;

    private transient ProgressStyleBean progressStyleBean;
    private transient TimingStyleBean timingStyleBean;

    private InstepModel instepModel;
    //是否是底部字幕
    private boolean isDis = false;

    public String getBgAnimationPath() {
        return bgAnimationPath;
    }

    public void setBgAnimationPath(String bgAnimationPath) {
        this.bgAnimationPath = bgAnimationPath;
    }

    public List<MatterEvent> getChartletPath() {
        return chartletPath;
    }

    public void setChartletPath(List<MatterEvent> chartletPath) {
        this.chartletPath = chartletPath;
    }



    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public List<MatterEvent> getVideoMatterPath() {
        return videoMatterPath;
    }

    public List<MatterEvent>  getMusicPath() {
        // musicPath is transient, so it is null after deserialization; a new empty list is created
        // and kept, and later calls return that same list.
        if (musicPath==null){
            musicPath=new ArrayList<>();

        }
        return musicPath;
    }

    public void setMusicPath(List<MatterEvent>  musicPath) {
        this.musicPath = musicPath;
    }

    public void setVideoMatterPath(List<MatterEvent> videoMatterPath) {
        this.videoMatterPath = videoMatterPath;
    }

    public List<MatterEvent> getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(List<MatterEvent>  videoPath) {
        this.videoPath = videoPath;
    }



    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public InstepModel getInstepModel() {
        return instepModel;
    }

    public void setInstepModel(InstepModel instepModel) {
        this.instepModel = instepModel;
    }

    public boolean isDis() {
        return isDis;
    }

    public void setDis(boolean dis) {
        isDis = dis;
    }

    public int[] getTextColor() {
        return textColor;
    }

    public void setTextColor(int[] textColor) {
        this.textColor = textColor;
    }

    public int getTextColorOriration() {
        return textColorOriration;
    }

    public void setTextColorOriration(int textColorOriration) {
        this.textColorOriration = textColorOriration;
    }

    public SentenceLayout getCurrentSentenceLayout() {
        return currentSentenceLayout;
    }

    public void setCurrentSentenceLayout(SentenceLayout currentSentenceLayout) {
        this.currentSentenceLayout = currentSentenceLayout;
    }

    public int[] getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int[] titleColor) {
        this.titleColor = titleColor;
    }

    public TimingStyleBean getTimingStyleBean() {
        return timingStyleBean;
    }

    public void setTimingStyleBean(TimingStyleBean timingStyleBean) {
        this.timingStyleBean = timingStyleBean;
    }

    public ProgressStyleBean getProgressStyleBean() {
        return progressStyleBean;
    }

    public void setProgressStyleBean(ProgressStyleBean progressStyleBean) {
        this.progressStyleBean = progressStyleBean;
    }

    public boolean isFromDraftBox() {
        return isFromDraftBox;
    }

    public void setFromDraftBox(boolean fromDraftBox) {
        isFromDraftBox = fromDraftBox;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public int getMultiLines() {
        return multiLines;
    }

    public void setMultiLines(int multiLines) {
        this.multiLines = multiLines;
    }

    public MultiFocus getMultiFocus() {
        return multiFocus;
    }

    public void setMultiFocus(MultiFocus multiFocus) {
        this.multiFocus = multiFocus;
    }

    public DissovleBean getDissovleBean() {
        return dissovleBean;
    }

    public void setDissovleBean(DissovleBean dissovleBean) {
        this.dissovleBean = dissovleBean;
    }

    public int[] getBgAudioFrames() {
        return bgAudioFrames;
    }

    public void setBgAudioFrames(int[] bgAudioFrames) {
        this.bgAudioFrames = bgAudioFrames;
    }

    public String getBgEffect() {
        return bgEffect;
    }

    public void setBgEffect(String bgEffect) {
        this.bgEffect = bgEffect;
    }

    public int[] getDazzlingColor() {
        return dazzlingColor;
    }

    public void setDazzlingColor(int[] dazzlingColor) {
        this.dazzlingColor = dazzlingColor;
    }

    public void setPipDissovele(DissovleEnum pipDissovele) {
        this.pipDissovele = pipDissovele;
    }

    public DissovleEnum getPipDissovele() {
        return pipDissovele;
    }

    private PicInPicBean picInPicBean;


    public PicInPicBean getPicInPicBean() {
        return picInPicBean;
    }

    public void setPicInPicBean(PicInPicBean picInPicBean) {
        this.picInPicBean = picInPicBean;
    }

    public ControlableEvent getPipEvent() {
        return pipEvent;
    }

    public void setPipEvent(ControlableEvent pipEvent) {
        this.pipEvent = pipEvent;
    }

    public SubMusicBGEvent getSubMusicBGEvent() {
        return subMusicBGEvent;
    }

    public void setSubMusicBGEvent(SubMusicBGEvent subMusicBGEvent) {
        this.subMusicBGEvent = subMusicBGEvent;
    }

    public BgPoint getTranCenter() {
        if (tranCenter == null) {

            // Default is horizontally centered at 90% of the height: a 1080x1920 canvas gives
            // (540, 1728). The point is cached, so if this runs before the edit size is set it
            // stays at (0, 0) until setTranCenter moves it.
            tranCenter = new BgPoint((float) videoWidth / 2, videoHeight * 0.9f);
        }
        return tranCenter;
    }

    public void setGradualHoriEnum(GradualHoriEnum gradualHoriEnum) {
        this.gradualHoriEnum = gradualHoriEnum;
    }

    public GradualHoriEnum getGradualHoriEnum() {
        return gradualHoriEnum;
    }


    public String getVideoEffect() {
        return videoEffect;
    }

    public void setVideoEffect(String videoEffect) {
        this.videoEffect = videoEffect;
    }

    public float getTranDegree() {
        return tranDegree;
    }

    public float getTranScale() {
        return tranScale;
    }

    public void setTranCenter(BgPoint tranCenter) {
        // A holder point is created even when the argument is null, so after this call
        // getTranCenter no longer derives the 90% default.
        if (this.tranCenter == null) {
            this.tranCenter = new BgPoint();
        }
        // The argument object itself is never stored; its x and y go into the held point, so later
        // changes to the caller's point do not move the transition.
        if (tranCenter != null)
            this.tranCenter.set(tranCenter.x, tranCenter.y);
    }

    public void setTranDegree(float tranDegree) {
        this.tranDegree = tranDegree;
    }

    public void setTranScale(float tranScale) {
        this.tranScale = tranScale;
    }

    public float getDisScale() {
        return disScale;
    }

    public void setDisScale(float disScale) {
        this.disScale = disScale;
    }

    public float getDisDegree() {
        return disDegree;
    }

    public void setDisDegree(float disDegree) {
        this.disDegree = disDegree;
    }

    public BgPoint getDisCenter() {
        if (disCenter == null) {
            // Default is the canvas center: 1080x1920 gives (540, 960), cached like the other
            // defaults.
            disCenter = new BgPoint((float) videoWidth / 2, (float) videoHeight / 2);
        }
        return disCenter;
    }

    /**
     * Updates the existing point in place when there is one, so a point obtained earlier from
     * getDisCenter sees the new coordinates.
     */
    public void setDisCenter(float cx, float cy) {
        if (disCenter == null) {
            disCenter = new BgPoint(cx, cy);
        } else {
            disCenter.set(cx, cy);
        }
    }

    public void setCurrentSentence(SentenceText currentSentence) {
        if (this.currentSentence != currentSentence)
            this.currentSentence = currentSentence;
    }

    public SentenceText getCurrentSentence() {
        return currentSentence;
    }

    public GradualHoriEnum getTitleGradualHoriEnum() {
        return titleGradualHoriEnum;
    }

    public void setTitleGradualHoriEnum(GradualHoriEnum titleGradualHoriEnum) {
        this.titleGradualHoriEnum = titleGradualHoriEnum;
    }

    public GradualEnum getTitleGradualEnum() {
        return titleGradualEnum;
    }

    public void setTitleGradualEnum(GradualEnum titleGradualEnum) {
        this.titleGradualEnum = titleGradualEnum;
    }

    public StyleEnum getTitleStyleEnum() {
        return titleStyleEnum;
    }

    public void setTitleStyleEnum(StyleEnum titleStyleEnum) {
        this.titleStyleEnum = titleStyleEnum;
    }

    public String getTitleCaptionStyleEnum() {
        return titleCaptionStyleEnum;
    }

    public void setTitleCaptionStyleEnum(String titleCaptionStyleEnum) {
        this.titleCaptionStyleEnum = titleCaptionStyleEnum;
    }


    public float getExportScale() {
        // Ratio of export size to edit size, taking the larger axis: a 1280x720 export of a
        // 640x360 canvas gives max(720/360, 1280/640) = 2.0. The division is in float, so a zero
        // edit dimension yields Infinity or NaN here rather than an exception.
        return Math.max(getExportHeight() / videoHeight,(getExportWidth() / videoWidth));
    }

    /**
     * Width before the pixel cap: the current export ratio times the source width when no screen
     * ratio is chosen, otherwise times the screen ratio's width.
     */
    private float getEnternalExportWidth(float ratio) {
        float w;
        if (getScreenRatioEnum() == ScreenRatioEnum.clear) {
            w = getCurentExportRatio(ratio) * videoOrignalWidth;
        } else {
            w = getCurentExportRatio(ratio) * getScreenRatioEnum().getWidth();
        }
        // The float is truncated to int before it is handed to NumberUtil.nearestTo with 16.
        return NumberUtil.nearestTo((int) w, 16);

    }

    /**
     * Height counterpart of getEnternalExportWidth, using the source height or the screen ratio's
     * height.
     */
    private float getEnternalExportHeight(float ratio) {
        float h;
        if (getScreenRatioEnum() == ScreenRatioEnum.clear) {
            h = getCurentExportRatio(ratio) * videoOrignalHeight;
        } else {
            h = getCurentExportRatio(ratio) * getScreenRatioEnum().getHeight();
        }
        return NumberUtil.nearestTo((int) h, 16);

    }

    protected float getCurentExportRatio(float ratio) {
        // Returns ratio divided by the longest side of the reference frame, which is the source
        // video when the screen ratio is clear and the screen ratio's size otherwise. For a
        // 2560x1440 source and ratio 1280 this is 1280 / 2560 = 0.5, so the longest export side
        // becomes 1280 and the other side 720.
        return ratio / (getScreenRatioEnum() == null || (getScreenRatioEnum() == ScreenRatioEnum.clear) ? Math.max(videoOrignalHeight, videoOrignalWidth) : Math.max(getScreenRatioEnum().getWidth(), getScreenRatioEnum().getHeight()));
    }

    public float getExportWidth() {

        // Both sides are computed at the configured ratio first, because the cap test below needs
        // their product.
        float w = getEnternalExportWidth(Constant.CURRENT_EXPORT_RATIO);

        float h = getEnternalExportHeight(Constant.CURRENT_EXPORT_RATIO);

        // 导出像素数超出上限时按 1280 重新计算
        if (w * h > 2088960f) {
            // Only when the product is over the cap is the width redone with ratio 1280;
            // getExportHeight applies the same test, so both sides switch together. A 2560x1440
            // source then gives 1280 wide.
            w = getEnternalExportWidth(1280f);
        }
        // The result goes through nearestTo again, including the value already rounded by
        // getEnternalExportWidth.
        return NumberUtil.nearestTo((int) w, 16);
    }

    public float getExportHeight() {
        float w = getEnternalExportWidth(Constant.CURRENT_EXPORT_RATIO);
        float h = getEnternalExportHeight(Constant.CURRENT_EXPORT_RATIO);

        // Same cap test as in getExportWidth, so width and height are always derived under the
        // same ratio.
        if (w * h > 2088960f) {
            h = getEnternalExportHeight(1280f);
        }
        return NumberUtil.nearestTo((int) h, 16);
    }

    public BgPoint getSubCenter() {
        if (subCenter == null) {

            // Default subtitle anchor is horizontally centered at 80% of the height: a 1080x1920
            // canvas gives (540, 1536). It is cached on first read.
            subCenter = new BgPoint((float) videoWidth / 2,videoHeight * 0.8f);
        }
        return subCenter;
    }

    public float getVideoDegree() {
        return videoDegree;
    }

    public void setVideoDegree(float videoDegree) {
        this.videoDegree = videoDegree;
    }


    public float getSubDegree() {
        return subDegree;
    }

    public float getSubScale() {
        return subScale;
    }


    public void setDissovleEnum(DissovleEnum dissovleEnum) {
        this.dissovleEnum = dissovleEnum;
    }

    public DissovleEnum getDissovleEnum() {
        return dissovleEnum;
    }

    private DissovleEnum dissovleEnum = DissovleEnum.dissovle_clear;

    public StyleEnum getStyleEnum() {
        return styleEnum;
    }

    public void setStyleEnum(StyleEnum styleEnum) {
        this.styleEnum = styleEnum;
    }

    public GradualEnum getGradualEnum() {
        return gradualEnum;
    }

    public void setGradualEnum(GradualEnum gradualEnum) {
        this.gradualEnum = gradualEnum;
    }


    public void setSubCenter(BgPoint subCenter) {
        // As with setTranCenter, a holder is created even for a null argument, and only the
        // coordinates are taken from the argument.
        if (this.subCenter == null)
            this.subCenter = new BgPoint();
        if (subCenter != null)
            this.subCenter.set(subCenter.x, subCenter.y);
    }

    public BgPoint getPicPointF() {
        // Unlike the other centers this default does not depend on the canvas size; it starts at
        // (0, 0).
        if (picPointF == null)
            picPointF = new BgPoint(0f, 0f);

        return picPointF;
    }

    public void setPicPointF(BgPoint pointF) {
        // A null argument changes nothing; otherwise the coordinates go into the point held here,
        // which is created first if needed.
        if (pointF != null)
            getPicPointF().set(pointF.x, pointF.y);
    }

    public BgPoint getVideoCenter() {
        if (videoCenter == null) {
            // Half the edit size; 1080x1920 gives (540, 960).
            videoCenter = new BgPoint((float) videoWidth / 2, (float) videoHeight / 2);
        }
        return videoCenter;
    }

    public void setVideoCenter(BgPoint videoCenter) {
        // Goes through getVideoCenter, so when no center exists yet the canvas-center default is
        // built first and then overwritten by the argument's coordinates; null leaves everything
        // unchanged.
        if (videoCenter != null)
            getVideoCenter().set(videoCenter.x, videoCenter.y);
    }

    public BgRectF getVideoVisibleRect() {
        if (videoVisibleRect == null) {
            // Starts as the rectangle (0, 0, 1, 1) when none has been set.
            videoVisibleRect = new BgRectF(0f, 0f, 1f, 1f);
        }
        return videoVisibleRect;
    }

    public void setVideoVisibleRect(  BgRectF videoVisibleRect) {
        // Copies the four edges into the held rectangle rather than keeping the argument; null is
        // ignored.
        if (videoVisibleRect != null)
            getVideoVisibleRect().set(videoVisibleRect.left, videoVisibleRect.top, videoVisibleRect.right, videoVisibleRect.bottom);
    }

    public BgRectF getVideoRect() {
        if (videoRect == null) {
            // Same (0, 0, 1, 1) default as the visible rectangle, but a separate object, so
            // changing one does not change the other.
            videoRect = new BgRectF(0f,0f, 1f, 1f);
        }
        return videoRect;
    }

    public void setVideoRect( BgRectF videoRect) {
        // Edges are copied in as for setVideoVisibleRect; a null argument leaves the rectangle as
        // it is.
        if (videoRect != null)
            getVideoRect().set(videoRect.left, videoRect.top, videoRect.right, videoRect.bottom);
    }

    public ConfigAdapterBean getTranslateEnum() {
        return translateEnum;
    }

    public void setTranslateEnum(ConfigAdapterBean translateEnum) {
        this.translateEnum = translateEnum;
    }

    public VideoBackground getForceGround() {
        return forceGround;
    }

    public void setForceGround(VideoBackground forceGround) {
        this.forceGround = forceGround;
    }

    public BlurVideoBackground getBlurVideoBackground() {
        return blurVideoBackground;
    }

    public void setBlurVideoBackground(BlurVideoBackground blurVideoBackground) {
        this.blurVideoBackground = blurVideoBackground;
    }


    /**
     * 获取句子集合
     */
    @Override
    public List<SentenceText> getSentenceList() {
        // Never returns null: a null list from the superclass is replaced by an empty one.
        List<SentenceText> list = super.getSentenceList();
        if (list == null)
            list = new ArrayList<>();
        // The list is passed to setSentenceList on every call, so an empty list created here is
        // handed to the superclass and the same list comes back on later calls.
        setSentenceList(list);
        return list;
    }


    public boolean isApplyAll() {
        return applyAll;
    }

    public void setApplyAll(boolean applyAll) {
        this.applyAll = applyAll;

    }

    public void setSubScale(float subScale) {
        this.subScale = subScale;
    }

    public void setSubDegree(float subDegree) {
        this.subDegree = subDegree;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }

    public float getBgMusicVolume() {
        return bgMusicVolume;
    }

    public void setBgMusicVolume(float bgMusicVolume) {
        this.bgMusicVolume = bgMusicVolume;
    }

    public AddTitleEvent getTitleEvent(int index) {
        try {
            // Indexes at or beyond the size return null directly; a negative index or a null list
            // raises an exception that the catch turns into null as well, so callers must check
            // for null rather than catch.
            if (index >= addTitleEvents.size())
                return null;
            else
                return addTitleEvents.get(index);
        } catch (Exception e) {
            return null;
        }

    }

    public ChartletEvent getChartEvent(int index) {
        try {
            // Relies on the catch alone: any out-of-range index, or a null list, yields null.
            return chartletEvents.get(index);
        } catch (Exception e) {
            return null;
        }

    }


    public Mv3DEvent getMv3DEvents(int index) {
        try {
            // Reads the transient field directly, so after deserialization the list is null and
            // this returns null for every index until getMv3DEvents() or add3D recreates it.
            return mv3DBeans.get(index);
        } catch (Exception e) {
            return null;
        }

    }




    public void addChartlet(ChartletEvent chartletEvent) {
        // Goes through the lazy getter, so adding works even when the list was null.
        getChartletEvents().add(chartletEvent);
    }

    public void add3D(Mv3DEvent mv3D) {
        // Uses getMv3DEvents(), which recreates the transient list when needed before the event is
        // appended.
        getMv3DEvents().add(mv3D);
    }


    public String getCaptionStyleEnum() {
        return captionStyleEnum;
    }

    public void setCaptionStyleEnum(String captionStyleEnum) {
        this.captionStyleEnum = captionStyleEnum;
    }

    public String getCaptionExtraDownLoad() {
        return captionExtraDownLoad;
    }

    public void setCaptionExtraDownLoad(String captionExtraDownLoad) {
        this.captionExtraDownLoad = captionExtraDownLoad;
    }

    public List<AddTitleEvent> getAddTitleEvents() {
        // Null can come from setAddTitleEvents; a fresh empty list is then created and kept.
        if (addTitleEvents == null)
            addTitleEvents = new ArrayList<>();
        return addTitleEvents;
    }

    public List<ChartletEvent> getChartletEvents() {
        // Same lazy creation as for the title events, so addChartlet can always append.
        if (chartletEvents == null) {
            chartletEvents = new ArrayList<>();
        }
        return chartletEvents;
    }

    public List<Mv3DEvent> getMv3DEvents() {
        // Needed because mv3DBeans is transient and is null after deserialization.
        if (mv3DBeans == null) {
            mv3DBeans = new ArrayList<>();
        }
        return mv3DBeans;
    }

    public void setAddTitleEvents(List<AddTitleEvent> addTitleEvents) {
        this.addTitleEvents = addTitleEvents;
    }

    public void setNoteSize(float noteSize) {
        this.noteSize = noteSize;
    }

    public float getNoteSize() {
        return noteSize;
    }


    public boolean isNotePhantom() {
        return notePhantom;
    }

    public void setNotePhantom(boolean notePhantom) {
        this.notePhantom = notePhantom;
    }

    public NoteBean getNoteEnum() {
        return noteEnum;
    }

    public void setNoteEnum(NoteBean noteEnum) {
        this.noteEnum = noteEnum;
    }

    public void setHandWritingEffect(HandWritingBean handWritingEffect) {
        this.handWritingEffect = handWritingEffect;
    }

    public HandWritingConfigBean getHandWritingEffectConfig() {
        return handWritingEffectConfig;
    }

    public void setHandWritingEffectConfig(HandWritingConfigBean handWritingEffectConfig) {
        this.handWritingEffectConfig = handWritingEffectConfig;
    }

    public void setHandWritingPath(HandWritingBean handWritingPath) {
        this.handWritingPath = handWritingPath;
    }

    public HandWritingBean getHandWritingEffect() {
        return handWritingEffect;
    }

    public HandWritingBean getHandWritingPath() {
        return handWritingPath;
    }

    public int getNotePressColor() {
        return notePressColor;
    }

    public void setNotePressColor(int notePressColor) {
        this.notePressColor = notePressColor;
    }

    public boolean hasBgMusic() {
        // True only when a song is set, its local path is non-empty and a file exists there; the
        // && chain stops early, so the file check never sees an empty path.
        return screenSongBaen != null && !TextUtils.isEmpty(screenSongBaen.getLocalPath()) && FileUtil.isFileExists(screenSongBaen.getLocalPath());
    }

    public boolean hasDunAudio() {
        // True only when a dub concat object and its audio are both present and a file exists at
        // the audio's path.
        return dubMusicConcat != null && dubMusicConcat.getAudio() != null && FileUtil.isFileExists(dubMusicConcat.getAudio().getPath());

    }

    private ScreenSongBean screenSongBaen;

    public DubMusicConcat getDubMusicConcat() {
        return dubMusicConcat;
    }

    public void setDubMusicConcat(DubMusicConcat dubMusicConcat) {
        this.dubMusicConcat = dubMusicConcat;
    }

    public ScreenSongBean getScreenSongBaen() {
        return screenSongBaen;
    }

    public void setScreenSongBaen(ScreenSongBean screenSongBaen) {
        this.screenSongBaen = screenSongBaen;
    }

    private TextStyleBean styleBean;


    public TextStyleBean getStyleBean() {
        // Created on first read, so callers never get null even after setStyleBean(null).
        if (styleBean == null) {
            styleBean = new TextStyleBean();
        }
        return styleBean;
    }

    public void setStyleBean(TextStyleBean styleBean) {

        this.styleBean = styleBean;

    }

    public MultiScreenEnum getMultiScreenEnum() {
        // The setter accepts null, but callers always get clear instead.
        return multiScreenEnum == null ? MultiScreenEnum.clear : multiScreenEnum;
    }



    public ScreenRatioEnum getScreenRatioEnum() {
        // Same null-to-clear mapping; the export-size methods depend on this to avoid a null
        // reference.
        return screenRatioEnum == null ? ScreenRatioEnum.clear : screenRatioEnum;
    }

    public void setScreenRatioEnum(ScreenRatioEnum screenRatioEnum) {
        this.screenRatioEnum = screenRatioEnum;
    }

    public void setMultiScreenEnum(MultiScreenEnum multiScreenEnum) {
        this.multiScreenEnum = multiScreenEnum;
    }

    public int getMultiScreenCount() {
        return multiScreenCount;
    }

    public void setMultiScreenCount(int multiScreenCount) {
        this.multiScreenCount = multiScreenCount;
    }

    public int getVideoOrignalWidth() {
        return videoOrignalWidth;
    }

    public void setVideoOrignalWidth(int videoOrignalWidth) {
        this.videoOrignalWidth = videoOrignalWidth;
    }

    public int getVideoOrignalHeight() {
        return videoOrignalHeight;
    }

    public void setVideoOrignalHeight(int videoOrignalHeight) {
        this.videoOrignalHeight = videoOrignalHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public boolean isHasConfig() {
        return hasConfig;
    }

    public void setHasConfig(boolean hasConfig) {
        this.hasConfig = hasConfig;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }


    public int getBgVolumeByStep(int step) {
        // Scales the volume to an integer range and truncates toward zero: 0.255 with step 100
        // gives 25.
        return (int) (bgMusicVolume * step);
    }

    public String getBgVolumeByPercent() {
        // Formats the step-100 value with a percent sign, so the default 0 gives "0%".
        return String.format("%s%%", getBgVolumeByStep(100));
    }


    public int getVideoVolumeByStep(int step) {
        // Same truncating scale as the background helper; the default 1 with step 100 gives 100.
        return (int) (videoVolume * step);
    }

    public String getVideoVolumeByPercent() {
        // Shows the video volume as a percentage, "100%" by default.
        return String.format("%s%%", getVideoVolumeByStep(100));
    }


    public ThreeDTextEvent getThreeDTitleEvent(int index) {
        // Same bounds handling as getTitleEvent: past the end returns null directly, negatives or
        // a null list are caught and also give null.
        try {
            if (index >= threeDTextEvents.size())
                return null;
            else
                return threeDTextEvents.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    public List<ThreeDTextEvent> getThreeDTextEvents() {
        // Recreated when null so addThreeDTitleEvent can always append.
        if (threeDTextEvents == null)
            threeDTextEvents = new ArrayList<>();
        return threeDTextEvents;
    }

    public void setThreeDTextEvents(List<ThreeDTextEvent> threeDTextEvents) {
        this.threeDTextEvents = threeDTextEvents;
    }

    public void addThreeDTitleEvent(ThreeDTextEvent event) {
        getThreeDTextEvents().add(event);
    }

    public void setJadeSubtitleBean(JadeSubtitleBean jadeSubtitleBean) {
        this.jadeSubtitleBean = jadeSubtitleBean;
    }

    public JadeSubtitleBean getJadeSubtitleBean() {
        return jadeSubtitleBean;
    }

    public GradientColor getGradientColor() {
        // Not rebuilt here: gradientColor is transient, so after Java deserialization this returns
        // null until setGradientColor is called; the same holds for getTitleGradientColor.
        return gradientColor;
    }

    public void setGradientColor(GradientColor gradientColor) {
        this.gradientColor = gradientColor;
    }

    public GradientColor getTitleGradientColor() {
        return titleGradientColor;
    }

    public void setTitleGradientColor(GradientColor titleGradientColor) {
        this.titleGradientColor = titleGradientColor;
    }
}
