/*
 * Holds the editable state of one timeline layer: stacking order, source path, colour-adjustment
 * values, opacity, beauty and volume, in, out and looping animations, rotation, size, centre,
 * flips, a crop box, placement times and cut times. All fields are protected and have plain
 * getters and setters, so subclasses such as RecordLayerOperation and
 * RecordPlayerOperation.ElementLayer can read them directly, as ElementLayer's toString does. No
 * setter validates or cross-checks a value. Callers must keep start, end and duration consistent
 * themselves, and must keep hasCropped in step with the crop box. The nested Animation type
 * carries a start time, duration and resource index for each animation slot.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :图层属性
 */

public class LayerAttribute {

    //图层层级，最底层至顶上，由0递增
    protected int order = 0;
    //图层的path
    protected String path;

    //滤镜类别
    protected int filterPosition = 0;
    //亮度
    protected float brightnessPercent2X = 1.0f;
    //对比度
    protected float contrastFilterPercent2X = 1.0f;
    //饱和度
    protected float saturationFilterPercent2X = 1.0f;
    //锐化
    protected float sharpFilterPercent2X = 1.0f;
    //白平衡
    protected float whiteBalanceFilterPercent2X = 1.0f;
    //色调
    protected float hueFilterPercent2X = 1.0f;
    //曝光
    protected float exposurePercent2X = 1.0f;
    //透明度
    protected float opacityPercent = 1.0f;
    //美颜
    protected float beauty = 0f;
    //音量
    protected float volume = 1.0f;

    //关键帧动画进入
    protected Animation animationIn = new Animation();
    //关键帧动画离开
    protected Animation animationOut = new Animation();
    //关键帧动画循环
    protected List<Animation> animationGroups = new ArrayList<>();

    //旋转角度
    protected float rotate = 0.0f;

    //记录素材的宽度
    protected float width = 0.0f;
    //记录素材的高度
    protected float height = 0.0f;
    //记录素材的中心点
    protected PointF centerPosition = null;

    //水平翻转
    protected boolean hasHorizontalFlip = false;
    //竖直翻转
    protected boolean hasVerticalFlip = false;

    //是否已被裁剪
    protected boolean hasCropped = false;
    //裁剪左边界
    protected float cropLeft = 0.0f;
    //裁剪上边界
    protected float cropTop = 0.0f;
    //裁剪宽度
    protected float cropWidth = 0.0f;
    //裁剪高度
    protected float cropHeight = 0.0f;

    //开始时间（微秒）
    protected long startTimeUs;
    //结束时间（微秒）
    protected long endTimeUs;
    //持续时间（微秒）
    protected long durationUs;

    //截取开始时间
    protected long cutStartTimeUs = 0;
    //截取结束时间
    protected long cutEndTimeUs = 0;

    /**
     * Returned as stored; nothing here keeps orders unique, so two layers may share a value and
     * any caller that sorts by it must break ties itself.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPath() {
        return path;
    }

    /**
     * Stored as given, null included; path is null until this setter is called.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The three time fields are independent: setting start or end does not recompute durationUs,
     * so a layer with start 1,000,000 and end 4,000,000 still needs durationUs set to 3,000,000 by
     * the caller.
     */
    public long getStartTimeUs() {
        return startTimeUs;
    }

    public void setStartTimeUs(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    public long getEndTimeUs() {
        return endTimeUs;
    }

    public void setEndTimeUs(long endTimeUs) {
        this.endTimeUs = endTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    /**
     * Plain int, 0 by default, with no range check, so any index, negative included, is kept.
     */
    public int getFilterPosition() {
        return filterPosition;
    }

    public void setFilterPosition(int filterPosition) {
        this.filterPosition = filterPosition;
    }

    /**
     * The adjustment values from here through exposure all start at 1.0f and are stored without
     * clamping, so out-of-range input reaches whoever reads them.
     */
    public float getBrightnessPercent2X() {
        return brightnessPercent2X;
    }

    public void setBrightnessPercent2X(float brightnessPercent2X) {
        this.brightnessPercent2X = brightnessPercent2X;
    }

    public float getContrastFilterPercent2X() {
        return contrastFilterPercent2X;
    }

    public void setContrastFilterPercent2X(float contrastFilterPercent2X) {
        this.contrastFilterPercent2X = contrastFilterPercent2X;
    }

    public float getSaturationFilterPercent2X() {
        return saturationFilterPercent2X;
    }

    public void setSaturationFilterPercent2X(float saturationFilterPercent2X) {
        this.saturationFilterPercent2X = saturationFilterPercent2X;
    }

    public float getSharpFilterPercent2X() {
        return sharpFilterPercent2X;
    }

    public void setSharpFilterPercent2X(float sharpFilterPercent2X) {
        this.sharpFilterPercent2X = sharpFilterPercent2X;
    }

    public float getWhiteBalanceFilterPercent2X() {
        return whiteBalanceFilterPercent2X;
    }

    public void setWhiteBalanceFilterPercent2X(float whiteBalanceFilterPercent2X) {
        this.whiteBalanceFilterPercent2X = whiteBalanceFilterPercent2X;
    }

    public float getHueFilterPercent2X() {
        return hueFilterPercent2X;
    }

    public void setHueFilterPercent2X(float hueFilterPercent2X) {
        this.hueFilterPercent2X = hueFilterPercent2X;
    }

    public float getExposurePercent2X() {
        return exposurePercent2X;
    }

    public void setExposurePercent2X(float exposurePercent2X) {
        this.exposurePercent2X = exposurePercent2X;
    }

    /**
     * Opacity starts at 1.0f, beauty at 0f and volume at 1.0f; none of the three is clamped.
     */
    public float getOpacityPercent() {
        return opacityPercent;
    }

    public void setOpacityPercent(float opacityPercent) {
        this.opacityPercent = opacityPercent;
    }

    public float getBeauty() {
        return beauty;
    }

    public void setBeauty(float beauty) {
        this.beauty = beauty;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Starts as a fresh Animation rather than null, so its fields can be read without a null check
     * unless setAnimationIn was given null; the same holds for animationOut.
     */
    public Animation getAnimationIn() {
        return animationIn;
    }

    public void setAnimationIn(Animation animationIn) {
        this.animationIn = animationIn;
    }

    public Animation getAnimationOut() {
        return animationOut;
    }

    public void setAnimationOut(Animation animationOut) {
        this.animationOut = animationOut;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this layer; the setter likewise
     * keeps the caller's list reference.
     */
    public List<Animation> getAnimationGroups() {
        return animationGroups;
    }

    public void setAnimationGroups(List<Animation> animationGroups) {
        this.animationGroups = animationGroups;
    }

    public float getRotate() {
        return rotate;
    }

    /**
     * Stored as given with no normalisation, so 370 stays 370 rather than becoming 10.
     */
    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    /**
     * Width and height start at 0.0f, so a layer whose size was never recorded reports zero area.
     */
    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * May return null, since centerPosition starts null; the returned PointF is the stored object,
     * so changing its x or y moves this layer's recorded centre.
     */
    public PointF getCenterPosition() {
        return centerPosition;
    }

    public void setCenterPosition(PointF centerPosition) {
        this.centerPosition = centerPosition;
    }

    /**
     * The two flip flags are independent; setting both records a layer flipped on both axes.
     */
    public boolean isHasHorizontalFlip() {
        return hasHorizontalFlip;
    }

    public void setHasHorizontalFlip(boolean hasHorizontalFlip) {
        this.hasHorizontalFlip = hasHorizontalFlip;
    }

    public boolean isHasVerticalFlip() {
        return hasVerticalFlip;
    }

    public void setHasVerticalFlip(boolean hasVerticalFlip) {
        this.hasVerticalFlip = hasVerticalFlip;
    }

    /**
     * hasCropped is not derived from the crop box: setting cropWidth or cropHeight leaves it
     * false, and setting it true leaves the box at whatever it holds, 0.0f on every side by
     * default.
     */
    public boolean isHasCropped() {
        return hasCropped;
    }

    public void setHasCropped(boolean hasCropped) {
        this.hasCropped = hasCropped;
    }

    public float getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(float cropLeft) {
        this.cropLeft = cropLeft;
    }

    public float getCropTop() {
        return cropTop;
    }

    public void setCropTop(float cropTop) {
        this.cropTop = cropTop;
    }

    public float getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(float cropWidth) {
        this.cropWidth = cropWidth;
    }

    public float getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(float cropHeight) {
        this.cropHeight = cropHeight;
    }

    /**
     * Cut start and end default to 0 and are separate from startTimeUs and endTimeUs; nothing ties
     * the cut range to the layer's placement times.
     */
    public long getCutStartTimeUs() {
        return cutStartTimeUs;
    }

    public void setCutStartTimeUs(long cutStartTimeUs) {
        this.cutStartTimeUs = cutStartTimeUs;
    }

    public long getCutEndTimeUs() {
        return cutEndTimeUs;
    }

    public void setCutEndTimeUs(long cutEndTimeUs) {
        this.cutEndTimeUs = cutEndTimeUs;
    }

    /**
     * Builds a multi-line dump with one field per line; a null path or centerPosition prints as
     * the text null through string concatenation.
     */
    @Override
    public String toString() {
        // The in and out animations and each animationGroups entry print through
        // Animation.toString, so only their start times appear.
        return "LayerAttribute{" +
                "\norder=" + order +
                "\n, path='" + path + '\'' +
                "\n, filterPosition=" + filterPosition +
                "\n, brightnessPercent2X=" + brightnessPercent2X +
                "\n, contrastFilterPercent2X=" + contrastFilterPercent2X +
                "\n, saturationFilterPercent2X=" + saturationFilterPercent2X +
                "\n, sharpFilterPercent2X=" + sharpFilterPercent2X +
                "\n, whiteBalanceFilterPercent2X=" + whiteBalanceFilterPercent2X +
                "\n, hueFilterPercent2X=" + hueFilterPercent2X +
                "\n, exposurePercent2X=" + exposurePercent2X +
                "\n, opacityPercent=" + opacityPercent +
                "\n, beauty=" + beauty +
                "\n, volume=" + volume +
                "\n\n, animationInPath='" + animationIn + '\'' +
                "\n, animationOutPath='" + animationOut + '\'' +
                "\n, animationGroups=" + animationGroups +
                "\n, rotate=" + rotate +
                "\n, width=" + width +
                "\n, height=" + height +
                "\n, centerPosition=" + centerPosition +
                "\n, hasHorizontalFlip=" + hasHorizontalFlip +
                "\n, hasVerticalFlip=" + hasVerticalFlip +
                "\n, hasCropped=" + hasCropped +
                "\n, cropLeft=" + cropLeft +
                "\n, cropTop=" + cropTop +
                "\n, cropWidth=" + cropWidth +
                "\n, cropHeight=" + cropHeight +
                "\n, cutStartTimeUs=" + cutStartTimeUs +
                "\n, cutEndTimeUs=" + cutEndTimeUs +
                "\n}";
    }

    /**
     * 动画
     */
    public static class Animation {

        //开始时间
        long startTimeOfUs;
        //持续时间
        long duration;
        //内置动画的资源索引
        int pathIndex = 0;

        /**
         * Animation fields are package-private, so classes in this package can set them without
         * these setters; all three start at 0.
         */
        public long getStartTimeOfUs() {
            return startTimeOfUs;
        }

        public void setStartTimeOfUs(long startTimeOfUs) {
            this.startTimeOfUs = startTimeOfUs;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * Kept as given, with no bounds check against any resource list.
         */
        public int getPathIndex() {
            return pathIndex;
        }

        public void setPathIndex(int pathIndex) {
            this.pathIndex = pathIndex;
        }

        @Override
        public String toString() {
            // Labelled AnimationGroup and carrying startTimeOfUs only; duration and pathIndex are
            // left out of the text.
            return "AnimationGroup{" +
                    "\n, startTimeOfUs=" + startTimeOfUs +
                    "\n}";
        }
    }
}
