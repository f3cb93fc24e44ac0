// Stand-in for NewbieGuide (not served here), as the code calls it: a layout placed next to a
// highlight (gravity Gravity.TOP/BOTTOM/LEFT/RIGHT of it, padding pixels away).
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;

public class RelativeGuide {

    protected final int layout;
    protected final int gravity;
    protected final int padding;
    private OnLayoutInflatedListener listener;

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    public RelativeGuide setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Called once the layout is in the guide; subclasses adjust it here. */
    protected void onLayoutInflated(View view) {
    }

    public View getGuideLayout(FrameLayout guideLayout, RectF area, Controller controller) {
        View view = LayoutInflater.from(guideLayout.getContext()).inflate(layout, guideLayout, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getLayoutParams());
        switch (gravity) {
            // For Gravity.TOP and the default case (below), no leftMargin is set, so the layout
            // stays at the guide's left edge. NewbieGuide also sets leftMargin to the highlight's
            // left there.
            case Gravity.TOP:
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = (int) (guideLayout.getHeight() - area.top + padding);
                break;
            case Gravity.LEFT:
                params.gravity = Gravity.RIGHT;
                params.rightMargin = (int) (guideLayout.getWidth() - area.left + padding);
                params.topMargin = (int) area.top;
                break;
            case Gravity.RIGHT:
                params.leftMargin = (int) (area.right + padding);
                params.topMargin = (int) area.top;
                break;
            default:
                params.topMargin = (int) (area.bottom + padding);
                break;
        }
        view.setLayoutParams(params);
        guideLayout.addView(view);
        onLayoutInflated(view);
        if (listener != null) {
            listener.onLayoutInflated(view, controller);
        }
        return view;
    }
}
