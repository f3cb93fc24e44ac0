/*
 * Drives the settings screen, AboutActivity, under Robolectric. Each test sets the screen up,
 * either directly or through the Mine tab, clicks its rows and checks the result in views, toasts,
 * shared preferences, recorded intents or a server answer. The test server starts once per class
 * and every test begins logged out, so tests that need an account call Editors.signIn or
 * Editors.member first. The static helpers are package-private: click idles the main looper after
 * each tap so handlers' posted work has run before asserts, and withText, tapItem and dialogView
 * find and tap content inside shown dialog fragments.
 */
package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The settings (AboutActivity) as the Mine tab opens them: logout, cache, resolution, watermark, account cancel. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        // Clears stored login data before every test so a previous test's signIn or member state
        // cannot leak into the next one.
        LoginLogic.clearLoginData();
    }

    /** Settings opened from the Mine tab's settings button. */
    private static AboutActivity settings(MainActivity main) {
        main.findViewById(R.id.br_mine).performClick();
        // The settings icon exists only once the Mine fragment's view is inflated. The result of
        // the wait is ignored, so if it times out the next line fails on a null view.
        Screens.waitUntil(() -> main.findViewById(R.id.iv_setting) != null, 5000);
        main.findViewById(R.id.iv_setting).performClick();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // here and AboutActivity is built with it by hand, getting the same extras the Mine tab
        // passed.
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AboutActivity.class, open).setup().get();
    }

    static void click(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown view of a dialog whose text is the given one. */
    static View withText(View root, String text) {
        // Depth-first, pre-order search that returns the first TextView whose whole text equals
        // the given string exactly. It returns null when nothing matches, and views that are
        // neither TextView nor ViewGroup are skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list item of a dialog (DialogConfirm's items) that shows the given text. */
    static void tapItem(View root, String text) {
        View item = withText(root, text);
        // Climbs from the matched text to the direct child of the RecyclerView, the item view that
        // holds the click listener. It assumes a match was found and that a RecyclerView is an
        // ancestor.
        while (!(item.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View dialogView(FragmentActivity activity, String tag) {
        // Looks the dialog up by fragment tag and fails with "<tag> shown" when it is absent. It
        // then returns the decor view of the dialog's window so searches cover all of its content.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shown", dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void logoutFromTheSettingsSignsOutAndTheMineTabAsksToLogInAgain() {
        // Signing in before MainActivity is built lets the Mine tab and the settings see a user,
        // which is what makes the logout button visible.
        Editors.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AboutActivity about = settings(controller.get());
        // On failure the message lists every text on the screen; the version label must start with
        // 版本.
        assertTrue(Screens.texts(about.getWindow().getDecorView()).toString(),
                ((TextView) about.findViewById(R.id.mVersion)).getText().toString().startsWith("版本"));
        assertEquals(View.VISIBLE, about.findViewById(R.id.btn_outLogin).getVisibility());
        click(about, R.id.btn_outLogin);
        // Logout finishes the settings screen asynchronously, so the test polls for up to 10 s
        // before checking that the login data is gone.
        assertTrue(Screens.waitUntil(about::isFinishing, 10000));
        assertFalse(LoginLogic.isLogin());

        // Pausing and resuming MainActivity makes the Mine tab refresh from the cleared login,
        // after which the user name label must show the login prompt.
        controller.pause().resume();
        assertTrue(Screens.waitUntil(() -> ((TextView) controller.get().findViewById(R.id.tv_user_name)).getText().toString().equals("点击登录"), 5000));
    }

    @Test
    public void loggedOutSettingsOfferNeitherLogoutNorAutoCharge() {
        // Built without an intent while logged out, as the @Before leaves it, so both the logout
        // row and the auto-charge row are hidden.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.GONE, about.findViewById(R.id.btn_outLogin).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.authcharge).getVisibility());
    }

    @Test
    public void anUnpaidAccountHasNoAutoRenewalToManage() {
        Editors.signIn();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.authcharge);
        AutoChargeManagerActivity manager = Robolectric.buildActivity(AutoChargeManagerActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // The signed-in user is not a member, so the manager page, built from the intent the click
        // recorded, must end up showing its empty-subscription text.
        assertTrue(Screens.waitUntil(() -> Screens.texts(manager.getWindow().getDecorView()).contains("暂无连续订阅信息"), 10000));
    }

    @Test
    public void theChosenResolutionIsShownAndKeptForExports() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.ll_resolution);
        // The resolution row shows a dialog tagged dialog_export_ratio. Choosing 1080p must update
        // the label, the static Constant.CURRENT_EXPORT_RATIO and the stored export_ratio
        // preference, both of which must be exactly 1920 with a delta of 0.
        dialogView(about, "dialog_export_ratio").findViewById(R.id.ratio_select_1080p).performClick();
        assertEquals("1080P", ((TextView) about.findViewById(R.id.tv_resolution)).getText().toString());
        assertEquals(1920f, Constant.CURRENT_EXPORT_RATIO, 0);
        assertEquals(1920f, SPUtil.getInstance().getAppPreferences().getFloat("export_ratio", 0), 0);
        // Reopening the dialog and choosing 720p checks that the choice can be changed again; only
        // the label is verified here.
        click(about, R.id.ll_resolution);
        dialogView(about, "dialog_export_ratio").findViewById(R.id.ratio_select_720p).performClick();
        assertEquals("720P", ((TextView) about.findViewById(R.id.tv_resolution)).getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesItsFolder() throws Exception {
        // A 4096-byte file in the cache folder gives the size label something to show. The label
        // fills asynchronously, so the test waits for it before clearing.
        File cached = new File(Constant.CACHE_PATH, "cached.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView size = about.findViewById(R.id.tv_cach);
        assertTrue(Screens.waitUntil(() -> size.getText().length() > 0, 5000));
        click(about, R.id.ll_clearCacheTv);
        // Clearing reports through a toast; afterwards the file must be deleted and the size label
        // emptied.
        assertTrue(Screens.waitUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(cached.exists());
        assertTrue(Screens.waitUntil(() -> size.getText().length() == 0, 5000));
    }

    @Test
    public void checkUpdateSaysTheAppIsTheLatest() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.mCheckUpdateTv);
        assertTrue(Screens.waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void sharingTheAppSendsItsLinkThroughTheSystemSheet() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.mShareTv);
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity returns the same chooser. The chooser wraps the SEND intent in
        // EXTRA_INTENT, and the failure message is the shared text itself.
        assertTrue(Screens.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null, 10000));
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/files/share.html"));
    }

    @Test
    public void thePolicyAndAgreementOpenAsWebPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // getNextStartedActivity consumes each recorded intent, so every pass checks only the
        // intent its own click started: WebActivity with an http URL under extra_param_key.
        for (int id : new int[]{R.id.zhengce, R.id.xieyi, R.id.userInfo, R.id.otherInfo}) {
            click(about, id);
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("extra_param_key").startsWith("http"));
        }
    }

    @Test
    public void theWatermarkSwitchIsForMembersOnly() {
        Editors.signIn();
        // The preference is preset to on. For a non-member the click must open the member dialog
        // and leave both the switch and the preference on. The getBoolean defaults are the
        // opposite of the expected values, so a missing key also fails.
        SPUtil.getInstance().getAppPreferences().put("ai_face_watermark", true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.tv_add_watermark);
        assertNotNull("not a member: the member dialog", about.getSupportFragmentManager().findFragmentByTag("dialog_reputation"));
        assertTrue(about.findViewById(R.id.tv_add_watermark).isSelected());
        assertTrue(SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_watermark", false));

        Editors.member();
        // After Editors.member a fresh settings screen is built so it reads the membership; the
        // same click must now turn both the switch and the preference off.
        AboutActivity memberSettings = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(memberSettings, R.id.tv_add_watermark);
        assertFalse(memberSettings.findViewById(R.id.tv_add_watermark).isSelected());
        assertFalse(SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_watermark", true));
    }

    @Test
    public void theAccountIsCancelledFromThePrivacySettings() {
        Editors.signIn();
        // The account is kept before cancellation clears the login, so it can be restored at the
        // end to query the server as the cancelled user.
        cn.valmevik.sayingwrod.http.bean.UserBean account = LoginLogic.getLoginData();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.privacy);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        List<String> texts = Screens.texts(privacy.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(privacy.getString(R.string.privacy_permission_denied)));
        click(privacy, R.id.privacy_unregiste);
        UnregisteActivity cancel = Robolectric.buildActivity(UnregisteActivity.class, shadowOf(privacy).getNextStartedActivity()).setup().get();
        // The done button stays disabled until the confirmation box is ticked.
        assertFalse("cancelling waits for the box to be ticked", cancel.findViewById(R.id.unregiste_done).isEnabled());
        ((CheckBox) cancel.findViewById(R.id.unregiste_checker)).setChecked(true);
        click(cancel, R.id.unregiste_done);
        // The alert appears once the cancel request returns, and by then the login must already be
        // cleared.
        assertTrue(Screens.waitUntil(() -> cancel.getSupportFragmentManager().findFragmentByTag("dialog_notification_alert") != null, 10000));
        assertFalse(LoginLogic.isLogin());
        tapItem(dialogView(cancel, "dialog_notification_alert"), cancel.getString(R.string.commom_sure));
        assertEquals(MainActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
        // Restoring the saved account makes the user-info request carry the cancelled user's
        // login, and the server must answer with status 50007.
        LoginLogic.saveLoginData(account);
        assertEquals("the server no longer knows the account", "50007",
                HttpManager.getInstance().provideApi().getUserInfo().blockingFirst().getStatus());
    }
}
