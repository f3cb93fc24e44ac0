/*
 * Stand-in for ExoPlayer 2.10/2.11's ExoPlayer interface (com.google.android.exoplayer2, not served
 * here): a Player that is prepared with a MediaSource.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    void prepare(MediaSource mediaSource);

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);
}
