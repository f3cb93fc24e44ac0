/*
 * Stand-in for the LanSo video SDK's CameraLayer (the LanSo video SDK is not served here): the
 * camera picture on a camera drawpad. There is no camera here: it keeps which camera and whether
 * the flash is on.
 */
package com.lansosdk.box;

import android.hardware.Camera;

public class CameraLayer extends Layer {
    private boolean front;
    private boolean flash;

    CameraLayer(int width, int height, boolean front) {
        super(width, height);
        this.front = front;
    }

    public static boolean isSupportFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public void changeCamera() {
        front = !front;
    }

    public void changeFlash() {
        flash = !flash;
    }
}
