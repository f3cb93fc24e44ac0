/*
 * Pushes each activity as it is created and removes it when it is destroyed, through the lifecycle
 * callbacks App registers; currentActivity then finds the newest live FragmentActivity.
 */
package cn.valmevik.sayingwrod;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.Stack;

/**
 * The stack of live activities, kept from the activity lifecycle; the top one is current.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static final AppManager appManager = new AppManager();
    /**
     * Ordered by creation; the last one pushed is the newest.
     */
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getAppManager() {
        return appManager;
    }

    public FragmentActivity currentActivity() {
        // Scans from the top down past plain Activities and returns null when no FragmentActivity
        // is alive.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof FragmentActivity) {
                return (FragmentActivity) activities.get(i);
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the activity wherever it sits, since activities are not always destroyed in the
        // order they were created.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
