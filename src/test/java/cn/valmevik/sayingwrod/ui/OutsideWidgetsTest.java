package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.ui.activity.SearchTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterEditActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterListActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.warkiz.widget.IndicatorSeekBar;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The outside UI libraries' stand-ins (stubs/), as the app's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class OutsideWidgetsTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void signOut() {
        ShadowLooper.idleMainLooper(); // Butter Knife's click debouncer enables again
        LoginLogic.clearLoginData();
    }

    /** Search templates: the hot tags (FlowLayout) fill from the server; a tap searches and the
     *  results list (BaseQuickAdapter) binds the found templates; a tap on one opens its preview. */
    @Test
    public void searchTagFillsTheListAndAnItemOpens() {
        LoginLogic.saveLoginData(new UserBean());
        SearchTemplateActivity activity = Robolectric.buildActivity(SearchTemplateActivity.class).setup().get();
        TagFlowLayout tags = activity.findViewById(R.id.flowlayout);
        assertTrue(Screens.waitUntil(() -> tags.getChildCount() == 6, 10000));
        View travel = tags.getChildAt(3);
        assertEquals("旅行", ((TextView) travel.findViewById(R.id.adapter_search_hot_content)).getText().toString());
        travel.performClick();

        assertTrue(Screens.waitUntil(() -> activity.findViewById(R.id.search_template_list) != null
                && ((RecyclerView) activity.findViewById(R.id.search_template_list)).getChildCount() > 0, 10000));
        RecyclerView list = activity.findViewById(R.id.search_template_list);
        List<String> titles = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(((VideoTemplateItem) item).getTitle());
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("海边度假", "美食记录", "国庆出行")));
        assertEquals(titles.get(1), Screens.texts(list.getChildAt(1)).get(0));
        list.getChildAt(1).performClick();
        Intent preview = nextStarted(activity);
        assertEquals(VideoTemplatePreviewActivity.class.getName(), preview.getComponent().getClassName());
        VideoTemplatePreviewEvent event = EventBus.getDefault().getStickyEvent(VideoTemplatePreviewEvent.class);
        assertEquals(titles.get(1), event.getData().get(event.getShowItemIndex()).getTitle());
    }

    /** A search that finds nothing shows the search's empty state in the list's place. */
    @Test
    public void searchWithoutResultShowsTheEmptyState() {
        SearchTemplateActivity activity = Robolectric.buildActivity(SearchTemplateActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_template_input);
        input.setText("不存在的模板");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.waitUntil(() -> Screens.texts(root).contains("没有找到相关模板"), 10000));
        assertNull(activity.findViewById(R.id.search_template_list));
    }

    /** Video templates: the tab bar (MagicIndicator) holds the server's template types; a tap on a
     *  tab switches the pager to its page and marks the tab. */
    @Test
    public void templateTabSwitchesThePage() {
        VideoTemplateActivity activity = Robolectric.buildActivity(VideoTemplateActivity.class).setup().get();
        View tabs = activity.findViewById(R.id.video_template_magic_indicator);
        assertTrue(Screens.waitUntil(() -> Screens.texts(tabs).containsAll(List.of("热门", "节日", "旅行")), 10000));
        ViewPager pager = activity.findViewById(R.id.video_template_vp);
        int travelTab = Screens.texts(tabs).indexOf("旅行");
        TextView travel = withText(tabs, "旅行");
        assertEquals(0, pager.getCurrentItem());
        clickable(travel).performClick();
        Screens.waitUntil(() -> false, 300);
        assertEquals(travelTab, pager.getCurrentItem());
        assertEquals(0xFFFF5D5D, travel.getCurrentTextColor());
        assertEquals(0xA5FFFFFF, withText(tabs, "热门").getCurrentTextColor());
    }

    /** Teleprompter: the list's word-pad button opens the editor on the script; in its settings a
     *  drag on the text-size seek bar (IndicatorSeekBar) resizes the text, and the countdown switch
     *  is kept in the app's settings (Tray): the editor opened anew shows it off. */
    @Test
    public void teleprompterSeekBarAndKeptSetting() {
        LoginLogic.saveLoginData(new UserBean());
        TeleprompterListActivity list = Robolectric.buildActivity(TeleprompterListActivity.class).setup().get();
        assertTrue(Screens.waitUntil(() -> list.findViewById(R.id.teleboard) != null, 10000));
        list.findViewById(R.id.teleboard).performClick();
        Intent intent = nextStarted(list);

        TeleprompterEditActivity editor = Robolectric.buildActivity(TeleprompterEditActivity.class, intent).setup().get();
        TextView content = editor.findViewById(R.id.content);
        assertTrue(content.getText().toString().startsWith("悬浮窗是为了浏览样式"));
        editor.findViewById(R.id.setting).performClick();
        IndicatorSeekBar size = editor.findViewById(R.id.textsize_ranger);
        ShadowLooper.idleMainLooper();
        drag(size, 0.2f, 0.9f);
        assertTrue(size.getProgress() > 80);
        assertEquals(size.getProgress(), (int) content.getTextSize());

        Switch countdown = editor.findViewById(R.id.start_countdown_switch);
        assertTrue(countdown.isChecked());
        countdown.performClick();
        TeleprompterEditActivity again = Robolectric.buildActivity(TeleprompterEditActivity.class, intent).setup().get();
        again.findViewById(R.id.setting).performClick();
        assertFalse(((Switch) again.findViewById(R.id.start_countdown_switch)).isChecked());
    }

    /** A finger put down at one fraction of the view's width and moved to another. */
    private static void drag(View view, float from, float to) {
        assertTrue(view.getWidth() > 0);
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, view.getWidth() * to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        assertNotNull(next[0]);
        return next[0];
    }

    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
