/*
 * Calls the hidden android.os.SystemProperties.get by reflection; isMiui is true only for a
 * non-empty MIUI version name and false on any reflection failure.
 */
package cn.nt.lib.analytics;

import android.text.TextUtils;

/** Tells the phone's ROM from its system properties. */
public final class RomUtil {
    public static boolean isMiui() {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            String version = (String) props.getMethod("get", String.class).invoke(props, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty(version);
        } catch (Exception e) {
            return false;
        }
    }
}
