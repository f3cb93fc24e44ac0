/*
 * Runtime integrity checks: a digest of the app's own signing certificate is compared with fixed
 * expected values, and the device is probed for an su binary. check reads the package signatures
 * through getSignatures, hashes them in getSignatureString via getSingInfo, and compares the
 * result ignoring case. The root checks either look for su files in fixed system directories or
 * run which su through executeCommand and count any output line as a hit.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class AppInfoUtils {

    /**
     * MD5校验字符串
     */
    private static final String MD5_STR = "86B4F38FE30C9A384A6E3C235A079174";

    /**
     * SHA1校验字符串
     */
    private static final String SHA1_STR = "6B3A4D6AB49494BFE047DDD6FB69437BEA436B88";

    /**
     * 签名类型，MD5
     */
    public static final String MD5 = "MD5";
    /**
     * 签名类型，SHA1
     */
    public static final String SHA1 = "SHA1";

    /**
     * 获取签名信息
     */
    public static String getSingInfo(Context context, String pkgName, String type) {
        // getSignatureString never returns an empty string, so this loop returns the fingerprint
        // of the first non-null signature.
        Signature[] signatures = getSignatures(context, pkgName);
        if (signatures == null) {
            // No signature to read (an unknown package): nothing matches, so the check refuses.
            return "";
        }
        String signInfo = null;
        for (Signature sig : signatures) {
            if (sig != null) {
                signInfo = getSignatureString(sig, type);
                if (!TextUtils.isEmpty(signInfo)) {
                    return signInfo;
                }
            }
        }
        return signInfo;
    }

    /**
     * 获取签名信息
     */
    public static Signature[] getSignatures(Context ctx, String pkgName) {
        Signature[] signatures = null;
        PackageInfo pi;
        try {
            // An unknown package name ends in the catch block and leaves the result null.
            pi = ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            signatures = pi.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signatures;
    }

    /**
     * 根据签名算法获取签名信息
     */
    public static String getSignatureString(Signature sig, String type) {
        // These are the raw certificate bytes that get hashed, not hex text.
        byte[] hexBytes = sig.toByteArray();
        // Returned when the algorithm name is not supported, so it can never equal an expected
        // fingerprint.
        String fingerPrint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // ORing with 0x100 forces three hex digits and substring(1,3) keeps the low
                    // two, so byte 0x0A gives "10a" then "0a", which keeps leading zeros. MD5
                    // yields 32 lowercase characters and SHA1 yields 40.
                    sb.append((Integer.toHexString((digestByte & 0xFF) | 0x100)).substring(1, 3));
                }
                fingerPrint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerPrint;
    }

    /**
     * 检测签名
     */
    public static boolean check(String type) {
        // 校验md5
        if (TextUtils.equals(type, MD5)) {
            // Both sides are lowercased so that upper-case constants match the lower-case digest;
            // a type other than MD5 or SHA1 returns false.
            return TextUtils.equals(MD5_STR.toLowerCase(), getSingInfo(App.instance, App.instance.getPackageName(), type).toLowerCase());
        }
        if (TextUtils.equals(type, SHA1)) {
            return TextUtils.equals(SHA1_STR.toLowerCase(), getSingInfo(App.instance, App.instance.getPackageName(), type).toLowerCase());
        }
        return false;
    }

    /**
     * Root 检测：检查常见目录下是否存在 su 文件
     */
    public static boolean checkRootPathSU() {
        File SUFile;
        // Returns true at the first directory holding an su entry; exists() counts a directory
        // named su as well as a file.
        String[] rootPaths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String rootPath : rootPaths) {
                SUFile = new File(rootPath + "su");
                if (SUFile.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Root 检测
     */
    public static boolean checkRootWhichSU() {
        // If the which binary is absent, exec throws, executeCommand returns null, and the check
        // is false.
        final String[] whichSUPlace = {"/system/xbin/which", "su"};
        // Non-null only means the process could be started, so the output must also be non-empty
        // for su to count as found.
        ArrayList<String> result = executeCommand(whichSUPlace);
        return result != null && !result.isEmpty();
    }

    /**
     * 执行shell命令
     */
    public static ArrayList<String> executeCommand(String[] shellCmd) {
        String line;
        Process process;
        ArrayList<String> fullResponse = new ArrayList<>();
        try {
            // An array command starts the program directly, with no shell; null is returned only
            // when starting fails, otherwise a list that may be empty.
            process = Runtime.getRuntime().exec(shellCmd);
        } catch (Exception e) {
            return null;
        }
        // Nothing is ever written to the process input; the writer only exists so that finally can
        // close it.
        BufferedWriter mOut = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));

        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));

        try {
            // Reads standard output to end of stream, one list entry per line.
            while ((line = br.readLine()) != null) {
                fullResponse.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reading has ended by this point, so destroy only ends the process if it is still
            // running.
            process.destroy();
        }
        return fullResponse;
    }
}
