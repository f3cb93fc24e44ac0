/*
 * Stand-in for ExoPlayer 2.10/2.11's DefaultLoadControl (com.google.android.exoplayer2, not served
 * here): only constructed and passed to ExoPlayerFactory.
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
