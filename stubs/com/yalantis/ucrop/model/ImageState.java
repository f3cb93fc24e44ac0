// Stand-in for uCrop 2.2.1+ (not served here): where the crop rectangle and the (rotated) image lie
// on screen, with the image's scale and rotation there.
package com.yalantis.ucrop.model;

import android.graphics.RectF;

public class ImageState {

    private final RectF cropRect;
    private final RectF currentImageRect;
    private final float currentScale;
    private final float currentAngle;

    public ImageState(RectF cropRect, RectF currentImageRect, float currentScale, float currentAngle) {
        this.cropRect = cropRect;
        this.currentImageRect = currentImageRect;
        this.currentScale = currentScale;
        this.currentAngle = currentAngle;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public RectF getCurrentImageRect() {
        return currentImageRect;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }
}
