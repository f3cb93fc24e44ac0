/*
 * Checks LoginLogic's stored login and member state, both against the test server and against
 * users saved directly. Every test starts signed out, because the @Before method clears the login
 * data. Tests then save a user with saveLoginData and read isVip, isPermanentVip, isLogin and
 * getToken back. refreshUserInfo runs MainPresenter's refresh against a proxy view that only
 * answers its context methods. The refresh's outcome therefore shows only in LoginLogic's state,
 * which the tests poll for.
 */
package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.contract.MainContracat;
import cn.valmevik.sayingwrod.mvp.presenter.MainPresenter;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * LoginLogic's login and member rules: the main screen's user refresh (the server's member state
 * wins, a refused login signs out) and who counts as a member and a permanent member.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        // A user saved by one test must not be seen by the next.
        LoginLogic.clearLoginData();
    }

    @Test
    public void refreshTakesTheServersMemberState() {
        // A visitor login on the test server yields a token the server knows, so the refresh below
        // is accepted. blockingFirst waits for the response.
        Map<String, String> params = new HashMap<>();
        params.put("login_type", "visitor");
        UserBean user = HttpManager.getInstance().provideApi().login(params).blockingFirst().getResult();
        // The user is marked a member only locally. The wait below expects the server's non-member
        // answer to replace this.
        user.setIs_vip(1);
        LoginLogic.saveLoginData(user);
        assertTrue(LoginLogic.isVip());
        refreshUserInfo();
        assertTrue(Screens.waitUntil(() -> !LoginLogic.isVip(), 5000));
        assertTrue(LoginLogic.isLogin());
        // The refresh keeps the user signed in with the same token.
        assertEquals(user.getToken(), LoginLogic.getToken());
    }

    @Test
    public void refreshRefusedForTheTokenSignsOut() {
        // A user whose token the server does not know, so the refresh is refused.
        UserBean stale = new UserBean();
        stale.setId(9);
        stale.setToken("no-longer-known");
        LoginLogic.saveLoginData(stale);
        refreshUserInfo();
        assertTrue(Screens.waitUntil(() -> !LoginLogic.isLogin(), 5000));
        // Signing out leaves the user_info entry of the user preferences empty.
        assertEquals("", SPUtil.getInstance().getUserSP().getString("user_info", ""));
    }

    @Test
    public void membersAndPermanentMembers() {
        UserBean user = new UserBean();
        user.setIs_vip(1);
        // The end time is in seconds, one year ahead: enough to count as a member, but not as a
        // permanent member.
        user.setVip_end_time(System.currentTimeMillis() / 1000 + 365L * 24 * 3600);
        LoginLogic.saveLoginData(user);
        assertTrue(LoginLogic.isVip());
        assertFalse(LoginLogic.isPermanentVip());

        // With this end time, the same user counts as a permanent member.
        user.setVip_end_time(4102416000L);
        LoginLogic.saveLoginData(user);
        assertTrue(LoginLogic.isPermanentVip());

        // An enterprise user counts as both member and permanent member, without is_vip or an end
        // time.
        UserBean enterprise = new UserBean();
        enterprise.setIs_enterprise(1);
        LoginLogic.saveLoginData(enterprise);
        assertTrue(LoginLogic.isVip());
        assertTrue(LoginLogic.isPermanentVip());

        LoginLogic.clearLoginData();
        assertFalse(LoginLogic.isVip());
        assertFalse(LoginLogic.isPermanentVip());
    }

    /** The main screen's presenter refreshing the signed-in user from the server. */
    private static void refreshUserInfo() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The proxy answers getViewContext and getMBaseContext with the activity, and every other
        // call with null.
        MainContracat.View view = (MainContracat.View) Proxy.newProxyInstance(MainContracat.View.class.getClassLoader(),
                new Class<?>[]{MainContracat.View.class}, (proxy, method, args) ->
                        method.getName().equals("getViewContext") || method.getName().equals("getMBaseContext") ? activity : null);
        MainPresenter presenter = new MainPresenter();
        // The view is attached before the refresh, so the presenter can take its context from it.
        presenter.attachView(view);
        presenter.refreshUserInfo();
    }
}
