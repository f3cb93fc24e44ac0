/*
 * Stand-in for the LanSo video SDK's LanSongSharpenFilter (the LanSo video SDK is not served here):
 * sharpness, -4 to 4. The renderer is not rebuilt: its values are kept and no GL runs outside a
 * drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

public class LanSongSharpenFilter extends LanSongFilter {
    public float minValue = -4.0f;
    public float maxValue = 4.0f;
    public float defaultValue = 0.0f;
    private float value = 0.0f;

    public void setSharpness(float value) {
        this.value = value;
    }
}
