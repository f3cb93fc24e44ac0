// Stand-in for ByteDance Hume (not served here): the channel that the distribution tool writes
// into the installed package. Packages built here carry none, so the answer is "".
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
