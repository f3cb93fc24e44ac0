// Stand-in for NewbieGuide (not served here), as the code calls it: builds a guide over an
// activity. A guide with a label shows once per app install unless alwaysShow(true).
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private final Activity activity;
        private String label;
        private boolean alwaysShow;
        private Boolean everywhereCancelable;
        private final List<GuidePage> pages = new ArrayList<>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder alwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        /** For every page that sets nothing itself. */
        public Builder setEverywhereCancelable(boolean everywhereCancelable) {
            this.everywhereCancelable = everywhereCancelable;
            return this;
        }

        public Controller build() {
            return new Controller(activity, label, alwaysShow, everywhereCancelable, pages);
        }

        public Controller show() {
            return build().show();
        }
    }
}
