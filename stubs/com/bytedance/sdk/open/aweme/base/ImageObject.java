// Stand-in for the Douyin OpenSDK (not served here): pictures to share, by local path.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject implements MediaContent.IMediaObject {

    public ArrayList<String> mImagePaths;

    @Override
    public ArrayList<String> paths() {
        return mImagePaths;
    }

    @Override
    public String mimeType() {
        return "image/*";
    }
}
