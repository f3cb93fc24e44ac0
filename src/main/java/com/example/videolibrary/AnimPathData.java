/*
 * Holds one path: a brush size fixed at construction and a point list that starts empty and is
 * replaced wholesale by setPoints.
 */
package com.example.videolibrary;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条动画路径: 画笔大小和经过的点.
 */
public class AnimPathData {
    private final float size;
    private List<PointF> points = new ArrayList<>();

    public AnimPathData(float size) {
        this.size = size;
    }

    public void setPoints(List<PointF> points) {
        this.points = points;
    }
}
