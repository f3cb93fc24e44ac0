package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.activity.VideoGreenSenceEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.GreenSenceVideoObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * A green-screen template: its preview's make asks for a clip, which the trimmer hands back, and the
 * green-screen editor opens with it over the template's background and exports. (A class of its own:
 * after another template download in the same class the downloader did not call back.)
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateGreenScreenTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void greenScreenTemplateTakesATrimmedClipIntoItsEditor() throws Exception {
        Editors.member();
        VideoTemplatePreviewActivity preview = TemplateScreensTest.preview("雨天心情");
        Intent select = TemplateScreensTest.make(preview);
        assertEquals(VideoSelectActivity.class.getName(), select.getComponent().getClassName());
        File clip = new File(Editors.video("clip.mp4"));
        CursorData picked = new CursorData("1", clip.getName(), clip.getPath(), 4000, "video/mp4", "Camera", clip.lastModified(), false);
        shadowOf(preview).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("result_media", picked));
        Intent[] trim = new Intent[1];
        assertTrue(Editors.shown(preview), Screens.waitUntil(() -> (trim[0] = shadowOf(preview).getNextStartedActivity()) != null, 10000));
        VideoEditorActivity3 trimmer = Editors.trim(trim[0]);
        assertTrue(Screens.waitUntil(trimmer::isFinishing, 30000));
        assertEquals(VideoEditorActivity3.RESULT_VIDEO, shadowOf(trimmer).getResultCode());
        shadowOf(preview).receiveResult(trim[0], VideoEditorActivity3.RESULT_VIDEO, shadowOf(trimmer).getResultIntent());

        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoGreenSenceEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(5018, edit.getIntExtra("moban_id", 0));
        GreenSenceVideoObject video = (GreenSenceVideoObject) edit.getSerializableExtra("extra_key");
        assertTrue(new File(video.getFilePath()).isFile());
        assertTrue(video.getBlurVideoBackground().getPath().endsWith("bg.mp4"));
        VideoGreenSenceEditActivity editor = Editors.open(VideoGreenSenceEditActivity.class, edit);
        Intent result = Editors.export(editor, R.id.mSaveTv, 90000);
        assertTrue(Editors.shown(editor), result != null);
        assertEquals(ExportResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(new File(result.getStringExtra("VIDEO_PATH")).length() > 0);
    }
}
