package cn.valmevik.sayingwrod.ui.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowActivity;

/**
 * The host keeps one queue of started activities (a plain start counts as a start for result -1):
 * these take the latest start and empty both queues, so that an earlier screen's start is not read.
 */
public final class Flow {

    private Flow() {
    }

    public static ShadowActivity.IntentForResult lastForResult(Activity activity) {
        ShadowActivity.IntentForResult last = shadowOf(activity).getNextStartedActivityForResult();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // dropped: earlier starts (the host hands back the latest first)
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped: the same starts
        }
        return last;
    }

    static Intent last(Activity activity) {
        ShadowActivity.IntentForResult last = lastForResult(activity);
        return last == null ? null : last.intent;
    }
}
