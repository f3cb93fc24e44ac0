// Stand-in for NewbieGuide (not served here), as the code calls it: told where a highlight lies,
// in the guide layout's coordinates, once the guide is laid out.
package com.app.hubert.guide.listener;

import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.HighLight;

public interface OnHighlightCallBack {
    void onHighlight(FrameLayout guideLayout, View highLightView, Controller controller, HighLight highLight, RectF highlightArea);
}
