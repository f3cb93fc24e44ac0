/*
 * Holds the state of a split-screen edit: screen count, video and background-music volumes, layout
 * and ratio enums, original and display sizes, a background song and title events. Export size is
 * derived from the ratio enum, or from the original video size when the ratio is clear. The longer
 * side is scaled to a target rate and each side goes through NumberUtil.nearestTo with 16. If the
 * resulting area exceeds 2304×900, width and height are recomputed with rate 1280.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.template.MultiScreenEnum;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiScreenVideoObject extends VideoObject implements Serializable {

    private boolean hasConfig = false;
    private int multiScreenCount = 1;//分屏的数量
    //视频默认的音量
    private float videoVolume = 1.0f;
    //背景音乐的音量
    private float bgMusicVolume = -1.0f;


    private MultiScreenEnum multiScreenEnum = MultiScreenEnum.clear;
    private ScreenRatioEnum screenRatioEnum = ScreenRatioEnum.clear;
    private int videoOrignalWidth;
    private int videoOrignalHeight;
    private int videoWidth;
    private int videoHeight;
    private ScreenSongBean screenSongBaen;
    private List<AddTitleEvent> addTitleEvents = new ArrayList<>();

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

    /**
     * Any exception from the lookup, such as an out-of-range index, is swallowed and null is
     * returned. Callers must null-check the result.
     */
    public AddTitleEvent getTitleEvent(int index) {
        try {
            return addTitleEvents.get(index);
        } catch (Exception e) {
        }
        return null;
    }

    public List<AddTitleEvent> getAddTitleEvents() {
        return addTitleEvents;
    }

    public void setAddTitleEvents(List<AddTitleEvent> addTitleEvents) {
        this.addTitleEvents = addTitleEvents;
    }

    /**
     * Multiplies the export ratio by the ratio enum's width, or by the original width when the
     * ratio is clear. It truncates to int and passes the result through nearestTo with 16. For
     * example, with a clear ratio, a 1920×1080 original and rate 1280, the ratio is 1280/1920, so
     * the width is 1280 before rounding.
     */
    private float getEnternalExportWidth(float rate) {
        return NumberUtil.nearestTo((int) (getCurentExportRatio(rate) * (getScreenRatioEnum() == ScreenRatioEnum.clear ? videoOrignalWidth : getScreenRatioEnum().getWidth())), 16);
    }

    /**
     * Same as the width calculation, using heights. In the 1920×1080 example with rate 1280, the
     * height comes to 720 before rounding.
     */
    private float getEnternalExportHeight(float rate) {
        return NumberUtil.nearestTo((int) (getCurentExportRatio(rate) * (getScreenRatioEnum() == ScreenRatioEnum.clear ? videoOrignalHeight : getScreenRatioEnum().getHeight())), 16);
    }

    /**
     * Divides the rate by the longer side of the ratio enum, or of the original video when the
     * ratio is clear. With a clear ratio, the original width and height must be set before export
     * sizes are read, or the divisor is 0.
     */
    protected float getCurentExportRatio(float rate) {
        return rate / (getScreenRatioEnum() != null && getScreenRatioEnum() != ScreenRatioEnum.clear ? Math.max(getScreenRatioEnum().getWidth(), getScreenRatioEnum().getHeight()) : Math.max(videoOrignalHeight, videoOrignalWidth));
    }

    /**
     * Computes the width at Constant.CURRENT_EXPORT_RATIO and multiplies it by the matching
     * height. If the product exceeds 2,073,600 pixels, it redoes the width at rate 1280. A
     * 2160×3840 result is an example that would fall back this way. The value is then rounded
     * through nearestTo again.
     */
    public float getExportWidth() {
        float wInt = getEnternalExportWidth(Constant.CURRENT_EXPORT_RATIO);
        //像素总数超过2304*900时按1280导出
        if (wInt * getEnternalExportHeight(Constant.CURRENT_EXPORT_RATIO) > 2304f * 900f)
            wInt = getEnternalExportWidth(1280f);
        return NumberUtil.nearestTo((int) wInt, 16);
    }

    /**
     * Uses the same area test as getExportWidth, so width and height always fall back to rate 1280
     * together.
     */
    public float getExportHeight() {
        float hInt = getEnternalExportHeight(Constant.CURRENT_EXPORT_RATIO);
        //像素总数超过2304*900时按1280导出
        if (hInt * getEnternalExportWidth(Constant.CURRENT_EXPORT_RATIO) > 2304f * 900f)
            hInt = getEnternalExportHeight(1280f);

        return NumberUtil.nearestTo((int) hInt, 16);
    }


    /**
     * True only when a song bean exists, its local path is non-empty and the file exists on disk
     * at call time.
     */
    public boolean hasBgMusic() {
        return screenSongBaen != null
                && !TextUtils.isEmpty(screenSongBaen.getLocalPath())
                && FileUtil.isFileExists(screenSongBaen.getLocalPath());
    }

    public ScreenSongBean getScreenSongBaen() {
        return screenSongBaen;
    }

    public void setScreenSongBaen(ScreenSongBean screenSongBaen) {
        this.screenSongBaen = screenSongBaen;
    }

    /**
     * Returns clear instead of null, so callers never see null. The same holds for
     * getScreenRatioEnum.
     */
    public MultiScreenEnum getMultiScreenEnum() {
        return multiScreenEnum == null ? MultiScreenEnum.clear : multiScreenEnum;
    }

    public ScreenRatioEnum getScreenRatioEnum() {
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

}
