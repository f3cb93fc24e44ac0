package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateConcat;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.fragment.VideoTemplateFragement;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.view.magicIndicator.ColorTransitionPagerTitleLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The video templates screen on the local server: a type's list comes in pages of 20 (the first
 * tab, type 0, lists them all), and scrolling to its end loads page 2 after page 1, then tells
 * that there is no more.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateListsTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The list of the tab shown. */
    private static RecyclerView shownList(VideoTemplateActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoTemplateFragement && f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.videotemplate_recycler);
            }
        }
        return null;
    }

    /** The shown tab's templates, once it holds n of them. */
    private static BaseQuickAdapter<VideoTemplateConcat, ?> templates(VideoTemplateActivity screen, int n) {
        assertTrue(Screens.waitUntil(() -> shownList(screen) != null && titles(adapter(screen)).size() >= n, 10000));
        return adapter(screen);
    }

    private static BaseQuickAdapter<VideoTemplateConcat, ?> adapter(VideoTemplateActivity screen) {
        return (BaseQuickAdapter<VideoTemplateConcat, ?>) shownList(screen).getAdapter();
    }

    private static List<String> titles(BaseQuickAdapter<VideoTemplateConcat, ?> adapter) {
        return adapter.getData().stream().filter(c -> c.getItem() != null).map(c -> c.getItem().getTitle()).collect(Collectors.toList());
    }

    @Test
    public void scrollingToTheEndLoadsPageTwo() {
        VideoTemplateActivity screen = Robolectric.buildActivity(VideoTemplateActivity.class).setup().get();
        BaseQuickAdapter<VideoTemplateConcat, ?> adapter = templates(screen, 20);
        assertEquals(20, titles(adapter).size());
        RecyclerView list = shownList(screen);
        list.scrollToPosition(adapter.getItemCount() - 1);
        templates(screen, 21);
        assertEquals("年终总结", titles(adapter).get(20));
        assertEquals(21, titles(adapter).size());
        // page 3 is empty: the list's last row tells that there is no more, not that loading failed
        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(Screens.waitInTime(() -> Screens.texts(shownList(screen)).contains("没有更多了"), 10000));
        assertFalse(Screens.texts(shownList(screen)).contains("加载失败，点击重试"));
    }

    /** A type's tab that is not selected shows how many templates it got since the last visit (热门: 3 then, 5 now). */
    @Test
    public void anUnselectedTypeTabShowsItsNewCount() {
        ACache.get(App.instance).put("static_video_template", "[{\"id\":1,\"name\":\"热门\",\"count\":3}]"); // the types as the last visit saw them
        VideoTemplateActivity screen = Robolectric.buildActivity(VideoTemplateActivity.class).setup().get();
        templates(screen, 20);
        View tab = Tools.text(screen.getWindow().getDecorView(), "热门");
        while (!(tab instanceof ColorTransitionPagerTitleLayout)) {
            tab = (View) tab.getParent();
        }
        assertEquals(Arrays.asList("热门", "2"), Screens.texts(tab));
    }
}
