/*
 * Stand-in for the LanSo video SDK's OnLanSongSDKThumbnailBitmapListener (the LanSo video SDK is
 * not served here): hears the thumbnails of a layer, then their end.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnLanSongSDKThumbnailBitmapListener {
    void onThumbnailBitmap(Bitmap bitmap);

    void onCompleted(boolean success);
}
