package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.ui.dialog.DialogTextTemplateEdit;
import cn.valmevik.sayingwrod.ui.fragment.VideoTemplateContentEditFragment;
import cn.valmevik.sayingwrod.ui.fragment.VideoTemplateFragement;
import cn.valmevik.sayingwrod.ui.screens.TemplateScreensTest;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The template editor, from the main screen's banner: the gallery's 新年快乐, its "make" action
 * downloads and unpacks the package, two pictures are picked, the editor opens with its panels, a
 * text is typed and a song added, and the save hands on the video to the result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoTemplateEditActivityTest.ProbedRetriever.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the editor draws the picked pictures and the typed text into the files it renders
public class VideoTemplateEditActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * The saved video lasts the template's 6 s (150 frames at 25 fps), shows the red picture in its
     * first half and the blue one in its second, the typed text where the template places it (a
     * band around y 1040 of 1280), and its sound is the song at the volume chosen, the template's
     * music at 0.
     */
    @Test
    public void aTemplateFilledFromTheBannersGallerySavesItsPicturesTextAndMusic() throws Exception {
        Editors.member();
        TestMedia.install();
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Camera");
        dir.mkdirs();
        File red = TestMedia.make(dir, "red.png", "-f lavfi -i color=red:s=360x640 -frames:v 1");
        File blue = TestMedia.make(dir, "blue.png", "-f lavfi -i color=blue:s=360x640 -frames:v 1");
        File song = TestMedia.make(dir, "song.mp3", "-f lavfi -i sine=frequency=1000:duration=8");
        TestMedia.add(red, "image/png", "Camera", 0);
        TestMedia.add(blue, "image/png", "Camera", 0);
        TestMedia.add(song, "audio/mpeg", "Camera", 8000);

        VideoTemplateActivity gallery = TemplateScreensTest.gallery();
        Intent[] next = new Intent[1];
        View[] item = new View[1];
        assertTrue(Screens.waitUntil(() -> (item[0] = galleryItem(gallery, "新年快乐")) != null, 10000));
        item[0].performClick();
        assertTrue(Screens.waitUntil(() -> (next[0] = shadowOf(gallery).getNextStartedActivity()) != null, 5000));
        VideoTemplatePreviewActivity preview = Robolectric.buildActivity(VideoTemplatePreviewActivity.class, next[0]).setup().get();
        next[0] = TemplateScreensTest.make(preview);
        assertEquals(VideoTemplatePickPictureActivity.class.getName(), next[0].getComponent().getClassName());

        VideoTemplatePickPictureActivity pick = Robolectric.buildActivity(VideoTemplatePickPictureActivity.class, next[0]).setup().get();
        RecyclerView pictures = pick.findViewById(R.id.mDataRv);
        assertTrue(Screens.waitUntil(() -> pictures.getChildCount() == 2 && pictures.getChildAt(1).findViewById(R.id.mCoverIv) != null, 10000));
        List<?> listed = ((BaseQuickAdapter<?, ?>) pictures.getAdapter()).getData();
        for (File picked : new File[]{red, blue}) {
            int at = ((VideoTemplateMaterial) listed.get(0)).getPath().equals(picked.getPath()) ? 0 : 1;
            pictures.getChildAt(at).findViewById(R.id.mCoverIv).performClick();
            assertTrue("picked", Screens.waitUntil(() -> pictures.getChildAt(at).findViewById(R.id.tv_import_flag).getVisibility() == View.VISIBLE, 10000));
        }
        pick.findViewById(R.id.mCompletedCountTv).performClick();
        assertTrue(Editors.shown(pick), Screens.waitUntil(() -> (next[0] = shadowOf(pick).getNextStartedActivity()) != null, 10000));
        assertEquals("新年快乐", next[0].getStringExtra(VideoTemplateEditActivity.TEMPLATE_NAME));
        VideoTemplateEditActivity editor = Editors.open(VideoTemplateEditActivity.class, next[0]);
        View cover = editor.findViewById(R.id.mTopViewIv);
        assertTrue("the preview render ends; " + Editors.shown(editor), Screens.waitUntil(() -> cover.getVisibility() == View.GONE, 60000));
        assertEquals("[VideoTemplateContentEditFragment, VideoTemplateContentEditFragment, VideoTemplateMusicEditFragment, VideoTemplateEditFragment]",
                Editors.panels(editor).toString());

        Editors.click(editor, R.id.rb_text);
        Screens.pauseInTime(1000); // a tap well after the last (the list drops fast taps)
        VideoTemplateContentEditFragment texts = (VideoTemplateContentEditFragment) editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoTemplateContentEditFragment).skip(1).findFirst().get(); // the second page: texts
        ((RecyclerView) texts.getView().findViewById(R.id.rl_content)).getChildAt(0).findViewById(R.id.cl_root).performClick();
        Screens.pause(300);
        DialogTextTemplateEdit typing = (DialogTextTemplateEdit) texts.getChildFragmentManager().getFragments().get(0);
        ((EditText) typing.getView().findViewById(R.id.input)).setText("RAIN 2025");
        typing.getView().findViewById(R.id.btn_confirm).performClick();

        Editors.click(editor, R.id.rb_music);
        Editors.click(editor, R.id.btn_change_music);
        shadowOf(editor).getNextStartedActivity(); // the same start as the one for a result, read next
        ShadowActivity.IntentForResult musicPick = shadowOf(editor).getNextStartedActivityForResult();
        SplitScreenSelectMusicActivity music = Editors.song(musicPick.intent, "song.mp3");
        assertTrue(Screens.waitUntil(music::isFinishing, 15000));
        shadowOf(editor).receiveResult(musicPick.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        IndicatorSeekBar songVolume = editor.findViewById(R.id.sb_music);
        drag(songVolume, 0.4f);
        drag(editor.findViewById(R.id.sb_template_music), 0f);

        Editors.member(); // again: the music screens read the account from the server
        String video = Editors.exportToResult(editor).getPath();
        assertEquals("the template's length", 6.0, TestMedia.seconds(video), 0.2);
        int[] first = TestMedia.frame(video, 1.5, 72, 128);
        int[] second = TestMedia.frame(video, 4.5, 72, 128);
        assertTrue("red, then blue: " + TestMedia.near(first, 0xff0000) + ", " + TestMedia.near(second, 0x0000ff),
                TestMedia.near(first, 0xff0000) > 72 * 90 && TestMedia.near(second, 0x0000ff) > 72 * 90);
        assertEquals("RAIN 2025", read(video));
        double volume = songVolume.getProgressFloat() / 100;
        assertTrue("a chosen volume", volume > 0.2 && volume < 0.6);
        assertEquals("the song at its chosen volume", volume, rms(TestMedia.sound(video)) / rms(TestMedia.sound(song.getPath())), 0.05);
    }

    /** The gallery's shown item of this template. */
    private static View galleryItem(VideoTemplateActivity gallery, String title) {
        for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            RecyclerView list = f instanceof VideoTemplateFragement && f.getUserVisibleHint() && f.getView() != null
                    ? f.getView().findViewById(R.id.videotemplate_recycler) : null;
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (Screens.texts(list.getChildAt(i)).contains(title)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Drags a seek bar's thumb from its middle to that fraction of its width. */
    private static void drag(View bar, float to) {
        assertTrue(bar.getWidth() > 0);
        long time = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
    }

    /** The text in the template's text band (600 x 120 at 60, 980) of the frame at 1.5 s, as Debian's tesseract reads it. */
    private static String read(String video) throws Exception {
        File band = File.createTempFile("band", ".png");
        Process crop = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", "1.5", "-i", video, "-frames:v", "1",
                "-vf", "crop=600:120:60:980,format=gray,negate", band.getPath()).start();
        assertEquals(0, crop.waitFor());
        Process ocr = new ProcessBuilder("tesseract", band.getPath(), "stdout", "--psm", "7").start();
        return new String(ocr.getInputStream().readAllBytes()).trim();
    }

    private static double rms(short[] pcm) {
        double sum = 0;
        for (short s : pcm) {
            sum += (double) s * s;
        }
        return Math.sqrt(sum / Math.max(1, pcm.length));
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
