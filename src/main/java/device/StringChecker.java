/*
 * Rejects null, empty, and values left blank once every '0' and '-' is removed, such as
 * "0000-0000".
 */
package device;

import android.text.TextUtils;

public final class StringChecker {
    public static Boolean hasMeaningfulValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return true ^ value.replaceAll("0", "").replaceAll("-", "").trim().isEmpty();
    }
}
