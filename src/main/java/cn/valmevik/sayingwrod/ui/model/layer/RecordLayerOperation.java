/*
 * Extends LayerAttribute with further edit choices recorded for one layer: a key-frame list, head
 * and tail freeze flags, a speed factor, reverse and green-matting flags, a background image,
 * colour and blur, a transition, and a mosaic rectangle. Every added field is package-private with
 * plain getters and setters and no checks, so values are stored exactly as given. The inner
 * SpecialEffect type pairs an effect path with a start time and a duration.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordLayerOperation extends LayerAttribute {

    //关键帧
    List<RecordKeyFrameOperation> keyFrameOperations = new ArrayList<>();

    //首部定格
    boolean firstDurationClip = false;
    //尾部定格
    boolean hasDurationClip = false;

    //变速倍率
    float variableSpeed = 1.0f;

    //是否逆序
    boolean hasReverseOrder = false;

    //是否绿幕抠图
    boolean hasGreenMatting = false;

    //背景图片path
    String backgroundBitmapPath = "";
    //背景颜色
    String backgroundColor = "#000000";
    //模糊
    float backgroundVirtual = 0f;


    //是否有转场
    boolean hasTransition = false;
    //指定转场间隔
    long transitionDuration = 0;
    //转场资源的path
    String  transitionPath = "";
    //转场参数
    int transitionIndex = 0;

    //是否有马赛克遮罩
    boolean hasMosaic = false;
    //马赛克遮罩参数
    float mosaicX;
    /**
     * The mosaic rectangle has no initialiser, so x, y, width and height all start at 0f until
     * set.
     */
    float mosaicY;
    float mosaicWidth;
    float mosaicHeight;

    /**
     * Returns the live list, which starts empty and is non-null unless the setter was given null.
     */
    public List<RecordKeyFrameOperation> getKeyFrameOperations() {
        return keyFrameOperations;
    }

    public void setKeyFrameOperations(List<RecordKeyFrameOperation> keyFrameOperations) {
        this.keyFrameOperations = keyFrameOperations;
    }

    public boolean isHasGreenMatting() {
        return hasGreenMatting;
    }

    public void setHasGreenMatting(boolean hasGreenMatting) {
        this.hasGreenMatting = hasGreenMatting;
    }

    public float getVariableSpeed() {
        return variableSpeed;
    }

    /**
     * Stored unclamped; 1.0f is the starting value, and 0 or a negative factor is accepted as is.
     */
    public void setVariableSpeed(float variableSpeed) {
        this.variableSpeed = variableSpeed;
    }

    /**
     * firstDurationClip and hasDurationClip are separate flags, so the head and the tail can be
     * set independently.
     */
    public boolean isFirstDurationClip() {
        return firstDurationClip;
    }

    public void setFirstDurationClip(boolean firstDurationClip) {
        this.firstDurationClip = firstDurationClip;
    }

    public boolean isHasDurationClip() {
        return hasDurationClip;
    }

    public void setHasDurationClip(boolean hasDurationClip) {
        this.hasDurationClip = hasDurationClip;
    }

    public boolean isHasReverseOrder() {
        return hasReverseOrder;
    }

    public void setHasReverseOrder(boolean hasReverseOrder) {
        this.hasReverseOrder = hasReverseOrder;
    }

    /**
     * The background path starts as the empty string and the colour as the text #000000, so both
     * getters return non-null values until a setter stores null.
     */
    public String getBackgroundBitmapPath() {
        return backgroundBitmapPath;
    }

    public void setBackgroundBitmapPath(String backgroundBitmapPath) {
        this.backgroundBitmapPath = backgroundBitmapPath;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getBackgroundVirtual() {
        return backgroundVirtual;
    }

    public void setBackgroundVirtual(float backgroundVirtual) {
        this.backgroundVirtual = backgroundVirtual;
    }

    /**
     * hasTransition does not follow transitionDuration or transitionPath: storing a duration
     * leaves the flag false. LayerConstant's TRANSITION_MIN_DURATION and TRANSITION_MAX_DURATION
     * are not applied here.
     */
    public boolean isHasTransition() {
        return hasTransition;
    }

    public void setHasTransition(boolean hasTransition) {
        this.hasTransition = hasTransition;
    }

    public long getTransitionDuration() {
        return transitionDuration;
    }

    public void setTransitionDuration(long transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public String getTransitionPath() {
        return transitionPath;
    }

    public void setTransitionPath(String transitionPath) {
        this.transitionPath = transitionPath;
    }

    public int getTransitionIndex() {
        return transitionIndex;
    }

    public void setTransitionIndex(int transitionIndex) {
        this.transitionIndex = transitionIndex;
    }

    public float getMosaicX() {
        return mosaicX;
    }

    public void setMosaicX(float mosaicX) {
        this.mosaicX = mosaicX;
    }

    public float getMosaicY() {
        return mosaicY;
    }

    public void setMosaicY(float mosaicY) {
        this.mosaicY = mosaicY;
    }

    public float getMosaicWidth() {
        return mosaicWidth;
    }

    public void setMosaicWidth(float mosaicWidth) {
        this.mosaicWidth = mosaicWidth;
    }

    public float getMosaicHeight() {
        return mosaicHeight;
    }

    public void setMosaicHeight(float mosaicHeight) {
        this.mosaicHeight = mosaicHeight;
    }

    /**
     * hasMosaic is independent of the rectangle values, so a rectangle may be stored while the
     * flag is false.
     */
    public boolean isHasMosaic() {
        return hasMosaic;
    }

    public void setHasMosaic(boolean hasMosaic) {
        this.hasMosaic = hasMosaic;
    }

    /**
     * 特效
     */
    public class SpecialEffect implements Serializable {
        //效果路径
        public String path;
        //开始时间
        public long startTimeOfUs;
        //持续时间
        public long durationUs;

        /**
         * SpecialEffect is a non-static inner class, so it is created through an enclosing
         * instance, as in layer.new SpecialEffect(); its fields are public as well as reachable
         * through these accessors.
         */
        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getStartTimeOfUs() {
            return startTimeOfUs;
        }

        public void setStartTimeOfUs(long startTimeOfUs) {
            this.startTimeOfUs = startTimeOfUs;
        }

        public long getDurationUs() {
            return durationUs;
        }

        public void setDurationUs(long durationUs) {
            this.durationUs = durationUs;
        }

        @Override
        public String toString() {
            // Single-line text with the path in quotes; a null path prints as null.
            return "SpecialEffect{" +
                    "path='" + path + '\'' +
                    ", startTimeOfUs=" + startTimeOfUs +
                    ", durationUs=" + durationUs +
                    '}';
        }
    }

}
