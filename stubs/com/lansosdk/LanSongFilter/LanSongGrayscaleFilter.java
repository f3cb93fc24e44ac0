/*
 * Stand-in for the LanSo video SDK's LanSongGrayscaleFilter (the LanSo video SDK is not served
 * here): grey scale. The renderer is not rebuilt: its values are kept and no GL runs outside a
 * drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

public class LanSongGrayscaleFilter extends LanSongFilter {
}
