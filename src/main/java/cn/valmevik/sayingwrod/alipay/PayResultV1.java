/*
 * Splits Alipay's pay result on ';' and keeps the braced values of the resultStatus and memo
 * parts, ignoring every other part. Both fields stay empty strings, never null, when the input is
 * empty or a part lacks the braces.
 */
package cn.valmevik.sayingwrod.alipay;

import android.text.TextUtils;

/**
 * Alipay's pay result string, "resultStatus={9000};memo={...};result={...}": its status and memo.
 */
public class PayResultV1 {
    private String resultStatus = "";
    private String memo = "";

    public PayResultV1(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * Returns the text between "key={" and the last '}'. For example "memo={ok}" has a prefix of
     * length 6 and '}' at 8, so it gives substring(6, 8) = "ok"; "memo=ok" gives "".
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf('}');
        return part.startsWith(prefix) && end >= prefix.length() ? part.substring(prefix.length(), end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
