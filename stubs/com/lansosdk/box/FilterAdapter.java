/*
 * Stand-in for the LanSo video SDK's internal FilterAdapter (the LanSo video SDK is not served
 * here): runs a LanSongFilter over a texture. The renderer is not rebuilt: it draws nothing: the
 * texture comes back as it is.
 */
package com.lansosdk.box;

import android.content.Context;

import com.lansosdk.LanSongFilter.LanSongFilter;

class FilterAdapter {
    private final LanSongFilter filter;

    FilterAdapter(Context context, LanSongFilter filter) {
        this.filter = filter;
    }

    int render(int width, int height, int texture, long timeUs) {
        return texture;
    }

    void release() {
        filter.onDestroy();
    }
}
