package cn.valmevik.sayingwrod.view.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.multitrack.TrackManager;
import cn.valmevik.sayingwrod.multitrack.bean.InitialTrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;
import cn.valmevik.sayingwrod.view.bean.ChartletControlableEvent;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.CommomTextTouchBehaviorNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The editors' timeline (SeekBarSubtitleView, 15 ms a pixel): the playhead's time and the
 *  subtitle under it, and the limits of dragging a subtitle's or a sticker's ends; and the rows
 *  of the video editor's multitrack timeline (TrackManager); the music editor's sticker block
 *  (SeekBarAudioThumbnialSubView); a subtitle block's long press (DragSubtitleView); and
 *  SubTitleAnimView's queue, started, paused and stopped. */
@RunWith(RobolectricTestRunner.class)
public class TimelineRulesTest {

    private SentenceText matched;
    private long progress = -1;

    /** A 10 s timeline, 1080x160, holding the given subtitles. */
    private SeekBarSubtitleView<SentenceText> timeline(List<SentenceText> subtitles) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SeekBarSubtitleView<SentenceText> view = new SeekBarSubtitleView<>(activity);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        view.initFrame("/missing.mp4", 10000, subtitles, true);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 160);
        view.setSeekBarProgresListener(new SeekBarSubtitleView.SeekBarProgresListener<SentenceText>() {
            @Override
            public void progress(SentenceText matchSubtitle, long time, boolean isDragByUser) {
                matched = matchSubtitle;
                progress = time;
            }

            @Override
            public void onTouchStart() {
            }

            @Override
            public void onTouchEnd() {
            }

            @Override
            public void touchDragSubtitleView() {
            }
        });
        return view;
    }

    /** Moving the playhead to a time reports that time (rounded up to the next pixel) and the
     *  subtitle whose span holds it; between subtitles none. */
    @Test
    public void playheadReportsItsTimeAndTheSubtitleUnderIt() {
        List<SentenceText> subtitles = new ArrayList<>(Arrays.asList(new SentenceText("一", 1000, 2500), new SentenceText("二", 3000, 4000)));
        SeekBarSubtitleView<SentenceText> view = timeline(subtitles);

        view.scrollToPosition(1000);
        assertEquals(1005, progress);
        assertSame(subtitles.get(0), matched);
        view.scrollToPosition(2700);
        assertEquals(2700, progress);
        assertNull(matched);
        view.scrollToPosition(3500);
        assertSame(subtitles.get(1), matched);
    }

    /** In the multi-line layout the lines stay from a subtitle's end (its last millisecond
     *  included) until the next one starts; after the last one's end none is shown. */
    @Test
    public void multiLineLayoutKeepsAnEndedSubtitleUntilTheNext() {
        CommomTextTouchBehaviorNew behavior = new CommomTextTouchBehaviorNew();
        behavior.setCurrSenLayout(SentenceLayout.MultiLine);
        behavior.setDatas(new ArrayList<>(Arrays.asList(new SentenceText("一", 1000, 2500), new SentenceText("二", 3000, 4000))));

        assertEquals(0, behavior.getCurrentSubPos(2500, 10000));
        assertEquals(0, behavior.getCurrentSubPos(2700, 10000));
        assertEquals(1, behavior.getCurrentSubPos(3000, 10000));
        assertEquals(-1, behavior.getCurrentSubPos(4000, 10000));
    }

    /** Dragging a subtitle's ends: it can't overlap its neighbours, run past the video or get
     *  shorter than 500 ms; a drag within the limits moves the end by 15 ms a pixel. */
    @Test
    public void subtitleEndsStayApartAndAtLeastHalfASecond() {
        List<SentenceText> subtitles = new ArrayList<>(Arrays.asList(new SentenceText("一", 1000, 1600), new SentenceText("二", 2000, 4000)));
        SeekBarSubtitleView<SentenceText> view = timeline(subtitles);

        view.leftTouch(false, 10, 0);   // start to 1150: 450 ms left
        view.rightTouch(false, 30, 0);  // end to 2050: past the next start
        assertEquals("1000-1600", span(subtitles.get(0)));
        view.rightTouch(false, 20, 0);
        assertEquals("1000-1900", span(subtitles.get(0)));

        view.leftTouch(true, 10, 1);    // start to 1850: before the previous end
        view.rightTouch(false, 500, 1); // end to 11500: past the video
        assertEquals("2000-4000", span(subtitles.get(1)));
        view.leftTouch(true, 6, 1);
        assertEquals("1910-4000", span(subtitles.get(1)));
    }

    /** A press on a subtitle's text that the timeline takes over (cancelled) leaves no drag mode
     *  behind: a later press that moves at once does not move the subtitle. */
    @Test
    public void cancelledPressLeavesNoDragMode() throws InterruptedException {
        List<SentenceText> subtitles = new ArrayList<>(Arrays.asList(new SentenceText("一", 1000, 2000)));
        DragSubtitleView block = timeline(subtitles).subtitleViews.get(0);
        block.onTouch(block.textView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        block.onTouch(block.textView, MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        Thread.sleep(700);
        block.onTouch(block.textView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        block.onTouch(block.textView, MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 30, 10, 0));
        assertEquals("1000-2000", span(subtitles.get(0)));
    }

    /** Dragging the sticker's ends or its whole block: its start never goes below 0 nor closer
     *  than 100 ms to its end, and its end never past the video; the block is as wide as its span. */
    @Test
    public void stickerEndsStayInTheVideo() {
        SeekBarSubtitleView<SentenceText> view = timeline(new ArrayList<>());
        view.setShowStickerView(true);
        ChartletControlableEvent sticker = new ChartletControlableEvent("/sticker.png");
        sticker.setStartTime(600);
        sticker.setEndTime(9000);
        view.refreshStickers(sticker);

        view.leftTouch(true, 100, 0);
        assertEquals(0, sticker.getStartTime());
        view.leftTouch(false, 1000, 0);
        assertEquals(8900, sticker.getStartTime());
        view.rightTouch(false, 100, 0);
        assertEquals(10000, sticker.getEndTime());
        view.rightTouch(true, 1000, 0);
        assertEquals(9000, sticker.getEndTime());
        view.rightTouch(false, 100, 0);
        view.touchTextView(view.stickerViews, false, 100, 0);  // 1500 ms later: past the video
        assertEquals("9900-10000", sticker.getStartTime() + "-" + sticker.getEndTime());
        assertEquals(100 / 15, view.stickerViews.textView.getLayoutParams().width);
        view.touchTextView(view.stickerViews, true, 1000, 0);  // 15 s earlier: before 0
        assertEquals("0-100", sticker.getStartTime() + "-" + sticker.getEndTime());
    }

    /** The music editor's timeline (SeekBarAudioThumbnialSubView) keeps its sticker block's start
     *  100 ms before its end as well, when the block is dragged past the video's end. */
    @Test
    public void audioTimelineStickerBlockStaysInTheVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SeekBarAudioThumbnialSubView<SentenceText> view = new SeekBarAudioThumbnialSubView<>(activity);
        activity.setContentView(view);
        view.autoInit("/missing.mp3", 10000, new ArrayList<>());
        Screens.pause(100);
        view.setShowStickerView(true);
        ChartletControlableEvent sticker = new ChartletControlableEvent("/sticker.png");
        sticker.setStartTime(8900);
        sticker.setEndTime(10000);
        view.refreshStickers(sticker);

        view.touchTextView(view.stickerViews, false, 100, 0);
        assertEquals("9900-10000", sticker.getStartTime() + "-" + sticker.getEndTime());
    }

    /** The video editor's music tracks: one that overlaps a track already there opens a new row;
     *  one that fits a gap joins the first row with room, in time order; a row left empty by a
     *  removal goes away. */
    @Test
    public void overlappingTracksGoToSeparateRowsInTimeOrder() {
        TrackManager tracks = TrackManager.getInstance();
        tracks.clear();
        TrackBean a = tracks.addTrack(music("a", 0, 3000));
        TrackBean b = tracks.addTrack(music("b", 1000, 3000));
        TrackBean c = tracks.addTrack(music("c", 5000, 6000));
        TrackBean d = tracks.addTrack(music("d", 4000, 4500));
        assertEquals(Arrays.asList(Arrays.asList(a, d, c), Arrays.asList(b)), rows(tracks.getMusicTrackGroups()));

        tracks.removeTrack(b);
        assertEquals(Arrays.asList(Arrays.asList(a, d, c)), rows(tracks.getMusicTrackGroups()));
        tracks.clear();
    }

    /** A picture-in-picture clip cut to 1-2 s of its 4 s video ends 1 s after it is shown, so a
     *  clip shown at 3 s shares its row. */
    @Test
    public void aTrimmedPipClipEndsAtItsCutEnd() throws Exception {
        File video = TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "pip.mp4",
                "-f lavfi -i color=blue:s=64x64:r=10:d=4 -pix_fmt yuv420p");
        MatterEvent event = new MatterEvent(video.getPath());
        event.setStartTime(1000 * 1000);
        event.setEndTime(2000 * 1000);
        MatterEvent next = new MatterEvent(video.getPath());
        next.setShowTime(3000 * 1000);
        next.setEndTime(1000 * 1000);
        TrackManager tracks = TrackManager.getInstance();
        tracks.clear();
        TrackBean cut = tracks.addTrack(InitialTrackBean.generateByMatteEvent(event, TrackBean.TYPE_PIP, null));
        TrackBean later = tracks.addTrack(InitialTrackBean.generateByMatteEvent(next, TrackBean.TYPE_PIP, null));
        assertEquals(1000 * 1000, cut.getEndTime());
        assertEquals(Arrays.asList(Arrays.asList(cut, later)), rows(tracks.getPipTrackGroups()));
        tracks.clear();
    }

    /** A music matter shown from startMs to endMs, as the video editor makes its track. */
    private static InitialTrackBean music(String id, long startMs, long endMs) {
        MatterEvent event = new MatterEvent("/music/" + id + ".mp3");
        event.setShowTime(startMs * 1000);
        event.setStartTime(startMs * 1000);
        event.setEndTime(endMs * 1000);
        return InitialTrackBean.generateByMatteEvent(event, TrackBean.TYPE_MUSIC, null);
    }

    private static List<List<TrackBean>> rows(List<TrackGroup> groups) {
        List<List<TrackBean>> rows = new ArrayList<>();
        for (TrackGroup group : groups) {
            rows.add(new ArrayList<>(group.tracks));
        }
        return rows;
    }

    private static String span(SentenceText sentence) {
        return sentence.getStartTime() + "-" + sentence.getEndTime();
    }

    /** SubTitleAnimView started on a queue shows its first subtitle in a column, though the
     *  view was drawn with the queue before (as setData asks). */
    @Test
    public void animViewStartedOnAQueueShowsItsFirstSubtitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubTitleAnimView view = new SubTitleAnimView(activity);
        List<SubTitle> queue = new ArrayList<>();
        for (String title : new String[]{"第一句", "第二句"}) {
            SubTitle subtitle = new SubTitle();
            subtitle.setTitle(title);
            subtitle.setShowTime(100);
            queue.add(subtitle);
        }
        view.setData(queue);
        view.draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
        view.start();
        assertTrue(Screens.waitUntil(() -> view.getChildCount() > 0, 2000));
        assertEquals("[第一句]", Screens.texts(view).subList(0, 1).toString());
    }

    /** A subtitle stays for its show time before the next comes, and the UI thread runs on
     *  meanwhile: a task posted for 1 s runs while the first of 2 s is still alone. */
    @Test
    public void animViewKeepsTheUiThreadFreeDuringAShowTime() {
        SubTitleAnimView view = animView(2000, "第一句", "第二句");
        view.start();
        assertTrue(Screens.waitUntil(() -> view.getChildCount() > 0, 2000));
        boolean[] ran = {false};
        new Handler(Looper.getMainLooper()).postDelayed(() -> ran[0] = true, 1000);
        assertTrue(Screens.waitInTime(() -> ran[0], 1500));
        assertEquals("[第一句]", Screens.texts(view).toString());
        assertTrue(Screens.waitInTime(() -> Screens.texts(view).contains("第二句"), 2000));
    }

    /** Paused after its first subtitle and started again, the view goes on with the second. */
    @Test
    public void animViewResumedAfterAPauseShowsTheNextSubtitle() {
        SubTitleAnimView view = animView(300, "第一句", "第二句", "第三句");
        view.start();
        assertTrue(Screens.waitUntil(() -> view.getChildCount() > 0, 2000));
        view.pause();
        assertTrue(Screens.waitInTime(() -> view.mThread == null, 2000));
        view.start();
        assertTrue(Screens.waitInTime(() -> Screens.texts(view).contains("第二句"), 2000));
    }

    /** Stopped while a subtitle is shown, then started on a new queue, the view shows it. */
    @Test
    public void animViewStartedAfterAStopShowsTheNewQueue() {
        SubTitleAnimView view = animView(5000, "第一句");
        view.start();
        assertTrue(Screens.waitUntil(() -> view.getChildCount() > 0, 2000));
        Screens.pauseInTime(1000);
        view.stop();
        view.setData(animView(300, "第二句").outterDatas);
        view.start();
        assertTrue(Screens.waitInTime(() -> Screens.texts(view).contains("第二句"), 2000));
    }

    /** An unattached SubTitleAnimView queued with these titles, each shown for showTime ms. */
    private static SubTitleAnimView animView(long showTime, String... titles) {
        SubTitleAnimView view = new SubTitleAnimView(Robolectric.buildActivity(Activity.class).setup().get());
        List<SubTitle> queue = new ArrayList<>();
        for (String title : titles) {
            SubTitle subtitle = new SubTitle();
            subtitle.setTitle(title);
            subtitle.setShowTime(showTime);
            queue.add(subtitle);
        }
        view.setData(queue);
        return view;
    }
}
