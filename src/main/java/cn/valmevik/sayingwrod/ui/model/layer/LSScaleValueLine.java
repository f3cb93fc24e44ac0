/*
 * Keeps scale keyframes in ascending time order, interpolates the scale linearly at any time, and
 * turns it into a width and height from a base size. Keyframes come either as a scale directly or
 * from a current width and height divided by the base size set with setWidth and setHeight. Both
 * add paths replace a keyframe within 150000 of the new time instead of adding another. They
 * accept only times from 0 to videoDuration, which is 100 until setVideoDuration or update changes
 * it. getScaleWidth and getScaleHeight multiply the interpolated scale by the base size.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩放的线
 */

public class LSScaleValueLine {


    /**
     * One keyframe pairing a scale factor with its time; adds always store a fresh instance.
     */
    public class ScalePoint {
        public float    scale;        // 缩放大小
        public long     atTimeUs;     // 值所在的时间

        public ScalePoint(float scale, long atTimeUs) {
            this.scale = scale;
            this.atTimeUs = atTimeUs;
        }

        @Override
        public String toString() {
            return "ScalePoint{" +
                    "scale=" + scale +
                    ", atTimeUs=" + atTimeUs +
                    '}';
        }
    }

    /**
     * Ascending by atTimeUs; getScaleValueAtTimeUs stops at the first later entry and depends on
     * this order.
     */
    private List<ScalePoint> scaleValueList = new ArrayList<>();        // 存放缩放的变数
    /**
     * Base width and height; they are 0 until set, and they act both as divisors in the size-based
     * add and as multipliers in getScaleWidth and getScaleHeight.
     */
    private float   width;
    private float   height;
    private long    videoDuration = 100;        // 持续时间

    /**
     * 获取缩放列表
     * @return
     */
    public List<ScalePoint> getScaleValueList() {
        // The internal list itself is returned, so edits through it skip ordering and range
        // checks.
        return scaleValueList;
    }

    /**
     * 设置持续时间
     * @param videoDuration
     */
    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * 设置原始宽度
     * @param width
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * 设置原始高度
     * @param height
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * 判断是否超过持续时间
     * @param inputTime
     * @return
     */
    private boolean isContainTime(long inputTime) {
        // Inclusive on both ends: with the default 100, times 0 and 100 pass while -1 and 101
        // fail.
        return inputTime >= 0 && inputTime <= videoDuration;
    }

    /**
     * 删除某个时间节点的缩放值
     * @param atTimeUs
     */
    public void removePointAtTime(long atTimeUs) {
        if (isContainTime(atTimeUs)) {
            // Walks backwards and removes only the last entry whose time is strictly within 150000
            // of atTimeUs.
            for (int index = scaleValueList.size() - 1; index >= 0; --index) {
                if ((scaleValueList.get(index).atTimeUs - 150000) < atTimeUs && (scaleValueList.get(index).atTimeUs + 150000) > atTimeUs) {
                    scaleValueList.remove(index);
                    return ;
                }
            }
        }
    }

    /**
     * 删除指定位置的缩放值,根据点的编号
     * @param pointIndex
     */
    public void removePointAtTime(int pointIndex) {
        // Used for an int argument. Indexes at or past the size are ignored, while a negative
        // index reaches List.remove and throws.
        if (scaleValueList.size() == 0 || pointIndex >= scaleValueList.size()) {
            return;
        } else {
            scaleValueList.remove(pointIndex);
        }
    }

    /**
     * 删除所有缩放点
     */
    public void removeAllPoint() {
        scaleValueList.clear();
    }

    /**
     * 添加缩放的数值
     * @param scale
     * @param atTimeUs
     */
    public void addScaleValuePointAtTime(float scale, long atTimeUs) {
        // Unlike the size-based overload this returns nothing, so callers cannot tell an insert
        // from a replacement or an out-of-range time that was ignored.
        int insertIndex = -1;                                                   // 数据插入的位置
        if (isContainTime(atTimeUs)) {
            if (scaleValueList.size() == 0) {
                insertIndex = -1;
            } else {
                // A near match replaces that keyframe, including its time. Otherwise the first
                // later keyframe marks the insertion point, and -1 means append.
                for (int index = 0; index < scaleValueList.size(); ++index) {
                    if ((scaleValueList.get(index).atTimeUs - 150000) < atTimeUs && (scaleValueList.get(index).atTimeUs + 150000) > atTimeUs) {       // 已经存在改时间的控制点,替换
                        scaleValueList.set(index, new ScalePoint(scale, atTimeUs));
                        return ;
                    } else if (scaleValueList.get(index).atTimeUs > atTimeUs) {
                        insertIndex = index;
                        break;
                    }
                }
            }
            if (insertIndex == -1) {                                        // 没有大于需要添加的时间
                scaleValueList.add(new ScalePoint(scale, atTimeUs));
            } else {                                                        // 添加至指定的位置
                scaleValueList.add(insertIndex, new ScalePoint(scale, atTimeUs));
            }
        }
    }

    /**
     * 根据宽高相对原始宽高的比例计算缩放率
     * @param width  当前的宽度
     * @param height   当前的高度
     * @param atTimeUs   缩放所在的时间
     * @return
     */
    public boolean addScaleValuePointAtTime(float width, float height, long atTimeUs) {
        int insertIndex = -1;                                                   // 数据插入的位置
        float scale;
        if (isContainTime(atTimeUs)) {
            // Averages the two ratios. With a 200 by 100 base, a size of 300 by 150 gives 1.5, and
            // 300 by 100 gives (1.5 + 1) / 2 = 1.25. setWidth and setHeight must run first,
            // because with the default 0 the float division gives infinity or NaN instead of
            // throwing.
            scale = ((width / this.width + height / this.height) / 2.0f);        // 缩放率
            if (scaleValueList.size() == 0) {
                insertIndex = -1;
            } else {
                for (int index = 0; index < scaleValueList.size(); ++index) {
                    if ((scaleValueList.get(index).atTimeUs - 150000) < atTimeUs && (scaleValueList.get(index).atTimeUs + 150000) > atTimeUs) {       // 已经存在改时间的控制点
                        scaleValueList.set(index, new ScalePoint(scale, atTimeUs));             // 替换
                        return false;
                    } else if (scaleValueList.get(index).atTimeUs > atTimeUs) {                 // 查找插入点
                        insertIndex = index;
                        break;
                    }
                }
            }
            if (insertIndex == -1) {                                        // 没有大于需要添加的时间
                scaleValueList.add(new ScalePoint(scale, atTimeUs));
            } else {                                                        // 添加至指定的位置
                scaleValueList.add(insertIndex, new ScalePoint(scale, atTimeUs));
            }
            // true only when a keyframe was inserted; a replacement or an out-of-range time gives
            // false.
            return  true;
        }
        return false;
    }


    /**
     * Returns the first index whose time lies strictly within 150000 of time, or -1, without a
     * duration check.
     */
    public int findScalePoint(long time) {
        for (int index = 0; index < scaleValueList.size(); index++) {
            if ((scaleValueList.get(index).atTimeUs - 150000) < time && (scaleValueList.get(index).atTimeUs + 150000) > time) {       // 已经存在改时间的控制点
                return index;
            }
        }
        return -1;
    }


    /**
     * 设置持续时间
     * @param duration
     */
    public void update(long duration) {
        // Only sets the duration; keyframes beyond a shorter one remain.
        setVideoDuration(duration);
    }

    /**
     * 获取某个时间点的缩放率
     * @param atTimeUs
     * @return
     */
    public float getScaleValueAtTimeUs(long atTimeUs) {
        ScalePoint scalePoint;
        int findIndex = -1;             // 查找到存放数据的下标
        // -1 means no keyframes; a single keyframe's scale is returned for every time.
        if (scaleValueList.size() == 0)
            return -1;
        if (scaleValueList.size() == 1)                 // 缩放点只有一个直接返回
            return scaleValueList.get(0).scale;
        for (int index = 0; index < scaleValueList.size(); ++index) {              // 查找当前时间
            if (scaleValueList.get(index).atTimeUs == atTimeUs) {
                return scaleValueList.get(index).scale;
            } else if (scaleValueList.get(index).atTimeUs > atTimeUs) {
                findIndex = index;
                break;
            }
        }
        // After the last keyframe the last scale holds. Index 0 means before the first keyframe,
        // so the first scale holds.
        if (findIndex == -1) {          // 没有在队列中找到比当前队列大的数值
            return scaleValueList.get(scaleValueList.size() - 1).scale;
        } else if (findIndex == 0) {    // 返回时间比第一点还小,直接返回第一帧数据
            return scaleValueList.get(findIndex).scale;
        }
        ScalePoint beforePoint = scaleValueList.get(findIndex - 1);
        scalePoint = scaleValueList.get(findIndex);
        // Equal neighbouring scales return that scale without interpolating.
        if (scaleValueList.size() == 0 || scaleValueList.get(findIndex).scale == scaleValueList.get(findIndex - 1).scale) {
            return scaleValueList.get(findIndex).scale;
        }
        long deltaTimeUs = scalePoint.atTimeUs - beforePoint.atTimeUs;
        // In sorted order the divisor is positive. For example, scale 1 at 0 and 2 at 1000000 give
        // fraction 0.5 at 500000, which returns 1.5.
        float atDeltpTimeUs = (atTimeUs - beforePoint.atTimeUs) * 1.f / deltaTimeUs;
        float deltaX = scalePoint.scale - beforePoint.scale;
        return (beforePoint.scale + deltaX * atDeltpTimeUs);
    }

    /**
     * 获取某个时间点对应的缩放后的宽度
     * @param atTimeUs
     * @return
     */
    public float getScaleWidth(long atTimeUs) {
        // When no keyframes exist the scale is -1, so the result is the base width negated.
        float scale = getScaleValueAtTimeUs(atTimeUs);
        return width * 1.f * scale;
    }

    /**
     * 获取某个时间点对应的缩放后的高度
     * @param atTimeUs
     * @return
     */
    public float getScaleHeight(long atTimeUs) {
        // Same as getScaleWidth but for the base height; for example, height 100 at scale 1.5
        // gives 150.
        float scale = getScaleValueAtTimeUs(atTimeUs);
        return height * 1.f * scale;
    }

}
