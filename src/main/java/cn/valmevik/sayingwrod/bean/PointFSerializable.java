package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * A point that can be serialized, for drawn paths.
 */
public class PointFSerializable implements Serializable {
    public float x;
    public float y;

    public PointFSerializable() {
    }

    public PointFSerializable(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
