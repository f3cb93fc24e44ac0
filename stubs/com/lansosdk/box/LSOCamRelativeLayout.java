/*
 * Stand-in for the LanSo video SDK's LSOCamRelativeLayout (the LanSo video SDK is not served here): the RelativeLayout that
 * holds a camera's preview; views bound to camera layers are kept until unbound.
 */
package com.lansosdk.box;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LSOCamRelativeLayout extends RelativeLayout {
    private boolean bound;

    public LSOCamRelativeLayout(Context context) {
        super(context);
    }

    public LSOCamRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void bind() {
        bound = true;
    }

    public void unBindViewLayer() {
        bound = false;
    }
}
