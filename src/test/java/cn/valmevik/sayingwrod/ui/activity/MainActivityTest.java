/*
 * Drives MainActivity against the local test server, started once for the class. Login data is
 * cleared before each test, so a test starts logged out unless it calls Editors.signIn. startMain
 * builds the screen and waits for the recommend grid to fill; then tests count adapters, tap list
 * children found by their text, and check the class of the next started intent through
 * Robolectric's shadow. The login test builds LoginDialog as its own activity from the intent the
 * main screen started. It then taps the same item again, which now reads the stored login.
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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.bean.MainActionBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start's main screen, fed by the local server: the Create tab fills from the home config
 * (systemConfig, getMainBanner, getMainActionConfig), a feature item routes through
 * MainFunctionJumpDispatcher with login asked first, the phone login of LoginDialog signs in a
 * user who is not VIP, every feature item opens its screen, the template banner opens the template
 * gallery, and the Mine tab shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Runs once before the first test, so every test of the class talks to the same running
     * server.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Each test must start logged out. featureAsksLoginFirstThenOpensItsScreen depends on this,
     * because its first tap must reach the login screen and not the feature.
     */
    @Before
    public void loggedOut() {
        LoginLogic.clearLoginData();
    }

    /**
     * Shared start: the main screen is built through the full lifecycle, and nothing is returned
     * until the home config has answered.
     */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.main_recommand_items2);
        // The wait is for exactly 8 items, not merely any. createTabFillsFromTheHomeConfig reads
        // the other lists' counts with no wait of its own, so it relies on them being filled by
        // the time this grid is.
        assertTrue("recommend grid filled from getMainActionConfig",
                Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8, 15000));
        return main;
    }

    /** The child of a list whose texts hold the given one. */
    private static View item(RecyclerView list, String text) {
        // A RecyclerView holds children only for rows it has laid out, so a row that is scrolled
        // out of the list is not found here.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Fails instead of returning null, and the message lists every text the list did show.
        throw new AssertionError(text + " not in " + Screens.texts(list));
    }

    /** A tap; the looper runs after it, as Butter Knife's click listeners take one tap per frame. */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createTabFillsFromTheHomeConfig() {
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        RecyclerView hot = main.findViewById(R.id.rv_content);
        // The first and third recommend lists hold 4 and 8 items, and the hot list holds 21. These
        // counts are fixed by what the test server answers.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.main_recommand_items)).getAdapter().getItemCount());
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.main_recommand_items3)).getAdapter().getItemCount());
        assertEquals(21, hot.getAdapter().getItemCount());
        assertTrue(Screens.texts(root).toString(), Screens.waitUntil(
                () -> Screens.texts(root).containsAll(List.of("书单视频", "分屏视频", "视频拍摄", "创作", "我的")), 5000));
        // The default banner image is hidden once banner data has arrived. Seeing it GONE is the
        // sign that getMainBanner was answered.
        assertTrue("banner from getMainBanner", Screens.waitUntil(
                () -> main.findViewById(R.id.iv_default_banner).getVisibility() == View.GONE, 5000));
    }

    @Test
    public void featureAsksLoginFirstThenOpensItsScreen() {
        MainActivity main = startMain();
        RecyclerView hot = main.findViewById(R.id.rv_content);
        item(hot, "书单视频").performClick();
        // The user is logged out, so the tap starts LoginDialog and not the feature screen.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginDialog.class.getName(), toLogin.getComponent().getClassName());

        LoginDialog login = Robolectric.buildActivity(LoginDialog.class, toLogin).setup().get();
        // Switches the dialog to phone login before its phone and code fields are filled in.
        click(login, R.id.login_phone_switch_container);
        ((EditText) login.findViewById(R.id.login_phone_ed)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_psd_ed)).setText("1234");
        click(login, R.id.login_privacy_checker);
        click(login, R.id.login_phone_login_tv);
        // Waits up to 10 s for the server's answer to close the dialog. The toast is read only
        // after that.
        assertTrue(Screens.waitUntil(login::isFinishing, 10000));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UserBean user = LoginLogic.getLoginData();
        assertEquals("13800000000", user.getMobile());
        // The server's user is not VIP, so the later feature screen is reached with no membership.
        assertFalse(LoginLogic.isVip());

        // The same row of the hot list is tapped again. With login data now stored, the intent
        // goes to the feature screen itself.
        item(hot, "书单视频").performClick();
        Intent toFeature = shadowOf(main).getNextStartedActivity();
        assertEquals(BookTemplateActivity.class.getName(), toFeature.getComponent().getClassName());
        BookTemplateActivity books = Robolectric.buildActivity(BookTemplateActivity.class, toFeature).setup().get();
        // Polls until the book template grid exists and holds at least 4 server templates. It may
        // be null or empty while loading.
        assertTrue("book templates from the server", Screens.waitUntil(() -> {
            RecyclerView grid = books.findViewById(R.id.bookview_template_grid);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 4;
        }, 10000));
    }

    @Test
    public void everyFeatureItemOpensItsScreen() {
        // Signs in first so that each tap opens its screen at once, with no login dialog in
        // between.
        Editors.signIn();
        MainActivity main = startMain();
        // A LinkedHashMap keeps insertion order, so items are tapped in the order written. Two
        // labels map to VideoSelectActivity.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("视频模板", VideoTemplateActivity.class);
        screens.put("明星同台", SelectActivity.class);
        screens.put("广场", SqureActivity.class);
        screens.put("聊天视频", ChatVideoActivity.class);
        screens.put("朋友圈视频", ChatMomentsActivity.class);
        screens.put("三联封面", TriptychCoverActivity.class);
        screens.put("裸眼3D", VideoSelectActivity.class);
        screens.put("流动照片", ImageSelectActivity.class);
        screens.put("转字成花", TransferFlowersActivity.class);
        screens.put("人声分离", VideoSelectActivity.class);
        screens.put("照片秀", ImageFaceSwappingActivity.class);
        screens.put("双人换装", AIFaceSwappingActivity.class);
        screens.put("防搬运", VideoAntiCarryingActivity.class);
        screens.put("照片玩法", PhotoEditListActivity.class);
        Intent next = null;
        // Each tap is followed by reading the next started intent, which removes it from the
        // queue. The intents therefore stay in step with the taps, and after the loop next holds
        // the last one, that of 照片玩法.
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            View item = Tools.item(main, screen.getKey());
            assertNotNull(screen.getKey() + " listed", item);
            item.performClick();
            ShadowLooper.idleMainLooper();
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(screen.getKey(), screen.getValue().getName(), next.getComponent().getClassName());
        }
        // 照片玩法 is the way to the photo tools that no item of the main screen lists
        PhotoEditListActivity photo = Robolectric.buildActivity(PhotoEditListActivity.class, next).setup().get();
        List<String> tools = new ArrayList<>();
        // Polls until both category lists are filled. tools is cleared on each poll, so a list
        // counted on one pass is not counted twice.
        assertTrue(Screens.waitUntil(() -> {
            tools.clear();
            for (int id : new int[]{R.id.cat1, R.id.cat2}) {
                RecyclerView list = photo.findViewById(id);
                if (list.getAdapter() != null) {
                    // The adapters are cast to BaseQuickAdapter with MainActionBean items. Any
                    // other adapter type would fail here with a ClassCastException.
                    for (Object tool : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                        tools.add(((MainActionBean) tool).getName());
                    }
                }
            }
            return tools.containsAll(List.of("换发型", "人脸动态", "人脸合成", "图片高清"));
        }, 10000));
    }

    @Test
    public void templateBannerOpensTheTemplateGallery() {
        Editors.signIn();
        MainActivity main = startMain();
        // Waits for the banner data before touching its pages. Until then the placeholder is shown
        // and the pages may not exist.
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.iv_default_banner).getVisibility() == View.GONE, 10000));
        // The banner's first child is taken as its page container, and that container's first
        // child is tapped.
        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        pages.getChildAt(0).performClick(); // the first banner, the one of the template gallery
        ShadowLooper.idleMainLooper();
        assertEquals(VideoTemplateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineTabShowsTheServerList() {
        MainActivity main = startMain();
        // Switches to the Mine tab. The list of entries then comes from the server, so the check
        // below polls.
        main.findViewById(R.id.br_mine).performClick();
        View root = main.getWindow().getDecorView();
        assertTrue(Screens.texts(root).toString(), Screens.waitUntil(
                () -> Screens.texts(root).containsAll(List.of("会员兑换", "意见反馈", "关于我们")), 10000));
        // Only checks that the user-name view is present, not what it shows.
        assertNotNull(main.findViewById(R.id.tv_user_name));
    }
}
