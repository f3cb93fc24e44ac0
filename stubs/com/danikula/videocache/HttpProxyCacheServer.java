/*
 * Stand-in for a video-cache proxy (no served package fits): the app's players ask it for the
 * URL to play, and it hands back the URL or file path it was given, so playback reads the source
 * directly instead of through a local caching proxy.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
