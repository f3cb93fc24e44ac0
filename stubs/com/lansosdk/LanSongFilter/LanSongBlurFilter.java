/*
 * Stand-in for the LanSo video SDK's LanSongBlurFilter (the LanSo video SDK is not served here):
 * blur by a factor. The renderer is not rebuilt: its values are kept and no GL runs outside a
 * drawing GL thread; a composition blurs a layer that has it by its factor.
 */
package com.lansosdk.LanSongFilter;

public class LanSongBlurFilter extends LanSongFilter {
    private float blurFactor = 1f;

    public void setBlurFactor(float factor) {
        blurFactor = factor;
    }

    public float getBlurFactor() {
        return blurFactor;
    }
}
