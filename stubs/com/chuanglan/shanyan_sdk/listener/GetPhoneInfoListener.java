// Stand-in for the Shanyan one-tap login SDK (not served here): told whether the carrier can give
// the phone number (1022: it can).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
