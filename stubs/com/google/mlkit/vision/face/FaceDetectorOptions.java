/*
 * Stand-in for ML Kit's FaceDetectorOptions (com.google.mlkit.vision.face, not served here): the
 * builder and constants the app sets; the stand-in detector does not read them.
 */
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_ALL = 2;
    public static final int CONTOUR_MODE_ALL = 2;

    private FaceDetectorOptions() {
    }

    public static class Builder {

        public Builder setLandmarkMode(int landmarkMode) {
            return this;
        }

        public Builder setContourMode(int contourMode) {
            return this;
        }

        public Builder setMinFaceSize(float minFaceSize) {
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
