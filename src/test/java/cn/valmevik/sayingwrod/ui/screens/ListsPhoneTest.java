/*
 * Drives list screens on a 360x640dp xhdpi phone, mostly by touches sent through the window.
 * Several tests save a PNG of the screen under target. Each test reaches its screen from the main
 * screen using helpers shared with sibling test classes, touches an item in a list, and checks
 * that the screen's model or adapter took that item. startPoint pairs drag, which moves the frame
 * strip as a slow finger would, with underLine, which turns the strip's position into the expected
 * time in milliseconds. Test methods run in name order, as set on the class.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.Magic3DConfigBean;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.FreeHandForVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.LipSyncActivity;
import cn.valmevik.sayingwrod.ui.activity.LipSyncMaterialActivity;
import cn.valmevik.sayingwrod.ui.activity.Magic3DActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoCampareActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.activity.TextDubActivity;
import cn.valmevik.sayingwrod.ui.activity.TopicDetailActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivityTest;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePickPictureActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.adapter.PhotoAgeAdapter;
import cn.valmevik.sayingwrod.ui.adapter.TextDubAdapter;
import cn.valmevik.sayingwrod.ui.adapter.VideoTemplateEditAdapter2;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.Magic3DVideoObject;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * On a phone (w360dp-h640dp), from the main-screen items, by touches given to the window: 起点's strip
 * dragged to a frame, the sideways lists' second items taken, 提示音效's rows and 手绘's 音符 list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // 提示音效's download comes before the template's and 魔法3D's: after both, this JVM's downloader took it no more
public class ListsPhoneTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * 一键字幕 → 字幕 → 选起点: the frame strip dragged by a finger, 完成 moves the first caption to the time of the frame point under
     * the strip's line (half the window from its left, where the code reads it); dragged to its end, to the clip's length.
     */
    @Test
    public void startPoint() throws Exception {
        // The subtitle editor comes from CaptionListsPhoneTest, and its SubEditVideoObject holds
        // the sentence whose start time is checked.
        SubTitleEditActivity editor = CaptionListsPhoneTest.subtitles();
        SubEditVideoObject video = editor.getVideoObject();
        CaptionListsPhoneTest.touch(editor, R.id.subtitle_edit_btn_text);
        // A one-element array lets the wait's lambda read the value set inside the loop, since
        // lambdas may only capture effectively final locals.
        long[] under = new long[1];
        // Negative dx drags the strip leftwards. The first pass stops inside the clip, and the
        // second, larger drag must end at the strip's end, as the assert after the loop requires.
        for (int dx : new int[] {-300, -3000}) {
            // The start-point panel is opened again and its strip looked up again on each pass.
            CaptionListsPhoneTest.touch(editor, R.id.bt_start_point);
            RecyclerView strip = editor.findViewById(R.id.select_startpoint_recycler);
            assertTrue(Screens.waitInTime(() -> strip != null && strip.getChildCount() > 2, 10000));
            drag(strip, dx);
            Screens.drawPng(editor, "target/lists-start-point.png");
            // Read after the drag has settled and before 完成 is touched, as the time the first
            // caption must take.
            under[0] = underLine(strip);
            CaptionListsPhoneTest.touch(editor, R.id.point_done);
            // Up to 30 ms of difference either way is accepted.
            assertTrue("start " + video.getSentenceList().get(0).getStartTime() + " for the frame's " + under[0],
                    Screens.waitInTime(() -> Math.abs(video.getSentenceList().get(0).getStartTime() - under[0]) <= 30, 3000));
        }
        // After the loop, under holds the second drag's time, which must be within 30 ms of the
        // clip's duration.
        assertEquals("the strip's end", video.getDuration(), under[0], 30);
    }

    /** 对口型's voices: the second, touched, is the one 生成 speaks with; 魔法3D's 动画: the second, touched, becomes the video's. */
    @Test
    @Config(shadows = VideoTemplateEditActivityTest.ProbedRetriever.class)
    public void voiceAndAnimation() throws Exception {
        Editors.member();
        LipSyncMaterialActivity materials = Editors.open(LipSyncMaterialActivity.class, Tools.tap(Tools.home(), "对口型"));
        RecyclerView clips = materials.findViewById(R.id.recycler_view);
        assertTrue(Screens.waitUntil(() -> clips.getChildCount() > 0, 15000));
        // The first material clip is touched, and its start opens the lip-sync screen.
        Screens.touch(clips.getChildAt(0));
        assertTrue(Screens.waitUntil(() -> shadowOf(materials).peekNextStartedActivity() != null, 5000));
        LipSyncActivity lipSync = Editors.open(LipSyncActivity.class, shadowOf(materials).getNextStartedActivity());
        EditorsPhoneTest.guideAway(lipSync);
        Screens.touch(lipSync.findViewById(R.id.lip_sync_dub_tv));
        Screens.pauseInTime(500);
        Screens.touch(lipSync.findViewById(R.id.text_dub_iv));
        // Flow.last takes the newest start and empties both queues, so the intent opened is the
        // dub screen's and not an earlier start.
        TextDubActivity dub = Editors.open(TextDubActivity.class, Flow.last(lipSync));
        RecyclerView voices = EditorsPhoneTest.list(dub, R.id.text_dub_rv);
        Screens.touch(EditorsPhoneTest.second(voices));
        Screens.drawPng(dub, "target/lists-voices.png");
        TextDubAdapter voiceList = (TextDubAdapter) voices.getAdapter();
        // Item 1, the one touched, must be the adapter's selected item.
        assertEquals(voiceList.getItem(1), voiceList.getSelectedItem());

        Magic3DActivity magic = ConstellationAndMagic3DTest.open(Editors.media("lists-3d.png", "color=c=red:s=360x640"));
        EditorsPhoneTest.guideAway(magic);
        Screens.touch(magic.findViewById(R.id.magic3d_animation));
        RecyclerView animations = EditorsPhoneTest.list(magic, R.id.caption_vp);
        Screens.touch(EditorsPhoneTest.second(animations));
        Screens.drawPng(magic, "target/lists-magic3d-animation.png");
        // The name of the animation at position 1, the one touched.
        String animation = ((Magic3DConfigBean.Animation) ((BaseQuickAdapter<?, ?>) animations.getAdapter()).getItem(1)).getName();
        Magic3DVideoObject shown = (Magic3DVideoObject) magic.getVideoObject();
        // Polled for up to 20 seconds, since the video object's animation may change only some
        // time after the touch.
        assertTrue(Features.await(() -> animation.equals(shown.getCurrentMagic3D().getAnimation()), 20000));
    }

    /** 视频模板 (the main screen's banner): the second topic, touched, opens its page; 新年快乐 with two pictures: the second, touched in the editor, is checked. */
    @Test
    @Config(shadows = VideoTemplateEditActivityTest.ProbedRetriever.class)
    public void templateTopicAndPicture() throws Exception {
        TemplateScreensTest.memberWithARedPicture();
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Camera");
        // A blue picture joins the red one from memberWithARedPicture in the Camera folder, so the
        // picker later shows two pictures.
        TestMedia.add(TestMedia.make(dir, "blue.png", "-f lavfi -i color=blue:s=360x640 -frames:v 1"), "image/png", "Camera", 0);
        VideoTemplateActivity gallery = TemplateScreensTest.gallery();
        RecyclerView topics = EditorsPhoneTest.list(gallery, R.id.topic_recyclerview);
        Screens.drawPng(gallery, "target/lists-topics.png");
        Screens.touch(EditorsPhoneTest.second(topics));
        // Flow.last also clears the queues, so the later wait on Flow.last sees only the start
        // made by tapping 新年快乐.
        Intent topic = Flow.last(gallery);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        TopicBean second = (TopicBean) ((BaseQuickAdapter<?, ?>) topics.getAdapter()).getItem(1);
        // The topic page must get the touched topic, compared by name through the extra_key
        // parcelable.
        assertEquals(second.getName(), ((TopicBean) topic.getParcelableExtra("extra_key")).getName());

        View shown = gallery.getWindow().getDecorView();
        assertTrue(Screens.waitUntil(() -> Screens.texts(shown).contains("新年快乐"), 10000));
        CameraScreensTest.click(shown, "新年快乐");
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        assertTrue(Screens.waitUntil(() -> (next[0] = Flow.last(gallery)) != null, 10000));
        // The preview screen is built from that intent, and TemplateScreensTest.make turns it into
        // the picture-picker intent.
        VideoTemplatePickPictureActivity pick = Robolectric.buildActivity(VideoTemplatePickPictureActivity.class,
                TemplateScreensTest.make(Robolectric.buildActivity(VideoTemplatePreviewActivity.class, next[0]).setup().get())).setup().get();
        RecyclerView pictures = pick.findViewById(R.id.mDataRv);
        assertTrue(Screens.waitUntil(() -> pictures.getChildCount() == 2, 10000));
        // The loop index is copied into at so the wait's lambda can capture it.
        for (int i = 0; i < 2; i++) {
            int at = i;
            pictures.getChildAt(at).findViewById(R.id.mCoverIv).performClick();
            // Each tapped cover must show its import flag before the next one is tapped.
            assertTrue(Screens.waitUntil(() -> pictures.getChildAt(at).findViewById(R.id.tv_import_flag).getVisibility() == View.VISIBLE, 10000));
        }
        // Tapping the count starts the editor, whose intent is taken from the started queue.
        pick.findViewById(R.id.mCompletedCountTv).performClick();
        assertTrue(Screens.waitUntil(() -> (next[0] = shadowOf(pick).getNextStartedActivity()) != null, 10000));
        VideoTemplateEditActivity editor = Editors.open(VideoTemplateEditActivity.class, next[0]);
        // The editor's top cover view must go to GONE, which is allowed up to 60 seconds.
        assertTrue(Screens.waitUntil(() -> editor.findViewById(R.id.mTopViewIv).getVisibility() == View.GONE, 60000));
        EditorsPhoneTest.guideAway(editor);
        RecyclerView media = EditorsPhoneTest.list(editor, R.id.vp_edit_content);
        Screens.touch(EditorsPhoneTest.second(media));
        Screens.drawPng(editor, "target/lists-template-pictures.png");
        VideoTemplateEditAdapter2 assets = (VideoTemplateEditAdapter2) media.getAdapter();
        // The asset at position 1, the one touched, must be the adapter's checked item.
        assertEquals(assets.getItem(1), assets.getCheckedItem());
    }

    /** 变龄: the second age, touched, is the one 保存 asks for, and a result picture comes back. */
    @Test
    public void age() throws Exception {
        Features.login();
        PhotoEditActivity screen = Features.open(Features.pick(Tools.tap(Tools.home(), "变龄"), Features.picture("lists-face.png", 320, 320)));
        EditorsPhoneTest.guideAway(screen);
        RecyclerView ages = EditorsPhoneTest.list(screen, R.id.rv_head_style);
        Screens.touch(EditorsPhoneTest.second(ages));
        Screens.drawPng(screen, "target/lists-ages.png");
        // The second age item's id must be 24.
        assertEquals(24, ((PhotoAgeAdapter) ages.getAdapter()).getCurSelect().getId());
        Screens.touch(screen.findViewById(R.id.btn_save));
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000));
        Intent compare = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoCampareActivity.class.getName(), compare.getComponent().getClassName());
        // The compare screen's tag_change_picture extra must be a path that decodes as a bitmap.
        assertNotNull(BitmapFactory.decodeFile(compare.getStringExtra("tag_change_picture")));
    }

    /** 聊天视频's message → 提示音效: each tone a row; 试听 plays it, 下载 fetches one, whose 使用 (readable) makes it the message side's tone. */
    @Test
    public void chatWarnEffects() throws Exception {
        Editors.signIn();
        ChatVideoActivity chat = Editors.open(ChatVideoActivity.class, Tools.tap(Tools.home(), "聊天视频"));
        ChatPhoneTest.noGuide(chat);
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        assertTrue(Screens.waitUntil(() -> messages.findViewById(R.id.iv_right_head_add) != null, 5000));
        ChatPhoneTest.tap(messages.findViewById(R.id.iv_right_head_add));
        ChatPhoneTest.tap(chat.findViewById(R.id.rb_warnEffect));
        RecyclerView tones = ChatPhoneTest.current(chat.findViewById(R.id.vp_menu_content)).findViewById(R.id.rv_warnEffect);
        // More than one row must be laid out, since the row at index 1 is used for the download.
        assertTrue(Screens.waitUntil(() -> tones.getChildCount() > 1, 10000));
        Screens.drawPng(chat, "target/lists-warn-effects.png");
        View first = tones.getChildAt(0);
        assertTrue(first.findViewById(R.id.iv_play).isShown());
        Screens.touch(first.findViewById(R.id.iv_warn));
        // The play icon hides while the tone plays, and this must happen within one second.
        assertTrue("playing", Screens.waitInTime(() -> !tones.getChildAt(0).findViewById(R.id.iv_play).isShown(), 1000));
        Screens.touch(tones.getChildAt(1).findViewById(R.id.iv_download));
        TextView[] use = new TextView[1]; // the row's view, bound again once downloaded
        // The row at index 1 is looked up again on each poll, so the view checked is the one bound
        // after the download.
        assertTrue(Screens.texts(tones).toString(), Features.await(() -> (use[0] = tones.getChildAt(1).findViewById(R.id.select_song_use)).isShown()
                && "使用".contentEquals(use[0].getText()), 20000));
        // The 使用 label must have a contrast ratio of at least 3 against its background.
        assertTrue("使用 readable", Screens.contrast(use[0]) >= 3);
        Screens.touch(use[0]);
        ImgBeans tone = (ImgBeans) ((BaseQuickAdapter<?, ?>) tones.getAdapter()).getItem(1);
        // Touching 使用 must set the right side's warn effect to the downloaded tone's local path.
        assertEquals(tone.getLocalPath(), ((ChatVideoObject) chat.getVideoObject()).getRightWarnEffect());
        // After it is used, the row's label must turn to 选择 within three seconds.
        assertTrue(Screens.waitInTime(() -> "选择".contentEquals(((TextView) tones.getChildAt(1).findViewById(R.id.select_song_use)).getText()), 3000));
    }

    /** 手绘视频 → 字幕 → 特效 → 音符: the list shows its items whole, and the first note, touched, is taken. */
    @Test
    public void freehandNotes() throws Exception {
        Editors.member();
        MainActivity main = Tools.home();
        Tools.item(main, "手绘视频").performClick(); // as CaptionListsPhoneTest opens it: the grid's holder may be one not yet laid out in the window
        Tools.choose(main, "视频及音频");
        // Drops the start left by the main screen's choice, so it is not read later.
        shadowOf(main).getNextStartedActivity();
        FreeHandForVideoActivity editor = Editors.open(FreeHandForVideoActivity.class,
                Editors.throughTrimmer(11, false, true, true, Editors.video("lists-notes.mp4")));
        CaptionListsPhoneTest.touch(editor, R.id.tv_freehand_video_subtitle);
        CaptionListsPhoneTest.tab(editor, R.id.subedit_tablayout, "特效");
        NoteBean note = CaptionListsPhoneTest.pick(editor, R.id.note_recycler, 2); // after 清除 and 添加图片
        View item = ((RecyclerView) editor.findViewById(R.id.note_recycler)).findViewHolderForAdapterPosition(2).itemView;
        // The item view must be taller than its image view, so the list shows the item whole.
        assertTrue("the note " + item.getHeight() + " px high", item.getHeight() > item.findViewById(R.id.adapter_subfont_iv).getHeight());
        Screens.drawPng(editor, "target/lists-freehand-notes.png");
        SubEditVideoObject video = (SubEditVideoObject) editor.getVideoObject();
        // The video object's note must become the picked NoteBean, polled for up to 20 seconds.
        assertTrue(Screens.waitInTime(() -> note.equals(video.getNoteEnum()), 20000));
    }

    /** A finger's slow drag across the strip's middle by dx, given to the window, held still before it lifts (so it does not fling). */
    private static void drag(RecyclerView strip, int dx) {
        int[] at = new int[2];
        // Window coordinates are used because the events go to the root view, not to the strip.
        strip.getLocationInWindow(at);
        float x = at[0] + strip.getWidth() / 2f;
        float y = at[1] + strip.getHeight() / 2f;
        View window = strip.getRootView();
        // Every event shares one down time, so the events form a single gesture.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves, each after 16 ms of looper time, cover dx in equal steps; for dx = -300,
        // each step is -15 px.
        for (int i = 1; i <= 20; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 20f, y, 0));
        }
        // The finger is held still for 300 ms at the last move's point, and the up event is sent
        // at that same point.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        // Waits for the scroll to settle, then pauses a little more so the frames have been laid
        // out before underLine reads them.
        Screens.waitInTime(() -> strip.getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 3000);
        Screens.pauseInTime(500);
    }

    /** The time of the frame point under the strip's line: its frame's start (a second a frame) and the part of its width before the line. */
    private static long underLine(RecyclerView strip) {
        // The line is half the screen width in pixels, from the strip's left edge.
        int line = ScreenUtils.getScreenWidth() / 2;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View frame = strip.getChildAt(i);
            // Both bounds are inclusive, so a line on the edge two frames share picks the child
            // that comes first.
            if (frame.getLeft() <= line && line <= frame.getRight()) {
                // Each frame covers one second: a frame at adapter position 3 with left 150 and
                // width 100, under a line at 180, gives 3000 + 30 * 1000 / 100 = 3300 ms.
                return strip.getChildAdapterPosition(frame) * 1000L + (line - frame.getLeft()) * 1000L / frame.getWidth();
            }
        }
        // Reached when no laid-out child spans the line.
        throw new AssertionError("no frame under the line");
    }
}
