/*
 * Supplies the OAID to callers, reading the cache first and falling back to an asynchronous lookup
 * whose result OaidCallback stores back into oaid.
 */
package device;

import android.text.TextUtils;

import cn.nt.lib.analytics.AnalyticsState;

import com.github.gzuliyujiang.oaid.DeviceID;

public final class OaidHolder {
    public static volatile String oaid;

    // Returns the cached OAID, requesting it asynchronously when nothing is cached
    public static String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            synchronized (OaidHolder.class) {
                if (TextUtils.isEmpty(oaid)) {
                    oaid = OaidCache.readCachedOaid();
                    // The lookup is asynchronous, so this call returns "". Each call made before
                    // the callback arrives starts another request.
                    if (oaid == null || oaid.length() == 0) {
                        OaidCallback callback = new OaidCallback();
                        DeviceID.getOAID(AnalyticsState.context, callback);
                    }
                }
            }
        }
        if (oaid == null) {
            oaid = "";
        }
        return oaid;
    }
}
