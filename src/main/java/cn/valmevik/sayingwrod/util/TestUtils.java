/*
 * Builds a hex digest fingerprint from the signing certificates of an installed package.
 * getSingInfo asks getSignatures for the package's Signature array, hashes each non-null entry
 * with getSignatureString using the named algorithm (for example the MD5 or SHA1 constants), and
 * returns the first non-empty result.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TestUtils {
    public static final String MD5 = "MD5";
    public static final String SHA1 = "SHA1";

    /**
     * 获取当前应用签名信息
     *
     * @param context
     * @param packageName
     * @return
     */
    public static String getSingInfo(Context context, String packageName, String type) {
        Signature[] signatures = getSignatures(context, packageName);
        String sign = null;
        // Returns null when the package is not found, because getSignatures then returns null.
        if (signatures == null) return sign;
        for (Signature signature : signatures) {
            if (signature != null) {
                sign = getSignatureString(signature, type);
                // An unknown algorithm yields the non-empty text "error!", so the loop returns
                // that text for the first signature.
                if (!android.text.TextUtils.isEmpty(sign)) return sign;
            }
        }
        return sign;
    }

    /**
     * 返回应用的签名信息,因为一个应用中可以有多个签名,所以返回的是一个签名组
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return packageInfo.signatures;
    }

    public static String getSignatureString(Signature sig, String type) {
        byte[] hexBytes = sig.toByteArray();
        // This value is returned unchanged when MessageDigest.getInstance throws
        // NoSuchAlgorithmException for type.
        String fingerprint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing with 0x100 forces three hex digits, and substring(1, 3) keeps the
                    // last two. So byte 0x0a becomes "10a" and then "0a", giving lowercase pairs
                    // with no separators.
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100)
                            .substring(1, 3));
                }
                fingerprint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }
}
