/*
 * Drives three list tools against the test server. Each test gets a fresh device, a login and the
 * home screen in its setup, taps a tool item by name to get the intent it starts, and builds that
 * activity itself with Robolectric. It then polls the shown text until the server's data has
 * arrived. The tab and titles helpers serve the script-copy test, which checks its category tabs
 * and sort order by comparing the visible titles in order.
 */
package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.http.bean.LineSearchBean;
import cn.valmevik.sayingwrod.ui.activity.InStepListActivity;
import cn.valmevik.sayingwrod.ui.activity.LineSearchActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.ScriptCopyActivity;
import cn.valmevik.sayingwrod.ui.activity.ScriptCopyDetailActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogExportVip;
import cn.valmevik.sayingwrod.view.magicIndicator.ColorTransitionPagerTitleLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Tools whose lists come from the server: script copy, line search, in-step (duet) templates. */
@RunWith(RobolectricTestRunner.class)
public class ListToolsTest {

    /**
     * Runs once before any test of the class, so every screen's requests in these tests go to the
     * one test server.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private MainActivity main;

    @Before
    public void home() {
        Tools.device();
        Tools.login();
        // The home screen is built only after the device and the login are set, and is kept in
        // main for each test's taps.
        main = Tools.home();
    }

    @Test
    public void scriptCopyListsScriptsAndOpensOnesText() {
        // Tools.tap hands back the intent the item would start, and the test builds the activity
        // from it rather than letting it start.
        Intent open = Tools.tap(main, "脚本文案");
        ScriptCopyActivity scripts = Robolectric.buildActivity(ScriptCopyActivity.class, open).setup().get();
        View screen = scripts.getWindow().getDecorView();
        assertTrue(Screens.waitUntil(() -> Tools.shown(screen).contains("美食探店开场"), 10000));
        RecyclerView list = scripts.findViewById(R.id.recyclerview); // in the window once the loading page is gone
        tab(screen, "运动");
        // Lists are compared whole and in order, so an entry left over from the other category
        // fails the check; on failure the message carries the list's shown text.
        assertTrue(Tools.shown(list), Screens.waitUntil(() -> titles(list).equals(List.of("健身打卡")), 5000));
        tab(screen, "美食");
        assertTrue(Tools.shown(list), Screens.waitUntil(() -> titles(list).equals(List.of("美食探店开场", "周末做饭")), 5000));
        // After tapping order_new, the same two food titles must come back in the opposite order.
        scripts.findViewById(R.id.order_new).performClick();
        assertTrue(Tools.shown(list), Screens.waitUntil(() -> titles(list).equals(List.of("周末做饭", "美食探店开场")), 5000));
        Tools.click(screen, "美食探店开场");
        assertTrue(Screens.waitUntil(() -> shadowOf(scripts).peekNextStartedActivity() != null, 10000));
        Intent detail = shadowOf(scripts).getNextStartedActivity();
        ScriptCopyDetailActivity text = Robolectric.buildActivity(ScriptCopyDetailActivity.class, detail).setup().get();
        assertTrue(Screens.waitUntil(() -> Tools.shown(text.getWindow().getDecorView()).contains("味道真的绝了"), 5000));
    }

    /** Taps the category tab with this name. */
    private static void tab(View screen, String name) {
        View tab = Tools.text(screen, name);
        assertNotNull(name + " in " + Tools.shown(screen), tab);
        // The tap goes to the nearest ColorTransitionPagerTitleLayout above the found text. The
        // loop has no other stop, so the name must sit inside such a tab.
        while (!(tab instanceof ColorTransitionPagerTitleLayout)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    /** The script titles the list shows, in order. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows the list has laid out as children are read, and a child without the title
            // view is skipped, so the result is what is on screen rather than the adapter's data.
            TextView title = list.getChildAt(i).findViewById(R.id.adapter_script_copy_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void lineSearchListsLinesAndItsSearchIsForMembers() {
        Intent open = Tools.tap(main, "台词搜");
        LineSearchActivity search = Robolectric.buildActivity(LineSearchActivity.class, open).setup().get();
        View screen = search.getWindow().getDecorView();
        assertTrue(Screens.waitUntil(() -> Tools.shown(screen).contains("时光不会停留"), 10000));
        // scrolled to its end, the list asks for the next page until one comes empty (the app shows the end)
        RecyclerView list = search.findViewById(R.id.recyclerview);
        assertTrue(Screens.waitUntil(() -> {
            // Scrolling to the last position on every poll is what makes the list ask for the next
            // page; polling stops once the end text shows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Tools.shown(list).contains("没有更多了");
        }, 10000));
        List<String> lines = new ArrayList<>();
        // The adapter's data is read instead of the rows, so lines from every loaded page count,
        // even those scrolled out of view, in the order the pages came.
        for (Object line : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            lines.add(((LineSearchBean) line).getContent());
        }
        assertEquals(List.of("时光不会停留", "我们一起向前冲", "夏天的风吹过来", "说好了不见不散"), lines);
        ((EditText) search.findViewById(R.id.input)).setText("向前");
        search.findViewById(R.id.input_search).performClick();
        // The search ends in the member dialog, which closeMemberDialog then shuts.
        assertTrue(Screens.waitUntil(() -> Tools.showsDialog(search, DialogExportVip.class), 10000));
        Tools.closeMemberDialog(search);
    }

    @Test
    public void inStepListsDuetTemplatesAndOpensThePreview() {
        Intent open = Tools.tap(main, "合拍");
        InStepListActivity list = Robolectric.buildActivity(InStepListActivity.class, open).setup().get();
        View screen = list.getWindow().getDecorView();
        assertTrue(Screens.waitUntil(() -> Tools.shown(screen).contains("春日出游"), 10000));
        Tools.click(screen, "春日出游");
        assertTrue(Screens.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 10000));
        assertEquals(VideoTemplatePreviewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The preview's data is checked through the sticky event on the default EventBus, which
        // holds the last event of that type posted, rather than through the intent.
        VideoTemplatePreviewEvent event = EventBus.getDefault().getStickyEvent(VideoTemplatePreviewEvent.class);
        assertEquals("春日出游", event.getData().get(0).getTitle());
    }
}
