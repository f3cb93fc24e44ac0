// Stand-in for Android_CN_OAID 4.x (not served here): device identifiers. The OAID comes from a
// phone maker's identifier service, which this host has not, so getOAID reports an error; there is
// no hardware id (IMEI) to read either. The Android ID is the system's; the GUID is made once and
// kept in the app's preferences.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        OAIDLog.print("no OAID service on this device");
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }

    public static String getUniqueID(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("oaid_guid", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
