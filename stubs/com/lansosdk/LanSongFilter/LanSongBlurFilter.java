/*
 * Stand-in for the LanSo video SDK's LanSongBlurFilter (the LanSo video SDK is not served here):
 * blur by a factor. The renderer is not rebuilt: its values are kept and no GL runs outside a
 * drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

public class LanSongBlurFilter extends LanSongFilter {
    private float blurFactor = 1f;

    public void setBlurFactor(float factor) {
        blurFactor = factor;
    }
}
