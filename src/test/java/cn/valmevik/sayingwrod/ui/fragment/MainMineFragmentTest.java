/*
 * Drives MainActivity's Mine tab under Robolectric. Logged out, each entry leads to LoginDialog;
 * signed in, the tab shows the account, copies the ID and opens the member, exchange, about and
 * draft screens. Its drafts list deletes a draft and falls back to an empty state, its draft menu
 * opens again after an action, and simple mode puts up an agreement alert instead of navigating.
 * mine() and tapItem() are public so UserCenterActivityTest can reach the user centre through
 * them. Every test starts logged out because of the @Before method.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.db.DraftDBManager;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AboutActivity;
import cn.valmevik.sayingwrod.ui.activity.DraftActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberExchangeActivity;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Mine tab: the account as the login state shows it, its entries, and the drafts it lists. */
@RunWith(RobolectricTestRunner.class)
public class MainMineFragmentTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        // Clears the stored login before each test, so tests that need an account sign in
        // themselves and no test sees the previous one's account.
        LoginLogic.clearLoginData();
    }

    /** The main screen with the Mine tab shown and its list filled from getUserListConfig. */
    public static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.br_mine).performClick();
        assertTrue(Screens.waitUntil(() -> {
            View tab = tab(main);
            RecyclerView list = tab == null ? null : tab.findViewById(R.id.rv_function);
            // Waits until the adapter holds at least 3 items and at least 3 are laid out as
            // children, since tapItem() searches the children, not the adapter.
            return list != null && list.getAdapter().getItemCount() >= 3 && list.getChildCount() >= 3;
        }, 10000));
        return main;
    }

    /** A tap on the list item showing the text (the tab takes one item tap a second). */
    public static void tapItem(MainActivity main, String text) {
        // 1050 ms is just over the one second the tab needs between item taps, so a tap right
        // after an earlier one is not dropped.
        Screens.pause(1050);
        RecyclerView list = tab(main).findViewById(R.id.rv_function);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with every text the list shows, so a renamed or missing item is visible in the
        // message.
        throw new AssertionError(text + " not in " + Screens.texts(list));
    }

    static MainMineFragment fragment(MainActivity main) {
        // Null until the MainMineFragment is added; tab() relies on that to return null while
        // mine() is waiting.
        return (MainMineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainMineFragment).findFirst().orElse(null);
    }

    static View tab(MainActivity main) {
        return fragment(main) == null ? null : fragment(main).getView();
    }

    /**
     * getNextStartedActivity consumes the started intent, so each call sees only what came after
     * the previous read, and null means nothing was started.
     */
    static String next(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static void click(MainActivity main, int id) {
        tab(main).findViewById(id).performClick();
        // Idles the main looper so the click's posted work, such as an activity start, has run
        // before the caller checks next().
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loggedOutTheTabAsksToLogIn() {
        MainActivity main = mine();
        List<String> texts = Screens.texts(tab(main));
        assertTrue(texts.toString(), texts.containsAll(List.of("点击登录", "开通会员,享受特权", "解锁全场功能")));
        assertEquals(View.GONE, tab(main).findViewById(R.id.tv_ID).getVisibility());
        assertEquals(View.VISIBLE, tab(main).findViewById(R.id.iv_arrow).getVisibility());
        click(main, R.id.cl_user);
        assertEquals(LoginDialog.class.getName(), next(main));
        click(main, R.id.btn_vip);
        assertEquals(LoginDialog.class.getName(), next(main));
        tapItem(main, "会员兑换");
        assertEquals(LoginDialog.class.getName(), next(main));
        click(main, R.id.tv_more_draft);
        assertEquals(LoginDialog.class.getName(), next(main));
    }

    @Test
    public void signedInTheTabShowsTheAccountAndCopiesItsId() {
        Editors.signIn();
        // The ID is read right after signing in so the tab's ID line and the clipboard can be
        // compared to it.
        String id = LoginLogic.getUserID();
        MainActivity main = mine();
        assertTrue(Screens.waitUntil(() -> Screens.texts(tab(main)).contains("本地用户"), 10000));
        assertTrue(Screens.texts(tab(main)).contains("ID：" + id));
        assertEquals(View.GONE, tab(main).findViewById(R.id.iv_arrow).getVisibility());
        assertEquals(View.GONE, tab(main).findViewById(R.id.iv_vip).getVisibility());
        click(main, R.id.iv_copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        click(main, R.id.cl_user);
        assertNull("signed in, the account row opens nothing", next(main));

        click(main, R.id.btn_vip);
        Intent member = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        // The member screen is started with 8_govip under extra_param_key, the tab's value for its
        // VIP button.
        assertEquals("8_govip", member.getStringExtra("extra_param_key"));
        tapItem(main, "会员兑换");
        assertEquals(MemberExchangeActivity.class.getName(), next(main));
        tapItem(main, "关于我们");
        assertEquals(AboutActivity.class.getName(), next(main));
        click(main, R.id.iv_setting);
        // The settings icon leads to the same AboutActivity as the 关于我们 item.
        assertEquals(AboutActivity.class.getName(), next(main));
        click(main, R.id.tv_more_draft);
        assertEquals(DraftActivity.class.getName(), next(main));
    }

    @Test
    public void theDraftsListShowsADraftAndDeletesIt() {
        Editors.signIn();
        DraftDBManager db = new DraftDBManager();
        // Deletes whatever getTop(20) returns so that, with at most 20 old drafts, the inserted
        // draft is the list's only row.
        for (Object old : db.getTop(20)) {
            db.delById(((DraftBean) old).getId());
        }
        DraftBean draft = new DraftBean();
        draft.setName("我的草稿");
        draft.setTarget(TargetType.TARGET_TRIPTYCH_COVER.getValue());
        draft.setTime(System.currentTimeMillis());
        int id = (int) db.insertModel(draft);
        MainActivity main = mine();
        RecyclerView drafts = tab(main).findViewById(R.id.rv_draft);
        assertTrue(Screens.waitInTime(() -> Screens.texts(drafts).contains("我的草稿"), 10000));

        // The row's menu opens a popup window; its delete entry is reached through the
        // application's latest popup.
        drafts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        // Once the only draft is gone, the list shows its empty state, whose text includes 开始创作.
        assertTrue(Screens.waitUntil(() -> Screens.texts(drafts).contains("开始创作"), 10000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(db.getById(id));

        RadioButton create = main.findViewById(R.id.br_create);
        assertFalse(create.isChecked());
        // The empty state's action switches the main screen to the Create tab, which was unchecked
        // while Mine was shown.
        drafts.findViewById(R.id.common_empty_action).performClick();
        assertTrue("the empty list's action goes back to the Create tab", create.isChecked());
    }

    @Test
    public void afterADraftActionTheMenuOpensThePopupAgain() {
        Editors.signIn();
        DraftDBManager db = new DraftDBManager();
        for (Object old : db.getTop(20)) {
            db.delById(((DraftBean) old).getId());
        }
        DraftBean draft = new DraftBean();
        draft.setName("我的草稿");
        draft.setTarget(TargetType.TARGET_TRIPTYCH_COVER.getValue());
        draft.setTime(System.currentTimeMillis());
        db.insertModel(draft);
        MainActivity main = mine();
        RecyclerView drafts = tab(main).findViewById(R.id.rv_draft);
        assertTrue(Screens.waitInTime(() -> Screens.texts(drafts).contains("我的草稿"), 10000));

        View menu = drafts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_menu);
        menu.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_rename).performClick();
        // Idles so the rename action's posted work finishes before the menu is tapped again.
        ShadowLooper.idleMainLooper();
        menu.performClick();
        // A single tap after the rename must leave the latest popup showing.
        assertTrue("one tap opens the menu again", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void inSimpleModeTheEntriesAskForTheAgreementFirst() {
        Editors.signIn();
        // IS_SIMPLE_MODE is written straight to the app preferences and reset in finally, so a
        // failed assertion does not leave it set for later tests.
        SPUtil.getInstance().getAppPreferences().put("IS_SIMPLE_MODE", true);
        try {
            MainActivity main = mine();
            click(main, R.id.iv_setting);
            tapItem(main, "关于我们");
            assertNull(next(main));
            // With both taps made, next() being null shows neither started an activity; instead
            // the fragment's child manager holds dialog_secret_simple_alert.
            assertTrue(fragment(main).getChildFragmentManager().findFragmentByTag("dialog_secret_simple_alert") != null);
        } finally {
            SPUtil.getInstance().getAppPreferences().put("IS_SIMPLE_MODE", false);
        }
    }
}
