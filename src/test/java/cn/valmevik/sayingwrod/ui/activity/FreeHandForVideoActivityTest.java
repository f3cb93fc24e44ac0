/*
 * Drives the hand-drawn video editor the way a user would, from the main screen's item through the
 * picker and the trimmer. It checks the panels each toolbar button shows, then sets a title, a
 * picture at 1.7 s and a song. It then compares frames and sound of the exported file with the
 * source clip. Each step depends on the one before: the editor's live video object (shown) is read
 * after every edit. changed() measures how two frames differ within a band of rows.
 */
package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The hand-drawn video editor from the main screen's item: its panels, and an export that holds the title, the sentences and a picture at their times and a chosen song at its volume (text is drawn: native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeHandForVideoActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTheMainScreenAndExportsWhatItShows() throws Exception {
        // A member account, so that export passes the save check later.
        Editors.member();
        MainActivity main = Tools.home();
        // The item's chooser offers kinds of media; "视频及音频" starts the video picker, and the
        // picker's request code is carried as an extra.
        Tools.item(main, "手绘视频").performClick();
        Tools.choose(main, "视频及音频");
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(513, pick.getIntExtra("requestCode", 0));
        File dir = new File(main.getCacheDir(), "media");
        dir.mkdirs();
        // A flat grey clip with a 440 Hz tone, so drawn text shows as changed pixels and the
        // song's 1000 Hz tone can be told apart in the sound.
        File clip = TestMedia.make(dir, "freehand.mp4", "-f lavfi -i color=c=0x404040:s=320x240:r=15:d=4 -f lavfi -i sine=frequency=440:duration=4 -pix_fmt yuv420p");
        File picture = TestMedia.make(dir, "magenta.png", "-f lavfi -i color=magenta:s=64x64 -frames:v 1");
        // The media store must know both files before the pickers query it.
        TestMedia.install();
        TestMedia.add(clip, "video/mp4", "test", 4000);
        TestMedia.add(picture, "image/png", "test", 0);
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, pick).setup().get();
        RecyclerView list = select.findViewById(R.id.video_select_list);
        assertTrue(Screens.waitUntil(() -> Screens.texts(list).contains("freehand.mp4"), 10000));
        list.getChildAt(0).performClick();
        // On a timeout the failure message lists the picker's texts, its dialogs and its last
        // toast.
        assertTrue(Screens.texts(list) + Editors.shown(select), Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 30000));
        VideoEditorActivity3 trimmer = Editors.trim(shadowOf(select).getNextStartedActivity());
        // The trimmer works in the background, hence the long wait before it starts the editor.
        assertTrue(Screens.waitUntil(() -> shadowOf(trimmer).peekNextStartedActivity() != null, 60000));
        Intent intent = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(FreeHandForVideoActivity.class.getName(), intent.getComponent().getClassName());
        FreeHandForVideoActivity editor = Editors.open(FreeHandForVideoActivity.class, intent);

        // Each button's panel list is in the order of its pager's pages, and every page must have
        // made its view.
        assertEquals("[BgContainerFragment, ScreenRatioFragment, GifBgFragment, MV3DFragment, ConfigAdapterFragment, HotPicBgFragment, PicBgFragment]",
                Editors.panels(editor, R.id.tv_freehand_video_bg).toString());
        assertEquals("[ConfigAdapterFragment, ConfigAdapterFragment]",
                Editors.panels(editor, R.id.tv_freehand_video_gesture).toString());
        assertEquals("[AddSubFragment, SubTextStyleFragment, SubTextColorFragment, SubTextEffectFragment, AnimFragment, ConfigAdapterFragment]",
                Editors.panels(editor, R.id.tv_freehand_video_subtitle).toString());
        // a title typed from the start, a custom picture added at 1.7 s
        assertEquals("[InputFragment, TitleTextFragment, LyricsFontFragment, TitleStrokeFragment, TitleShadowFragment]",
                Editors.panels(editor, R.id.tv_freehand_video_text).toString());
        ((ViewPager) editor.findViewById(R.id.subedit_vp)).setCurrentItem(0);
        // The input page's view may not exist yet right after the pager is turned back to page 0.
        Screens.waitUntil(() -> editor.findViewById(R.id.fragment_input_ed) != null, 1000);
        ((EditText) editor.findViewById(R.id.fragment_input_ed)).setText("手绘标题");
        // The live object the editor edits; the assertions below read it after each step.
        FreehandEditVideoObject shown = (FreehandEditVideoObject) editor.getVideoObject();
        Editors.click(editor, R.id.fragment_input_done);
        // The picture is added at the playhead, so this seek sets its start time (checked as 1700
        // below).
        editor.seekTo(1700);
        Editors.click(editor, R.id.tv_freehand_video_img);
        Editors.click(editor, R.id.subedit_cus_charlet);
        // The same start is also queued as a plain started activity; taking it keeps that queue
        // empty for later waits.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, request.intent).setup().get();
        RecyclerView images = picker.findViewById(R.id.image_select_list);
        assertTrue(Screens.waitUntil(() -> images.findViewHolderForAdapterPosition(0) != null, 10000));
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Screens.waitUntil(picker::isFinishing, 10000));
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The picture is placed after the result arrives, so the test waits until exactly one
        // freehand event exists.
        assertTrue(Editors.shown(editor), Screens.waitUntil(() -> shown.getFreehandEvents().size() == 1, 5000));
        AddTitleEvent placed = shown.getFreehandEvents().get(0);
        assertEquals(1700, placed.getStartTime());
        AddTitleEvent title = shown.getAddTitleEvents().get(0);
        assertEquals("手绘标题", title.getContent());
        assertFalse(shown.getSentenceList().get(0).getContent().isEmpty());

        // 音乐: a song of the user's, which the panel gives half its volume
        assertEquals("[VolumeLineFragment]", Editors.panels(editor, R.id.tv_freehand_video_music).toString());
        Editors.click(editor, R.id.btn_add_bg);
        ShadowActivity.IntentForResult pickMusic = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        // The music button must ask for the song with request code 264.
        assertEquals(264, pickMusic.requestCode);
        ScreenSongBean song = new ScreenSongBean();
        song.setName("手绘音乐");
        song.setLocalPath(TestMedia.make(dir, "music.mp3", "-f lavfi -i sine=frequency=1000:duration=4").getPath());
        song.setDuration(4000);
        // The picker's answer is faked: a ScreenSongBean under "musicData", pointing at a
        // generated 1000 Hz file.
        shadowOf(editor).receiveResult(pickMusic.intent, Activity.RESULT_OK, new Intent().putExtra("musicData", song));
        Editors.click(editor, R.id.subedit_done);
        // A song added through this panel starts at half volume.
        assertEquals(0.5f, shown.getBgMusicVolume(), 0f);

        // saved (as a member): at 1.2 s the title and the sentence differ from the clip where the editor shows them, the top stays the clip's and
        // the picture is not there yet; at 3 s the picture's colour is where it was placed
        Editors.member();
        // Waits up to 90 s for the result page and takes the file path it was started with.
        File exported = Editors.exportToResult(editor);
        int w = (int) shown.getExportWidth();
        int h = (int) shown.getExportHeight();
        float scale = shown.getExportScale();
        // Both frames are scaled to the export's size, so pixel (x, y) means the same spot in
        // each.
        int[] out = TestMedia.frame(exported.getPath(), 1.2, w, h);
        int[] in = TestMedia.frame(clip.getPath(), 1.2, w, h);
        // Editor coordinates times the export scale give export pixels.
        int titleY = (int) (title.getCenter().y * scale);
        int subY = (int) (shown.getSubCenter().y * scale);
        // With h = 240 the title band is ±10 rows; more than w changed pixels means at least a
        // full row's worth differs.
        assertTrue("the title's band differs", changed(out, in, w, titleY - h / 24, titleY + h / 24) > w);
        assertTrue("the sentence's band differs", changed(out, in, w, subY - h / 12, subY + h / 12) > w);
        // Less than 1% of the whole frame may differ in the top quarter.
        assertTrue("the top quarter is the clip's", changed(out, in, w, 0, h / 4) < w * h / 100);
        assertEquals("no picture before 1.7 s", 0, TestMedia.near(out, 0xff00ff));
        // At 3 s, past the picture's 1.7 s start, the magenta must cover more than 5% of the
        // frame.
        out = TestMedia.frame(exported.getPath(), 3.0, w, h);
        assertTrue("the picture at 3 s", TestMedia.near(out, 0xff00ff) > w * h / 20);
        // Bounding box of the magenta pixels. It starts inverted (left = w, right = 0), so any
        // found pixel narrows it. The assertion above guarantees at least one.
        int left = w, top = h, right = 0, bottom = 0;
        for (int i = 0; i < out.length; i++) {
            // Index i maps to column i % w and row i / w; for w = 320, i = 650 is column 10, row
            // 2.
            if (TestMedia.near(new int[]{out[i]}, 0xff00ff) == 1) {
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
                top = Math.min(top, i / w);
                bottom = Math.max(bottom, i / w);
            }
        }
        // The box centre must lie within 5% of the frame size of where the picture was placed.
        assertEquals("the picture's centre across where it was placed", placed.getCenter().x * scale, (left + right) / 2f, w / 20f);
        assertEquals("the picture's centre down where it was placed", placed.getCenter().y * scale, (top + bottom) / 2f, h / 20f);
        // The song's 1000 Hz level in the export, divided by its level in the song file alone,
        // should be 0.5 ± 0.1.
        assertEquals("the music in the sound at its volume", 0.5, TestMedia.tone(TestMedia.sound(exported.getPath()), 0, 1e9, 1000) / TestMedia.tone(TestMedia.sound(song.getLocalPath()), 0, 1e9, 1000), 0.1);
    }

    /** How many pixels of the rows from top to bottom differ clearly between the two pictures (w wide). */
    private static int changed(int[] a, int[] b, int w, int top, int bottom) {
        // The row range is clamped to 0 and to the rows in a; b must be at least as long as a.
        int n = 0;
        for (int y = Math.max(0, top); y < Math.min(bottom, a.length / w); y++) {
            for (int x = 0; x < w; x++) {
                int p = a[y * w + x];
                int q = b[y * w + x];
                // A pixel counts when its summed channel differences exceed 120. Grey 0x404040
                // against white gives 191 × 3 = 573, which counts; a difference of 30 in each
                // channel (90) does not.
                if (Math.abs((p >> 16 & 0xff) - (q >> 16 & 0xff)) + Math.abs((p >> 8 & 0xff) - (q >> 8 & 0xff)) + Math.abs((p & 0xff) - (q & 0xff)) > 120) {
                    n++;
                }
            }
        }
        return n;
    }
}
