/*
 * Stand-in for the LanSo video SDK's LanSongVignetteFilter (the LanSo video SDK is not served
 * here): a vignette from its start. The renderer is not rebuilt: its values are kept and no GL runs
 * outside a drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

public class LanSongVignetteFilter extends LanSongFilter {
    private float vignetteStart = 0.3f;

    public void setVignetteStart(float start) {
        vignetteStart = start;
    }
}
