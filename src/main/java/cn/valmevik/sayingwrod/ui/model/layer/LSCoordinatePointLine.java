/*
 * Keeps a list of (x, y) keyframes in ascending time order and gives the position at any time by
 * linear interpolation between the two keyframes around it. addCoordinatePointAtTime keeps that
 * order. If a stored point lies within 150000 of the new time, it replaces that point instead of
 * adding another. Both removePointAtTime overloads and findCoordinatePoint match points with the
 * same window. Adds and time-based removals only accept times from 0 to videoDuration, so
 * setVideoDuration or update must first set the real length for times past the default 100.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标点的线
 */

public class LSCoordinatePointLine {

    /**
     * One keyframe holding a position and the time it applies to; the add path always stores a new
     * instance rather than editing an existing one.
     */
    public class CoordinatePoint {
        public float    x;                // 坐标点x
        public float    y;                // 坐标点y
        public long     atTimeUs;         // 坐标点所在的时间

        public CoordinatePoint(float x, float y, long atTimeUs) {
            this.x = x;
            this.y = y;
            this.atTimeUs = atTimeUs;
        }

        @Override
        public String toString() {
            return "CoordinatePoint{" +
                    "x=" + x +
                    ", y=" + y +
                    ", atTimeUs=" + atTimeUs +
                    '}';
        }
    }

    /**
     * Sorted by ascending atTimeUs; getCoordinatePointAtTimeUs stops at the first later point, so
     * it gives wrong positions if this order is lost.
     */
    private List<CoordinatePoint>   coordinatePointList = new ArrayList<>();    // 存放相应控制点的变数
    /**
     * Inclusive upper bound used by isContainTime; findCoordinatePoint and
     * getCoordinatePointAtTimeUs ignore it.
     */
    private long videoDuration = 100;                                           // 持续时间

    /**
     * 获取坐标点队列
     * @return
     */
    public List<CoordinatePoint> getCoordinatePointList() {
        // Returns the internal list itself, so edits made through it skip the sorting and range
        // checks but still affect every lookup.
        return coordinatePointList;
    }

    /**
     * 改变整个持续的时间
     * @param videoDuration
     */
    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * 判断输入的时间是否存在
     * @param inputTime
     * @return
     */
    private boolean isContainTime(long inputTime) {
        // Both ends are inclusive: with the default 100, times 0 and 100 pass while -1 and 101
        // fail.
        return inputTime >= 0 && inputTime <= videoDuration;
    }

    /**
     * 删除某个时间内的控制点数据
     * @param atTimeUs
     */
    public void removePointAtTime(long atTimeUs) {
        if (isContainTime(atTimeUs)) {
            // The window is open on both sides, so a point at 1000000 matches times 850001 to
            // 1149999. Walking backwards removes only the last matching point, then stops.
            for (int index = coordinatePointList.size() - 1; index >= 0; --index) {
                if ((coordinatePointList.get(index).atTimeUs - 150000) < atTimeUs && (coordinatePointList.get(index).atTimeUs + 150000) > atTimeUs) {
                    coordinatePointList.remove(index);
                    return ;
                }
            }
        }
    }

    /**
     * 删除指定位置的控制点的数据
     * @param pointIndex
     */
    public void removePointAtTime(int pointIndex) {
        // This overload is chosen for an int argument; a long goes to the time-based one. Indexes
        // at or past the size are ignored, but a negative index reaches List.remove, which throws.
        if (coordinatePointList.size() == 0 || pointIndex >= coordinatePointList.size()) {
            return;
        } else {
            coordinatePointList.remove(pointIndex);
        }
    }

    /**
     * 删除所有坐标控制点
     */
    public void removeAllPoint() {
        coordinatePointList.clear();
    }

    /**
     * 添加坐标控制点
     * @param x
     * @param y
     * @param atTimeUs
     * @return
     */
    public boolean addCoordinatePointAtTime(float x, float y, long atTimeUs) {
        // -1 means append at the end; it stays -1 when the list is empty or no stored point is
        // later than atTimeUs.
        int insertIndex = -1;                                                   // 数据插入的位置
        if (isContainTime(atTimeUs)) {
            if (coordinatePointList.size() == 0) {
                insertIndex = -1;
            } else {
                // At each index the window test runs before the later-time test. With points at 0
                // and 500000, adding 400000 replaces the second point and returns false. Adding
                // 200000 matches nothing, stops at index 1 and inserts there, giving 0, 200000,
                // 500000.
                for (int index = 0; index < coordinatePointList.size(); ++index) {
                    if ((coordinatePointList.get(index).atTimeUs - 150000) < atTimeUs && (coordinatePointList.get(index).atTimeUs + 150000) > atTimeUs) {       // 已经存在改时间的控制点,修改坐标
                        // The replacement also takes the new time, so the matched keyframe moves
                        // to atTimeUs.
                        coordinatePointList.set(index, new CoordinatePoint(x, y, atTimeUs));
                        return false;
                    } else if (coordinatePointList.get(index).atTimeUs > atTimeUs) {
                        insertIndex = index;
                        break;
                    }
                }
            }
            if (insertIndex == -1) {                                        // 没有大于需要添加的时间
                coordinatePointList.add(new CoordinatePoint(x, y, atTimeUs));
            } else {                                                        // 添加至指定的位置
                coordinatePointList.add(insertIndex, new CoordinatePoint(x, y, atTimeUs));
            }
            // true only when a point was inserted; a replacement or an out-of-range time returns
            // false.
            return  true;
        }
        return false;
    }


    /**
     * Returns the first index whose time lies strictly within 150000 of time, or -1; no duration
     * check is applied.
     */
    public int findCoordinatePoint(long time) {
        for (int index = 0; index < coordinatePointList.size(); index++) {
            if ((coordinatePointList.get(index).atTimeUs - 150000) < time && (coordinatePointList.get(index).atTimeUs + 150000) > time) {       // 已经存在改时间的控制点
                return index;
            }
        }
        return -1;
    }


    /**
     * Only sets the duration; points beyond a smaller duration remain stored.
     */
    public void update(long duration) {
        setVideoDuration(duration);
    }

    /**
     * 获取当前时间的坐标
     * @param atTimeUs
     * @return
     */
    public float[] getCoordinatePointAtTimeUs(long atTimeUs) {
        CoordinatePoint myCoordinatePoint;
        int findIndex = -1;             // 查找到存放数据的下标
        // With no points the result is null; with one point its coordinates are returned for every
        // time.
        if (coordinatePointList.size() == 0)
            return null;
        if (coordinatePointList.size() == 1)                 // 坐标点只有一个直接返回
            return new float[]{coordinatePointList.get(0).x, coordinatePointList.get(0).y};
        // An exact time match returns that point at once; otherwise the loop records the first
        // later point.
        for (int index = 0; index < coordinatePointList.size(); ++index) {              // 查找当前时间
            if (coordinatePointList.get(index).atTimeUs == atTimeUs) {
                return new float[]{coordinatePointList.get(index).x, coordinatePointList.get(index).y};
            } else if (coordinatePointList.get(index).atTimeUs > atTimeUs) {
                findIndex = index;
                break;
            }
        }
        // No later point means atTimeUs is past the last keyframe, so the last position holds.
        // Index 0 means it comes before the first keyframe, so the first position holds.
        if (findIndex == -1) {          // 没有在队列中找到比当前队列大的数值
            return new float[]{coordinatePointList.get(coordinatePointList.size() - 1).x, coordinatePointList.get(coordinatePointList.size() - 1).y};
        } else if (findIndex == 0) {    // 返回时间比第一点还小,直接返回第一帧数据
            return new float[]{coordinatePointList.get(findIndex).x, coordinatePointList.get(findIndex).y};
        }
        CoordinatePoint beforePoint = coordinatePointList.get(findIndex - 1);
        myCoordinatePoint = coordinatePointList.get(findIndex);
        if (beforePoint.x == myCoordinatePoint.x && beforePoint.y == myCoordinatePoint.y) {
            return new float[]{coordinatePointList.get(findIndex).x, coordinatePointList.get(findIndex).y};
        }
        // The earlier point is not after atTimeUs and this one is after it, so in a sorted list
        // the divisor is positive and the fraction lies in [0, 1).
        long deltaTimeUs = myCoordinatePoint.atTimeUs - beforePoint.atTimeUs;
        float atDeltpTimeUs = (atTimeUs - beforePoint.atTimeUs) * 1.f / deltaTimeUs;
        float deltaX = myCoordinatePoint.x - beforePoint.x;
        float deltaY = myCoordinatePoint.y - beforePoint.y;
        // For example, between (0, 0) at 0 and (100, 50) at 1000000, time 250000 gives fraction
        // 0.25 and returns (25, 12.5).
        return new float[]{(beforePoint.x + deltaX * atDeltpTimeUs), (beforePoint.y + deltaY * atDeltpTimeUs)};
    }

}
