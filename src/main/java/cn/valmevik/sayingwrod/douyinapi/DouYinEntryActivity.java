/*
 * Activity that receives results coming back from the DouYin app through the DouYin open SDK.
 * onCreate creates the API object and passes the launching intent to handleIntent, with this
 * activity as handler. The SDK then calls onReq, onResp or onErrorIntent.
 */
package cn.valmevik.sayingwrod.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    /**
     * Assigned in onCreate and null before it.
     */
    DouYinOpenApi ttOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ttOpenApi = DouYinOpenApiFactory.create(this);
        ttOpenApi.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != 2) {
            resp.getType();
        }
        // Finishes whatever the response type, so the activity closes after any response.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        // An intent the SDK cannot handle also closes the activity.
        finish();
    }

}
