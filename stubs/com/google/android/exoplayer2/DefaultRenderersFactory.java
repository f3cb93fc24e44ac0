/*
 * Stand-in for ExoPlayer 2.10/2.11's DefaultRenderersFactory (com.google.android.exoplayer2, not
 * served here): only constructed and passed to ExoPlayerFactory.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
