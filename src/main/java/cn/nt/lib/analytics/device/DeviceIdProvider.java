package cn.nt.lib.analytics.device;

import android.content.Context;

import device.OaidCache;

/**
 * The device id NTAnalytics.init chose (unique id, oaid, Android ID or GUID), or null before init.
 */
public final class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        return OaidCache.InstanceHolder.instance.deviceId;
    }
}
