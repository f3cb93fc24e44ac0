/*
 * Checks under Robolectric that the splash screen is finishing once the tasks already posted to
 * the main looper have run, and that the main screen then sets up and idles without throwing; the
 * test server is started once for the class.
 */
package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertTrue;

import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.SplashActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void splashRefusesThenMainStarts() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.get().isFinishing());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // There is no assertion for the main screen, so the test passes as long as setup and the
        // posted tasks raise nothing.
        ShadowLooper.idleMainLooper();
    }
}
