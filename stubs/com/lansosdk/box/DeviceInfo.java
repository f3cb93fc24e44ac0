/*
 * Stand-in for the LanSo video SDK's internal DeviceInfo (the LanSo video SDK is not served here):
 * what the SDK knows of the device.
 */
package com.lansosdk.box;

import android.content.Context;
import android.os.Environment;

class DeviceInfo {
    static String license;

    static int getCpuLevel(Context context) {
        return Runtime.getRuntime().availableProcessors() >= 8 ? 2 : 1;
    }

    static String getPixelReadInfo() {
        return "glReadPixels";
    }

    static long getSdcardFreeMemory() {
        return Environment.getDataDirectory().getFreeSpace();
    }

    static boolean isBigThanFifthMemory() {
        return Runtime.getRuntime().maxMemory() > 512L * 1024 * 1024;
    }

    static boolean isSupportNV12() {
        return true;
    }

    static boolean isSupportYuv420p() {
        return true;
    }
}
