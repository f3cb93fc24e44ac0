/*
 * Stand-in for ExoPlayer 2.10/2.11's DataSource (com.google.android.exoplayer2, not served here):
 * only its Factory type is named by the app.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
