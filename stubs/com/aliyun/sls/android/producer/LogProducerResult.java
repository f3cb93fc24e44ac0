// Stand-in for the Aliyun SLS producer (not served here): what addLog answers.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_INVALID;

    public boolean isLogProducerResultOk() {
        return this == LOG_PRODUCER_OK;
    }
}
