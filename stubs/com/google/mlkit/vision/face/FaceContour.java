/*
 * Stand-in for ML Kit's FaceContour (com.google.mlkit.vision.face, not served here): one contour of
 * a face as a list of points.
 */
package com.google.mlkit.vision.face;

import android.graphics.PointF;

import java.util.List;

public class FaceContour {
    public static final int FACE = 1;

    private final int faceContourType;
    private final List<PointF> points;

    FaceContour(int faceContourType, List<PointF> points) {
        this.faceContourType = faceContourType;
        this.points = points;
    }

    public int getFaceContourType() {
        return faceContourType;
    }

    public List<PointF> getPoints() {
        return points;
    }
}
