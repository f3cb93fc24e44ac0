/*
 * Stand-in for the Alibaba NUI speech SDK's CommonUtils (com.alibaba.idst.nui, not served here):
 * the SDK's workspace folder. The stand-in engine needs no model files there.
 */
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "asr_my").getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        return new File(getModelPath(context)).mkdirs() || new File(getModelPath(context)).isDirectory();
    }
}
