/*
 * Stand-in for the LanSo video SDK's LanSongSourceOverBlendFilter (the LanSo video SDK is not
 * served here): a bitmap laid over the picture. The renderer is not rebuilt: its values are kept
 * and no GL runs outside a drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

import android.graphics.Bitmap;

public class LanSongSourceOverBlendFilter extends LanSongFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
