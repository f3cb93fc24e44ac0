/*
 * Builds a device fingerprint from an id shared across callers. It lazily creates a
 * DeviceIdManager's DeviceInfo, takes its encoded id and strips whitespace. It then returns the
 * MD5 of the result as 32 uppercase hexadecimal characters. If reading the id fails, it hashes an
 * empty string instead.
 */
package device;

import android.content.Context;
import android.text.TextUtils;

import cn.nt.lib.analytics.Logger2;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Pattern;

public final class DeviceIdHasher {

    /**
     * 返回设备ID的MD5值（大写十六进制）
     */
    public static String getHashedDeviceId(Context context) {
        Logger2.debug("getDeviceId: ");
        String deviceId = "";
        try {
            // Double-checked locking lets concurrent first calls build DeviceIdManager.cachedInfo
            // once; later calls reuse it.
            if (DeviceIdManager.cachedInfo == null) {
                synchronized (DeviceIdManager.DeviceInfo.class) {
                    if (DeviceIdManager.cachedInfo == null) {
                        DeviceIdManager.cachedInfo = new DeviceIdManager(context).getDeviceInfo();
                    }
                }
            }
            deviceId = DeviceIdManager.cachedInfo.getEncodedId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }

        // 去空格、回车、换行符、制表符
        deviceId = whitespacePattern.matcher(deviceId).replaceAll("");
        Logger2.debug("getDeviceId: 加密前， deviceId = " + deviceId);

        // getBytes uses the platform default charset, so for non-ASCII ids the digest depends on
        // that charset.
        byte[] original = deviceId.getBytes();
        String returnVal = "";// 加密后
        byte tmp;
        try {
        /* 获得MD5摘要算法的 MessageDigest 对象 */
            MessageDigest mdInst = MessageDigest.getInstance("md5");
        /* 使用指定的字节更新摘要 */
            mdInst.update(original);
        /* 获得密文 */
            byte[] md = mdInst.digest();
        /* 把密文转换成十六进制的字符串形式 */
            StringBuilder builder = new StringBuilder();
            for (byte b : md) {
                tmp = b;
                // Each byte becomes two lowercase hex digits, high nibble first. For example, 0xA7
                // gives val 10, written as 'a', then 7, written as '7'. The 0xf mask undoes sign
                // extension on negative bytes.
                int val = ((tmp >> 4) & 0xf);
                if (val >= 10) {
                    val = val + 'a' - 10;
                } else {
                    val = val + '0';
                }
                builder.append((char) val);

                val = tmp & 0xf;
                if (val >= 10) {
                    val = val + 'a' - 10;
                } else {
                    val = val + '0';
                }
                builder.append((char) val);
            }
            returnVal = builder.toString();
        } catch (Exception e) {
        }

        // This uppercases the hex digits; if no digest could be made, returnVal is still empty and
        // "" is returned.
        returnVal = returnVal.toUpperCase(Locale.US);
        Logger2.debug("getDeviceId: 加密后， returnVal = " + returnVal);
        return returnVal;
    }

    // 去空格、回车、换行符、制表符
    public static final Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");
}
