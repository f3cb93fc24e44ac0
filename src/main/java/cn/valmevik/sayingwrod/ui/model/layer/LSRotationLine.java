/*
 * Keeps rotation keyframes in ascending time order and returns the angle at any time by straight
 * linear interpolation between the two keyframes around it. addRotationValueAtTime preserves the
 * order. If an existing keyframe lies within 150000 of the new time, it overwrites that keyframe
 * instead. Removal by time and findRotationPoint match with the same window. Adds and time-based
 * removals accept only times from 0 to videoDuration inclusive, which is 100 until
 * setVideoDuration or update changes it.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

import java.util.ArrayList;
import java.util.List;

/**
 * 角度的线
 */

public class LSRotationLine {

    /**
     * One keyframe pairing an angle with its time; the add path always stores a fresh instance.
     */
    public class RotationValue {
        public float    rotation;        // 角度值
        public long     atTimeUs;       // 值所在的时间

        public RotationValue(float rotation, long atTimeUs) {
            this.rotation = rotation;
            this.atTimeUs = atTimeUs;
        }

        @Override
        public String toString() {
            return "RotationValue{" +
                    "ration=" + rotation +
                    ", atTimeUs=" + atTimeUs +
                    '}';
        }
    }

    /**
     * Ascending by atTimeUs; getRotationValueAtTimeUs finds neighbours by stopping at the first
     * later entry.
     */
    private List<RotationValue> rotationValueList = new ArrayList<>();        // 存放角度的变数
    private long videoDuration = 100;        // 持续时间

    /**
     * 获取角度的列表
     * @return
     */
    public List<RotationValue> getRotationValueList() {
        // The internal list itself is returned, so changes through it bypass ordering and range
        // checks.
        return rotationValueList;
    }

    /**
     * 设置持续时间
     * @param videoDuration
     */
    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * 判断输入的时间位置是否在范围内
     * @param inputTime
     * @return
     */
    private boolean isContainTime(long inputTime) {
        // Inclusive on both ends: with the default 100, times 0 and 100 pass while -1 and 101
        // fail.
        return inputTime >= 0 && inputTime <= videoDuration;
    }

    /**
     * 删除某个时间内的角度点
     * @param atTimeUs
     */
    public void removePointAtTime(long atTimeUs) {
        if (isContainTime(atTimeUs)) {
            // Walks backwards and removes only the last entry whose time is strictly within 150000
            // of atTimeUs, then stops.
            for (int index = rotationValueList.size() - 1; index >= 0; --index) {
                if ((rotationValueList.get(index).atTimeUs - 150000) < atTimeUs && (rotationValueList.get(index).atTimeUs + 150000) > atTimeUs) {
                    rotationValueList.remove(index);
                    return ;
                }
            }
        }
    }

    /**
     * 删除指定位置的角度点
     * @param pointIndex
     */
    public void removePointAtTime(int pointIndex) {
        // Used for an int argument. Indexes at or past the size are ignored, while a negative
        // index reaches List.remove and throws.
        if (rotationValueList.size() == 0 || pointIndex >= rotationValueList.size()) {
            return;
        } else {
            rotationValueList.remove(pointIndex);
        }
    }

    /**
     * 删除所有角度控制点
     */
    public void removeAllPoint() {
        rotationValueList.clear();
    }

    /**
     * 添加角度值
     * @param rotation
     * @param atTimeUs
     * @return
     */
    public boolean addRotationValueAtTime(float rotation, long atTimeUs) {
        int insertIndex = -1;                                                   // 数据插入的位置
        if (isContainTime(atTimeUs)) {
            if (rotationValueList.size() == 0) {
                insertIndex = -1;
            } else {
                // The window test comes first at each index. For example, with keyframes at 0 and
                // 600000, adding 500000 overwrites the second keyframe, moving it to 500000, and
                // returns false. Adding 300000 inserts at index 1.
                for (int index = 0; index < rotationValueList.size(); ++index) {
                    if ((rotationValueList.get(index).atTimeUs - 150000) < atTimeUs && (rotationValueList.get(index).atTimeUs + 150000) > atTimeUs) {       // 已经存在改时间的控制点,替换
                        rotationValueList.set(index, new RotationValue(rotation, atTimeUs));
                        return false;
                    } else if (rotationValueList.get(index).atTimeUs > atTimeUs) {
                        insertIndex = index;
                        break;
                    }
                }
            }
            if (insertIndex == -1) {                                        // 没有大于需要添加的时间
                rotationValueList.add(new RotationValue(rotation, atTimeUs));
            } else {                                                        // 添加至指定的位置
                rotationValueList.add(insertIndex, new RotationValue(rotation, atTimeUs));
            }
            // true only when a new keyframe was inserted; a replacement or an out-of-range time
            // returns false.
            return  true;
        }
        return false;

    }

    /**
     * 查找某个时间点的下标
     * @param time
     * @return
     */
    public int findRotationPoint(long time) {
        // Returns the first index whose time lies strictly within 150000 of time, or -1, without
        // checking the duration.
        for (int index = 0; index < rotationValueList.size(); index++) {
            if ((rotationValueList.get(index).atTimeUs - 150000) < time && (rotationValueList.get(index).atTimeUs + 150000) > time) {       // 已经存在改时间的控制点
                return index;
            }
        }
        return -1;
    }


    /**
     * 更新整个持续的时间
     * @param duration
     */
    public void update(long duration) {
        // Only sets the duration; keyframes beyond a shorter one are kept.
        setVideoDuration(duration);
    }

    /**
     * 获取指定时间位置的角度
     * @param atTimeUs
     * @return
     */
    public float getRotationValueAtTimeUs(long atTimeUs) {
        RotationValue rotationValue;
        int findIndex = -1;             // 查找到存放数据的下标
        // -1 is returned for an empty list, and a lone keyframe's angle for every time.
        if (rotationValueList.size() == 0)
            return -1;
        if (rotationValueList.size() == 1)                 // 角度点只有一个直接返回
            return rotationValueList.get(0).rotation;
        for (int index = 0; index < rotationValueList.size(); ++index) {              // 查找当前时间
            if (rotationValueList.get(index).atTimeUs == atTimeUs) {
                return rotationValueList.get(index).rotation;
            } else if (rotationValueList.get(index).atTimeUs > atTimeUs) {
                findIndex = index;
                break;
            }
        }
        // After the last keyframe its angle holds. Index 0 means before the first keyframe, so the
        // first angle holds.
        if (findIndex == -1) {          // 没有在队列中找到比当前队列大的数值
            return rotationValueList.get(rotationValueList.size() - 1).rotation;
        } else if (findIndex == 0) {    // 返回时间比第一点还小,直接返回第一帧数据
            return rotationValueList.get(findIndex).rotation;
        }
        RotationValue beforePoint = rotationValueList.get(findIndex - 1);
        rotationValue = rotationValueList.get(findIndex);
        // Equal neighbouring angles return that angle without interpolating.
        if (rotationValueList.size() == 0 || rotationValueList.get(findIndex).rotation == rotationValueList.get(findIndex - 1).rotation) {
            return rotationValueList.get(findIndex).rotation;
        }
        long deltaTimeUs = rotationValue.atTimeUs - beforePoint.atTimeUs;
        float atDeltpTimeUs = (atTimeUs - beforePoint.atTimeUs) * 1.f / deltaTimeUs;
        // The angle is interpolated as a plain number. For example, 0 at 0 and 90 at 1000000 give
        // 45 at 500000, while 350 to 10 passes through 180 at the midpoint.
        float deltaX = rotationValue.rotation - beforePoint.rotation;
        return (beforePoint.rotation + deltaX * atDeltpTimeUs);
    }

}
