/*
 * Exercises the membership sale and the one-tap login on Robolectric. Each test chains screens by
 * hand: it takes the intent an activity started from its shadow and builds the next activity from
 * it. The click helper spaces taps past the screens' click guard and runs queued main-thread work,
 * so each assertion sees that work's result. The one-tap test sets a carrier number on
 * OneKeyLoginManager, which the per-test cleanup resets to null. The no-carrier test depends on
 * that reset.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.event.VipSaleEvent;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.activity.UserCenterActivity;
import cn.valmevik.sayingwrod.ui.activity.VipSaleActivity;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.ui.fragment.MainMineFragmentTest;
import cn.valmevik.sayingwrod.ui.shanyan.ShanYanLoginActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The membership sale (VipSaleActivity) and the carrier's one-tap login (ShanYanLoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class SaleAndLoginScreensTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Runs after every test, so the number set by the one-tap test never reaches the fallback
     * test, which needs no carrier at all.
     */
    @After
    public void noCarrierAgain() {
        OneKeyLoginManager.setCarrierNumber(null);
    }

    /**
     * The 550 ms pause clears the 500 ms click guard. Idling the main looper afterwards runs
     * whatever the click posted before the caller asserts on it.
     */
    private static void click(View view) {
        Screens.pause(550); // the screens refuse clicks closer than 500 ms
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void leavingTheMemberCentreOpensTheSaleWhosePayLeadsToAnUnpaidPurchase() {
        Editors.signIn();
        MainActivity main = MainMineFragmentTest.mine();
        // The sale arrives as a sticky EventBus event; the member centre has to be left after it
        // is there, or no sale page would follow.
        assertTrue("the sale fetched at the start", Screens.waitUntil(() -> EventBus.getDefault().getStickyEvent(VipSaleEvent.class) != null, 10000));
        MainMineFragmentTest.tapItem(main, "个人中心");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Before the member centre is visited, the user centre shows no sale bar.
        assertEquals(View.GONE, center.findViewById(R.id.cl_sale).getVisibility());
        click(center.findViewById(R.id.user_manager_member_ll));
        // The member activity is built, then paused and stopped, standing in for the user leaving
        // it; the sale intent is checked on center right after this leave.
        Robolectric.buildActivity(MemberActivity.class, shadowOf(center).getNextStartedActivity()).setup().pause().stop();

        // This is the intent center started after the member page's intent, which was consumed
        // while building MemberActivity above.
        Intent sale = shadowOf(center).getNextStartedActivity();
        assertEquals(VipSaleActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals(View.VISIBLE, center.findViewById(R.id.cl_sale).getVisibility());
        assertEquals("262", text(center, R.id.tv_price_sale));
        VipSaleActivity offer = Robolectric.buildActivity(VipSaleActivity.class, sale).setup().get();
        // One second of main-looper time lets the sale page's countdown tick at least once before
        // it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("-262", text(offer, R.id.tv_price_sale));
        assertEquals("年度会员限时特价98元", text(offer, R.id.tv_price));
        // Accepts 59:50 through 59:59, so the timer counts down from an hour and has run for under
        // ten seconds.
        assertTrue("an hour's countdown: " + text(offer, R.id.tv_timer), text(offer, R.id.tv_timer).matches("59:5\\d"));

        click(offer.findViewById(R.id.btn_pay));
        MemberActivity shop = Robolectric.buildActivity(MemberActivity.class, shadowOf(offer).getNextStartedActivity()).setup().get();
        RecyclerView combos = shop.findViewById(R.id.member_order_recycler);
        // The combos load asynchronously, so the list is polled until its first row exists to be
        // tapped.
        assertTrue(Screens.waitUntil(() -> combos.getChildCount() > 0, 10000));
        click(combos.getChildAt(0));
        click(shop.findViewById(R.id.member_pay_ali));
        click(shop.findViewById(R.id.member_goon));
        // Confirming the payment-terms dialog, found by its tag, is what starts the payment
        // itself.
        click(((DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("dialog_pay_protocol")).getDialog().findViewById(R.id.tv_confirm));
        // In this environment the payment ends with the 取消支付 toast, and the account must stay a
        // non-member after it.
        assertTrue(Screens.waitUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(LoginLogic.isVip());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSaleBarStandsBelowTheFloatingPictureWhichOpensMembership() {
        Editors.signIn();
        // The controller is kept so that main can later be paused, stopped and brought back as the
        // user would leave and return to it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        Tools.promotionClosed(main);
        assertTrue("the sale fetched at the start", Screens.waitUntil(() -> EventBus.getDefault().getStickyEvent(VipSaleEvent.class) != null, 10000));
        Screens.touch(main.findViewById(R.id.br_mine));
        assertTrue(Screens.waitUntil(() -> Screens.texts(main.findViewById(R.id.fl_content)).contains("个人中心"), 10000));
        MainMineFragmentTest.tapItem(main, "个人中心");
        // Main is stopped as it would be behind the user centre, so its restart below runs the
        // return path.
        home.pause().stop();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        click(center.findViewById(R.id.user_manager_member_ll));
        Robolectric.buildActivity(MemberActivity.class, shadowOf(center).getNextStartedActivity()).setup().pause().stop();
        Flow.last(center); // the starts left behind (会员, and the sale's page when this leave starts the sale), dropped
        home.restart().resume(); // back on the main screen, past the sale's page and 个人中心
        ShadowLooper.idleMainLooper(); // laid out with the bar

        // After the restart and layout, the sale bar must actually be shown on the main screen,
        // not only be set to visible.
        assertTrue("the sale bar", main.findViewById(R.id.cl_sale).isShown());
        Screens.touch(main.findViewById(R.id.main_marketing_static));
        // A null intent becomes a null class name, so a missing start fails this assertion with
        // both values shown rather than throwing.
        Intent opened = Flow.last(main);
        assertEquals(MemberActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    /**
     * Clears any login, opens 我的, taps the user area, ticks the privacy box and taps quick login.
     * It returns the login screen so the caller can see what that tap started.
     */
    private static LoginDialog quickLogin() {
        LoginLogic.clearLoginData();
        MainActivity main = MainMineFragmentTest.mine();
        click(main.findViewById(R.id.cl_user));
        LoginDialog login = Robolectric.buildActivity(LoginDialog.class, shadowOf(main).getNextStartedActivity()).setup().get();
        click(login.findViewById(R.id.login_privacy_checker));
        click(login.findViewById(R.id.login_quicktv));
        return login;
    }

    @Test
    public void oneTapLoginShowsTheCarriersNumberAndSignsInThroughTheServer() {
        // Must be set before quickLogin, since the quick-login tap checks for a carrier then.
        OneKeyLoginManager.setCarrierNumber("13800001234");
        LoginDialog login = quickLogin();
        ShadowActivity.IntentForResult quick = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ShanYanLoginActivity.class.getName(), quick.intent.getComponent().getClassName());
        ShanYanLoginActivity oneTap = Robolectric.buildActivity(ShanYanLoginActivity.class, quick.intent).setup().get();
        // The number is shown with its middle four digits masked: 13800001234 becomes 138****1234.
        assertEquals("138****1234", text(oneTap, R.id.shanyan_dmeo_tv_per_code));

        // The first tap comes before the terms are ticked, so it must only show the hint and keep
        // the screen open.
        click(oneTap.findViewById(R.id.shanyan_dmeo_bt_one_key_login));
        assertEquals("the terms not agreed", View.VISIBLE, oneTap.findViewById(R.id.privacy_hint).getVisibility());
        assertFalse(oneTap.isFinishing());
        click(oneTap.findViewById(R.id.shanyan_dmeo_privacy_checkbox_rootlayout));
        click(oneTap.findViewById(R.id.shanyan_dmeo_bt_one_key_login));
        assertTrue(oneTap.isFinishing());
        assertFalse("the carrier's token alone signs no one in", LoginLogic.isLogin());

        // Robolectric does not pass the one-tap screen's result back on its own, so it is handed
        // to the login screen here with its code and data.
        shadowOf(login).receiveResult(quick.intent, shadowOf(oneTap).getResultCode(), shadowOf(oneTap).getResultIntent());
        assertTrue(Screens.waitUntil(login::isFinishing, 10000));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The sign-in completes only after the server call, and the saved login records the
        // quickv2 account type.
        assertEquals("quickv2", LoginLogic.getLoginData().getAccount_type());
        assertFalse(LoginLogic.isVip());
    }

    @Test
    public void withoutACarrierQuickLoginFallsBackToThePhoneForm() {
        LoginDialog login = quickLogin();
        // With no carrier number, quick login starts no activity and switches the login screen to
        // the phone form.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_phone_ll).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_quicklogin_ll).getVisibility());
    }
}
