/*
 * Builds JSON ticket objects for a speech client. getTicket returns fixed keys with empty values.
 * getAliYunTicket first obtains an access token from the given key pair through AccessToken.apply,
 * then stores the app key, token, a fixed WebSocket gateway URL, the workspace path and a mode in
 * a new JSONObject.
 */
package cn.valmevik.sayingwrod.alitts;

import cn.valmevik.sayingwrod.alitts.toke.AccessToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Auth {

    public static JSONObject getTicket() {
        JSONObject auth = new JSONObject();

        try {
            auth.put("ak_id", "");
            auth.put("ak_secret", "");
            auth.put("app_key", "");
            auth.put("device_id", "");
            auth.put("sdk_code", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return auth;
    }


    public static JSONObject getAliYunTicket(String app_key, String aKId, String aKSecret, String WorkPath) {
        JSONObject auth = new JSONObject();
        AccessToken accessToken = new AccessToken(aKId, aKSecret);
        try {
            // A failed apply is raised as an unchecked exception, so no ticket is built without a
            // freshly obtained token.
            accessToken.apply();
        } catch (IOException e) {
            throw new IllegalStateException("Access token request failed", e);
        }
        String token = accessToken.getToken();
        accessToken.getExpireTime();
        // A JSONException here is only printed, so the object is still returned, holding whatever
        // keys were put before the failure.
        try {
            auth.put("app_key", app_key);
            auth.put("token", token);
            auth.put("device_id", "");
            auth.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            auth.put("workspace", WorkPath);
            auth.put("mode_type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return auth;
    }
}
