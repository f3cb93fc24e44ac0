/*
 * Stand-in for ExoPlayer 2.10/2.11's MediaSource (com.google.android.exoplayer2, not served here):
 * the media that a stand-in player is prepared with.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
