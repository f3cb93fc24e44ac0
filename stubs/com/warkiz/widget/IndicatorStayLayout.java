// Stand-in for IndicatorSeekBar 2.x (not served here): the layout that holds IndicatorSeekBars
// whose indicator stays shown (here every IndicatorSeekBar draws its indicator itself).
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class IndicatorStayLayout extends LinearLayout {

    public IndicatorStayLayout(Context context) {
        this(context, null);
    }

    public IndicatorStayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
