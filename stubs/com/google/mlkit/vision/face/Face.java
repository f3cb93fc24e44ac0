/*
 * Stand-in for ML Kit's Face (com.google.mlkit.vision.face, not served here): a detected face with
 * its head angles and contours. The stand-in detector finds none.
 */
package com.google.mlkit.vision.face;

import java.util.ArrayList;
import java.util.List;

public class Face {
    private final float headEulerAngleX;
    private final float headEulerAngleY;
    private final List<FaceContour> contours;

    Face(float headEulerAngleX, float headEulerAngleY, List<FaceContour> contours) {
        this.headEulerAngleX = headEulerAngleX;
        this.headEulerAngleY = headEulerAngleY;
        this.contours = contours;
    }

    public float getHeadEulerAngleX() {
        return headEulerAngleX;
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }

    public FaceContour getContour(int contourType) {
        for (FaceContour contour : contours) {
            if (contour.getFaceContourType() == contourType) {
                return contour;
            }
        }
        return null;
    }

    public List<FaceContour> getAllContours() {
        return new ArrayList<>(contours);
    }
}
