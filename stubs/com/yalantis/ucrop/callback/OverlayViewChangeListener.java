// Stand-in for uCrop 2.2.1+ (not served here): told when an overlay's crop rectangle changes.
package com.yalantis.ucrop.callback;

import android.graphics.RectF;

public interface OverlayViewChangeListener {
    void onCropRectUpdated(RectF cropRect);
}
