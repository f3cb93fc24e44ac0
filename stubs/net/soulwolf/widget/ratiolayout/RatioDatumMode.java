// Stand-in for RatioLayout 1.x (not served here): which side of a ratio view is measured first
// (the datum); the other side follows the width:height ratio. AUTO takes the side the parent
// fixes exactly, width first.
package net.soulwolf.widget.ratiolayout;

import android.view.View;

public enum RatioDatumMode {
    DATUM_AUTO, DATUM_WIDTH, DATUM_HEIGHT;

    /** The width and height measure specs for this datum and ratio, or the given ones if none applies. */
    public int[] measureSpecs(int widthMeasureSpec, int heightMeasureSpec, float ratioWidth, float ratioHeight) {
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            return new int[]{widthMeasureSpec, heightMeasureSpec};
        }
        RatioDatumMode mode = this;
        if (mode == DATUM_AUTO) {
            if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
                mode = DATUM_WIDTH;
            } else if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
                mode = DATUM_HEIGHT;
            } else {
                return new int[]{widthMeasureSpec, heightMeasureSpec};
            }
        }
        if (mode == DATUM_WIDTH) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = Math.round(width * ratioHeight / ratioWidth);
            return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
        }
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int width = Math.round(height * ratioWidth / ratioHeight);
        return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
    }
}
