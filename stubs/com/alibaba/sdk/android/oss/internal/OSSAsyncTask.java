// Stand-in for Aliyun OSS 2.x (not served here): an upload under way, which can be cancelled.
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.Future;

public class OSSAsyncTask<T> {

    private volatile boolean canceled;
    private Future<?> future;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        canceled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
