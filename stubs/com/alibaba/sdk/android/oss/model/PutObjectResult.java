// Stand-in for Aliyun OSS 2.x (not served here): the server's answer to an upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {

    private final String serverCallbackReturnBody;

    public PutObjectResult(String serverCallbackReturnBody) {
        this.serverCallbackReturnBody = serverCallbackReturnBody;
    }

    public String getServerCallbackReturnBody() {
        return serverCallbackReturnBody;
    }
}
