/*
 * Stand-in for the LanSo video SDK's internal CameraHelper (the LanSo video SDK is not served
 * here): opens and releases one android.hardware.Camera.
 */
package com.lansosdk.box;

import android.hardware.Camera;

class CameraHelper {
    private static Camera camera;

    static Camera open(int id) {
        camera = Camera.open(id);
        return camera;
    }

    static void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
