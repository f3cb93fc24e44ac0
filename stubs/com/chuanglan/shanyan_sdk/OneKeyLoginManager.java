// Stand-in for the Shanyan one-tap login SDK (not served here): one-tap login asks the phone's
// carrier for the number, which can't be had here. Both calls answer so (code 1023), and the app
// falls back to its phone-and-code login.
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;

public class OneKeyLoginManager {

    private static final int UNAVAILABLE = 1023;
    private static final String UNAVAILABLE_TEXT = "一键登录在此设备上不可用";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(UNAVAILABLE, UNAVAILABLE_TEXT);
    }

    public void loginAuth(OneKeyLoginListener listener) {
        listener.getOneKeyLoginStatus(UNAVAILABLE, UNAVAILABLE_TEXT);
    }
}
