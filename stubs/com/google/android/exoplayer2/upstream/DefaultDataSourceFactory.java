/*
 * Stand-in for ExoPlayer 2.10/2.11's DefaultDataSourceFactory (com.google.android.exoplayer2, not
 * served here): only constructed and passed to ExtractorMediaSource.Factory.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
