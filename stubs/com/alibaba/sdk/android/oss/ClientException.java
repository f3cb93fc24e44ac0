// Stand-in for Aliyun OSS 2.x (not served here): an upload that failed on this side (network,
// file).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
