// Stand-in for the Douyin OpenSDK (not served here): the Douyin app's answer to a request; the type
// names the kind of request answered.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {

    public abstract int getType();
}
