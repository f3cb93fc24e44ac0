// Stand-in for NewbieGuide (not served here), as the code calls it: told when a guide page's or a
// relative guide's layout has been inflated into the guide.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
