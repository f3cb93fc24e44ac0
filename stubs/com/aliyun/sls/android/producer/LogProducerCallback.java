// Stand-in for the Aliyun SLS producer (not served here): told how a batch of logs went.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
