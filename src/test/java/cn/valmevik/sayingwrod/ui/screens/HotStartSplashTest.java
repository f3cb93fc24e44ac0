package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.ReSplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The hot-start splash (ReSplashActivity) that AppHotScreenAdManager shows when the app comes
 * back from the background. A class of its own: the manager counts the started activities of the
 * whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class HotStartSplashTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static Intent backAfter(ActivityController<MainActivity> main, long ms) {
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the main screen's own starts
        }
        main.pause().stop();
        Screens.pause(ms); // the manager reads the wall clock
        main.restart().resume();
        ShadowLooper.idleMainLooper();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void backFromTheBackgroundAfterTheIntervalTheSplashShowsAndCloses() {
        // the config's splash interval in seconds (the start reads it behind the signature check;
        // the stand-in server's config gives 0, no hot-start splash)
        Constant.splash_ad_interval = 1;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull("back within the interval", backAfter(main, 0));

        Intent splash = backAfter(main, 1100);
        assertEquals(ReSplashActivity.class.getName(), splash.getComponent().getClassName());
        ReSplashActivity shown = Robolectric.buildActivity(ReSplashActivity.class, splash).setup().get();
        assertNotNull(shown.findViewById(R.id.splash_channel).getBackground());
        assertTrue("no ad to show: the splash closes", shown.isFinishing());
    }
}
