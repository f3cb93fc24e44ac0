/*
 * Stand-in for the LanSo video SDK's LSOCamRelativeLayout (the LanSo video SDK is not served here):
 * the RelativeLayout that holds a camera's preview. No camera layers are bound to it here.
 */
package com.lansosdk.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LSOCamRelativeLayout extends RelativeLayout {

    public LSOCamRelativeLayout(Context context) {
        super(context);
    }

    public LSOCamRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void unBindViewLayer() {
    }
}
