// Stand-in for Aliyun OSS 2.x (not served here): told how many bytes of an upload have gone.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<Request> {
    void onProgress(Request request, long currentSize, long totalSize);
}
