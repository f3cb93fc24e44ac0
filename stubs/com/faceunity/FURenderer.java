/*
 * Stand-in for FaceUnity's FURenderer (com.faceunity, not served here; a native face-beauty
 * renderer). initFURenderer hands the certificate of authpack to the licence check, which has no
 * FaceUnity engine behind it and always refuses; an unlicensed renderer hands each frame's texture
 * back unchanged, as the real one does. The beauty settings are kept.
 */
package com.faceunity;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FURenderer {
    private static boolean authorized;

    private final Map<String, Double> beautyIntensity = new HashMap<>();
    private boolean beautificationOn;
    private float filterLevel;
    private String filterName;

    private FURenderer() {
    }

    /** Checks the licence certificate; without the FaceUnity engine the check refuses. */
    public static void initFURenderer(Context context, String beautyBundlePath, String aiProcessorPath) {
        authorized = checkLicence(authpack.A());
    }

    private static boolean checkLicence(byte[] certificate) {
        return false;
    }

    public static int getFrontCameraOrientation() {
        return 270;
    }

    public void onSurfaceCreated() {
    }

    public void onSurfaceDestroyed() {
    }

    /** Returns the beautified texture; unlicensed, the input texture itself. */
    public int onDrawFrame(int textureId, int width, int height) {
        return textureId;
    }

    public void onCameraChange(int cameraType, int cameraOrientation) {
    }

    public void setBeautificationOn(boolean on) {
        beautificationOn = on;
    }

    public void setBeautyIntensity(String key, double value) {
        beautyIntensity.put(key, value);
    }

    public void onFilterLevelSelected(float level) {
        filterLevel = level;
    }

    public void onFilterNameSelected(String name) {
        filterName = name;
    }

    public void setLanSongEvent(int event) {
    }

    public interface OnTrackingStatusChangedListener {
        void onTrackStatusChanged(int type, int status);
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder maxFaces(int maxFaces) {
            return this;
        }

        public Builder inputImageOrientation(int orientation) {
            return this;
        }

        public Builder setExternalInputType(int type) {
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            return this;
        }

        public FURenderer build() {
            return new FURenderer();
        }
    }
}
