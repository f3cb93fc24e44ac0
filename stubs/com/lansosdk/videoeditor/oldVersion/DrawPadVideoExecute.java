/*
 * Stand-in for the LanSo video SDK's DrawPadVideoExecute (the LanSo video SDK is not served here):
 * an offline drawpad over a video; it works as DrawPadAllExecute2 does.
 */
package com.lansosdk.videoeditor.oldVersion;

import android.content.Context;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

public class DrawPadVideoExecute extends DrawPadAllExecute2 {

    public DrawPadVideoExecute(Context context, int padWidth, int padHeight, long durationUs) {
        super(context, padWidth, padHeight, durationUs);
    }

    /** A video file as a layer; null when it can't be read. */
    public VideoFrameLayer addVideoLayer(String path, LanSongFilter filter) {
        try {
            VideoFrameLayer layer = addVideoLayer(new LSOVideoOption(path));
            layer.switchFilterTo(filter);
            return layer;
        } catch (Exception e) {
            return null;
        }
    }
}
