/*
 * Stand-in for the LanSo video SDK's internal TLYunSegment (the LanSo video SDK is not served here;
 * the native AI matting engine with its licence check). The engine can't be had: the licence check
 * (yun0) always refuses, no model loads, and a segmentation mask is all background.
 */
package com.lansosdk.box;

import android.content.Context;
import android.content.res.AssetManager;

class TLYunSegment {
    private static final int NOT_LICENSED = -1;
    private static final int MASK_WIDTH = 256;

    /** The licence check: refused, there is no licence service behind it. */
    static int yun0(Context context, AssetManager assets, String keyName) {
        return NOT_LICENSED;
    }

    static boolean checkNpu(String model, String proto) {
        return false;
    }

    static int yun1(String model, String proto, int type, int level) {
        return NOT_LICENSED;
    }

    static int yun12() {
        return MASK_WIDTH;
    }

    static void segmentRgba(byte[] rgba, byte[] mask) {
        java.util.Arrays.fill(mask, (byte) 0);
    }

    static int yun2() {
        return 0;
    }
}
