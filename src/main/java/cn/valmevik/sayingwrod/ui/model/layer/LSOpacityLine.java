/*
 * Stores opacity keyframes in ascending time order and returns the opacity at any time by linear
 * interpolation between the two keyframes around it. addOpacityValueAtTimeUs keeps that order. If
 * a stored keyframe lies within 150000 of the new time, it replaces that keyframe instead of
 * adding a second one. Removal by time and findOpacityPoint use the same window. Adds and
 * time-based removals only accept times from 0 to videoDuration inclusive, and that duration is
 * 100 until setVideoDuration or update changes it.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明度的线
 */

public class LSOpacityLine {

    /**
     * One keyframe pairing an opacity with its time; the add path always stores a new instance.
     */
    public class OpacityValue {
        public float    opacity;        // 透明度值
        public long     atTimeUs;       // 值所在的时间

        public OpacityValue(float opacity, long atTimeUs) {
            this.opacity = opacity;
            this.atTimeUs = atTimeUs;
        }

        @Override
        public String toString() {
            return "OpacityValue{" +
                    "opacity=" + opacity +
                    ", atTimeUs=" + atTimeUs +
                    '}';
        }
    }


    /**
     * Ascending by atTimeUs; getOpacityValueAtTimeUs stops at the first later entry and relies on
     * this order.
     */
    private List<OpacityValue> opacityValueList = new ArrayList<>();        // 存放透明度的变数
    private long videoDuration = 100;        // 持续时间

    /**
     * 改变整个持续时间
     * @param videoDuration
     */
    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * 获取透明度的列表
     * @return
     */
    public List<OpacityValue> getOpacityValueList() {
        // The internal list itself is returned, so edits through it skip the ordering and range
        // rules.
        return opacityValueList;
    }

    /**
     * 判断输入的时间位置是否存在
     * @param inputTime
     * @return
     */
    private boolean isContainTime(long inputTime) {
        // Inclusive range: with the default 100, times 0 and 100 pass while -1 and 101 fail.
        return inputTime >= 0 && inputTime <= videoDuration;
    }

    /**
     * 删除某个时间节点的透明度控制点的数据
     * @param atTimeUs
     */
    public void removePointAtTime(long atTimeUs) {
        if (isContainTime(atTimeUs)) {
            // Walks backwards and deletes only the last entry whose time is strictly within 150000
            // of atTimeUs. For example, an entry at 500000 is hit by any time from 350001 to
            // 649999.
            for (int index = opacityValueList.size() - 1; index >= 0; --index) {
                if ((opacityValueList.get(index).atTimeUs - 150000) < atTimeUs && (opacityValueList.get(index).atTimeUs + 150000) > atTimeUs) {
                    opacityValueList.remove(index);
                    return ;
                }
            }
        }
    }

    /**
     * 删除指定位置的透明度控制点
     * @param pointIndex
     */
    public void removePointAtTime(int pointIndex) {
        // Used for an int argument. Indexes at or beyond the size are ignored, but negative ones
        // reach List.remove and throw.
        if (opacityValueList.size() == 0 || pointIndex >= opacityValueList.size()) {
            return;
        } else {
            opacityValueList.remove(pointIndex);
        }
    }

    /**
     * 删除所有透明度控制点
     */
    public void removeAllPoint() {
        opacityValueList.clear();
    }

    /**
     * 添加透明度
     * @param opacity
     * @param atTimeUs
     * @return
     */
    public boolean addOpacityValueAtTimeUs(float opacity, long atTimeUs) {
        int insertIndex = -1;                                                   // 数据插入的位置
        if (isContainTime(atTimeUs)) {
            if (opacityValueList.size() == 0) {
                insertIndex = -1;
            } else {
                // The window test runs before the later-time test at each index. A match replaces
                // that entry with the new opacity and time and returns false. Otherwise the first
                // later entry marks the insertion point, and -1 means append.
                for (int index = 0; index < opacityValueList.size(); ++index) {
                    if ((opacityValueList.get(index).atTimeUs - 150000) < atTimeUs && (opacityValueList.get(index).atTimeUs + 150000) > atTimeUs) {       // 已经存在改时间的控制点,替换
                        opacityValueList.set(index, new OpacityValue(opacity, atTimeUs));
                        return false;
                    } else if (opacityValueList.get(index).atTimeUs > atTimeUs) {
                        insertIndex = index;
                        break;
                    }
                }
            }
            if (insertIndex == -1) {                                        // 没有大于需要添加的时间
                opacityValueList.add(new OpacityValue(opacity, atTimeUs));
            } else {                                                        // 添加至指定的位置
                opacityValueList.add(insertIndex, new OpacityValue(opacity, atTimeUs));
            }
            // true means a new keyframe was inserted; false means a replacement or an out-of-range
            // time.
            return  true;
        }
        return false;
    }

    /**
     * 查找某个时间点的下标
     * @param time
     * @return
     */
    public int findOpacityPoint(long time) {
        // Returns the first index within the window, or -1; unlike add and remove it does not
        // check the duration.
        for (int index = 0; index < opacityValueList.size(); index++) {
            if ((opacityValueList.get(index).atTimeUs - 150000) < time && (opacityValueList.get(index).atTimeUs + 150000) > time) {       // 已经存在改时间的控制点
                return index;
            }
        }
        return -1;
    }


    /**
     * 更新持续时间
     * @param duration
     */
    public void update(long duration) {
        // Only sets the duration; keyframes beyond a shorter duration stay stored.
        setVideoDuration(duration);
    }

    /**
     * 获取指定时间的透明度
     * @param atTimeUs
     * @return
     */
    public float getOpacityValueAtTimeUs(long atTimeUs) {
        OpacityValue opacityValue;
        int findIndex = -1;             // 查找到存放数据的下标
        // -1 signals an empty list; a single keyframe's opacity is returned for every time.
        if (opacityValueList.size() == 0)
            return -1;
        if (opacityValueList.size() == 1)                 // 透明点只有一个直接返回
            return opacityValueList.get(0).opacity;
        for (int index = 0; index < opacityValueList.size(); ++index) {              // 查找当前时间
            if (opacityValueList.get(index).atTimeUs == atTimeUs) {
                return opacityValueList.get(index).opacity;
            } else if (opacityValueList.get(index).atTimeUs > atTimeUs) {
                findIndex = index;
                break;
            }
        }
        // Past the last keyframe the last opacity holds. Index 0 means before the first keyframe,
        // so the first opacity holds.
        if (findIndex == -1) {          // 没有在队列中找到比当前队列大的数值
            return opacityValueList.get(opacityValueList.size() - 1).opacity;
        } else if (findIndex == 0) {    // 返回时间比第一点还小,直接返回第一帧数据
            return opacityValueList.get(findIndex).opacity;
        }
        OpacityValue beforePoint = opacityValueList.get(findIndex - 1);
        opacityValue = opacityValueList.get(findIndex);
        // Equal neighbouring opacities return that value without interpolating.
        if (opacityValueList.size() == 0 || opacityValueList.get(findIndex).opacity == opacityValueList.get(findIndex - 1).opacity) {
            return opacityValueList.get(findIndex).opacity;
        }
        long deltaTimeUs = opacityValue.atTimeUs - beforePoint.atTimeUs;
        // In sorted order the divisor is positive. For example, opacity 0 at 0 and 1 at 2000000
        // give fraction 0.25 at time 500000, so 0.25 is returned.
        float atDeltpTimeUs = (atTimeUs - beforePoint.atTimeUs) * 1.f / deltaTimeUs;
        float deltaX = opacityValue.opacity - beforePoint.opacity;
        return (beforePoint.opacity + deltaX * atDeltpTimeUs);
    }

}
