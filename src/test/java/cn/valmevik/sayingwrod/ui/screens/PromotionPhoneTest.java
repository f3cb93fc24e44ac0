/*
 * Drives the main screen's promotion on a phone-sized window under Robolectric with real drawing.
 * The one test builds MainActivity, waits for the popup, checks that its picture fills the panel
 * and matches the server's file, then follows 去看看, 关闭 and the floating picture while signed out.
 * It then moves the stored opened time back a day, signs in through LoginDialog, and repeats the
 * steps, which now reach the help article and MemberActivity. The popup helper polls the fragment
 * manager, so each call waits for a fresh dialog.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.util.sp.AppSP;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The main screen's promotion (indexSkip's skip, a member offer), on a phone: its popup, once a day, on its panel with the
 * server's picture at the panel's width; 去看看 opens the promotion's link, the help article 如何开通会员？ (a user who is not
 * signed in is asked to sign in first), and leaves the popup open; 关闭 closes it. The same
 * picture floats above the tab bar: a scroll puts it away behind its tab, the tab brings it back, and it opens 会员 once
 * the user has signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PromotionPhoneTest {

    /**
     * The test server's base address, set in server() before any test; the picture and article
     * URLs are built by appending paths to it.
     */
    private static String server;

    @BeforeClass
    public static void server() {
        server = TestServer.start();
    }

    @Test
    public void popupAndFloatingPictureOpenMembership() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog popup = popup(main);
        View picture = popup.findViewById(R.id.dialog_activity_thumb);
        View panel = (View) picture.getParent();
        // The picture must fill the panel's inner width: a 300 px panel with 12 px padding on each
        // side needs a 276 px picture.
        assertEquals("the picture at the panel's width", panel.getWidth() - panel.getPaddingLeft() - panel.getPaddingRight(), picture.getWidth());
        assertEquals("the square picture whole", picture.getWidth(), picture.getHeight());
        // Decoded straight from the server so that the drawn pixels can be compared with their
        // source.
        Bitmap served = BitmapFactory.decodeStream(new URL(server + "/files/promotion_member.png").openStream());
        View window = popup.getWindow().getDecorView();
        // The popup's window is drawn into a bitmap of its own size, so that its pixels can be
        // read.
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        // at holds the picture's offset in the window, so adding it turns the picture's point (4,
        // 4) into the same point of the drawn window.
        assertEquals("the server's picture", served.getPixel(4, 4), drawn.getPixel(at[0] + 4, at[1] + 4));
        Screens.touch(Tools.text(window, "去看看"));
        // No one is signed in yet, so 去看看 starts the sign-in screen first.
        assertEquals("sign-in first", LoginDialog.class.getName(), Flow.last(main).getComponent().getClassName());
        assertTrue("the popup stays", popup.isShowing());
        Screens.touch(Tools.text(window, "关闭"));
        assertFalse(popup.isShowing());

        View floating = main.findViewById(R.id.main_marketing_static);
        View tab = main.findViewById(R.id.floating_mask);
        int[] bar = new int[2];
        main.findViewById(R.id.main_tab_bar).getLocationInWindow(bar);
        floating.getLocationInWindow(at);
        // The floating picture's bottom edge, its top plus its height, may not pass the top of the
        // tab bar.
        assertTrue("above the tab bar", floating.isShown() && at[1] + floating.getHeight() <= bar[1]);
        View page = main.findViewById(R.id.scroll);
        page.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Eleven events: i = 0 puts the finger down at 80% of the page's height, 1 to 9 move it up
        // by 5% each, and i = 10 lifts it at 30%; 16 ms of looper time run before each event.
        for (int i = 0; i <= 10; i++) { // a finger's swipe up the page
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, at[0] + page.getWidth() / 2f, at[1] + page.getHeight() * (0.8f - i * 0.05f), 0));
        }
        // The looper runs 400 ms so the page's reply to the scroll has happened; no visible rect
        // means no part of the picture is on screen.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse("put away", floating.getGlobalVisibleRect(new Rect()));
        // The tab takes the touch; afterwards it must be hidden and the picture back.
        Screens.touch(tab);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(tab.isShown());
        Rect shown = new Rect();
        // A visible width equal to the full width means that the picture is not cut at either
        // side.
        assertTrue("brought back whole", floating.getGlobalVisibleRect(shown) && shown.width() == floating.getWidth());
        Screens.touch(floating);
        Intent signIn = Flow.last(main);
        assertEquals("sign-in first", LoginDialog.class.getName(), signIn.getComponent().getClassName());
        // The sign-in screen is built from the intent it was started with, so its form can be
        // filled in.
        LoginDialog login = Robolectric.buildActivity(LoginDialog.class, signIn).setup().get();

        // a day later, the user signs in: the popup shows again, 去看看 opens the help article 如何开通会员？ and leaves it open, and 关闭 closes it
        SPUtil.getInstance().getAppPreferences().put(AppSP.mainMarketingDialogOpenedMills, System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Switches to the phone-and-password form, whose fields are filled next.
        Screens.touch(login.findViewById(R.id.login_phone_switch_container));
        ((EditText) login.findViewById(R.id.login_phone_ed)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_psd_ed)).setText("1234");
        // The privacy box must be ticked before the sign-in button is touched.
        Screens.touch(login.findViewById(R.id.login_privacy_checker));
        Screens.touch(login.findViewById(R.id.login_phone_login_tv));
        // The opened time lies a day back, so the popup is due again.
        popup = popup(main);
        window = popup.getWindow().getDecorView();
        Screens.touch(Tools.text(window, "去看看"));
        Intent open = Flow.last(main);
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        // The WebView is the first child of web_container, and its shadow keeps the last URL
        // loaded.
        String url = shadowOf((WebView) ((FrameLayout) web.findViewById(R.id.web_container)).getChildAt(0)).getLastLoadedUrl();
        assertEquals(server + "/files/qa_3.html", url);
        // The article is fetched again to confirm its heading; the stream is closed by
        // try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue("the help article", new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>如何开通会员？</h1>"));
        }
        assertTrue("the popup stays", popup.isShowing());
        Screens.touch(Tools.text(window, "关闭"));
        assertFalse(popup.isShowing());
        // Flow.last returning null means that 关闭 started no screen.
        assertTrue("关闭 opens nothing", Flow.last(main) == null);
        Screens.touch(floating);
        // Now that the user is signed in, the floating picture goes straight to 会员.
        assertEquals(MemberActivity.class.getName(), Flow.last(main).getComponent().getClassName());
    }

    /** The promotion's popup, once shown with its picture. */
    private static Dialog popup(MainActivity main) {
        // A one-element array lets the polling lambda hand the dialog out.
        Dialog[] shown = new Dialog[1];
        assertTrue("the promotion's popup", Screens.waitInTime(() -> {
            // The fragment is null until the main screen adds it, so each poll looks it up again.
            DialogFragment popup = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_activity");
            shown[0] = popup == null ? null : popup.getDialog();
            // A height above zero means that the picture has been laid out, not only that the
            // dialog is showing.
            return shown[0] != null && shown[0].isShowing() && shown[0].findViewById(R.id.dialog_activity_thumb).getHeight() > 0;
        }, 20000));
        return shown[0];
    }
}
