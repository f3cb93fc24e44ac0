package com.valmevik.market.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.activity.AboutActivity;
import com.valmevik.market.android.sdk.callback.MarketCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

/** The store jump: AppMarketHelper's launcher for the phone's maker, and the fallback launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketHelperTest {

    /** A store app on the phone that takes market:// pages of this package. */
    private static void installStore(Context context, String packageName) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), store);
    }

    @Test
    public void praiseOpensThisAppInTheStore() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.mPraiseTv).performClick();
        ShadowLooper.idleMainLooper();
        // No resolve info has been added yet, so the click starts nothing.
        assertNull("no store on the phone", shadowOf(about).getNextStartedActivity());

        installStore(about, about.getPackageName());
        about.findViewById(R.id.mPraiseTv).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + about.getPackageName(), started.getDataString());
    }

    @Test
    public void makerStoreMissingFallsBack() {
        ShadowBuild.setManufacturer("Xiaomi");
        Application app = RuntimeEnvironment.getApplication();
        installStore(app, "com.example.app");
        // A one-element array lets the anonymous callback write a result the test can read
        // afterwards.
        String[] done = new String[1];
        boolean started = AppMarketHelper.of(app).setMarketCallback(new MarketCallback() {
            @Override
            public void onCompleted(int marketPlatform, Uri uri) {
                done[0] = marketPlatform + " " + uri;
            }

            @Override
            public void onExtraInformation(String info) {
            }

            @Override
            public void onError(String error) {
            }
        }).start("https://apps.example/detail?id=com.example.app");
        assertEquals(true, started);
        // The callback joins code and URI with a space, so this checks both: platform 11, and a
        // market URI built from the id in the https link.
        assertEquals("11 market://details?id=com.example.app", done[0]);
        assertEquals("market://details?id=com.example.app", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
