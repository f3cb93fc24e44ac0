/*
 * Stand-in for the LanSo video SDK's LanSongSaturationFilter (the LanSo video SDK is not served
 * here): saturation, 0 to 2. The renderer is not rebuilt: its values are kept and no GL runs
 * outside a drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

public class LanSongSaturationFilter extends LanSongFilter {
    public float minValue = 0.0f;
    public float maxValue = 2.0f;
    public float defaultValue = 1.0f;
    private float value = 1.0f;

    public void setSaturation(float value) {
        this.value = value;
    }
}
