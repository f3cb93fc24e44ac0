/*
 * Runs screen tests on a 360x640 dp xhdpi phone with native graphics, so layout positions and
 * drawn colours are real. The settings test checks every row's placement and contrast, then
 * touches each row and asserts its effect, signing out last. The square test follows the current
 * card through a swipe. The tab tests use strip to read each title and turn its pager. The shared
 * readable check requires a contrast of 3 or more, and swipeUp feeds the root view a synthetic
 * drag. Each test signs in first and relies on the test server started once for the class.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.http.bean.QaSearchBean;
import cn.valmevik.sayingwrod.http.bean.SqureBean;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AboutActivity;
import cn.valmevik.sayingwrod.ui.activity.AutoChargeManagerActivity;
import cn.valmevik.sayingwrod.ui.activity.BookConstellationListActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.PrivacyActivity;
import cn.valmevik.sayingwrod.ui.activity.QaMainActivity;
import cn.valmevik.sayingwrod.ui.activity.SqureActivity;
import cn.valmevik.sayingwrod.ui.activity.SqureDetailActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.ui.activity.WebTencentActivity;
import cn.valmevik.sayingwrod.ui.adapter.AdapterQaCommon;
import cn.valmevik.sayingwrod.ui.adapter.SqureAdapter2;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * On a phone (w360dp-h640dp): 我的 → 设置, each row whole, readable and touched to its effect; 广场's 查看详情 and 做同款 for the
 * card chosen; the tab strips of 违禁词检测, 二维码生成, 格式转换, 防搬运, 视频模板 and 星座运势 read and touched; 星座运势's 教程.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsPhoneTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** 我的 → 设置: every row whole and readable; each touched opens or does what it says, 退出登录 last signs out. */
    @Test
    public void settingsRowsDoWhatTheySay() throws Exception {
        Editors.signIn();
        MainActivity main = Tools.home();
        Screens.touch(main.findViewById(R.id.br_mine));
        // The 我的 page fills in after the tab is touched, so the settings icon is polled for both
        // presence and visibility.
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.iv_setting) != null && main.findViewById(R.id.iv_setting).isShown(), 5000));
        Screens.touch(main.findViewById(R.id.iv_setting));
        AboutActivity about = Editors.open(AboutActivity.class, Flow.last(main));
        Screens.drawPng(about, "target/phone-settings.png");
        // First every row must lie in the window and read at 3:1; only after that are the rows
        // touched, each on the same about screen.
        for (int id : new int[]{R.id.ll_resolution, R.id.ll_clearCacheTv, R.id.mCheckUpdateTv, R.id.mPraiseTv, R.id.mShareTv, R.id.privacy,
                R.id.zhengce, R.id.xieyi, R.id.userInfo, R.id.otherInfo, R.id.authcharge, R.id.tv_add_watermark,
                R.id.switch_personalized_recommendation, R.id.btn_outLogin}) {
            PhoneScreensTest.inWindow(about, id);
            readable(about.findViewById(id));
        }
        Screens.touch(about.findViewById(R.id.ll_resolution));
        // The ratio chooser is a dialog fragment found by its tag; if it never opened, the lookup
        // gives null and the next line throws.
        DialogFragment ratios = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("dialog_export_ratio");
        Screens.touch(ratios.getDialog().findViewById(R.id.ratio_select_1080p));
        assertEquals("1080P", ((TextView) about.findViewById(R.id.tv_resolution)).getText().toString());
        Screens.touch(about.findViewById(R.id.ll_clearCacheTv));
        assertTrue(Screens.waitUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Screens.touch(about.findViewById(R.id.mCheckUpdateTv));
        assertTrue(Screens.waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Registers an activity that answers the store's details intent for this package, so the
        // praise row has an app to open.
        ResolveInfo store = new ResolveInfo(); // a store app on the phone
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        Intent details = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + about.getPackageName()));
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(details, store);
        Screens.touch(about.findViewById(R.id.mPraiseTv));
        assertEquals(details.getDataString(), Flow.last(about).getDataString());
        Screens.touch(about.findViewById(R.id.mShareTv));
        // The share row may start its chooser after a delay, hence the wait before the intent is
        // taken.
        assertTrue(Screens.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null, 10000));
        assertEquals(Intent.ACTION_CHOOSER, Flow.last(about).getAction());

        Screens.touch(about.findViewById(R.id.privacy));
        assertEquals(PrivacyActivity.class.getName(), Flow.last(about).getComponent().getClassName());
        // Each of these four rows opens WebActivity with a web address in extra_param_key.
        for (int id : new int[]{R.id.zhengce, R.id.xieyi, R.id.userInfo, R.id.otherInfo}) {
            Screens.touch(about.findViewById(id));
            Intent page = Flow.last(about);
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("extra_param_key").startsWith("http"));
        }
        Screens.touch(about.findViewById(R.id.authcharge));
        assertEquals(AutoChargeManagerActivity.class.getName(), Flow.last(about).getComponent().getClassName());
        Screens.touch(about.findViewById(R.id.tv_add_watermark));
        // The test account is not a member, so the watermark row opens the member dialog instead
        // of its own page.
        assertNotNull("not a member: the member dialog", about.getSupportFragmentManager().findFragmentByTag("dialog_reputation"));
        // The stored default is true. The check after the touch uses the old value as its default,
        // so a key still missing after the touch reads as unchanged and fails; for example, true
        // before must become false.
        boolean recommend = SPUtil.getInstance().getAppPreferences().getBoolean("isOpenPersonalizedRecommend", true);
        Screens.touch(about.findViewById(R.id.switch_personalized_recommendation));
        assertEquals(!recommend, SPUtil.getInstance().getAppPreferences().getBoolean("isOpenPersonalizedRecommend", recommend));

        // Signing out finishes the about screen and clears the login, so it has to come after
        // every other row.
        Screens.touch(about.findViewById(R.id.btn_outLogin));
        assertTrue(Screens.waitUntil(about::isFinishing, 10000));
        assertFalse(LoginLogic.isLogin());
    }

    /** 广场: the guide touched away; the first card's 查看详情 opens its course; a swipe up to the second card (no course: no 查看详情), whose 做同款 opens its template. */
    @Test
    public void squareGuideAndDoItTakeTheCardChosen() throws Exception {
        Editors.signIn();
        // Clears old sticky events, so the VideoTemplatePreviewEvent read at the end can only be
        // the one the 做同款 touch posted.
        EventBus.getDefault().removeAllStickyEvents();
        SqureActivity square = Editors.open(SqureActivity.class, Tools.tap(Tools.home(), "广场"));
        RecyclerView works = square.findViewById(R.id.squre_recycler);
        SqureAdapter2 cards = (SqureAdapter2) works.getAdapter();
        // Waits for the server's six cards and at least one laid-out row, because the guide and
        // the buttons below refer to the current card.
        assertTrue(Screens.waitUntil(() -> cards.getItemCount() == 6 && works.getChildCount() > 0, 10000));
        Screens.touch(square.findViewById(R.id.guide_logo));
        PhoneScreensTest.inWindow(square, R.id.squre_back, R.id.squre_recycler, R.id.squre_toguide, R.id.squre_todo);
        readable(square.findViewById(R.id.squre_toguide));
        readable(square.findViewById(R.id.squre_todo));
        Screens.drawPng(square, "target/phone-square.png");
        Screens.touch(square.findViewById(R.id.squre_toguide));
        Intent guide = Flow.last(square);
        assertEquals(SqureDetailActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("春日出游", ((SqureBean) guide.getParcelableExtra(SqureDetailActivity.EXTRA_VIDEOURL)).getTitle());

        // The swipe moves the list from the first card to the second; the adapter's current
        // position shows which card the buttons now act on.
        swipeUp(works);
        assertTrue("the second card", Screens.waitInTime(() -> cards.getmCurrentPosition() == 1, 5000));
        // The second card has no course, so its 查看详情 button is hidden.
        assertFalse("no course to show", square.findViewById(R.id.squre_toguide).isShown());
        Screens.touch(square.findViewById(R.id.squre_todo));
        assertTrue(Screens.waitUntil(() -> shadowOf(square).peekNextStartedActivity() != null, 5000));
        assertEquals(VideoTemplatePreviewActivity.class.getName(), Flow.last(square).getComponent().getClassName());
        assertEquals("新年快乐", EventBus.getDefault().getStickyEvent(VideoTemplatePreviewEvent.class).getData().get(0).getTitle());
    }

    /** The tab strips on the tools' pages: each title readable, the second touched turns its pager. */
    @Test
    public void tabTitlesReadAndTurnTheirPages() throws Exception {
        Editors.signIn();
        MainActivity main = Tools.home();
        // Each pair holds the strip id and the pager id; the rows line up index by index with the
        // names in items.
        int[][] strips = {{R.id.word_detection_magic_indicator, R.id.word_detection_vp}, {R.id.qrcode_magic_indicator, R.id.qrcode_vp},
                {R.id.format_conv_indicator, R.id.format_conv_vp}, {R.id.anti_carrying_indicator, R.id.anti_carrying_view_pager},
                {R.id.video_template_magic_indicator, R.id.video_template_vp}};
        String[] items = {"违禁词检测", "二维码生成", "格式转换", "防搬运", "视频模板"};
        for (int i = 0; i < items.length; i++) {
            Activity tool = Features.open(Tools.tap(main, items[i]));
            View tutorial = tool.findViewById(R.id.menu_qa);
            if (tutorial != null) { // the first visit's guide over the page: its highlight, 教程, opens the questions
                Screens.touch(tutorial);
                assertEquals(QaMainActivity.class.getName(), Flow.last(tool).getComponent().getClassName());
            }
            // The search starts at the tool's decor view, covering the whole window.
            strip(tool, tool.getWindow().getDecorView(), strips[i][0], strips[i][1], items[i]);
        }
    }

    /** 星座运势: 教程 (the guide's highlight) opens the questions, readable on their dark page, a question its page; the kinds' strip and the shown kind's tabs read and touched. */
    @Test
    public void constellationTabsAndItsTutorials() throws Exception {
        Editors.signIn();
        BookConstellationListActivity signs = Editors.open(BookConstellationListActivity.class, Tools.tap(Tools.home(), "星座运势"));
        Screens.touch(signs.findViewById(R.id.btn_qa));
        QaMainActivity index = Editors.open(QaMainActivity.class, Flow.last(signs));
        RecyclerView questions = index.findViewById(R.id.qa_main_common_recycler);
        assertTrue(Screens.waitInTime(() -> questions.getChildCount() > 0, 10000));
        Screens.drawPng(index, "target/phone-tutorials.png");
        // Every question row's text must read at 3:1 on the questions page.
        for (TextView question : ToolsPhoneTest.words(questions)) {
            readable(question);
        }
        // The first item is taken from the adapter before the touch, so the opened page's address
        // can be compared with it.
        QaSearchBean first = ((AdapterQaCommon) questions.getAdapter()).getItem(0);
        Screens.touch(questions.getChildAt(0));
        Intent page = Flow.last(index);
        assertEquals(WebTencentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(first.getUrl(), page.getStringExtra("extra_param_key"));

        // The outer strip holds the kinds; turning it shows a kind page that contains a strip and
        // pager with the same ids.
        strip(signs, signs.getWindow().getDecorView(), R.id.video_template_magic_indicator, R.id.video_template_vp, "星座运势");
        View kind = ToolsPhoneTest.page(signs, R.id.video_template_vp);
        // Searching from the shown kind's page reaches its inner strip; searching from the decor
        // view would find the outer strip first again.
        strip(signs, kind, R.id.video_template_magic_indicator, R.id.video_template_vp, "星座运势's kind");
    }

    /** The strip under root: its titles readable where they lie whole in the window; the second touched turns its pager to page 1. */
    private static void strip(Activity screen, View root, int stripId, int pagerId, String name) throws Exception {
        View strip = root.findViewById(stripId);
        // More than one title is required, because the second one is touched below.
        assertTrue(name + "'s tabs", Screens.waitInTime(() -> strip.isShown() && ToolsPhoneTest.words(strip).size() > 1, 10000));
        Screens.drawPng(screen, "target/phone-tabs-" + name + ".png");
        List<TextView> titles = ToolsPhoneTest.words(strip);
        for (TextView title : titles) {
            int[] at = new int[2];
            title.getLocationInWindow(at);
            // Only titles wholly inside the root view's width are checked for contrast. At 720 px
            // wide, a title at x 300 and 80 px wide is checked; one at x -40 is skipped.
            if (at[0] >= 0 && at[0] + title.getWidth() <= title.getRootView().getWidth()) {
                readable(title);
            }
        }
        Screens.touch(titles.get(1));
        // The pager is looked up from the strip's parent, so it must sit under the same parent as
        // the strip.
        ViewPager pager = ((View) strip.getParent()).findViewById(pagerId);
        assertTrue(name + " turns to its second page", Screens.waitInTime(() -> pager.getCurrentItem() == 1, 3000));
    }

    private static void readable(TextView word) {
        double contrast = Screens.contrast(word);
        // 3:1 is the threshold every readability check in this class uses; the message carries the
        // text and its measured value.
        assertTrue(word.getText() + " reads at " + contrast, contrast >= 3);
    }

    /** A finger's swipe up the list, from 80% of its height to 15%. */
    private static void swipeUp(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // For a list at y 100 that is 1000 px tall, the finger goes down at y 900 and lifts at y
        // 250.
        float from = at[1] + list.getHeight() * 0.8f;
        float to = at[1] + list.getHeight() * 0.15f;
        long time = SystemClock.uptimeMillis();
        View root = list.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves, 10 ms apart, each 65 px up in that example, end exactly at the target before
        // the up event at 110 ms.
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, to, 0));
    }
}
