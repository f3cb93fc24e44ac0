// Stand-in for RatioLayout 1.x (not served here): a RelativeLayout that keeps the width:height ratio
// given by setRatio, measured from the datum side.
package net.soulwolf.widget.ratiolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;

public class RatioRelativeLayout extends RelativeLayout {

    private RatioDatumMode mDatumMode = RatioDatumMode.DATUM_AUTO;
    private float mRatioWidth;
    private float mRatioHeight;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(RatioDatumMode mode, float datumWidth, float datumHeight) {
        mDatumMode = mode;
        mRatioWidth = datumWidth;
        mRatioHeight = datumHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] specs = mDatumMode.measureSpecs(widthMeasureSpec, heightMeasureSpec, mRatioWidth, mRatioHeight);
        super.onMeasure(specs[0], specs[1]);
    }
}
