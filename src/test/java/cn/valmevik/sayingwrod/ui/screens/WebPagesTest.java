/*
 * Drives the app's H5 pages from their entry points without a browser. The first two tests open
 * WebActivity from the about screen's policy item and then act as the page would. They push a
 * title through the chrome client and call the "android" JavaScript bridge to restyle the bar,
 * jump to a native screen, and start the hand-drawn-video flow. The third test starts with the
 * policy box unchecked, so asking for a code brings up the "login_protocol" dialog. It follows
 * that dialog's first link into WebTencentActivity, and checks that cancel leaves the box
 * unchecked while confirm checks it and sends the request.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.AboutActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.QaMainActivity;
import cn.valmevik.sayingwrod.ui.activity.RecordingActivity;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.ui.activity.WebTencentActivity;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.util.webview.MyJavaInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** H5 pages: the about screen's policy in WebActivity and the page's calls through its bridge; the sign-in's protocol dialog and its links. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @BeforeClass
    public static void server() {
        // Started once for the class, so the sign-in and other network calls behind these screens
        // have a server to reach.
        TestServer.start();
    }

    /**
     * Assumes the web page puts its WebView as the first child of web_container. A different first
     * child fails the cast with ClassCastException.
     */
    private static WebView webOf(WebActivity page) {
        return (WebView) ((FrameLayout) page.findViewById(R.id.web_container)).getChildAt(0);
    }

    @Test
    public void policyPageLoadsAndItsBridgeRestylesAndJumps() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        about.findViewById(R.id.zhengce).performClick();
        Intent open = shadowOf(about).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView web = webOf(page);
        // The page must load exactly the URL that the about screen put under "extra_param_key".
        assertEquals(open.getStringExtra("extra_param_key"), shadowOf(web).getLastLoadedUrl());
        // Delivers a page title as the browser would, so the title bar can be checked without
        // loading any HTML.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "隐私政策");
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.web_title)).getText().toString());

        // The bridge object is fetched under the name the page script uses, "android", so the
        // calls below go to the same object the page would call.
        MyJavaInterface bridge = (MyJavaInterface) shadowOf(web).getJavascriptInterface("android");
        // The JSON asks for the tool bar to be shown, the close button to be hidden, and colours
        // in #AARRGGBB form.
        bridge.configClientStyle("{\"showTool\":true,\"showClose\":false,\"toolColor\":\"#FF112233\",\"toolPrimaryColor\":\"#FFFFFFFF\"}");
        Screens.pause(200);
        assertEquals(View.GONE, page.findViewById(R.id.web_close).getVisibility());
        // "#FF112233" parses to the ARGB int 0xFF112233, so the bar's colour drawable must carry
        // that exact value.
        assertEquals(0xFF112233, ((ColorDrawable) page.findViewById(R.id.web_title_bar).getBackground()).getColor());
        assertTrue(bridge.jumpAndroidPage(QaMainActivity.class.getName(), false));
        assertEquals(QaMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.web_share).performClick();
        // The share tap starts a chooser, so the shared text is read from the intent wrapped in
        // its EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text that is shared is the page's own URL.
        assertEquals(open.getStringExtra("extra_param_key"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A page's jump to 手绘视频 asks for the sound's source; its 录音 opens the recording screen over the page. */
    @Test
    public void pageJumpToHandDrawnVideoRecordsOverThePage() {
        Editors.signIn();
        // Granted in advance so that choosing 录音 can start recording without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        about.findViewById(R.id.zhengce).performClick();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        MyJavaInterface bridge = (MyJavaInterface) shadowOf(webOf(page)).getJavascriptInterface("android");
        // The page asks the client for a function by number; functionType 7 starts the flow that
        // offers 录音.
        bridge.jumpClientFunction("{\"functionType\":7}");
        Tools.choose(page, "录音");
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(RecordingActivity.class.getName(), record.getComponent().getClassName());
        // The recording screen gets the int 11 under "RECORD_KEY"; 0 is only the default used when
        // the extra is missing.
        assertEquals(11, record.getIntExtra("RECORD_KEY", 0));
    }

    @Test
    public void signInAsksForTheProtocolWhoseLinksOpenThePages() {
        // Sign-in data is cleared so that the login screen starts from a signed-out state.
        LoginLogic.clearLoginData();
        LoginDialog login = Robolectric.buildActivity(LoginDialog.class, new Intent()).setup().get();
        CheckBox agreed = login.findViewById(R.id.login_privacy_checker);
        // Unchecked so that asking for a code has to stop at the protocol dialog first.
        agreed.setChecked(false);
        ((EditText) login.findViewById(R.id.login_phone_ed)).setText("13800000000");
        login.findViewById(R.id.login_getpsd).performClick();
        Screens.pause(200);
        DialogFragment protocol = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("login_protocol");
        TextView text = protocol.getView().findViewById(R.id.tv_protocol);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The protocol text holds exactly two clickable spans; the first one opens the privacy
        // policy.
        assertEquals(2, links.length);
        links[0].onClick(text);
        // The login activity starts the page, because the span's onClick is given the dialog's
        // text view.
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(WebTencentActivity.class.getName(), open.getComponent().getClassName());
        WebTencentActivity page = Robolectric.buildActivity(WebTencentActivity.class, open).setup().get();
        assertTrue(shadowOf(webOf(page)).getLastLoadedUrl().endsWith("PrivacyPolicy.html"));
        // The protocol page hides the share button that WebActivity shows.
        assertEquals(View.GONE, page.findViewById(R.id.web_share).getVisibility());

        protocol.getView().findViewById(R.id.tv_cancel).performClick();
        // Cancel keeps the box unchecked, and the code button is still enabled, so the user can
        // ask again.
        assertFalse(agreed.isChecked());
        assertTrue(login.findViewById(R.id.login_getpsd).isEnabled());
        login.findViewById(R.id.login_getpsd).performClick();
        Screens.pause(200);
        DialogFragment again = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("login_protocol");
        // Confirm is run on a fresh dialog that the second tap brings up, because the first one
        // was dismissed.
        again.getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(agreed.isChecked());
        // After confirming, the request goes ahead; the test waits up to 10 s for the code button
        // to turn disabled.
        assertTrue(Screens.waitUntil(() -> !login.findViewById(R.id.login_getpsd).isEnabled(), 10000));
    }
}
