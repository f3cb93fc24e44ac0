/*
 * Reaches the user centre the way a user does, through the Mine tab's 个人中心 item. It then checks
 * what the signed-in, non-member account shows, which screen each entry starts, that the
 * export-ratio entry opens a dialog, and that logout finishes the screen and clears the login.
 * open() is shared by both tests and only returns once the screen's refresh from the server has
 * stopped.
 */
package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.fragment.MainMineFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user centre as the Mine tab's list opens it: the account from the server, its entries, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static UserCenterActivity open() {
        Editors.signIn();
        MainActivity main = MainMineFragmentTest.mine();
        MainMineFragmentTest.tapItem(main, "个人中心");
        // The user centre is built from the intent the Mine tab's tap started, and setup() runs it
        // through to resumed.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SwipeRefreshLayout refresh = center.findViewById(R.id.user_manager_refresh);
        // The fields are only read after the swipe refresh stops (waiting up to 10 s), so they
        // hold the server's account rather than the layout's defaults.
        assertTrue("the account refreshed from the server", Screens.waitUntil(() -> !refresh.isRefreshing(), 10000));
        return center;
    }

    /**
     * Taps an entry after a 100 ms pause and returns the class name of the activity it started;
     * with nothing started, getNextStartedActivity gives null and this throws.
     */
    private static String next(UserCenterActivity center, int id) {
        Screens.pause(100);
        AboutActivityTest.click(center, id);
        return shadowOf(center).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theUserCentreShowsTheAccountAndOpensItsEntries() {
        UserCenterActivity center = open();
        assertEquals("本地用户", ((TextView) center.findViewById(R.id.user_manager_name)).getText().toString());
        assertEquals("ID：" + LoginLogic.getUserID(), ((TextView) center.findViewById(R.id.user_manager_id)).getText().toString());
        assertEquals("not a member", "领取会员", ((TextView) center.findViewById(R.id.user_manager_vip_btn)).getText().toString());
        assertEquals(View.GONE, center.findViewById(R.id.user_manager_vip_date).getVisibility());

        assertEquals(MemberActivity.class.getName(), next(center, R.id.user_manager_member_ll));
        assertEquals(MemberExchangeActivity.class.getName(), next(center, R.id.user_manager_memberexchange_ll));
        assertEquals(DraftActivity.class.getName(), next(center, R.id.user_manager_draft_ll));
        assertEquals(AboutActivity.class.getName(), next(center, R.id.mAboutLl));
        Screens.pause(100);
        // The export-ratio entry starts no activity, so the check is for its dialog fragment under
        // the tag dialog_export_ratio.
        AboutActivityTest.click(center, R.id.export_ratio_select);
        assertNotNull(center.getSupportFragmentManager().findFragmentByTag("dialog_export_ratio"));
    }

    @Test
    public void logoutClosesTheUserCentre() {
        UserCenterActivity center = open();
        AboutActivityTest.click(center, R.id.mLogoutTv);
        assertTrue(Screens.waitUntil(center::isFinishing, 10000));
        assertFalse(LoginLogic.isLogin());
    }
}
