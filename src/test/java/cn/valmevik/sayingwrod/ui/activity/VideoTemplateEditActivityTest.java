package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * The template editor: a text template found by search, its preview's "make" action downloads the
 * template package from the server and unpacks it, the editor opens with its panels, renders its
 * preview and exports to the result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoTemplateEditActivityTest.ProbedRetriever.class)
public class VideoTemplateEditActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromThePreviewAfterTheDownloadWithPanelsAndExports() {
        Editors.member();
        SearchTemplateActivity search = Robolectric.buildActivity(SearchTemplateActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_template_input);
        input.setText("文字快闪");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.waitUntil(() -> search.findViewById(R.id.search_template_list) != null
                && ((RecyclerView) search.findViewById(R.id.search_template_list)).getChildCount() > 0, 10000));
        ((RecyclerView) search.findViewById(R.id.search_template_list)).getChildAt(0).performClick();
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = shadowOf(search).getNextStartedActivity()) != null, 10000);
        VideoTemplatePreviewActivity preview = Robolectric.buildActivity(VideoTemplatePreviewActivity.class, next[0]).setup().get();

        preview.findViewById(R.id.mStartMarkTv).performClick();
        Screens.waitInTime(() -> (next[0] = shadowOf(preview).getNextStartedActivity()) != null, 30000);
        assertTrue("the download and unpack open the editor; " + Editors.shown(preview), next[0] != null);
        assertEquals(VideoTemplateEditActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("文字快闪", next[0].getStringExtra(VideoTemplateEditActivity.TEMPLATE_NAME));
        VideoTemplateEditActivity editor = Editors.open(VideoTemplateEditActivity.class, next[0]);
        View cover = editor.findViewById(R.id.mTopViewIv);
        assertTrue("the preview render ends; " + Editors.shown(editor), Screens.waitUntil(() -> cover.getVisibility() == View.GONE, 60000));

        assertEquals("[VideoTemplateContentEditFragment, VideoTemplateContentEditFragment, VideoTemplateMusicEditFragment, VideoTemplateEditFragment]",
                Editors.panels(editor).toString());
        assertTrue(Editors.exportToResult(editor).length() > 0);
    }

    /** Reads the size of a real video file with Debian's ffprobe, as the device's retriever would (the renders are named at run time). */
    @Implements(MediaMetadataRetriever.class)
    public static class ProbedRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            try {
                Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                        "-show_entries", "stream=width,height", "-of", "csv=p=0", path).start();
                String[] size = new String(probe.getInputStream().readAllBytes()).trim().split(",");
                if (new File(path).isFile() && size.length == 2) {
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
                }
            } catch (IOException ignored) {
                // no size known
            }
            super.setDataSource(path);
        }
    }
}
