/*
 * Stand-in for the LanSo video SDK's LSOLiveSegmentAPI (the LanSo video SDK is not served here; the
 * native live matting engine): keeps the model paths it is given; no model is loaded.
 */
package com.lansosdk.box;

import android.content.Context;

public class LSOLiveSegmentAPI {
    private static String protoPath;
    private static String modelPath;

    public static void initSDKWithPath(Context context, String proto, String model) {
        protoPath = proto;
        modelPath = model;
    }
}
