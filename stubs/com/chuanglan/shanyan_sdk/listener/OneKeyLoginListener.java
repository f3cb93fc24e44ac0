// Stand-in for the Shanyan one-tap login SDK (not served here): told the login token (1000: got
// one) or why there is none.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
