/*
 * Stand-in for the LanSo video SDK's MVCacheLayer (the LanSo video SDK is not served here): an MV
 * layer whose frames are cached.
 */
package com.lansosdk.box;

public class MVCacheLayer extends MVLayer {

    MVCacheLayer(String colorPath, String maskPath, int width, int height) {
        super(colorPath, maskPath, width, height);
    }
}
