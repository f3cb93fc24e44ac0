// Stand-in for the Douyin OpenSDK (not served here): videos to share, by local path.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject implements MediaContent.IMediaObject {

    public ArrayList<String> mVideoPaths;

    @Override
    public ArrayList<String> paths() {
        return mVideoPaths;
    }

    @Override
    public String mimeType() {
        return "video/*";
    }
}
