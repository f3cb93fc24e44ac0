/*
 * Stand-in for the LanSo video SDK's OnLanSongSDKLayerTouchEventListener (the LanSo video SDK is
 * not served here): hears touches on the layers of an edit player.
 */
package com.lansosdk.box;

public interface OnLanSongSDKLayerTouchEventListener {
    void onLayerTouchDown(LSOLayer layer);

    void onLayerTouchMove(LSOLayer layer, float x, float y);

    void onLayerTouchRotate(LSOLayer layer, float angle);

    void onLayerTouchRotate3D(LSOLayer layer, float x, float y, float z);

    void onLayerTouchScale(LSOLayer layer, float scaleX, float scaleY);

    void onLayerTouchUp();
}
