package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.SearchTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivityTest;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateHistoryActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The video template flow's screens after the preview: the history of templates made. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoTemplateEditActivityTest.ProbedRetriever.class)
public class TemplateScreensTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void historyListsTheTemplateMadeAndOpensItsPreview() {
        Editors.member();
        VideoTemplatePreviewActivity preview = preview("文字快闪");
        Intent edit = make(preview);
        assertEquals(VideoTemplateEditActivity.class.getName(), edit.getComponent().getClassName());
        VideoTemplateEditActivity editor = Editors.open(VideoTemplateEditActivity.class, edit);
        View cover = editor.findViewById(R.id.mTopViewIv);
        assertTrue("the preview render ends", Screens.waitUntil(() -> cover.getVisibility() == View.GONE, 60000));

        VideoTemplateActivity templates = Robolectric.buildActivity(VideoTemplateActivity.class).setup().get();
        templates.findViewById(R.id.videotemplate_history).performClick();
        Intent next = shadowOf(templates).getNextStartedActivity();
        assertEquals(VideoTemplateHistoryActivity.class.getName(), next.getComponent().getClassName());
        VideoTemplateHistoryActivity history = Robolectric.buildActivity(VideoTemplateHistoryActivity.class, next).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Screens.waitUntil(() -> (list[0] = history.findViewById(R.id.temp_history_list)) != null && list[0].getChildCount() == 1, 10000));
        assertTrue(Screens.texts(list[0]).contains("文字快闪"));

        list[0].getChildAt(0).performClick();
        Intent[] again = new Intent[1];
        assertTrue(Screens.waitUntil(() -> (again[0] = shadowOf(history).getNextStartedActivity()) != null, 10000));
        assertEquals(VideoTemplatePreviewActivity.class.getName(), again[0].getComponent().getClassName());
    }

    /** Searches the word on the search screen and opens the preview of the first template found, with the intent the search sends. */
    static VideoTemplatePreviewActivity preview(String word) {
        SearchTemplateActivity search = Robolectric.buildActivity(SearchTemplateActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_template_input);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.waitUntil(() -> search.findViewById(R.id.search_template_list) != null
                && ((RecyclerView) search.findViewById(R.id.search_template_list)).getChildCount() > 0, 10000));
        ((RecyclerView) search.findViewById(R.id.search_template_list)).getChildAt(0).performClick();
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitUntil(() -> (next[0] = shadowOf(search).getNextStartedActivity()) != null, 10000));
        return Robolectric.buildActivity(VideoTemplatePreviewActivity.class, next[0]).setup().get();
    }

    /** Clicks "start making" on the preview: the package is downloaded and unpacked, and the next screen started. */
    static Intent make(VideoTemplatePreviewActivity preview) {
        preview.findViewById(R.id.mStartMarkTv).performClick();
        Intent[] next = new Intent[1];
        assertTrue("the download and unpack start the next screen; " + Editors.shown(preview),
                Screens.waitInTime(() -> (next[0] = shadowOf(preview).getNextStartedActivity()) != null, 30000));
        return next[0];
    }
}
