/*
 * Robolectric tests of the chat-video and moments-video editors in a 360x640 dp xhdpi window,
 * opened from their main-screen items. Each test opens bar panels and menu tabs with tap(), which
 * scrolls a tab strip to the view and allows for scaled drawing. whole() then asserts that every
 * shown view with an id under the menu is drawn whole with a size. Fields are filled through
 * typeIn(), which also checks their width. Results of started screens are handed back by hand with
 * receiveResult, followed by settle(). The assertions read the editor's video object and the texts
 * in its list.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.ChatMomentsActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatRedpackEditActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.LocalMediaSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.view.bean.ChatMomentItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatMomentObject;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.surface.theme.BaseThemeHolder;

import com.lansosdk.videoeditor.MediaInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天视频 and 朋友圈视频 on a phone (a 720x1280 px window), from their main-screen items: each bar
 * entry, each tab of a panel and each screen a panel opens, touched at its middle, shows every
 * control it binds whole in the window, and the choices and fields do their work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatPhoneTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void idle() {
        // Runs the main looper's pending work after each test, so nothing posted by one test is
        // left queued.
        ShadowLooper.idleMainLooper();
    }

    /** 聊天视频's bar: 音乐 (暂无音乐 readable), 背景, 时长, 比例, 主题 (an app's look taken) and 布局's three pages (title bar, direction). */
    @Test
    public void chatVideoBar() throws Exception {
        Editors.signIn();
        ChatVideoActivity chat = Editors.open(ChatVideoActivity.class, Tools.tap(Tools.home(), "聊天视频"));
        ChatVideoObject video = (ChatVideoObject) chat.getVideoObject();
        noGuide(chat);
        View menu = chat.findViewById(R.id.rl_menu);
        // Each row holds a bar entry, the panel it opens and the control that closes it. The loop
        // opens the panel, checks it is shown and whole, does that entry's own checks, then closes
        // it and expects it hidden.
        int[][] bars = {{R.id.br_music, R.id.v_menu_music, R.id.iv_submit}, {R.id.br_background, R.id.subedit_container, R.id.subedit_done},
                {R.id.br_time, R.id.v_menu_time, R.id.iv_submit}, {R.id.br_radio, R.id.v_menu_ratio, R.id.iv_screen_ratio_submit},
                {R.id.br_theme, R.id.vp_main_chat_menu, R.id.iv_submit}, {R.id.br_layout, R.id.v_menu_layout, R.id.iv_layout_submit}};
        for (int[] bar : bars) {
            tap(chat.findViewById(bar[0]));
            View panel = chat.findViewById(bar[1]);
            assertTrue(panel.isShown());
            whole(menu);
            if (bar[0] == R.id.br_music) {
                Screens.drawPng(chat, "target/phone-chat-music.png");
                TextView song = panel.findViewById(R.id.tv_music_name);
                assertEquals("暂无音乐", song.getText().toString());
                assertTrue("暂无音乐 readable", Screens.contrast(song) >= 3);
            } else if (bar[0] == R.id.br_theme) {
                Screens.drawPng(chat, "target/phone-chat-theme.png");
                // Each row pairs an app's tappable layout with its icon. modes lists the theme for
                // each row in the same order, so index i ties them together.
                int[][] apps = {{R.id.ll_weibo, R.id.iv_weibo}, {R.id.ll_wetchat, R.id.iv_wetchat}, {R.id.ll_qq, R.id.iv_qq},
                        {R.id.ll_douying, R.id.iv_douying}, {R.id.ll_ding, R.id.iv_ding}, {R.id.ll_taobao, R.id.iv_taobao}};
                FlowPhotoBean.ThemeMode[] modes = {FlowPhotoBean.ThemeMode.WEIBO, FlowPhotoBean.ThemeMode.WEIXIN, FlowPhotoBean.ThemeMode.QQ,
                        FlowPhotoBean.ThemeMode.DOUYING, FlowPhotoBean.ThemeMode.DING, FlowPhotoBean.ThemeMode.TAOBAO};
                for (int i = 0; i < apps.length; i++) {
                    tap(panel.findViewById(apps[i][0]));
                    assertEquals(modes[i], video.getThemeMode());
                    assertEquals(BaseThemeHolder.getDefaultBackgoundColor(modes[i]), video.getBackground().getColor());
                    for (int[] app : apps) {
                        // After each tap only the tapped app's icon is selected. Every other icon
                        // must not be.
                        assertEquals(app == apps[i], panel.findViewById(app[1]).isSelected());
                    }
                }
            } else if (bar[0] == R.id.br_layout) {
                tap(panel.findViewById(R.id.rb_layout));
                whole(menu);
                // switch_top is looked up on the pager's page that is shown, as current() finds
                // it. Turning it on must set the flag and show the title bar rl_top.
                tap(current(panel.findViewById(R.id.vp_layout)).findViewById(R.id.switch_top));
                assertTrue(video.isShowTop() && chat.findViewById(R.id.rl_top).isShown());
                tap(panel.findViewById(R.id.rb_direction));
                View direction = current(panel.findViewById(R.id.vp_layout));
                whole(menu);
                Screens.drawPng(chat, "target/phone-chat-direction.png");
                tap(direction.findViewById(R.id.iv_bottom));
                tap(direction.findViewById(R.id.tv_scroll));
                assertTrue(video.isShowFromBottom() && video.isScroll() && direction.findViewById(R.id.iv_bottom_bg).isSelected());
                tap(panel.findViewById(R.id.rb_shift));
                // rb_shift shows the layout pager's third page, index 2. It also leaves the other
                // two tabs unchecked.
                assertEquals(2, ((ViewPager) panel.findViewById(R.id.vp_layout)).getCurrentItem());
                assertFalse(((CompoundButton) panel.findViewById(R.id.rb_layout)).isChecked() || ((CompoundButton) panel.findViewById(R.id.rb_direction)).isChecked());
                whole(menu);
            }
            tap(panel.findViewById(bar[2]));
            assertFalse(panel.isShown());
        }
    }

    /**
     * A message's menu: each tab alone checked, its page whole; 语音 recorded or imported (a song
     * handed back names the message's sound, 录音 takes it off, one whose file is gone is not
     * taken); a typed amount on 转账 shows in the
     * message; 红包's editor, whose 添加领取人 tabs are whole and whose typed name reaches the message.
     */
    @Test
    public void chatVideoMessage() throws Exception {
        Editors.signIn();
        ChatVideoActivity chat = Editors.open(ChatVideoActivity.class, Tools.tap(Tools.home(), "聊天视频"));
        noGuide(chat);
        View menu = chat.findViewById(R.id.rl_menu);
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        // Waits up to 5 s for the message list to bind the add-head control that opens the message
        // menu.
        assertTrue(Screens.waitUntil(() -> messages.findViewById(R.id.iv_right_head_add) != null, 5000));
        tap(messages.findViewById(R.id.iv_right_head_add));
        ChatVideoItemBean message = ((ChatVideoObject) chat.getVideoObject()).getChatList().get(0);
        int[] tabs = {R.id.rb_text, R.id.tv_picture, R.id.tv_audio, R.id.tv_redpack, R.id.tv_carry, R.id.rb_recall, R.id.rb_warnEffect, R.id.rb_blackList};
        for (int tab : tabs) {
            tap(chat.findViewById(tab));
            for (int other : tabs) {
                // The resource entry name is the assertion message, so a failure names the tab
                // that broke the rule that only one is checked.
                assertEquals(chat.getResources().getResourceEntryName(other), other == tab, ((CompoundButton) chat.findViewById(other)).isChecked());
            }
            whole(menu);
        }

        tap(chat.findViewById(R.id.tv_audio));
        View audio = current(chat.findViewById(R.id.vp_menu_content));
        Screens.drawPng(chat, "target/phone-chat-audio.png");
        importSong(chat, audio, Editors.media("rain.m4a", "sine=frequency=300"));
        assertEquals(ChatVideoItemBean.ChatContentType.AUDIO, message.getContentType());
        assertEquals("雨声", message.getAudioName());
        assertTrue(audio.findViewById(R.id.rl_record_over).isShown() && !audio.findViewById(R.id.cl_record).isShown());
        whole(menu);
        tap(audio.findViewById(R.id.btn_play_over));
        assertTrue(audio.findViewById(R.id.btn_play_over).isSelected());
        tap(audio.findViewById(R.id.btn_play_over));
        assertFalse(audio.findViewById(R.id.btn_play_over).isSelected());
        tap(audio.findViewById(R.id.sb_music));
        // tap() touches the bar at its middle, so the message's volume is expected at 50, within
        // 5.
        assertEquals(50, message.getAudioValume(), 5);
        tap(audio.findViewById(R.id.rb_record));
        // Choosing 录音 drops the imported sound: no audio path, the record controls shown again and
        // the message back to text.
        assertTrue(audio.findViewById(R.id.cl_record).isShown() && message.getAudioPath() == null);
        assertEquals(ChatVideoItemBean.ChatContentType.TEXT, message.getContentType());
        importSong(chat, audio, Editors.media("rain.m4a", "sine=frequency=300"));
        tap(audio.findViewById(R.id.btn_delete_over));
        assertTrue(audio.findViewById(R.id.cl_record).isShown() && message.getAudioPath() == null);
        assertTrue(((CompoundButton) audio.findViewById(R.id.rb_record)).isChecked());
        // A path under the cache dir that no file was made at. The song comes back, but the
        // message must keep no audio path.
        importSong(chat, audio, new File(chat.getCacheDir(), "gone.m4a").getPath());
        assertTrue("a song whose file is gone is not taken", audio.findViewById(R.id.cl_record).isShown() && message.getAudioPath() == null);

        tap(chat.findViewById(R.id.tv_carry));
        typeIn(current(chat.findViewById(R.id.vp_menu_content)).findViewById(R.id.et_money), "88.00");
        assertEquals(ChatVideoItemBean.ChatContentType.CARRY, message.getContentType());
        assertTrue(Screens.texts(messages).toString(), Screens.texts(messages).stream().anyMatch(t -> t.contains("88.00")));

        tap(chat.findViewById(R.id.tv_redpack));
        tap(current(chat.findViewById(R.id.vp_menu_content)).findViewById(R.id.btn_redpackEdit));
        // The red-packet editor's intent is taken from the chat's started-for-result queue and
        // started here. Its result is then passed back to the chat by hand.
        ShadowActivity.IntentForResult edit = shadowOf(chat).getNextStartedActivityForResult();
        ChatRedpackEditActivity editor = Editors.open(ChatRedpackEditActivity.class, edit.intent);
        whole(editor.getWindow().getDecorView());
        tap(editor.findViewById(R.id.btn_newPeople));
        for (int tab : new int[]{R.id.rb_head, R.id.rb_getMoney, R.id.rb_getTime, R.id.rb_nickName}) {
            tap(editor.findViewById(tab));
            whole(editor.getWindow().getDecorView());
        }
        Screens.drawPng(editor, "target/phone-red-packet-name.png");
        // Each row holds a tab and the field on its page. typed gives the text for each row in the
        // same order, and the last assertion joins the three texts with spaces.
        int[][] fields = {{R.id.rb_getMoney, R.id.et_money}, {R.id.rb_getTime, R.id.et_time}, {R.id.rb_nickName, R.id.et_nickname}};
        String[] typed = {"1.88", "12:30", "小王"};
        for (int i = 0; i < fields.length; i++) {
            tap(editor.findViewById(fields[i][0]));
            typeIn(current(editor.findViewById(R.id.vp_menu)).findViewById(fields[i][1]), typed[i]);
        }
        tap(editor.findViewById(R.id.iv_menu_submit));
        tap(editor.findViewById(R.id.iv_save));
        shadowOf(chat).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle(chat);
        assertEquals(ChatVideoItemBean.ChatContentType.REDPACK, message.getContentType());
        assertEquals("1.88 12:30 小王", message.getGetPeoples().get(0).getMoney() + " " + message.getGetPeoples().get(0).getTime()
                + " " + message.getGetPeoples().get(0).getNickName());
    }

    /** 语音's 导入: the song list opens and hands back the song 雨声 at that path. */
    private static void importSong(ChatVideoActivity chat, View audio, String path) throws Exception {
        tap(audio.findViewById(R.id.rb_input));
        // 导入 starts the song list for a result. Instead of running that screen, a ScreenSongBean
        // named 雨声 at the given path comes back under "musicData" with RESULT_OK.
        ShadowActivity.IntentForResult songs = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SplitScreenSelectMusicActivity.class.getName(), songs.intent.getComponent().getClassName());
        ScreenSongBean song = new ScreenSongBean();
        song.setName("雨声");
        song.setLocalPath(path);
        song.setDuration(4000);
        shadowOf(chat).receiveResult(songs.intent, Activity.RESULT_OK, new Intent().putExtra("musicData", song));
        settle(chat);
    }

    /**
     * 朋友圈视频: the bar's panels (暂无音乐 readable); the moment's controls; each tab of its menu
     * whole and alone checked; a typed place shown in the moment; 互动's example gone at 知道了 and
     * its two pairs (头像/昵称, 点赞/评论) each with one checked; a picture picked through the
     * picture area (v_image) drawn in the saved video.
     */
    @Test
    public void chatMoments() throws Exception {
        Editors.signIn();
        Intent intent = Tools.tap(Tools.home(), "朋友圈视频");
        // Membership is set after the main-screen item is tapped and before the editor opens from
        // the intent that tap returned.
        Editors.member();
        ChatMomentsActivity moments = Editors.open(ChatMomentsActivity.class, intent);
        noGuide(moments);
        View menu = moments.findViewById(R.id.rl_menu);
        // Same entry, panel and close rows as in chatVideoBar, with only the music panel's name
        // checked for contrast.
        int[][] bars = {{R.id.br_time, R.id.v_menu_time, R.id.iv_submit}, {R.id.br_background, R.id.subedit_container, R.id.subedit_done},
                {R.id.br_radio, R.id.v_menu_ratio, R.id.iv_screen_ratio_submit}, {R.id.br_music, R.id.v_menu_music, R.id.iv_submit}};
        for (int[] bar : bars) {
            tap(moments.findViewById(bar[0]));
            View panel = moments.findViewById(bar[1]);
            assertTrue(panel.isShown());
            whole(menu);
            if (bar[0] == R.id.br_music) {
                assertTrue("暂无音乐 readable", Screens.contrast(panel.findViewById(R.id.tv_music_name)) >= 3);
            }
            tap(panel.findViewById(bar[2]));
            assertFalse(panel.isShown());
        }
        RecyclerView list = moments.findViewById(R.id.rv_chat);
        ChatMomentItemBean moment = ((ChatMomentObject) moments.getVideoObject()).getChatList().get(0);
        Screens.drawPng(moments, "target/phone-chat-moment.png");
        for (int id : new int[]{R.id.tv_nickName, R.id.et_content, R.id.tv_location, R.id.tv_time}) {
            // seen() returns null unless the view is drawn whole, so each of the moment's four
            // fields must be fully in the window.
            assertNotNull(moments.getResources().getResourceEntryName(id), seen(list.findViewById(id)));
        }
        tap(list.findViewById(R.id.riv_headThumb));
        int[] tabs = {R.id.rb_head, R.id.rb_picture, R.id.rb_location, R.id.rb_time, R.id.rb_interact};
        View titles = moments.findViewById(R.id.rg_title);
        for (int tab : tabs) {
            tap(titles.findViewById(tab));
            for (int other : tabs) {
                assertEquals(other == tab, ((CompoundButton) titles.findViewById(other)).isChecked());
            }
            whole(menu);
            if (tab == R.id.rb_location) {
                View place = current(moments.findViewById(R.id.vp_menu_content));
                assertTrue(((CompoundButton) place.findViewById(R.id.switch_location)).isChecked());
                typeIn(place.findViewById(R.id.et_location), "西湖");
                assertTrue(Screens.texts(list).toString(), "西湖".equals(moment.getLocation()) && Screens.texts(list).contains("西湖"));
            }
        }
        View interact = current(moments.findViewById(R.id.vp_menu_content));
        Screens.drawPng(moments, "target/phone-chat-moment-interact.png");
        assertTrue(interact.findViewById(R.id.cl_sample).isShown() && !interact.findViewById(R.id.vp_content).isShown());
        tap(interact.findViewById(R.id.btn_hide_simple));
        assertTrue(interact.findViewById(R.id.vp_content).isShown() && !interact.findViewById(R.id.cl_sample).isShown());
        int[] pairs = {R.id.rb_praise, R.id.rb_comment, R.id.rb_head, R.id.rb_nickName};
        // Tapping comment, head, praise and then nickName should leave one checked in each pair:
        // praise and nickName. That is why the mode is then NICKNAME.
        for (int tab : new int[]{R.id.rb_comment, R.id.rb_head, R.id.rb_praise, R.id.rb_nickName}) {
            tap(interact.findViewById(tab));
            whole(menu);
        }
        for (int tab : pairs) {
            assertEquals(tab == R.id.rb_praise || tab == R.id.rb_nickName, ((CompoundButton) interact.findViewById(tab)).isChecked());
        }
        assertEquals(ChatMomentItemBean.MomentPraiseMode.NICKNAME, moment.getMomentPraiseMode());
        View praise = current(interact.findViewById(R.id.vp_content));
        typeIn(praise.findViewById(R.id.et_name), "小李");
        tap(praise.findViewById(R.id.btn_submit));
        tap(interact.findViewById(R.id.rb_comment));
        View comment = current(interact.findViewById(R.id.vp_content));
        whole(menu);
        typeIn(comment.findViewById(R.id.et_name), "小张");
        typeIn(comment.findViewById(R.id.et_comment), "好看");
        tap(comment.findViewById(R.id.btn_submit));
        assertEquals("小李", moment.getPraiseList().get(0).getName());
        assertEquals(1, moment.getCommentList().size());
        tap(moments.findViewById(R.id.iv_submit));
        Screens.drawPng(moments, "target/phone-chat-moment-comment.png");
        assertTrue(Screens.texts(list).toString(),
                Screens.waitUntil(() -> Screens.texts(list).stream().anyMatch(t -> t.contains("小李")) && Screens.texts(list).stream().anyMatch(t -> t.contains("好看")), 3000));
        // Touching the praise or comment area in the list reopens the menu on 互动 with that pair's
        // tab checked. iv_submit closes it again for the next area.
        for (int[] area : new int[][]{{R.id.v_praise, R.id.rb_praise}, {R.id.v_comment, R.id.rb_comment}}) {
            tap(list.findViewById(area[0]));
            assertTrue(((CompoundButton) titles.findViewById(R.id.rb_interact)).isChecked() && ((CompoundButton) interact.findViewById(area[1])).isChecked());
            whole(menu);
            tap(moments.findViewById(R.id.iv_submit));
        }

        tap(list.findViewById(R.id.v_image));
        assertTrue(((CompoundButton) titles.findViewById(R.id.rb_picture)).isChecked());
        whole(menu);
        tap(current(moments.findViewById(R.id.vp_menu_content)).findViewById(R.id.btn_select));
        ShadowActivity.IntentForResult pick = shadowOf(moments).getNextStartedActivityForResult();
        assertEquals(LocalMediaSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Taking the next plain started activity clears it from the queue, so the later wait for
        // the export result screen cannot pick it up.
        shadowOf(moments).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>(List.of(Editors.media("orange.png", "color=c=0xff8000:size=320x320")));
        shadowOf(moments).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT_ASSETS", picked));
        settle(moments);
        assertEquals(picked, moment.getImageList());
        tap(moments.findViewById(R.id.iv_submit));
        tap(moments.findViewById(R.id.tv_save));
        Intent[] result = new Intent[1];
        // Waits up to 90 s for the export to start the result screen. If it never does, the
        // message is what Editors.shown reports for the editor.
        assertTrue(Editors.shown(moments), Screens.waitUntil(() -> (result[0] = shadowOf(moments).getNextStartedActivity()) != null, 90000));
        assertEquals(ExportResultActivity.class.getName(), result[0].getComponent().getClassName());
        String saved = result[0].getStringExtra("VIDEO_PATH");
        MediaInfo info = new MediaInfo(saved);
        assertTrue(info.prepare());
        // A 90x160 frame taken 0.3 s before the end. Over a tenth of its 14400 pixels, that is
        // more than 1440, must be near the picked orange.
        int[] frame = TestMedia.frame(saved, info.vDuration - 0.3, 90, 160);
        assertTrue("the picked picture's orange in the video", TestMedia.near(frame, 0xff8000) > 90 * 160 / 10);
    }

    /** The first visit's guide points at 教程: a touch there opens the questions and takes the guide away, and the user comes back. */
    static void noGuide(Activity editor) {
        Screens.pauseInTime(500);
        // The guide is expected over btn_qa. Touching it must start a screen and leave a single
        // child in the content view, so the guide is gone.
        Screens.touch(editor.findViewById(R.id.btn_qa));
        assertNotNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(1, ((ViewGroup) editor.findViewById(android.R.id.content)).getChildCount());
    }

    /**
     * Touches the view at its middle as Screens.touch does, its strip of tabs swiped to it first, and
     * lets the screen settle. The chat's list is drawn scaled down, so its rows are touched where they
     * are drawn.
     */
    static void tap(View view) {
        if (view.getParent() != null && view.getParent().getParent() instanceof HorizontalScrollView) {
            HorizontalScrollView strip = (HorizontalScrollView) view.getParent().getParent();
            // Scrolls the strip so the view's right edge meets the strip's right edge, or to 0
            // when it already fits. For example, a right edge at 900 in a 720 px strip scrolls by
            // 180.
            strip.scrollTo(Math.max(0, view.getRight() - strip.getWidth()), 0);
            ShadowLooper.idleMainLooper();
        }
        float scale = 1;
        // The view's own scaleX is multiplied by each ancestor's, giving the factor it is drawn
        // at.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            scale *= v.getScaleX();
        }
        if (scale == 1) {
            Screens.touch(view);
        } else {
            // A scaled view is touched at the middle of where it is drawn, because its laid-out
            // position is not where the user sees it.
            Rect at = seen(view);
            assertNotNull(view + " drawn whole in the window", at);
            View root = view.getRootView();
            long time = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
        }
        settle((Activity) view.getContext());
    }

    /** Where the view is drawn in its window (its scale taken), if it is drawn whole there with a size; else null. */
    private static Rect seen(View view) {
        Rect seen = new Rect();
        float scale = 1;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            scale *= v.getScaleX();
        }
        boolean shown = view.isShown() && view.getGlobalVisibleRect(seen);
        // The drawn size must match the laid-out size times the scale within 2 px. A 100 px view
        // at scale 0.5 must show 49 to 51 px wide, so a clipped view gives null.
        return shown && seen.width() > 0 && seen.height() > 0 && Math.abs(seen.width() - view.getWidth() * scale) < 2
                && Math.abs(seen.height() - view.getHeight() * scale) < 2 ? seen : null;
    }

    /** Lets time pass and a frame be drawn (pagers turn to their page while frames are drawn). */
    private static void settle(Activity screen) {
        // The bitmap draw runs a full frame between pauses, since pagers move to their page only
        // while frames are drawn.
        Screens.pauseInTime(700);
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        Screens.pauseInTime(100);
    }

    /** Touches a field, which must be wide enough to type in (a third of the window), and types the text. */
    private static void typeIn(EditText field, String text) {
        tap(field);
        assertTrue(field.getResources().getResourceEntryName(field.getId()) + " " + field.getWidth() + " px wide",
                field.getWidth() * 3 >= field.getRootView().getWidth());
        field.setText(text);
        settle((Activity) field.getContext());
    }

    /** The page a pager shows. */
    static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll. In the middle
            // of a slide no child matches, and the test fails.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    /**
     * Every shown view with an id under root is drawn whole in the window with a size (as
     * PhoneScreensTest.inWindow finds it), but for words with no text, empty groups and what is drawn
     * scaled: a list is taken as a whole (its rows scroll), a pager by the page it shows, a strip of
     * tabs as a whole (it is swiped).
     */
    private static void whole(View root) {
        List<String> out = new ArrayList<>();
        whole(root, out);
        assertTrue(String.join("\n", out), out.isEmpty());
    }

    private static void whole(View view, List<String> out) {
        // Skips unnamed views, hidden ones, scaled ones, empty groups and empty non-clickable
        // texts. Any other view that seen() does not find drawn whole is reported with its name,
        // place and size.
        if (view.getId() > 0 && view.isShown() && view.getScaleX() == 1 && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0)
                && !(view instanceof TextView && !view.isClickable() && ((TextView) view).getText().length() == 0) && seen(view) == null) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            out.add(view.getResources().getResourceEntryName(view.getId()) + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight());
        }
        // Lists and tab strips are not searched inside, because their rows and tabs scroll. A
        // pager is searched only in the child at its scroll, which is the page it shows.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView) && !(view instanceof HorizontalScrollView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    whole(child, out);
                }
            }
        }
    }
}
