/*
 * Serializable record of one drawn stroke: its gesture mode, its size and its points in drawing
 * order. The Path is transient, so it is null after deserialization and must be rebuilt from the
 * points.
 */
package cn.valmevik.sayingwrod.view;

import android.graphics.Path;

import cn.valmevik.sayingwrod.bean.PointFSerializable;
import cn.valmevik.sayingwrod.bean.enu.GestureMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PathData implements Serializable {
    private transient Path path;
    private GestureMode mode;
    private float size;
    private List<PointFSerializable> points = new ArrayList<>();

    public PathData(GestureMode mode, float size) {
        this.mode = mode;
        this.size = size;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }


    public GestureMode getMode() {
        return mode;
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
        // The list must hold at least one point, because an empty list makes the index -1 and get
        // throws.
        return points != null ? points.get(points.size() -1) : null;
    }
}
