/*
 * Stand-in for the LanSo video SDK's LanSongHueFilter (the LanSo video SDK is not served here):
 * hue, in degrees. The renderer is not rebuilt: its values are kept and no GL runs outside a
 * drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

public class LanSongHueFilter extends LanSongFilter {
    private float hue;

    public void setHue(float hue) {
        this.hue = hue;
    }
}
