/*
 * Stand-in for the LanSo video SDK's LanSongBrightnessFilter (the LanSo video SDK is not served
 * here): brightness, -1 to 1. The renderer is not rebuilt: its values are kept and no GL runs
 * outside a drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

public class LanSongBrightnessFilter extends LanSongFilter {
    public float minValue = -1.0f;
    public float maxValue = 1.0f;
    public float defaultValue = 0.0f;
    private float value = 0.0f;

    public void setBrightness(float value) {
        this.value = value;
    }
}
