/*
 * Drives the app under Robolectric through the video-edit entry on the home screen, from its
 * material picker into the editor, using a test server that is started once for the class. The
 * first test checks the picker's request and config, picks one clip and waits for two subtitles
 * from the identify action. The second test makes its own media with ffmpeg and picks two clips.
 * It then adds a transition, a background, a text, a 画中画 clip, a song and a sticker, exports, and
 * checks the saved file's length, pixels and tones at chosen times. The private helpers fake
 * scrolling, drawing, touches and picking, and they hand each started screen's result back to the
 * editor by hand.
 */
package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.multitrack.TrackManager;
import cn.valmevik.sayingwrod.multitrack.TrackUtil;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MattingPreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;
import cn.valmevik.sayingwrod.ui.screens.Flow;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Video edit: the main item's material picker (request 263) into the editor, subtitles identified there. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditToolTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so both tests talk to the same server.
        TestServer.start();
    }

    @Test
    public void pickedClipIsEditedAndItsSubtitlesIdentified() throws Exception {
        Tools.device();
        Tools.login();
        MainActivity main = Tools.home();
        ShadowActivity.IntentForResult started = Tools.tapForResult(main, "视频编辑");
        Intent pick = started.intent;
        assertEquals(SelectActivity.class.getName(), pick.getComponent().getClassName());
        // Only the low 16 bits are compared, so bits set above them in the request code do not
        // affect the check against 263.
        assertEquals(263, started.requestCode & 0xffff);
        SelectConfig config = (SelectConfig) pick.getSerializableExtra("EXTRA_KEY_CONFIG");
        // The picker must be opened in the mode whose value is TARGET_VIDEP_CUT, as the constant
        // is named.
        assertEquals(TargetType.TARGET_VIDEP_CUT.getValue(), config.getFromType());

        Tools.media("clip.mp4", 6, false);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, pick).setup().get();
        // "00:06" is the picker's length label for the clip made just above with the 6 passed to
        // Tools.media; it shows once the list has loaded.
        assertTrue(Screens.waitUntil(() -> Tools.shown(select.getWindow().getDecorView()).contains("00:06"), 10000));
        select.findViewById(R.id.mCoverIv).performClick();
        assertTrue(Screens.waitUntil(() -> Tools.shown(select.getWindow().getDecorView()).contains("已选择1段素材"), 5000));
        select.findViewById(R.id.mCompletedCountTv).performClick();
        // Finishing the picker starts the editor through the shadow's started-activity queue, so
        // the test polls that queue rather than a result.
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        Intent edit = shadowOf(select).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());

        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
        View screen = editor.getWindow().getDecorView();
        // "/00:06" is the total-length part of the editor's time label, which means the clip has
        // loaded.
        assertTrue(Screens.waitUntil(() -> Tools.shown(screen).contains("/00:06"), 10000));
        editor.findViewById(R.id.video_edit_tv_text).performClick();
        Tools.click(screen, "识别字幕");
        // Waits up to 60 s for exactly two subtitle events in the editor's video object.
        assertTrue(Screens.waitUntil(() -> editor.getVideoObject().getAddTitleEvents().size() == 2, 60000));
        // Only the first three characters are compared, so any text after the sentence number is
        // ignored.
        assertEquals("第1句", editor.getVideoObject().getAddTitleEvents().get(0).getContent().substring(0, 3));
        assertTrue(Tools.shown(screen).contains("样式"));
    }

    /**
     * Two clips of other shapes (blue 720x960, green 960x720, 5 s each, a 440 Hz tone) picked on the main item's picker; in the
     * editor the 淡入淡出 transition between them, a yellow background picture, a text typed at 0.5 s and dragged, a 画中画 clip
     * (magenta, 1 kHz) at 3.8 s at 40 % volume, a song (300 Hz) at 1 s and a red sticker at 6 s; the saved file is read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text is drawn
    public void twoClipsAreSavedWithTransitionBackgroundTextPipMusicAndSticker() throws Exception {
        Tools.device();
        Tools.login();
        TestMedia.install();
        File dir = new File(App.instance.getExternalFilesDir(null), "testmedia");
        dir.mkdirs();
        // Each `made` call passes its length in ms, which also chooses the media store type; 5000
        // makes a 5 s video.
        String a = made(dir, "a.mp4", "-f lavfi -i color=c=0x0000ff:s=720x960:r=15:d=5 -f lavfi -i sine=frequency=440:d=5 -pix_fmt yuv420p", 5000);
        String b = made(dir, "b.mp4", "-f lavfi -i color=c=0x00ff00:s=960x720:r=15:d=5 -f lavfi -i sine=frequency=440:d=5 -pix_fmt yuv420p", 5000);
        String pip = made(dir, "pip.mp4", "-f lavfi -i color=c=0xff00ff:s=320x240:r=15:d=2 -f lavfi -i sine=frequency=1000:d=2 -pix_fmt yuv420p", 2000);
        made(dir, "song.mp3", "-f lavfi -i sine=frequency=300:d=3", 3000);
        String sticker = made(dir, "sticker.png", "-f lavfi -i color=c=0xff0000:s=200x200 -frames:v 1", 0);
        String background = made(dir, "background.png", "-f lavfi -i color=c=0xffff00:s=300x400 -frames:v 1", 0);

        ShadowActivity.IntentForResult started = Tools.tapForResult(Tools.home(), "视频编辑");
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, started.intent).setup().get();
        tapFile(select, a);
        tapFile(select, b);
        assertTrue(Screens.waitUntil(() -> Tools.shown(select.getWindow().getDecorView()).contains("已选择2段素材"), 5000));
        select.findViewById(R.id.mCompletedCountTv).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        Editors.member();
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        View screen = editor.getWindow().getDecorView();
        View player = editor.findViewById(R.id.video_edit_view);
        // The label reads "/00:10" because the two 5 s clips follow each other; a video width
        // above 0 means the editor has measured the first clip.
        assertTrue("created; " + Tools.shown(screen), Screens.waitInTime(() -> editor.getVideoObject().getVideoWidth() > 0 && Tools.shown(screen).contains("/00:10"), 15000));
        // 720 / 960 = 0.75, which is the blue clip's shape.
        assertEquals("the player has the first clip's shape", 0.75, player.getWidth() / (double) player.getHeight(), 0.01);

        // the transition marker between the clips, where the track draws it
        View track = editor.findViewById(R.id.videoTrack);
        // The track is drawn first because the clip positions used by the touch below are only
        // known after drawing.
        draw(track);
        // A touch with no offset is a tap at the first main clip's showing end, which is the
        // boundary where the transition marker sits.
        touch(track, TrackManager.getInstance().getMainVideoTracks().get(0).showingEnd, track.getHeight() / 2f, 0, 0);
        Tools.click(screen, "淡入淡出");
        // The blend overlaps the two clips, so the label is expected to drop from /00:10 to
        // /00:09.
        assertTrue("blended; " + Tools.shown(screen), Screens.waitInTime(() -> Tools.shown(screen).contains("/00:09"), 20000));
        // The durations are summed in microseconds, the unit that seek also passes to TrackUtil,
        // and the export length is checked against this total.
        long trackUs = 0;
        for (TrackBean clip : TrackManager.getInstance().getMainVideoTracks()) {
            trackUs += clip.duration;
        }

        Editors.click(editor, R.id.video_edit_tv_bg);
        Editors.click(editor, R.id.subedit_cus_free);
        pick(editor, background);
        Editors.click(editor, R.id.subedit_done);

        // The play head is placed at 0.5 s so that the new text starts there.
        seek(editor, 500);
        Editors.click(editor, R.id.video_edit_tv_text);
        Tools.click(screen, "新建文本");
        ((EditText) editor.findViewById(R.id.edit_text)).setText("文字");
        Editors.click(editor, R.id.subedit_done);
        // The text is assumed to be the container's first child.
        TextStickerView<?> text = (TextStickerView<?>) ((ViewGroup) editor.findViewById(R.id.subtitle_edit_videocontainer)).getChildAt(0);
        draw(text);
        // The drag starts at the text's centre and moves a quarter of the view's width and height
        // toward the top-left, so a centre near 0.5 ends near 0.25.
        touch(text, text.getCenter().x, text.getCenter().y, -text.getWidth() / 4f, -text.getHeight() / 4f);
        PointF place = new PointF(text.getCenter().x / text.getWidth(), text.getCenter().y / text.getHeight());
        assertTrue("dragged to " + place, place.x < 0.3 && place.y < 0.4);

        seek(editor, 3800);
        Editors.click(editor, R.id.video_edit_tv_pip);
        Tools.click(screen, "新增画中画");
        pick(editor, pip);
        Tools.click(screen, "音量");
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_volume)).setProgress(40);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_volume).performClick();

        seek(editor, 1000);
        Editors.click(editor, R.id.video_edit_tv_music);
        Tools.click(screen, "添加音乐");
        ShadowActivity.IntentForResult musicStart = latest(editor);
        SplitScreenSelectMusicActivity music = Editors.song(musicStart.intent, "song.mp3");
        // Robolectric does not return results between activities, so the music screen's result
        // code and intent are handed to the editor here.
        shadowOf(editor).receiveResult(musicStart.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());

        seek(editor, 6000);
        Editors.click(editor, R.id.video_edit_tv_pic);
        Tools.click(screen, "新增贴纸");
        Editors.click(editor, R.id.subedit_cus_free);
        pick(editor, sticker);
        pick(editor, sticker); // the picture's preview (no cut-out asked for) hands the picture on
        // Waits until each of the three lists holds exactly one entry: one sticker, one song and
        // one 画中画 clip.
        assertTrue(Screens.waitInTime(() -> editor.getVideoObject().getChartletPath().size() == 1
                && editor.getVideoObject().getMusicPath().size() == 1 && editor.getVideoObject().getVideoMatterPath().size() == 1, 10000));

        String out = Editors.exportToResult(editor).getPath();
        assertEquals("the length follows the track", trackUs / 1e6, TestMedia.seconds(out), 0.1);
        // left of the middle, inside the second clip's picture; the top-left corner, in the bars around it
        int[] before = TestMedia.frame(out, 3.5, 54, 72), blend = TestMedia.frame(out, 4.5, 54, 72), after = TestMedia.frame(out, 5.5, 54, 72);
        // At 54x72, index 36 * 54 + 8 is row 36 (the middle) and column 8, which is left of the
        // centre.
        assertEquals("the first clip before the blend", 1, TestMedia.near(new int[]{before[36 * 54 + 8]}, 0x0000ff));
        // 0x008080 is about half of 0x0000ff plus half of 0x00ff00, because 0xff / 2 is close to
        // 0x80 in each channel.
        assertEquals("half of each in the blend", 1, TestMedia.near(new int[]{blend[36 * 54 + 8]}, 0x008080));
        assertEquals("the second clip after it", 1, TestMedia.near(new int[]{after[36 * 54 + 8]}, 0x00ff00));
        // Index 0 is the top-left pixel of the frame at 5.5 s.
        assertEquals("the background picture in the bars", 1, TestMedia.near(new int[]{after[0]}, 0xffff00));

        // The result is read below as a count of white pixels followed by their place across and
        // down, found in a full-size 540x720 frame at 2 s.
        float[] shown = TestMedia.spot(TestMedia.frame(out, 2, 540, 720), 540, 0xffffff, true);
        assertTrue("the text in its span", shown[0] > 500);
        // Each position may be off by up to 20 pixels from where the drag left the text.
        assertEquals("the text's place across", 540 * place.x, shown[1], 20);
        assertEquals("the text's place down", 720 * place.y, shown[2], 20);
        assertEquals("no text before its span", 0, TestMedia.near(TestMedia.frame(out, 0.2, 54, 72), 0xffffff));
        // At 3.8 s the text is expected to be gone, so its span must end before that time.
        assertEquals("nor after it", 0, TestMedia.near(TestMedia.frame(out, 3.8, 54, 72), 0xffffff));

        // Column 27 is the middle of the frame. At 5.5 s the 2 s 画中画 clip that started at 3.8 s is
        // still inside its span, which runs to 5.8 s.
        assertEquals("the 画中画 clip in its span", 1, TestMedia.near(new int[]{after[36 * 54 + 27]}, 0xff00ff));
        // The sticker was added at 6 s, so the frame at 7 s must show it.
        assertEquals("the sticker in its span", 1, TestMedia.near(new int[]{TestMedia.frame(out, 7, 54, 72)[36 * 54 + 27]}, 0xff0000));
        assertEquals("no sticker before it", 0, TestMedia.near(before, 0xff0000));

        short[] sound = TestMedia.sound(out), pipSound = TestMedia.sound(pip);
        // 4.5 s is 0.7 s into the 画中画 clip. Its 1 kHz strength must be 0.4 times that of its own
        // file, within 5 % of the file's strength.
        assertEquals("the 画中画 clip's sound at its volume", 0.4 * TestMedia.tone(pipSound, 0.5, 0.25, 1000), TestMedia.tone(sound, 4.5, 0.25, 1000), 0.05 * TestMedia.tone(pipSound, 0.5, 0.25, 1000));
        // At 3 s the 画中画 clip has not started yet, since it starts at 3.8 s.
        assertTrue("not before its span", TestMedia.tone(sound, 3, 0.25, 1000) < 0.01 * TestMedia.tone(pipSound, 0.5, 0.25, 1000));
        // 6.5 s falls after the clip ends at 3.8 + 2 = 5.8 s.
        assertTrue("nor after it", TestMedia.tone(sound, 6.5, 0.25, 1000) < 0.01 * TestMedia.tone(pipSound, 0.5, 0.25, 1000));
        // At 2 s the 300 Hz song must reach 30 % of the clips' 440 Hz tone. At 0.5 s, before the
        // song starts at 1 s, it must be under 1 % of its own strength at 2 s.
        assertTrue("the song from 1 s", TestMedia.tone(sound, 2, 0.25, 300) > 0.3 * TestMedia.tone(sound, 2, 0.25, 440) && TestMedia.tone(sound, 0.5, 0.25, 300) < 0.01 * TestMedia.tone(sound, 2, 0.25, 300));
    }

    /** A file made by ffmpeg and listed in the media store (a picture when it lasts 0 ms). */
    private static String made(File dir, String name, String input, long ms) throws Exception {
        File file = TestMedia.make(dir, name, input);
        // The type follows from the length and the name: 0 ms gives image/png, "song.mp3" gives
        // audio/mpeg and anything else video/mp4.
        TestMedia.add(file, ms == 0 ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", "test", ms);
        return file.getPath();
    }

    /** Scrolls the track so that the play head stands at that time. */
    private static void seek(VideoEditActivity editor, long ms) {
        ((View) editor.findViewById(R.id.trackScrollView)).scrollTo(TrackUtil.getInstance().getDurationWidth(ms * 1000), 0);
        // Gives the app time to handle the scroll before the next step uses the play head.
        Screens.pause(100);
    }

    /** Draws the view as the screen shows it (its parts find where they are as they draw). */
    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger down at (x, y), moved by (dx, dy) in steps, and up. */
    private static void touch(View view, float x, float y, float dx, float dy) {
        // All events share the down time t, so the view sees them as one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart each add a tenth of the offset; with dx and dy both 0 the gesture
        // is a plain tap.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // The finger lifts at t + 120 ms, at the final point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Screens.pauseInTime(300);
    }

    /** The screen the activity started last (for a result), once it has started one. */
    private static ShadowActivity.IntentForResult latest(Activity activity) {
        // The result of the wait is not checked, so after 5 s the lookup goes ahead whether or not
        // a screen was started.
        Screens.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 5000);
        return Flow.lastForResult(activity);
    }

    /** On the picker the editor opened last: taps the file (or done, on a preview), completes and hands the result back. */
    private static void pick(Activity editor, String path) {
        ShadowActivity.IntentForResult started = latest(editor);
        Activity picker = Features.open(started.intent);
        // A preview screen has no list, so it is confirmed with its done button instead.
        if (picker instanceof MattingPreviewActivity) {
            picker.findViewById(R.id.done).performClick();
        } else {
            tapFile(picker, path);
        }
        View done = picker.findViewById(R.id.mCompletedCountTv);
        // The completion button is clicked only if the tap did not already finish the picker and
        // the screen has such a button.
        if (!picker.isFinishing() && done != null) {
            Screens.waitUntil(() -> Tools.shown(picker.getWindow().getDecorView()).contains("已选择1段素材"), 5000);
            done.performClick();
        }
        // On failure the message names the picker and lists what it shows.
        assertTrue(started.intent.getComponent().getShortClassName() + " closed; " + Tools.shown(picker.getWindow().getDecorView()), Screens.waitUntil(picker::isFinishing, 10000));
        shadowOf(editor).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.pauseInTime(300);
    }

    /** Taps the item of the picker's lists that shows this file (its cover, where it has one). */
    private static void tapFile(Activity picker, String path) {
        // A one-element array lets the lambda store the item it found.
        View[] item = new View[1];
        // The search repeats until an item is found or 10 s pass, so a list that is still loading,
        // or a holder that is not yet bound, is simply retried.
        assertTrue("listed: " + path, Screens.waitInTime(() -> (item[0] = listed(picker.getWindow().getDecorView(), path)) != null, 10000));
        View cover = item[0].findViewById(R.id.mCoverIv);
        (cover != null ? cover : item[0]).performClick();
        Screens.pause(300);
    }

    private static View listed(View root, String path) {
        // Only shown lists backed by a BaseQuickAdapter are searched by their data.
        if (root instanceof RecyclerView && root.isShown() && ((RecyclerView) root).getAdapter() instanceof BaseQuickAdapter) {
            RecyclerView list = (RecyclerView) root;
            List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                try {
                    // Each data item is asked for getPath by reflection, and the result is
                    // compared with the wanted path.
                    if (path.equals(data.get(i).getClass().getMethod("getPath").invoke(data.get(i)))) {
                        // Scrolling to the match and idling the main looper for 50 ms lets a
                        // holder be bound at that position.
                        list.scrollToPosition(i);
                        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                        // An unbound holder gives null here, and the caller's wait then tries
                        // again.
                        return holder == null ? null : holder.itemView;
                    }
                } catch (ReflectiveOperationException e) {
                    // An item without getPath stops the search of this list's data, and the search
                    // goes on into the children below.
                    break;
                }
            }
        }
        // The search goes depth-first through the child views and returns the first match.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = listed(((ViewGroup) root).getChildAt(i), path);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
