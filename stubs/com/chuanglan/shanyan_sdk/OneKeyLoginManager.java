// Stand-in for the Shanyan one-tap login SDK (not served here): one-tap login asks the phone's
// carrier for the number, which can't be had here. Both calls answer so (code 1023), and the app
// falls back to its phone-and-code login, unless a test's own call to setCarrierNumber has given a
// carrier: then the number comes back masked (1022) and the login a one-off token (1000), which
// signs no one in by itself (the app hands it to its server's login).
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneKeyLoginManager {

    private static final int UNAVAILABLE = 1023;
    private static final String UNAVAILABLE_TEXT = "一键登录在此设备上不可用";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private static volatile String carrierNumber;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** For tests only: the phone number the carrier gives (null: no carrier again). */
    public static void setCarrierNumber(String number) {
        carrierNumber = number;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String number = carrierNumber;
        if (number == null) {
            listener.getPhoneInfoStatus(UNAVAILABLE, UNAVAILABLE_TEXT);
            return;
        }
        String masked = number.substring(0, 3) + "****" + number.substring(number.length() - 4);
        listener.getPhoneInfoStatus(1022, json("number", masked, "protocolName", "认证服务条款", "protocolUrl", ""));
    }

    public void loginAuth(OneKeyLoginListener listener) {
        if (carrierNumber == null) {
            listener.getOneKeyLoginStatus(UNAVAILABLE, UNAVAILABLE_TEXT);
            return;
        }
        listener.getOneKeyLoginStatus(1000, json("token", UUID.randomUUID().toString()));
    }

    private static String json(String... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }
}
