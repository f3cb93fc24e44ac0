// Stand-in for the Douyin OpenSDK (not served here): the media of a share request.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {

    /** Pictures or a video to share. */
    public interface IMediaObject {
        java.util.ArrayList<String> paths();

        String mimeType();
    }

    public IMediaObject mMediaObject;
}
