/*
 * Checks the launcher shortcuts from registration to the dialog each one opens. launch registers a
 * shortcut through GlobalShortcutManager and reads it back from ShortcutManager by the action's
 * name. It resolves the shortcut to MainActivity and starts that activity with the shortcut's
 * intent, as the launcher would. The tests then work the dialog the main screen shows for
 * FREE_MEMBER or UNINSTALL_LEAVE, signed in or signed out. A cached system config is put in place
 * before each test.
 */
package cn.valmevik.sayingwrod.util;

import static cn.valmevik.sayingwrod.util.GlobalShortcutManager.ShortcutAction.FREE_MEMBER;
import static cn.valmevik.sayingwrod.util.GlobalShortcutManager.ShortcutAction.UNINSTALL_LEAVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The launcher shortcuts: registered through GlobalShortcutManager, they open the main screen with their dialog. */
@RunWith(RobolectricTestRunner.class)
public class GlobalShortcutManagerTest {

    @BeforeClass
    public static void server() {
        // Started once for the class; it serves the system config, the free-member request and the
        // sign-in.
        TestServer.start();
    }

    @Before
    public void config() {
        // the start caches the system config (SplashPresenter.fetchConfig, behind the signature check)
        ACache.get(App.instance).put("static_system_config",
                new Gson().toJson(HttpManager.getInstance().provideApi().systemConfig().blockingFirst().getResult()));
    }

    /** The main screen as the launcher starts it from the shortcut the splash registers (SplashPresenter.shortcutTask). */
    private static MainActivity launch(GlobalShortcutManager.ShortcutAction action) {
        // The intent carries the action's string and its enum name, and the main screen reads that
        // name back to choose its dialog.
        Intent intent = new Intent(action.getAction()).putExtra(GlobalShortcutManager.SHORTCUT_ACTION, action.name());
        GlobalShortcutManager.getInstance().addShortcut(intent, "快捷方式", action, action.getIcon());
        // Shortcuts are found by id equal to the enum name; get() fails the test with
        // NoSuchElementException if it was not registered.
        Intent shortcut = App.instance.getSystemService(ShortcutManager.class).getDynamicShortcuts().stream()
                .filter(s -> s.getId().equals(action.name())).findFirst().get().getIntent();
        ResolveInfo target = App.instance.getPackageManager().resolveActivity(shortcut, 0);
        // The action's intent must resolve to MainActivity; if it does not, the shortcut opens
        // another screen.
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        // The class is set on the intent, so the activity built here is the one that was resolved
        // and still has the action and extra.
        return Robolectric.buildActivity(MainActivity.class, shortcut.setClassName(App.instance, target.activityInfo.name)).setup().get();
    }

    private static View dialog(MainActivity main, String tag) {
        // Gets the root view of a dialog fragment's window; a missing tag gives a
        // NullPointerException instead of a message.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void theFreeMemberShortcutOffersADayThatTheServerHasNoneOf() {
        Editors.signIn();
        MainActivity main = launch(FREE_MEMBER);
        View dialog = dialog(main, "dialog_shortcut_vip");
        List<String> texts = Screens.texts(dialog);
        // The dialog offers one free day of membership along with its claim button.
        assertTrue(texts.toString(), texts.containsAll(List.of("免费领取1天会员", "领取后即可使用全部功能", "立即领取")));
        dialog.findViewById(R.id.btn_get).performClick();
        // The test server has no membership to give, so the claim ends with the "暂无可领取的会员" toast.
        assertTrue(Screens.waitUntil(() -> "暂无可领取的会员".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The dialog closes after the failed claim, and the user is still not a member.
        assertTrue(Screens.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_shortcut_vip") == null, 5000));
        assertFalse(LoginLogic.isVip());
    }

    @Test
    public void loggedOutTheFreeMemberShortcutAsksToLogInFirst() {
        LoginLogic.clearLoginData();
        MainActivity main = launch(FREE_MEMBER);
        dialog(main, "dialog_shortcut_vip").findViewById(R.id.btn_get).performClick();
        ShadowLooper.idleMainLooper();
        // Signed out, claiming opens LoginDialog instead of sending the request.
        assertEquals(LoginDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLeaveShortcutLeadsToTheMemberCentresOffer() {
        Editors.signIn();
        MainActivity main = launch(UNINSTALL_LEAVE);
        View dialog = dialog(main, "dialog_shortcut_leave");
        assertTrue(Screens.texts(dialog).containsAll(List.of("会员限时特惠 ¥9.9", "去看看")));
        dialog.findViewById(R.id.btn_get).performClick();
        ShadowLooper.idleMainLooper();
        Intent member = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        // The member centre opens with "extra_need_leave_combo" set, which is read here as false
        // if it is missing.
        assertTrue(member.getBooleanExtra("extra_need_leave_combo", false));
    }
}
