// Stand-in for the Douyin OpenSDK (not served here): a request that the Douyin app sends back.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
