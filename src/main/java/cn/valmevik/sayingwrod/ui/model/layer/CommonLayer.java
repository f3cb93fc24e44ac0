/*
 * Wraps one LSOLayer of the composition together with its editing state: duration-clip flags, a
 * crop rectangle, animation slots, a filter index and four keyframe tracks for position, opacity,
 * rotation and scale. setKeyFrame writes one point into every track at the same time.
 * removeKeyFrame removes the same index from all four, so it depends on their point lists staying
 * in step. getValueAtTimeUs reads the tracks at a time and pushes the values onto the layer.
 * findKeyFrame tracks whether the playhead sits on a keyframe and reports entering, staying and
 * leaving through OnPassKeyFrameListener, while adds and deletes are reported through
 * OnKeyFrameListener.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

import com.lansosdk.box.LSOAnimation;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOLayerPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通层
 */
public class CommonLayer {
    // 坐标点线
    public LSCoordinatePointLine lsCoordinatePointLine = new LSCoordinatePointLine();
    // 透明度线
    public LSOpacityLine lsOpacityLine = new LSOpacityLine();
    // 旋转线
    public LSRotationLine lsRotationLine = new LSRotationLine();
    // 缩放线
    public LSScaleValueLine lsScaleValueLine = new LSScaleValueLine();
    // 对应的videoLayer
    private LSOLayer lsoLayer;
    // 在视频合成中的位置
    private int position;
    /**
     * 是否使用了裁剪时长功能
     */
    private boolean hasDurationClip = false;
    /**
     * 是否是裁剪时长功能的第一次使用
     */
    private boolean firstDurationClip = false;
    /**
     * 普通视频图片是否使用了裁剪画面功能(包括裁剪比例和裁剪功能)
     */
    protected boolean hasCropped = false;
    // 裁剪左边坐标
    protected float cropLeft = 0.0f;
    // 上边坐标
    protected float cropTop = 0.0f;
    // 裁剪区域宽高
    protected float cropWidth = 0.0f;
    protected float cropHeight = 0.0f;
    // 和添加动画有关的参数
    private LSOAnimation lsoAnimationIn;
    private long animationInDuration;
    private int animationInIndex;
    // 退场动画
    private LSOAnimation lsoAnimationOut;
    private long animationOutDuration;
    private int animationOutIndex;
    // 动画组
    private List<LSOAnimation> lsoAnimationGroup = new ArrayList<>();
    private long animationGroupDuration;

    private OnPassKeyFrameListener onPassKeyFrameListener;
    private int filterPosition = 0;//滤镜的position，为了保存数据

    // 是否有关键帧
    boolean hasKeyFrame = false;
    // 是否在关键帧上
    boolean inKeyFrame = false;
    // 上一个关键帧
    private long lastTimeUs = 0;

    /**
     * 构造方法
     *
     * @param videoLayer videoLayer
     */
    public CommonLayer(LSOLayer videoLayer, int position) {
        // A null layer is accepted here, and the getters below then return -1 or null, but
        // setKeyFrame(long), getValueAtTimeUs, removeKeyFrame and deleteAllKeyFrame call the layer
        // without a null check, so they need a real layer.
        this.lsoLayer = videoLayer;
        this.position = position;
        if (videoLayer != null) {
            // Tracks start with the layer's display duration; updateKeyFrame later passes them
            // getDuration, which is the thumbnail duration.
            lsCoordinatePointLine.setVideoDuration(videoLayer.getDisplayDurationUs());
            lsOpacityLine.setVideoDuration(videoLayer.getDisplayDurationUs());
            lsRotationLine.setVideoDuration(videoLayer.getDisplayDurationUs());
            lsScaleValueLine.setVideoDuration(videoLayer.getDisplayDurationUs());

            // Only the scale track is told the layer's width and height.
            lsScaleValueLine.setWidth(videoLayer.getLayerWidth());
            lsScaleValueLine.setHeight(videoLayer.getLayerHeight());
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isHasDurationClip() {
        return hasDurationClip;
    }

    public void setHasDurationClip(boolean hasDurationClip) {
        this.hasDurationClip = hasDurationClip;
    }

    public boolean isFirstDurationClip() {
        return firstDurationClip;
    }

    public void setFirstDurationClip(boolean firstDurationClip) {
        this.firstDurationClip = firstDurationClip;
    }

    public int getFilterPosition(){
        return filterPosition;
    }

    public void setFilterPosition(int position){
        filterPosition = position;
    }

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
     * 得到显示的时长
     *
     * @return 以微秒为单位
     */
    public long getDuration() {
        // Returns the thumbnail duration, or -1 without a layer, and also has a side effect: when
        // the thumbnail duration equals the original duration, no cut is in effect, so both clip
        // flags are cleared. Any caller of getDuration, such as updateKeyFrame or
        // getThumbnailsWidth, can therefore reset hasDurationClip.
        if (lsoLayer == null) {
            return -1;
        }
        if (lsoLayer.getOriginalDurationUs() == lsoLayer.getThumbnailDurationUs()) {
            hasDurationClip = false;
            firstDurationClip = false;
        }
        return lsoLayer.getThumbnailDurationUs();
    }

    /**
     * 得到开始时间
     *
     * @return 以微秒为单位
     */
    public long getStartTimeUs() {
        if (lsoLayer == null) {
            return -1;
        }
        // This is the layer's start time on the composition timeline, not within its own source.
        return lsoLayer.getStartTimeOfComp();
    }

    /**
     * 得到对应的LSOConcatVideoLayer
     *
     * @return LSOConcatVideoLayer
     */
    public LSOLayer getLsoConcatVideoLayer() {
        if (lsoLayer == null) {
            return null;
        } else {
            return this.lsoLayer;
        }
    }

    /**
     * 得到进场动画
     *
     * @return LSOAnimation
     */
    public LSOAnimation getLsoAnimationIn() {
        // Without a layer this returns null even if an animation is stored; the same holds for the
        // outro animation and the animation group.
        if (lsoLayer == null) {
            return null;
        } else {
            return lsoAnimationIn;
        }
    }

    /**
     * 得到出场动画
     *
     * @return LSOAnimation
     */
    public LSOAnimation getLsoAnimationOut() {
        if (lsoLayer == null) {
            return null;
        } else {
            return lsoAnimationOut;
        }
    }

    /**
     * 得到动画组
     *
     * @return List<LSOAnimation>
     */
    public List<LSOAnimation> getLsoAnimationGroup() {
        if (lsoLayer == null) {
            return null;
        } else {
            return lsoAnimationGroup;
        }
    }


    /*********************************关键帧相关设置*****************************************/


    public List<Long> getKeyFrameTimePoints() {
        // Only the coordinate track is read, because setKeyFrame writes all four tracks at the
        // same time, so its point times stand for every keyframe, in that list's order.
        List<Long> keyFramePoints = new ArrayList<>();
        for (int i = 0; i < lsCoordinatePointLine.getCoordinatePointList().size(); i++) {
            long timeuUs = lsCoordinatePointLine.getCoordinatePointList().get(i).atTimeUs;
            keyFramePoints.add(timeuUs);
        }
        return keyFramePoints;
    }

    /**
     * 添加一个关键帧
     * @param timeUs 添加关键帧的时间点
     */
    public void setKeyFrame(long timeUs) {
        // Snapshots the layer's current position, opacity, rotation and scale as the keyframe
        // values, and asks for the on-keyframe state to be refreshed afterwards.
        setKeyFrame(timeUs, lsoLayer.getPositionX(), lsoLayer.getPositionY(), lsoLayer.getOpacityPercent(),
                lsoLayer.getRotation(), lsoLayer.getScaleWidth(), lsoLayer.getScaleHeight(), true);
    }
    public void setKeyFrame(long timeUs, float x, float y, float percent, float rotation, float scaleWidth, float scaleHeight, boolean updateFrame) {
        // Only the coordinate track's result decides whether the add counts for the callbacks; the
        // opacity, rotation and scale tracks are written either way.
        boolean isCanAddKeyFlag = lsCoordinatePointLine.addCoordinatePointAtTime(x, y, timeUs);
        lsOpacityLine.addOpacityValueAtTimeUs(percent, timeUs);
        lsRotationLine.addRotationValueAtTime(rotation, timeUs);
        lsScaleValueLine.addScaleValuePointAtTime(scaleWidth, scaleHeight, timeUs);
        // hasKeyFrame is only ever set to true here; it is cleared by removeKeyFrame and
        // deleteAllKeyFrame.
        if (lsCoordinatePointLine.getCoordinatePointList().size() != 0) {
            hasKeyFrame = true;
        }
        // The add listener gets the index the coordinate track finds at timeUs. With updateFrame
        // set, findKeyFrame then marks the layer as on a keyframe and fires the pass listener.
        if (isCanAddKeyFlag) {
            if (onKeyFrameListener != null) {
                onKeyFrameListener.OnKeyFrameAdd(lsCoordinatePointLine.findCoordinatePoint(timeUs), position, timeUs);
            }
            if (updateFrame) {
                findKeyFrame(timeUs);
            }
        }
    }

    /**
     * 到底对应时间戳上的关键帧数值
     * @param timeUs 时间戳
     */
    public void getValueAtTimeUs(long timeUs) {
        // Each track's value is applied only when it is not its "no value" marker: null
        // coordinates, -1 opacity or rotation, or scale values that are not positive.
        float[] coordinatePoint = lsCoordinatePointLine.getCoordinatePointAtTimeUs(timeUs);
        float value = lsOpacityLine.getOpacityValueAtTimeUs(timeUs);
        float rotationValue = lsRotationLine.getRotationValueAtTimeUs(timeUs);
        float scaleWidthValue = lsScaleValueLine.getScaleWidth(timeUs);
        float scaleHeightValue = lsScaleValueLine.getScaleHeight(timeUs);
        if (coordinatePoint != null) {
            lsoLayer.setPosition(coordinatePoint[0], coordinatePoint[1]);
        }
        if (value != -1) {
            lsoLayer.setOpacityPercent(value);
        }
        if (rotationValue != -1) {
            // Rotation is written both as the touch angle and as the rotation so that later touch
            // gestures start from the keyframe angle.
            lsoLayer.setTouchRotateAngle(rotationValue);
            lsoLayer.setRotation(rotationValue);
        }
        // One positive side is enough: width 1.2 with height 0 still calls setScaledValue(1.2, 0).
        if (scaleWidthValue > 0 || scaleHeightValue > 0) {
            lsoLayer.setScaledValue(scaleWidthValue, scaleHeightValue);
        }
    }

    /**
     * 是否有关键帧
     *
     * @return 有 / 无
     */
    public boolean isHasKeyFrame() {
        return hasKeyFrame;
    }

    public void setInKeyFrame(boolean inKeyFrame) {
        this.inKeyFrame = inKeyFrame;
    }

    public boolean isInKeyFrame() {
        return inKeyFrame;
    }

    /**
     * 查找关键帧
     */
    public int findKeyFrame(long timeUs) {
        // Compares the on-keyframe state at timeUs with the stored inKeyFrame and returns the
        // matching keyframe index or -1. The local position is the keyframe index, while
        // this.position is the layer's place in the composition, passed as videoPosition.
        if (!hasKeyFrame) {
            inKeyFrame = false;
            return -1;
        }
        boolean inKeyFrameNow = false;
        int position = lsCoordinatePointLine.findCoordinatePoint(timeUs);
        // 判断是否在关键帧上
        if (position != -1) {
            inKeyFrameNow = true;
            // lastTimeUs remembers the time of the last keyframe that was hit.
            lastTimeUs = lsCoordinatePointLine.getCoordinatePointList().get(position).atTimeUs;
        }
        // 仍停留在关键帧上
        if (inKeyFrameNow && inKeyFrame) {
            // Staying on a keyframe fires the listener on every call, not only on change, so the
            // receiver can refresh.
            if (onPassKeyFrameListener != null) {
                // 刷新时间戳
                onPassKeyFrameListener.OnPassKeyFrame(inKeyFrame, position, this.position);
            }
        }
        // 跳在关键帧上
        if (inKeyFrameNow && !inKeyFrame) {
            inKeyFrame = true;
            if (onPassKeyFrameListener != null) {
                onPassKeyFrameListener.OnPassKeyFrame(inKeyFrame, position, this.position);
            }
        }
        // 从关键帧上跳走
        if (!inKeyFrameNow && inKeyFrame) {
            // When leaving, the listener receives false with a keyframe index of -1.
            inKeyFrame = false;
            if (onPassKeyFrameListener != null) {
                onPassKeyFrameListener.OnPassKeyFrame(inKeyFrame, position, this.position);
            }
        }
        return position;
    }

    /**
     * 删除关键帧
     *
     * @param position position
     */
    public void removeKeyFrame(int position) {
        // The index is checked against the coordinate track only. The delete listener runs before
        // the removal so that the point's time can still be read.
        if (hasKeyFrame && position != -1 && lsCoordinatePointLine.getCoordinatePointList().size() > position) {
            if (onKeyFrameListener != null) {
                onKeyFrameListener.OnKeyFrameDelete(position, this.position,
                        lsCoordinatePointLine.getCoordinatePointList().get(position).atTimeUs);
            }
            // The same index is removed from all four tracks, which relies on them holding points
            // at the same times in the same order.
            lsCoordinatePointLine.removePointAtTime(position);
            lsOpacityLine.removePointAtTime(position);
            lsRotationLine.removePointAtTime(position);
            lsScaleValueLine.removePointAtTime(position);
            if (onPassKeyFrameListener != null) {
                // Both indexes are -1 here because the playhead is no longer on any keyframe.
                onPassKeyFrameListener.OnPassKeyFrame(false, -1, -1);
            }
            inKeyFrame = false;
        }
        // This check also runs when the index was invalid. Once no keyframes remain, the layer
        // goes back to its defaults: rotation 0, full opacity, original scale and a centered
        // position.
        if (lsCoordinatePointLine.getCoordinatePointList().size() == 0) {
            hasKeyFrame = false;
            lsoLayer.setRotation(0);
            lsoLayer.setOpacityPercent(1);
            lsoLayer.resetScaleSize();
            lsoLayer.setTouchRotateAngle(0);
            lsoLayer.setPosition(LSOLayerPosition.CENTER);
        }
    }

    /**
     * 更新关键帧
     */
    public void updateKeyFrame() {
        // getDuration is called for each track; it returns -1 without a layer and may clear the
        // clip flags as a side effect.
        lsCoordinatePointLine.update(getDuration());
        lsOpacityLine.update(getDuration());
        lsRotationLine.update(getDuration());
        lsScaleValueLine.update(getDuration());
    }

    /**
     * 删除所有的关键帧
     */
    public void deleteAllKeyFrame() {
        // Nothing happens when there are no keyframes, so the layer's current transform is left
        // untouched. Otherwise the layer is reset first and the tracks are emptied afterwards.
        if (lsCoordinatePointLine.getCoordinatePointList().size() != 0) {
            lsoLayer.setRotation(0);
            lsoLayer.setOpacityPercent(1);
            lsoLayer.resetScaleSize();
            lsoLayer.setPosition(LSOLayerPosition.CENTER);
            lsoLayer.setTouchRotateAngle(0);

            updateKeyFrame();
            lsCoordinatePointLine.removeAllPoint();
            lsOpacityLine.removeAllPoint();
            lsRotationLine.removeAllPoint();
            lsScaleValueLine.removeAllPoint();
            if (onKeyFrameListener != null) {
                onKeyFrameListener.OnKeyFrameDeleteAll();
            }
            hasKeyFrame = false;
            inKeyFrame = false;
        }
    }

    /**
     * 设置关键帧标记的监听接口
     *
     * @param onPassKeyFrameListener onPassKeyFrameListener
     */
    public void setOnPassKeyFrameListener(OnPassKeyFrameListener onPassKeyFrameListener) {
        this.onPassKeyFrameListener = onPassKeyFrameListener;
    }

    /**
     * 经过关键帧的回调
     */
    public interface OnPassKeyFrameListener {
        /**
         * keyFramePosition is an index into the coordinate track or -1; videoPosition is the
         * layer's composition position, and both are -1 after a removal.
         */
        void OnPassKeyFrame(boolean inKeyFrame, int keyFramePosition, int videoPosition);
    }


    private OnKeyFrameListener onKeyFrameListener;

    /**
     * OnKeyFrameAdd receives the index found at the new time. OnKeyFrameDelete fires while the
     * point still exists, and OnKeyFrameDeleteAll fires only when there were points to clear.
     */
    public interface OnKeyFrameListener {
        void OnKeyFrameAdd(int position, int videoLayerPosition, long timeUs);

        void OnKeyFrameDelete(int keyFramePosition, int videoLayerPosition, long timeUs);

        void OnKeyFrameDeleteAll();
    }

    /**
     * 设置关键帧添加、删除的回调监听
     *
     * @param onKeyFrameListener onKeyFrameListener
     */
    public void setOnKeyFrameListener(OnKeyFrameListener onKeyFrameListener) {
        this.onKeyFrameListener = onKeyFrameListener;
    }
}
