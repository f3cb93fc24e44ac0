// Stand-in for IndicatorSeekBar 2.x (not served here): what an IndicatorSeekBar reports to its
// OnSeekChangeListener while it moves.
package com.warkiz.widget;

public class SeekParams {

    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
