package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingCollectActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.AiFaceTemplateSearchActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The face swap screen's collected templates (收藏) and its template search (搜索). */
@RunWith(RobolectricTestRunner.class)
public class FaceListsTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void templateCollectedInThePreviewIsListedUnderCollect() {
        Features.login();
        MainActivity main = Tools.home();
        assertTrue(Screens.waitUntil(() -> Tools.item(main, "AI换脸") != null, 10000));
        AIFaceSwappingActivity swap = Features.open(Tools.tap(main, "AI换脸"));
        assertTrue(Screens.waitUntil(() -> Features.list(swap.getWindow().getDecorView(), 1) != null, 15000));
        Features.at(Features.list(swap.getWindow().getDecorView(), 1), 0).performClick();
        AIFaceSwappingTemplatePreviewActivity preview = Features.open(shadowOf(swap).getNextStartedActivity());
        Screens.waitUntil(() -> false, 1000);
        String name = ((TextView) preview.findViewById(R.id.title_template_name_tv)).getText().toString();
        assertFalse(preview.findViewById(R.id.title_collect_iv).isSelected());
        Features.click(preview.findViewById(R.id.title_collect_iv));
        assertTrue(Screens.waitUntil(() -> preview.findViewById(R.id.title_collect_iv).isSelected(), 10000));

        Features.click(swap.findViewById(R.id.title_collect_list_tv));
        AIFaceSwappingCollectActivity collected = Features.open(shadowOf(swap).getNextStartedActivity());
        RecyclerView list = filled(collected, R.id.face_collect_rv);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertTrue(Screens.texts(list).contains(name));
    }

    @Test
    public void twoPersonTemplateSearchListsTheTemplatesNamingTheKeyword() {
        Features.login();
        AIFaceSwappingActivity templates = Features.open(Tools.feature(Tools.home(), "双人换装", TargetType.TARGET_MULTI_AI_FACE));
        assertTrue(templates.findViewById(R.id.title_search_tv).isShown());
        Features.click(templates.findViewById(R.id.title_search_tv));
        Intent search = shadowOf(templates).getNextStartedActivity();
        assertEquals(AiFaceTemplateSearchActivity.TYPE_VIDEO_MORE_FACE, search.getIntExtra(AiFaceTemplateSearchActivity.TYPE, 0));
        AiFaceTemplateSearchActivity screen = Features.open(search);
        TextView input = screen.findViewById(R.id.search_input_tv);
        input.setText("旅行");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = filled(screen, R.id.search_template_rv);
        List<String> shown = Screens.texts(results);
        assertTrue(shown.toString(), shown.contains("旅行合照"));
        assertFalse(shown.contains("婚礼"));
    }

    /** The list with this id once the screen shows it with items (the loading page stands in its place until then). */
    private static RecyclerView filled(android.app.Activity screen, int id) {
        assertTrue(Screens.waitUntil(() -> screen.findViewById(id) != null && ((RecyclerView) screen.findViewById(id)).getChildCount() > 0, 10000));
        return screen.findViewById(id);
    }
}
