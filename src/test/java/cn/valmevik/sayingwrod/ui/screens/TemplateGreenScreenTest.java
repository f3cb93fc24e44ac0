/*
 * Follows a green-screen template from its preview to an exported video, and checks the pixels and
 * sound of the result. The preview's make starts a clip picker, so the test hands back a generated
 * clip and then runs the trimmer for real before passing its result back to the preview. The
 * preview then starts the green-screen editor with the template id and a video object that names
 * the background. Once key colours are listed, the editor exports, and the output frame is sampled
 * for the clip's box, the absence of green and the template's background.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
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
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * A green-screen template: its preview's make asks for a clip, which the trimmer hands back, and the
 * green-screen editor opens with it, picks its key colour (green, read from a frame) and exports it
 * keyed over the template's background, with the clip's sound. (A class of its own: after another template download in the
 * same class the downloader did not call back.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.Retriever.class)
public class TemplateGreenScreenTest {
    @BeforeClass
    public static void server() {
        // Starts the test server once; both the template package and its background come from it.
        TestServer.start();
    }

    @Test
    public void greenScreenTemplateExportsTheTrimmedClipOverItsBackground() throws Exception {
        // The template can only be made once the user is signed in as a member.
        Editors.member();
        VideoTemplatePreviewActivity preview = TemplateScreensTest.preview("雨天心情");
        Intent select = TemplateScreensTest.make(preview);
        assertEquals(VideoSelectActivity.class.getName(), select.getComponent().getClassName());
        // Going by the assertions below, the generated clip is green with a magenta box in the
        // middle and a sine tone, so both the keying and the sound can be measured in the export.
        File clip = new File(Editors.media("clip.mp4", "color=c=0x00ff00:s=320x240:rate=15,drawbox=x=110:y=70:w=100:h=100:color=0xff00ff:t=fill", "sine=frequency=440"));
        CursorData picked = new CursorData("1", clip.getName(), clip.getPath(), 4000, "video/mp4", "Camera", clip.lastModified(), false);
        // The picker screen is not run; its result is delivered straight to the preview under
        // "result_media", as if the clip had been picked.
        shadowOf(preview).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("result_media", picked));
        Intent[] trim = new Intent[1];
        assertTrue(Editors.shown(preview), Screens.waitUntil(() -> (trim[0] = shadowOf(preview).getNextStartedActivity()) != null, 10000));
        VideoEditorActivity3 trimmer = Editors.trim(trim[0]);
        // The trimmer runs to completion and finishes itself, which can take up to 30 s.
        assertTrue(Screens.waitUntil(trimmer::isFinishing, 30000));
        assertEquals(VideoEditorActivity3.RESULT_VIDEO, shadowOf(trimmer).getResultCode());
        // The trimmer's own result code and intent are passed back to the preview, which then
        // starts the green-screen editor.
        shadowOf(preview).receiveResult(trim[0], VideoEditorActivity3.RESULT_VIDEO, shadowOf(trimmer).getResultIntent());

        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoGreenSenceEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the template id under "moban_id"; the 0 default would show the extra
        // was missing.
        assertEquals(5018, edit.getIntExtra("moban_id", 0));
        GreenSenceVideoObject video = (GreenSenceVideoObject) edit.getSerializableExtra("extra_key");
        assertTrue(new File(video.getFilePath()).isFile());
        assertTrue(video.getBlurVideoBackground().getPath().endsWith("bg.mp4"));
        VideoGreenSenceEditActivity editor = Editors.open(VideoGreenSenceEditActivity.class, edit);
        RecyclerView colours = editor.findViewById(R.id.green_setting_recycler);
        // Key colours are read from a frame of the clip, so an empty list means the editor could
        // not decode it.
        assertTrue("the key colours picked from the clip", Screens.waitUntil(() -> colours.getAdapter().getItemCount() > 0, 20000));
        Intent result = Editors.export(editor, R.id.mSaveTv, 90000);
        assertTrue(Editors.shown(editor), result != null);
        assertEquals(ExportResultActivity.class.getName(), result.getComponent().getClassName());
        // The exported frame is sampled on a 36 by 64 grid; 32 * 36 + 18 = 1170 reads row 32,
        // column 18, the middle, where the magenta box should land.
        int[] frame = TestMedia.frame(result.getStringExtra("VIDEO_PATH"), 1, 36, 64);
        // A single pixel of the background video gives the colour that has to show through at the
        // frame's corner, frame[0].
        int background = TestMedia.frame(video.getBlurVideoBackground().getPath(), 1, 1, 1)[0];
        assertEquals("the clip's magenta box in the middle", 1, TestMedia.near(new int[]{frame[32 * 36 + 18]}, 0xff00ff));
        assertEquals("its green keyed out", 0, TestMedia.near(frame, 0x00ff00));
        assertEquals("the template's background around it", 1, TestMedia.near(new int[]{frame[0]}, background));
        // The export must keep more than a quarter of the clip's mean sample size, which allows
        // for some loss in mixing or encoding but not for silence.
        assertTrue("the clip's sound", loudness(result.getStringExtra("VIDEO_PATH")) > loudness(clip.getPath()) / 4);
    }

    /** The mean size of the first 2 s of a file's sound (TestMedia.sound); 0 when it has none. */
    private static double loudness(String path) throws Exception {
        // The loudness is the mean absolute value of the first 16000 samples; with 40000 samples
        // only the first 16000 are averaged.
        short[] pcm = TestMedia.sound(path);
        long sum = 0;
        for (int i = 0; i < Math.min(pcm.length, 16000); i++) {
            sum += Math.abs(pcm[i]);
        }
        // Math.max(1, ...) keeps an empty track from dividing by zero: 0 samples give 0 / 1 = 0.0.
        return sum / (double) Math.max(1, Math.min(pcm.length, 16000));
    }
}
