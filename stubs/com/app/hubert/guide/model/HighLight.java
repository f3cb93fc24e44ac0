// Stand-in for NewbieGuide (not served here), as the code calls it: one highlighted view of a
// guide page, its shape, corner or circle radius (0: from the view's size), padding and options.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE
    }

    final View view;
    final Shape shape;
    final boolean passThrough;
    final int round;
    final int padding;
    final HighlightOptions options;

    HighLight(View view, Shape shape, boolean passThrough, int round, int padding, HighlightOptions options) {
        this.view = view;
        this.shape = shape == null ? Shape.RECTANGLE : shape;
        this.passThrough = passThrough;
        this.round = round;
        this.padding = padding;
        this.options = options == null ? new HighlightOptions.Builder().build() : options;
    }

    public View getView() {
        return view;
    }

    public Shape getShape() {
        return shape;
    }

    public int getRound() {
        return round;
    }

    public boolean isPassThrough() {
        return passThrough;
    }

    public HighlightOptions getOptions() {
        return options;
    }

    /** The view's bounds, grown by the padding, relative to the given view (the guide layout). */
    public RectF getRectF(View target) {
        int[] viewLocation = new int[2];
        int[] targetLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        target.getLocationInWindow(targetLocation);
        float left = viewLocation[0] - targetLocation[0];
        float top = viewLocation[1] - targetLocation[1];
        return new RectF(left - padding, top - padding, left + view.getWidth() + padding, top + view.getHeight() + padding);
    }
}
