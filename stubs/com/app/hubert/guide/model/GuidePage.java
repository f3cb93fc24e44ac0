// Stand-in for NewbieGuide (not served here), as the code calls it: one page of a guide: the views
// it highlights, an optional full-screen layout (the listed ids close the page when tapped) and
// whether a tap anywhere closes it.
package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {

    private final List<HighLight> highLights = new ArrayList<>();
    private int layoutResId;
    private int[] clickToDismissIds = new int[0];
    private Boolean everywhereCancelable;
    private OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape) {
        highLights.add(new HighLight(view, shape, false, 0, 0, null));
        return this;
    }

    public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
        highLights.add(new HighLight(view, HighLight.Shape.RECTANGLE, false, 0, 0, options));
        return this;
    }

    /** passThrough: taps on the highlight reach the view under the guide. */
    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, boolean passThrough, int round, int padding,
                                             HighlightOptions options) {
        highLights.add(new HighLight(view, shape, passThrough, round, padding, options));
        return this;
    }

    public GuidePage setLayoutRes(int layoutResId, int... clickToDismissIds) {
        this.layoutResId = layoutResId;
        this.clickToDismissIds = clickToDismissIds;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int[] getClickToDismissIds() {
        return clickToDismissIds;
    }

    /** The page's own choice, else the guide's (true when neither set one). */
    public boolean isEverywhereCancelable(Boolean guideDefault) {
        if (everywhereCancelable != null) {
            return everywhereCancelable;
        }
        return guideDefault == null || guideDefault;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }
}
