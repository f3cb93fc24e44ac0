/*
 * Exercises tools that work on the user's own media or text. Media files are made for the run and
 * put where the pickers list them, and each picker's result is handed back to the screen that
 * asked with receiveResult. Outputs are checked by content: frames as channel values compared by
 * mean difference, and sounds by relative root-mean-square difference. Each test gets a fresh
 * device, login and home screen, and the server starts once for the class.
 */
package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.ProhibitedWordDetectionActivity;
import cn.valmevik.sayingwrod.ui.activity.QRCodeCreateActivity;
import cn.valmevik.sayingwrod.ui.activity.SpleeterActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoAntiCarryingActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogExportVip;
import cn.valmevik.sayingwrod.ui.fragment.VideoAntiCarryingFragment;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;

import com.jaygoo.widget.RangeSeekBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Tools on the user's media and words: music for a music video, anti-carrying, voice separation, word detection, QR codes. */
@RunWith(RobolectricTestRunner.class)
public class MediaToolsTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private MainActivity main;

    @Before
    public void home() {
        Tools.device();
        Tools.login();
        // main is where each item tap starts from and, in the voice-separation helper, the screen
        // that receives the picker's result.
        main = Tools.home();
    }

    @Test
    public void localSongCutForAMusicVideo() throws Exception {
        // The song is made before the item is tapped, so the music picker already lists it.
        Tools.media("song.mp3", 8, true);
        ShadowActivity.IntentForResult started = Tools.tapForResult(main, "音乐视频");
        // Only the low 16 bits are compared, since androidx may put a fragment's request index in
        // the bits above them.
        assertEquals(262, started.requestCode & 0xffff);
        SplitScreenSelectMusicActivity music = Editors.song(started.intent, "song.mp3");
        // Picking the song in the music screen must start another screen, and that screen must be
        // SubMusicActivity.
        assertTrue(Screens.waitUntil(() -> shadowOf(music).peekNextStartedActivity() != null, 15000));
        assertEquals(SubMusicActivity.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
    }

    /** 防搬运 on a picked clip, twice: each result's frame looks like the source's (no flat colour), the two differ; saving is for members. */
    @Test
    public void antiCarryingRemakesAPickedVideoAndItsSaveIsForMembers() throws Exception {
        Intent open = Tools.tap(main, "防搬运");
        VideoAntiCarryingActivity anti = Robolectric.buildActivity(VideoAntiCarryingActivity.class, open).setup().get();
        ((ViewPager) anti.findViewById(R.id.anti_carrying_view_pager)).setCurrentItem(1);
        Screens.pause(500);
        View local = null;
        for (Fragment f : anti.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoAntiCarryingFragment && f.getView() != null
                    && f.getView().findViewById(R.id.local_select_video_layout).getVisibility() == View.VISIBLE) {
                local = f.getView();
            }
        }
        File clip = Tools.media("clip.mp4", 4, false);
        // The source's frame is taken once and compared with both results.
        int[] source = frame(clip.getPath());
        int[][] results = new int[2][];
        // Two runs on the same clip are needed to show that the remake is not the same each time.
        for (int run = 0; run < 2; run++) {
            local.findViewById(R.id.local_select_video_layout).performClick();
            // Tapping the local-select layout starts the video picker for a result, which is taken
            // off the started list here.
            ShadowActivity.IntentForResult pick = shadowOf(anti).getNextStartedActivityForResult();
            assertEquals(VideoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
            VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, pick.intent).setup().get();
            View list = select.findViewById(R.id.video_select_list);
            assertTrue(Screens.waitUntil(() -> Tools.shown(list).contains("clip.mp4"), 10000));
            Tools.click(list, "clip.mp4");
            assertTrue(Screens.waitUntil(select::isFinishing, 10000));
            // The picker's result code and data go back to the anti-carrying screen as the system
            // would deliver them.
            shadowOf(anti).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
            View screen = local;
            assertTrue(Screens.waitUntil(() -> Tools.shown(screen).contains("原MD5："), 10000));
            local.findViewById(R.id.anti_carrying_btn).performClick();
            // 新MD5： shows once the remake is done; the 60 s ceiling covers the remake itself.
            assertTrue(Screens.waitUntil(() -> Tools.shown(screen).contains("新MD5："), 60000));
            Screens.pause(600);
            local.findViewById(R.id.anti_carrying_cover_im).performClick();
            // Tapping the cover starts a screen whose path extra is the remade video, and that
            // video's frame at 1 s is read.
            int[] result = results[run] = frame(shadowOf(anti).getNextStartedActivity().getStringExtra("path"));
            // A single flat colour gives a spread of 0; more than 150 means the frame still has
            // strong contrast.
            int spread = java.util.Arrays.stream(result).max().getAsInt() - java.util.Arrays.stream(result).min().getAsInt();
            assertTrue("the result's frame is no flat colour, spread " + spread, spread > 150);
            // A mean difference under 20 per channel value, out of 255, allows the remake's small
            // changes but not a different picture.
            assertTrue("the result's frame looks like the source's, mean difference " + difference(source, result), difference(source, result) < 20);
            Screens.pause(300);
            if (run == 0) {
                // Clearing only after the first run lets the second run pick again on an empty
                // screen. It also leaves the second result in place for the button tap after the
                // loop.
                local.findViewById(R.id.anti_carrying_clear_btn).performClick();
                Screens.pause(300);
            }
        }
        // The two remakes of the same clip must not be identical in every value.
        assertTrue("two runs differ by " + difference(results[0], results[1]), difference(results[0], results[1]) > 0);
        // With a result shown, a tap on this button leads to the member dialog, which is then
        // closed.
        local.findViewById(R.id.anti_carrying_btn).performClick();
        assertTrue(Screens.waitUntil(() -> Tools.showsDialog(anti, DialogExportVip.class), 10000));
        Tools.closeMemberDialog(anti);
    }

    /** 人声分离 on a picked clip with no sound: 加载失败 on opening and on 保存, and no result opens. On a clip with sound (a
     *  1000 Hz voice-band tone over a 196 Hz tone): two different tracks no longer than the clip; saved with the voice bar
     *  at 0 the sound is the background track, with both bars up it is not. */
    @Test
    @Config(shadows = TestMedia.Retriever.class)
    public void voiceSeparationMakesTwoTracksAndSavesTheirMix() throws Exception {
        // The test media store is installed before the helper adds clips to it.
        TestMedia.install();
        // This clip has a video stream only, so loading its sound fails.
        SpleeterActivity silent = spleeter("silent.mp4", "-f lavfi -i testsrc=size=320x240:rate=15:duration=3 -c:v libx264 -pix_fmt yuv420p");
        assertTrue(Screens.waitUntil(() -> ShadowToast.showedToast("加载失败"), 20000));
        // The toast record is reset, so the second wait sees only a toast from the save tap.
        ShadowToast.reset();
        Tools.click(silent.getWindow().getDecorView(), "保存");
        assertTrue(Screens.waitUntil(() -> ShadowToast.showedToast("加载失败"), 20000));
        // A failed save starts no result screen.
        assertNull(shadowOf(silent).getNextStartedActivity());

        // One video stream plus one audio stream, mixed by amix from a 1000 Hz and a 196 Hz sine,
        // so there is something for the separation to split.
        SpleeterActivity spleeter = spleeter("voice.mp4", "-f lavfi -i testsrc=size=320x240:rate=15:duration=3 "
                + "-f lavfi -i sine=frequency=1000:duration=3 -f lavfi -i sine=frequency=196:duration=3 -filter_complex [1:a][2:a]amix=inputs=2[a] "
                + "-map 0:v -map [a] -c:v libx264 -pix_fmt yuv420p");
        SpleeterBean bean = (SpleeterBean) spleeter.getVideoObject();
        // The wait ends only when the voice path is set and the background file has bytes, so both
        // tracks are ready to read.
        assertTrue(Screens.waitUntil(() -> bean.getHumanPath() != null && new File(bean.getBackgroundPath()).length() > 0, 20000));
        short[] source = TestMedia.sound(bean.getFilePath()), human = TestMedia.sound(bean.getHumanPath()), background = TestMedia.sound(bean.getBackgroundPath());
        assertTrue(human.length + " and " + background.length + " samples from " + source.length, human.length <= source.length && background.length <= source.length);
        // A relative difference above 0.5 means the two tracks are far from copies of each other.
        assertTrue("the tracks differ by " + difference(human, background), difference(human, background) > 0.5);
        double[] mix = new double[2];
        for (int run = 0; run < 2; run++) {
            ((RangeSeekBar) spleeter.findViewById(R.id.sb_human)).setProgress(run);
            Tools.click(spleeter.getWindow().getDecorView(), "保存");
            assertTrue(Screens.waitUntil(() -> shadowOf(spleeter).peekNextStartedActivity() != null, 20000));
            Intent result = shadowOf(spleeter).getNextStartedActivity();
            assertEquals(ExportResultActivity.class.getName(), result.getComponent().getClassName());
            mix[run] = difference(TestMedia.sound(result.getStringExtra("VIDEO_PATH")), background);
        }
        // Under 0.15 the saved sound is close to the background track alone; above 0.5, in the
        // next check, the voice clearly adds to it.
        assertTrue("voice bar at 0: the saved sound differs from the background track by " + mix[0], mix[0] < 0.15);
        assertTrue("both bars up: the saved sound differs from the background track by " + mix[1], mix[1] > 0.5);
    }

    /** 人声分离 from the main screen's item on a clip made for the run (listed in the store), picked in the video picker. */
    private SpleeterActivity spleeter(String name, String ffmpegInput) throws Exception {
        // The item is tapped for a result before the clip is made; the picker is then built from
        // that request's intent.
        ShadowActivity.IntentForResult pick = Tools.tapForResult(main, "人声分离");
        TestMedia.add(TestMedia.make(App.instance.getExternalFilesDir(null), name, ffmpegInput), "video/mp4", "test", 3000);
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, pick.intent).setup().get();
        Tools.click(select.findViewById(R.id.video_select_list), name);
        assertTrue(Screens.waitUntil(select::isFinishing, 10000));
        // The picker's result goes back to main, which then starts the voice-separation screen.
        shadowOf(main).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(Screens.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        return Robolectric.buildActivity(SpleeterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The root-mean-square difference of two sounds, relative to the second one's. */
    private static double difference(short[] a, short[] b) {
        double diff = 0, base = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            // Sums run only over the shorter sound's length and are kept in double, so adding
            // squares of many samples can't overflow. Example: b all 1000 and a all 0 give diff
            // equal to base and a result of 1.0; a sound equal to b gives 0.
            diff += (a[i] - b[i]) * (double) (a[i] - b[i]);
            base += b[i] * (double) b[i];
        }
        // If b is silent over the overlap, base is 0 and the result is NaN or infinite.
        return Math.sqrt(diff / base);
    }

    /** The RGB values of the video's frame at 1 s, shrunk to 16x12 (TestMedia.frame), channel by channel. */
    private static int[] frame(String video) throws Exception {
        int[] pixels = TestMedia.frame(video, 1, 16, 12);
        int[] values = new int[pixels.length * 3];
        for (int i = 0; i < values.length; i++) {
            // Each pixel gives three values. The shift is 16 for i % 3 == 0, 8 for 1 and 0 for 2,
            // and >> binds before &, so the values are red, green, then blue. Example: pixel
            // 0x3070e0 gives 0x30, 0x70 and 0xe0.
            values[i] = pixels[i / 3] >> (16 - 8 * (i % 3)) & 0xff;
        }
        return values;
    }

    /** The mean difference of two frames' values. */
    private static double difference(int[] a, int[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            // b must be at least as long as a, as two frames of one size are; the sum is divided
            // by a's length to give a mean per value.
            sum += Math.abs(a[i] - b[i]);
        }
        return sum / a.length;
    }

    @Test
    public void wordDetectionIsForMembers() {
        Intent open = Tools.tap(main, "违禁词检测");
        ProhibitedWordDetectionActivity words = Robolectric.buildActivity(ProhibitedWordDetectionActivity.class, open).setup().get();
        ((EditText) words.findViewById(R.id.word_detection_et)).setText("全网最好的产品");
        words.findViewById(R.id.word_detection_start_tv).performClick();
        assertTrue(Screens.waitUntil(() -> Tools.showsDialog(words, DialogExportVip.class), 10000));
        // The member dialog shows instead of a result, so the result text stays empty.
        assertEquals("", Tools.shown(words.findViewById(R.id.word_detection_result_tv)));
        Tools.closeMemberDialog(words);
    }

    @Test
    public void qrCodeIsForMembers() {
        Intent open = Tools.tap(main, "二维码生成");
        QRCodeCreateActivity qr = Robolectric.buildActivity(QRCodeCreateActivity.class, open).setup().get();
        ((EditText) qr.findViewById(R.id.qrcode_create_text_et)).setText("https://example.org");
        qr.findViewById(R.id.qrcode_create_text_create_tv).performClick();
        assertTrue(Screens.waitUntil(() -> Tools.showsDialog(qr, DialogExportVip.class), 10000));
        // No screen may have been started by the create tap; the expression is 0 only when none
        // was.
        assertEquals(0, shadowOf(qr).getNextStartedActivity() == null ? 0 : 1);
        Tools.closeMemberDialog(qr);
    }
}
