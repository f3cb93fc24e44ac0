/*
 * Stand-in for the LanSo video SDK's MediaInfo (the LanSo video SDK is not served here): a media
 * file's real values, read with the machine's ffprobe (see VideoInfo2).
 */
package com.lansosdk.videoeditor;

import com.lansosdk.box.VideoInfo2;

public class MediaInfo extends VideoInfo2 {
    private boolean prepared;

    public MediaInfo(String path) {
        super(path);
    }

    @Override
    public boolean prepare() {
        prepared = super.prepare();
        return prepared;
    }

    /** True when the file has video or audio that the SDK takes. */
    public boolean isSupport() {
        return prepared && (hasVideo() || hasAudio());
    }

    public boolean isHaveVideo() {
        return hasVideo();
    }

    public long getVideoTrackDurationUs() {
        return (long) (vDuration * 1000000L);
    }

    public long getAudioTrackDurationUs() {
        return (long) (aDuration * 1000000L);
    }

    public void release() {
        prepared = false;
    }
}
