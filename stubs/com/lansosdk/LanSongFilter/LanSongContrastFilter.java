/*
 * Stand-in for the LanSo video SDK's LanSongContrastFilter (the LanSo video SDK is not served
 * here): contrast, 0 to 4. The renderer is not rebuilt: its values are kept and no GL runs outside
 * a drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

public class LanSongContrastFilter extends LanSongFilter {
    public float minValue = 0.0f;
    public float maxValue = 4.0f;
    public float defaultValue = 1.0f;
    private float value = 1.0f;

    public void setContrast(float value) {
        this.value = value;
    }
}
