// Stand-in for VasDolly (not served here): the channel that the packaging tool writes into the
// installed package. Packages built here carry none, so the answer is "".
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return "";
    }
}
