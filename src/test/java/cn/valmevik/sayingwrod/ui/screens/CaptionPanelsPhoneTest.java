package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.FreeHandForVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.QaMainActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivityTest;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.fragment.caption.Suround3DFragment;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.MultiFocus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The caption editors (一键字幕, 音乐视频, 手绘视频) on a phone-sized window (w360dp-h640dp): the
 * panels' controls that lay out of reach (the play row, 样式's 滚屏 focus, letter space and
 * indicator speed, 音乐's 添加, 识别歌词 and 删除, 翡翠窗's 键盘) are touched where they lie and do
 * their job, and the words that were white on light grey read at 3:1 or more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CaptionPanelsPhoneTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** 一键字幕: the play row; 样式's 滚屏 focus; 颜色 → 渐变's and 特效 → 音符's words; 音乐's 添加, 识别歌词 (its song's words as the captions) and 删除; 翡翠窗's 键盘. */
    @Test
    public void subtitleEditor() throws Exception {
        Editors.member();
        assertEquals(261, Tools.tap(Tools.home(), "一键字幕").getIntExtra("requestCode", 0));
        SubTitleEditActivity editor = Editors.open(SubTitleEditActivity.class,
                Editors.throughTrimmer(1, false, false, true, Editors.video("phone-captions.mp4")));
        unguide(editor);
        playRow(editor, R.id.subtitle_edit_play_label);
        SubEditVideoObject shown = editor.getVideoObject();
        reach(editor.findViewById(R.id.subtitle_edit_btn_text));
        focus(editor, R.id.subedit_vp, shown);
        readable(editor, R.id.subedit_vp);
        reach(editor.findViewById(R.id.subedit_done));

        // 音乐: 添加 takes a song of the user's from the music screen; 识别歌词, confirmed, makes its words the captions; 删除 takes the song away
        ShadowActivity.IntentForResult pick = addMusic(editor, R.id.subtitle_edit_btn_music);
        SplitScreenSelectMusicActivity music = Editors.song(pick.intent, "phone-song.mp3");
        shadowOf(editor).receiveResult(pick.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        Screens.pauseInTime(500);
        assertNotNull("the song taken", shown.getScreenSongBaen());
        reach(editor.findViewById(R.id.subtitle_edit_btn_music));
        PhoneScreensTest.inWindow(editor, R.id.tv_music_name, R.id.bt_lyrics_identify, R.id.bt_more_music, R.id.bt_del_music, R.id.seek_bg_music,
                R.id.seek_video_sound);
        Screens.drawPng(editor, "target/phone-captions-music.png");
        String before = shown.getSentenceList().get(0).getContent();
        reach(editor.findViewById(R.id.bt_lyrics_identify));
        Dialog confirm = ShadowDialog.getLatestDialog();
        reach(word(confirm.getWindow().getDecorView(), editor.getString(R.string.commom_sure)));
        assertTrue("the song's words as the captions", Screens.waitInTime(() -> !shown.getSentenceList().isEmpty()
                && !before.equals(shown.getSentenceList().get(0).getContent()), 60000));
        reach(editor.findViewById(R.id.subtitle_edit_btn_music));
        reach(editor.findViewById(R.id.bt_del_music));
        assertNull("the song taken away", shown.getScreenSongBaen());

        reach(editor.findViewById(R.id.subtitle_edit_btn_jade));
        keyboard(editor, shown);
    }

    /** 音乐视频 (the Create tab's song): the play row; 样式's 滚屏 focus; 翡翠窗's 键盘; 音效's guide, 3D环绕 and 周期. */
    @Test
    public void musicVideo() throws Exception {
        Editors.member();
        SubMusicActivity editor = SubMusicActivityTest.open();
        unguide(editor);
        playRow(editor, R.id.submusic_play_label);
        SubEditVideoObject shown = editor.getVideoObject();
        reach(editor.findViewById(R.id.submusic_btn_text));
        focus(editor, R.id.submusic_caption_vp, shown);
        reach(editor.findViewById(R.id.submusic_caption_done));
        reach(editor.findViewById(R.id.submusic_btn_jade));
        keyboard(editor, shown);

        // 音效: the first visit's guide rings the sliders and a touch takes it away; 3D环绕 turned on and 周期 slid reach the video
        reach(editor.findViewById(R.id.submusic_caption_done));
        reach(editor.findViewById(R.id.submusic_btn_sound_effect));
        assertTrue("the guide", Screens.waitInTime(() -> editor.findViewById(R.id.surround_guide_content) != null, 3000));
        Screens.touch(editor.findViewById(R.id.surround_guide_content));
        assertTrue("the guide gone", Screens.waitInTime(() -> editor.findViewById(R.id.surround_guide_content) == null, 3000));
        PhoneScreensTest.inWindow(editor, R.id.suround_switch, R.id.suround_cycle_title, R.id.suround_cycle_seek, R.id.suround_cycle_size,
                R.id.suround_radius_title, R.id.suround_radius_seek, R.id.suround_radius_size);
        Screens.drawPng(editor, "target/phone-captions-sound-effect.png");
        reach(editor.findViewById(R.id.suround_switch));
        SeekBar cycle = editor.findViewById(R.id.suround_cycle_seek);
        Screens.touch(cycle); // whole in the window
        Screens.touchAt(cycle, 0.9f); // a tap sets the bar where it lands (its page's pager takes a drag)
        Screens.pauseInTime(300);
        Suround3DFragment.Suround suround = ((MusicSubEditVideoObject) shown).getSuround();
        assertTrue("3D环绕 on", suround.isSwitchOn());
        assertTrue("周期 " + cycle.getProgress(), cycle.getProgress() > 80);
        assertEquals(cycle.getProgress() + "%", ((TextView) editor.findViewById(R.id.suround_cycle_size)).getText().toString());
        assertEquals((1 - cycle.getProgress() / 100f) * 4.5f + 0.5f, suround.getSuroundCycle(), 0.01f);
    }

    /** 手绘视频 (the main screen's item, the trimmer): 样式's 滚屏 focus, 字号's letter space and 指示器's speed; 音乐's 添加 and 删除. */
    @Test
    public void freehandVideo() throws Exception {
        Editors.member();
        MainActivity main = Tools.home();
        View item = Tools.item(main, "手绘视频");
        item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight()), true); // the user scrolls the main screen to it
        Screens.pauseInTime(300);
        Screens.touch(item);
        Tools.choose(main, "视频及音频");
        assertEquals(513, shadowOf(main).getNextStartedActivity().getIntExtra("requestCode", 0));
        FreeHandForVideoActivity editor = Editors.open(FreeHandForVideoActivity.class,
                Editors.throughTrimmer(11, false, true, true, Editors.video("phone-freehand.mp4")));
        unguide(editor);
        SubEditVideoObject shown = (SubEditVideoObject) editor.getVideoObject();
        reach(editor.findViewById(R.id.tv_freehand_video_subtitle));
        focus(editor, R.id.subedit_vp, shown);
        View style = page(editor, R.id.subedit_vp);
        reach(style.findViewById(R.id.textstyle_title_fontsize));
        float letters = shown.getSentenceList().get(0).getTextStyleBean().getLetterSpace();
        slide(style.findViewById(R.id.letter_space_range), 0.75f);
        assertNotEquals("the letter space slid", letters, shown.getSentenceList().get(0).getTextStyleBean().getLetterSpace(), 0.01f);
        reach(style.findViewById(R.id.textstyle_title_indicator));
        long speed = shown.getStyleBean().getIndicatorSpeed();
        Screens.drawPng(editor, "target/phone-freehand-indicator.png");
        slide(style.findViewById(R.id.indicator_speed_range), 0.9f);
        assertNotEquals("the indicator's speed slid", speed, shown.getStyleBean().getIndicatorSpeed());
        reach(editor.findViewById(R.id.subedit_done));

        ShadowActivity.IntentForResult pick = addMusic(editor, R.id.tv_freehand_video_music);
        assertEquals(264, pick.requestCode);
        SplitScreenSelectMusicActivity music = Editors.song(pick.intent, "phone-song.mp3");
        shadowOf(editor).receiveResult(pick.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        Screens.pauseInTime(500);
        assertNotNull("the song taken", shown.getScreenSongBaen());
        reach(editor.findViewById(R.id.subedit_done)); // the panel stays open as it was: opened again, it shows the song's row
        reach(editor.findViewById(R.id.tv_freehand_video_music));
        Screens.drawPng(editor, "target/phone-freehand-music.png");
        reach(editor.findViewById(R.id.bt_del_music));
        assertNull("the song taken away", shown.getScreenSongBaen());
    }

    /** Takes away the first visit's guide over the window: it goes at a touch on what it points at, 教程, which opens the questions' screen (left at once). */
    private static void unguide(Activity editor) {
        View root = editor.getWindow().getDecorView();
        if (Screens.waitInTime(() -> Screens.texts(root).contains("遇到问题？点这里看教程"), 3000)) {
            Screens.touch(editor.findViewById(R.id.menu_qa));
            assertFalse(Screens.texts(root).contains("遇到问题？点这里看教程"));
            assertEquals(QaMainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The play control, its word and the time side by side, none over another. */
    private static void playRow(Activity editor, int label) {
        PhoneScreensTest.inWindow(editor, label, R.id.time_current);
        Rect word = new Rect();
        Rect at = new Rect();
        editor.findViewById(label).getGlobalVisibleRect(word);
        editor.findViewById(R.id.time_current).getGlobalVisibleRect(at);
        assertFalse("播放 " + word + " and the time " + at + " apart", Rect.intersects(word, at));
    }

    /** 字幕 → 样式 → 滚屏: 中间 then 首行 set where the lines gather. */
    private static void focus(Activity editor, int pager, SubEditVideoObject shown) throws Exception {
        turn(editor.findViewById(pager), ((TabLayout) editor.findViewById(pager == R.id.submusic_caption_vp ? R.id.submusic_caption_tablayout
                : R.id.subedit_tablayout)).getTabAt(1));
        View style = page(editor, pager);
        reach(style.findViewById(R.id.textstyle_title_scroll));
        Screens.drawPng(editor, "target/phone-captions-" + editor.getClass().getSimpleName() + "-scroll.png");
        reach(style.findViewById(R.id.multi_focus_middle));
        assertEquals(MultiFocus.MIDDLE, shown.getMultiFocus());
        reach(style.findViewById(R.id.multi_focus_first));
        assertEquals(MultiFocus.TOP, shown.getMultiFocus());
    }

    /** 字幕 → 颜色 → 渐变's kinds and 特效 → 音符's 大小 and 幻影 read at 3:1 or more. */
    private static void readable(Activity editor, int pager) throws Exception {
        TabLayout tabs = editor.findViewById(R.id.subedit_tablayout);
        turn(editor.findViewById(pager), tabs.getTabAt(2));
        reach(page(editor, pager).findViewById(R.id.textcolor_title_gradient));
        RecyclerView kinds = page(editor, pager).findViewById(R.id.gradient_type_recycler);
        assertTrue(Screens.waitInTime(() -> kinds.getChildCount() >= 4, 5000));
        Screens.drawPng(editor, "target/phone-captions-gradient.png");
        for (int i = 0; i < kinds.getChildCount(); i++) {
            TextView kind = kinds.getChildAt(i).findViewById(R.id.adapter_gradient_type_tv);
            assertTrue(kind.getText() + " reads", Screens.contrast(kind) >= 3);
        }
        turn(editor.findViewById(pager), tabs.getTabAt(3));
        View notes = page(editor, pager);
        Screens.drawPng(editor, "target/phone-captions-note.png");
        for (TextView label : new TextView[] {word(notes, "大小"), notes.findViewById(R.id.note_phantom_switch)}) {
            assertTrue(label.getText() + " reads", Screens.contrast(label) >= 3);
        }
    }

    /** 翡翠窗's 键盘 page: 文字 opens a field as wide as half the window or more, a typed text is the 翡翠窗 caption's, 清空 empties both. */
    private static void keyboard(Activity editor, SubEditVideoObject shown) throws Exception {
        View root = editor.getWindow().getDecorView();
        PhoneScreensTest.inWindow(editor, R.id.bt_input_text, R.id.bt_identify_subtitles, R.id.bt_replace_lyrics);
        reach(editor.findViewById(R.id.bt_input_text));
        EditText field = editor.findViewById(R.id.fragment_input_ed);
        reach(field);
        long time = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(time, "翡翠窗字", KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        Screens.pauseInTime(300);
        PhoneScreensTest.inWindow(editor, R.id.fragment_input_ed, R.id.fragment_input_clear, R.id.fragment_input_done);
        Screens.drawPng(editor, "target/phone-captions-" + editor.getClass().getSimpleName() + "-keyboard.png");
        assertEquals("翡翠窗字", shown.getThreeDTextEvents().get(0).getContent());
        assertTrue("the field's width " + field.getWidth(), field.getWidth() > root.getWidth() / 2);
        reach(editor.findViewById(R.id.fragment_input_clear));
        assertEquals("", field.getText().toString());
        assertEquals("", shown.getThreeDTextEvents().get(0).getContent());
    }

    /** Opens the music panel with its bar entry and touches its 添加: the screen it starts for a song. */
    private static ShadowActivity.IntentForResult addMusic(Activity editor, int entry) throws Exception {
        TestMedia.install();
        TestMedia.add(TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "phone-song.mp3", "-f lavfi -i sine=frequency=330:duration=4"),
                "audio/mpeg", "test", 4000);
        reach(editor.findViewById(entry));
        Screens.drawPng(editor, "target/phone-captions-" + editor.getClass().getSimpleName() + "-add-music.png");
        PhoneScreensTest.inWindow(editor, R.id.btn_add_bg, R.id.seek_video_sound);
        reach(editor.findViewById(R.id.btn_add_bg));
        assertTrue(Screens.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 5000));
        shadowOf(editor).getNextStartedActivity();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SplitScreenSelectMusicActivity.class.getName(), pick.intent.getComponent().getClassName());
        return pick;
    }

    /** Swipes the strips that hold the view until it lies whole in them (once a strip's own scroll has ended as the window draws), and touches it. */
    private static void reach(View view) {
        for (View parent = view; parent.getParent() instanceof View; parent = (View) parent.getParent()) {
            if (parent.getParent() instanceof HorizontalScrollView) {
                HorizontalScrollView strip = (HorizontalScrollView) parent.getParent();
                frames(view.getRootView());
                int[] at = new int[2];
                int[] from = new int[2];
                view.getLocationInWindow(at);
                strip.getLocationInWindow(from);
                if (at[0] < from[0] || at[0] + view.getWidth() > from[0] + strip.getWidth()) {
                    strip.scrollBy(at[0] - from[0] - (strip.getWidth() - view.getWidth()) / 2, 0);
                    Screens.pauseInTime(100);
                }
            }
        }
        Screens.touch(view);
        Screens.pauseInTime(500);
    }

    /** Touches a panel's tab; its pager slides to the page the tab chose as the window draws its frames. */
    private static void turn(ViewPager pager, TabLayout.Tab tab) {
        reach(tab.view);
        assertEquals(tab.getText() + " shows its page", tab.getPosition(), pager.getCurrentItem());
        frames(pager.getRootView());
    }

    /** The window draws its frames for a while (a pager slides only as frames are drawn). */
    private static void frames(View root) {
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(frame);
        }
        Screens.pauseInTime(300);
    }

    /** Slides a bar from its middle to this part of its width, as a finger does. */
    private static void slide(View bar, float to) {
        Screens.touch(bar); // whole in the window
        View root = bar.getRootView();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() / 2f, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, at[0] + bar.getWidth() * to, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, at[0] + bar.getWidth() * to, y, 0));
        Screens.pauseInTime(300);
    }

    /** The page a panel's pager shows. */
    private static View page(Activity editor, int pager) {
        ViewPager shown = editor.findViewById(pager);
        return ((Fragment) shown.getAdapter().instantiateItem(shown, shown.getCurrentItem())).getView();
    }

    private static void find(View view, List<View> found, java.util.function.Predicate<View> match, boolean lists) {
        if (!view.isShown() || view instanceof RecyclerView && !lists) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), found, match, lists);
            }
        }
    }

    /** The shown word with this text (a list's too). */
    private static TextView word(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, found, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), true);
        assertFalse("shows " + text, found.isEmpty());
        return (TextView) found.get(0);
    }

}
