// Stand-in for RangeSeekBar v3 (not served here): one thumb of a RangeSeekBar, with the text and
// the background colour of the indicator drawn above it.
package com.jaygoo.widget;

import android.graphics.Color;

public class SeekBar {

    private final RangeSeekBar mOwner;
    String indicatorText;
    int indicatorBackgroundColor = Color.parseColor("#FF5D5D");

    SeekBar(RangeSeekBar owner) {
        mOwner = owner;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        mOwner.invalidate();
    }

    public void setIndicatorBackgroundColor(int color) {
        indicatorBackgroundColor = color;
        mOwner.invalidate();
    }
}
