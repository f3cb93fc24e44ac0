// Stand-in for the Douyin OpenSDK (not served here): a share to Douyin.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;

import java.util.ArrayList;

public class Share {

    public static class Request {
        public MediaContent mMediaContent;
        public ArrayList<String> mHashTagList;
    }
}
