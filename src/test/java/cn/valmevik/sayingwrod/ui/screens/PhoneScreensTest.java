package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.valmevik.sayingwrod.TestServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On a phone-sized screen (w360dp-h640dp, a 720x1280 px window), each screen opened from its
 * main-screen item shows every control it binds, and its first panel's list, inside the window
 * with a size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneScreensTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** Each view is shown, has a width and a height, and lies whole inside the window. */
    static void inWindow(Activity screen, int... ids) {
        View window = screen.getWindow().getDecorView();
        int[] at = new int[2];
        for (int id : ids) {
            View view = screen.findViewById(id);
            String name = screen.getResources().getResourceEntryName(id);
            assertNotNull(name + " is in the layout", view);
            assertTrue(name + " is shown", view.isShown());
            view.getLocationInWindow(at);
            String where = name + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight()
                    + " in a " + window.getWidth() + "x" + window.getHeight() + " window";
            assertTrue(where, view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(where, at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        }
    }
}
