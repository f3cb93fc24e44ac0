/*
 * Stand-in for the LanSo video SDK's LanSongChromaKeyBlendFilter (the LanSo video SDK is not served
 * here): chroma key: one colour replaced by a bitmap. The renderer is not rebuilt: its values are
 * kept and no GL runs outside a drawing GL thread; a drawpad's export keys the colour out of the
 * layer with ffmpeg's colorkey (the sensitivity as its similarity, the smoothing as its blend).
 */
package com.lansosdk.LanSongFilter;

import android.graphics.Bitmap;

public class LanSongChromaKeyBlendFilter extends LanSongFilter {
    private Bitmap bitmap;
    private final float[] colorToReplace = {0f, 1f, 0f};
    private float thresholdSensitivity = 0.4f;
    private float smoothing = 0.1f;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setColorToReplace(float red, float green, float blue) {
        colorToReplace[0] = red;
        colorToReplace[1] = green;
        colorToReplace[2] = blue;
    }

    public float[] getColorToReplace() {
        return colorToReplace.clone();
    }

    public float getThresholdSensitivity() {
        return thresholdSensitivity;
    }

    public float getSmoothing() {
        return smoothing;
    }

    public void setThresholdSensitivity(float value) {
        thresholdSensitivity = value;
    }

    public void setSmoothing(float value) {
        smoothing = value;
    }
}
