/*
 * Stand-in for the LanSo video SDK's onDrawPadSnapShotListener (the LanSo video SDK is not served
 * here): hears a snapshot of a camera drawpad.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface onDrawPadSnapShotListener {
    void onSnapShot(DrawPad drawPad, Bitmap bitmap);
}
