/*
 * Serializable stroke record holding a size and its points in drawing order, with no mode and no
 * Path attached.
 */
package cn.valmevik.sayingwrod.view;

import cn.valmevik.sayingwrod.bean.PointFSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PathSkyData implements Serializable {
    private float size;
    private List<PointFSerializable> points = new ArrayList<>();

    public PathSkyData(float size) {
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    public List<PointFSerializable> getPoints() {
        return points;
    }

    public void addPoint(PointFSerializable point) {
        if (points != null) {
            points.add(point);
        }
    }

    public PointFSerializable getLastPoint() {
        // A point must be added first, because an empty list makes the index -1 and get throws.
        return points != null ? points.get(points.size() -1) : null;
    }
}
