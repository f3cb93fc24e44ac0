// Stand-in for the Kuaishou TurboHelper (not served here): the channel that the distribution tool
// writes into the installed package. Packages built here carry none, so the answer is "".
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    public static String getChannel(Context context) {
        return "";
    }
}
