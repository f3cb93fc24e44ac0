// Stand-in for NewbieGuide (not served here), as the code calls it: what goes with a highlight: a
// guide placed next to it, a tap listener on it, a callback with its area, and whether its hole in
// the mask is left undrawn.
package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.listener.OnHighlightCallBack;

public class HighlightOptions {

    public RelativeGuide relativeGuide;
    public View.OnClickListener onClickListener;
    public OnHighlightCallBack onHighlightCallBack;
    public boolean ignoreDrawHighLightMask;

    public static class Builder {

        private final HighlightOptions options = new HighlightOptions();

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            options.onClickListener = listener;
            return this;
        }

        public Builder setOnHighlightCallBack(OnHighlightCallBack callBack) {
            options.onHighlightCallBack = callBack;
            return this;
        }

        public Builder ignoreDrawHighLightMask(boolean ignore) {
            options.ignoreDrawHighLightMask = ignore;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
