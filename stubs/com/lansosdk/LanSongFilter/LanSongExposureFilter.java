/*
 * Stand-in for the LanSo video SDK's LanSongExposureFilter (the LanSo video SDK is not served
 * here): exposure, -10 to 10. The renderer is not rebuilt: its values are kept and no GL runs
 * outside a drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

public class LanSongExposureFilter extends LanSongFilter {
    public float minValue = -10.0f;
    public float maxValue = 10.0f;
    public float defaultValue = 0.0f;
    private float value = 0.0f;

    public void setExposure(float value) {
        this.value = value;
    }
}
