/*
 * Stand-in for the LanSo video SDK's FilterLibrary (the LanSo video SDK is not served here): its
 * FilterAdjuster sets a filter's main value from a percent (0 to 100).
 */
package com.lansosdk.videoeditor.oldVersion;

import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;

public class FilterLibrary {

    public static class FilterAdjuster {
        private final LanSongFilter filter;

        public FilterAdjuster(LanSongFilter filter) {
            this.filter = filter;
        }

        /** For a blur, 0 to 100 maps to a factor of 0 to 8. */
        public void adjust(int percent) {
            if (filter instanceof LanSongBlurFilter) {
                ((LanSongBlurFilter) filter).setBlurFactor(percent * 8f / 100f);
            }
        }
    }
}
