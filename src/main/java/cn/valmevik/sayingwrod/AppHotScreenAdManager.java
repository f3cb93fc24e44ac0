/*
 * Counts started activities through the lifecycle callbacks App registers, and notes the moment
 * the count falls to zero. On the next start it checks how long the app was away; past
 * Constant.splash_ad_interval seconds, with ads due for the user, it opens ReSplashActivity from
 * the activity being started.
 */
package cn.valmevik.sayingwrod;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.valmevik.sayingwrod.ui.activity.ReSplashActivity;
import cn.valmevik.sayingwrod.ui.activity.SplashActivity;

/**
 * Watches the app go to the background and back: back after more than
 * Constant.splash_ad_interval seconds, the hot-start splash (ReSplashActivity) shows.
 */
public class AppHotScreenAdManager implements Application.ActivityLifecycleCallbacks {
    private static final AppHotScreenAdManager instance = new AppHotScreenAdManager();
    private int startedCount;
    /**
     * Zero until the app first goes to the background, so a cold start never opens the splash.
     */
    private long backgroundSince;

    public static AppHotScreenAdManager getInstance() {
        return instance;
    }

    /** True while no activity of the app is started, that is while the app is in the background. */
    public boolean needShowSplash() {
        return startedCount == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Taken before the increment, since only the start that lifts the count from zero is a
        // return from the background.
        boolean fromBackground = startedCount == 0 && backgroundSince > 0;
        startedCount++;
        // Example: an interval of 30 means 30000 ms, so a return after 31 s qualifies; the splash
        // activities themselves are skipped so opening one cannot trigger another.
        if (fromBackground && Constant.splash_ad_interval > 0
                && System.currentTimeMillis() - backgroundSince > Constant.splash_ad_interval * 1000L
                && !(activity instanceof SplashActivity) && !(activity instanceof ReSplashActivity)
                && AdConstant.instance().baseNeedShowAd()) {
            activity.startActivity(new Intent(activity, ReSplashActivity.class));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero so a stop without a matching start cannot push the count negative.
        startedCount = Math.max(0, startedCount - 1);
        if (startedCount == 0) {
            backgroundSince = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
