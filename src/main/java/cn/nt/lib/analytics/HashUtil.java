/*
 * Hashes strings with MD5 and writes bytes as lowercase hex, two characters per byte, so a 16-byte
 * digest becomes 32 characters.
 */
package cn.nt.lib.analytics;

import java.security.MessageDigest;

/** MD5 / 16进制编码工具 */
public final class HashUtil {
    public final static String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /* 将二进制转换成16进制 */
    public static String toHex(byte[] b) {
        StringBuffer buf = new StringBuffer();
        for (int j = 0; j < b.length; j++) {
            int n = b[j];
            // Java bytes are signed, so negative values are moved into 0..255. For example, -1
            // becomes 255, which splits into 15 and 15 and is written "ff".
            if (n < 0) n = b[j] + 256;
            int d1 = n / 16;
            int d2 = n % 16;
            buf.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
        }
        return buf.toString();
    }

    /**
     * 对输入字符串做 MD5 哈希，返回 32 位 16 进制摘要
     *
     * @param input 待哈希的字符串
     * @return MD5 哈希后的 32 位 16 进制字符串；失败时记录日志并返回已得到的中间值
     */
    public static String md5(String input) {
        String result = null;
        try {
            // A null input throws here, so null is returned. If getInstance fails after this line,
            // the input is returned unhashed.
            result = new String(input);
            MessageDigest md = MessageDigest.getInstance("MD5");
            result = toHex(md.digest(result.getBytes("UTF-8")));
        } catch (Exception exception) {
            Logger2.logError("MD5加密失败:" + exception.getMessage(), null);
        }
        return result;
    }
}
