package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.bean.SearchSongResultBean;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.PreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.AudioEditorActivity2;
import cn.valmevik.sayingwrod.ui.activity.AudioSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatMomentsActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.LocalMediaSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.Magic3DTextMaterialActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.SearchSongActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.dialog.ScreenCropMusicDialog;
import cn.valmevik.sayingwrod.util.mediaSelect.SongSelectOption;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.videotrimmer.RangeSeekBarView;
import cn.valmevik.sayingwrod.view.videotrimmer.VideoTrimmerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * On a phone-sized window (w360dp-h640dp), the pickers and trimmers on the way to many jobs,
 * each reached from its main-screen item and used by touches given to the window: the clip
 * trimmer's cut, the song crop's 选择 and 关闭, the media picker's tabs and 文字素材, the audio
 * trimmer's 下一步, the song search's lists; their words readable on what is drawn behind them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = TestMedia.Retriever.class)
public class PickersPhoneTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** 一键字幕: a 10 s clip picked, its trimmer's frames under the range bar, the right handle dragged to the middle; 识别字幕 opens the editor with the 5 s cut. */
    @Test
    public void trimmerCutReachesTheSubtitleEditor() throws Exception {
        Features.login();
        Tools.media("trim.mp4", 10, false);
        VideoSelectActivity select = Editors.open(VideoSelectActivity.class, Tools.tap(Tools.home(), "一键字幕"));
        RecyclerView clips = select.findViewById(R.id.video_select_list);
        assertTrue(Screens.waitUntil(() -> Screens.texts(clips).contains("trim.mp4"), 10000));
        Screens.touch(clips.getChildAt(0));
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        VideoEditorActivity3 trimmer = Editors.open(VideoEditorActivity3.class, shadowOf(select).getNextStartedActivity());
        RecyclerView frames = trimmer.findViewById(R.id.video_frames_recyclerView);
        assertTrue("frames", Screens.waitInTime(() -> frames.getChildCount() > 3, 20000));
        Screens.drawPng(trimmer, "target/pickers-trimmer.png");
        PhoneScreensTest.inWindow(trimmer, R.id.bt_back, R.id.bt_next, R.id.bt_edit_directly, R.id.video_loader, R.id.video_editor_duration,
                R.id.quick_select_range, R.id.video_frames_recyclerView, R.id.video_editor_rangebar, R.id.positionIcon);
        assertEquals("a frame as high as the strip", frames.getHeight(), frames.getChildAt(0).getHeight());
        RecyclerView chips = trimmer.findViewById(R.id.quick_select_range);
        assertEquals(4, chips.getChildCount());
        for (int i = 0; i < chips.getChildCount(); i++) { // 10s 20s 30s 全选
            TextView chip = (TextView) chips.getChildAt(i);
            assertTrue(chip.getText() + " reads", Screens.contrast(chip) >= 3);
        }
        RangeSeekBarView bar = trimmer.findViewById(R.id.video_editor_rangebar);
        drag(bar, bar.getWidth() - bar.getThumbWidth() / 2f, bar.getWidth() / 2f);
        VideoTrimmerView trimmerView = trimmer.findViewById(R.id.video_editor_trimmerview);
        long cut = trimmerView.getRangeEnd() - trimmerView.getRangeStart();
        assertEquals("the cut set by the drag", 5000, cut, 600);
        Screens.touch(trimmer.findViewById(R.id.bt_next));
        assertTrue(Screens.waitUntil(() -> shadowOf(trimmer).peekNextStartedActivity() != null, 60000));
        SubTitleEditActivity editor = Editors.open(SubTitleEditActivity.class, shadowOf(trimmer).getNextStartedActivity());
        assertEquals(cut, editor.getVideoObject().getDuration(), 300);
        assertEquals(cut / 1000.0, TestMedia.seconds(editor.getVideoObject().getFilePath()), 0.3);
    }

    /**
     * 音乐视频 from the main screen: the music picker's titles read on their strip; its local song's 使用 opens the crop, whose 关闭 leaves;
     * again, the right handle dragged to the middle and 选择 opens the music video editor with the 4 s cut of the 8 s song.
     */
    @Test
    public void songCropSelectsTheCutAndCloseLeaves() throws Exception {
        Features.login();
        Tools.media("song.mp3", 8, true);
        SplitScreenSelectMusicActivity music = Editors.open(SplitScreenSelectMusicActivity.class, Tools.tap(Tools.home(), "音乐视频"));
        assertTrue(Screens.waitInTime(() -> Screens.texts(music.getWindow().getDecorView()).contains("song.mp3"), 10000));
        for (String title : new String[]{"本地音乐", "链接导入", "提取音乐"}) {
            assertTrue(title + " reads", Screens.contrast(Tools.text(music.findViewById(R.id.magic_indicator), title)) >= 3);
        }
        Screens.drawPng(music, "target/pickers-music.png");
        PhoneScreensTest.inWindow(music, R.id.return_back, R.id.magic_indicator, R.id.select_song_vp);
        ScreenCropMusicDialog crop = Editors.open(ScreenCropMusicDialog.class, useSong(music).intent);
        Screens.drawPng(crop, "target/pickers-song-crop.png");
        PhoneScreensTest.inWindow(crop, R.id.spec_rangebar, R.id.tv_start_time, R.id.bt_select_music, R.id.spec_close);
        Screens.touch(crop.findViewById(R.id.spec_close));
        assertTrue("关闭 leaves", crop.isFinishing());

        ShadowActivity.IntentForResult asked = useSong(music);
        ScreenCropMusicDialog again = Editors.open(ScreenCropMusicDialog.class, asked.intent);
        RangeSeekBarView bar = again.findViewById(R.id.spec_rangebar);
        drag(bar, bar.getWidth() - bar.getThumbWidth() / 2f, bar.getWidth() / 2f);
        assertEquals("音乐时长:4s", ((TextView) again.findViewById(R.id.tv_start_time)).getText().toString());
        Screens.touch(again.findViewById(R.id.bt_select_music));
        assertTrue(Screens.waitUntil(again::isFinishing, 30000));
        shadowOf(music).receiveResult(asked.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        Intent[] open = new Intent[1];
        assertTrue(Screens.waitUntil(() -> (open[0] = shadowOf(music).getNextStartedActivity()) != null, 15000));
        assertEquals(SubMusicActivity.class.getName(), open[0].getComponent().getClassName());
        VideoObject song = (VideoObject) open[0].getSerializableExtra("extraVideoObject");
        assertEquals(4.0, TestMedia.seconds(song.getFilePath()), 0.3);
    }

    /**
     * 本地音乐's play touched twice while its song still prepares (half a second, on a player that
     * refuses a start before it is prepared, as a device's does): the song plays, its row marked playing.
     */
    @Test
    public void songTouchedTwiceWhilePreparingPlays() throws Exception {
        Features.login();
        Tools.media("song.mp3", 8, true);
        SplitScreenSelectMusicActivity music = Editors.open(SplitScreenSelectMusicActivity.class, Tools.tap(Tools.home(), "音乐视频"));
        assertTrue(Screens.waitInTime(() -> Screens.texts(music.getWindow().getDecorView()).contains("song.mp3"), 10000));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 500));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Screens.touch(music.findViewById(R.id.select_song_state));
        Screens.touch(music.findViewById(R.id.select_song_state));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue("playing", music.findViewById(R.id.select_song_state).isSelected());
    }

    /** Touches the listed song's 使用: the crop it starts. */
    private static ShadowActivity.IntentForResult useSong(SplitScreenSelectMusicActivity music) {
        Screens.touch(music.findViewById(R.id.select_song_use));
        assertTrue(Screens.waitUntil(() -> shadowOf(music).peekNextStartedActivity() != null, 5000));
        ShadowActivity.IntentForResult cut = Flow.lastForResult(music);
        assertEquals(ScreenCropMusicDialog.class.getName(), cut.intent.getComponent().getClassName());
        return cut;
    }

    /**
     * 魔法3D's media picker: 视频, 相片 and 文字素材 in one row; 文字素材 opens its page, 相片 turns to the pictures, whose picture is picked by a touch.
     * 朋友圈视频's picture picker (a moment's 图片 → 添加): its 相片 title reads once 视频 is chosen.
     */
    @Test
    public void mediaPickersTabsAndTextMaterial() throws Exception {
        Features.login();
        Tools.media("pick.mp4", 4, false);
        File picture = Features.picture("pick.png", 320, 240);
        TestMedia.add(picture, "image/png", "test", 0);
        SelectActivity select = Editors.open(SelectActivity.class, Tools.tap(Tools.home(), "魔法3D"));
        View tabs = select.findViewById(R.id.tab_layout);
        PhoneScreensTest.inWindow(select, R.id.tab_layout, R.id.text_material, R.id.vp_local_media);
        Screens.drawPng(select, "target/pickers-media.png");
        TextView photos = Tools.text(tabs, "相片");
        assertTrue("相片 reads", Screens.contrast(photos) >= 3);
        assertTrue("视频 reads", Screens.contrast(Tools.text(tabs, "视频")) >= 3);
        Screens.touch(select.findViewById(R.id.text_material));
        assertEquals(Magic3DTextMaterialActivity.class.getName(), Flow.last(select).getComponent().getClassName());
        Screens.touch(photos);
        ViewPager pages = select.findViewById(R.id.vp_local_media);
        settle(select, pages);
        assertEquals(1, pages.getCurrentItem());
        View page = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
        RecyclerView pictures = Features.list(page, 1);
        assertTrue(Screens.waitUntil(() -> pictures.getChildCount() > 0, 10000));
        Screens.touch(pictures.getChildAt(0).findViewById(R.id.mCoverIv));
        assertTrue(Screens.waitUntil(() -> Screens.texts(select.getWindow().getDecorView()).contains("已选择1段素材"), 5000));

        ChatMomentsActivity moments = Editors.open(ChatMomentsActivity.class, Tools.tap(Tools.home(), "朋友圈视频"));
        RecyclerView list = moments.findViewById(R.id.rv_chat);
        assertTrue(Screens.waitUntil(() -> list.findViewById(R.id.riv_headThumb) != null, 5000));
        if (Screens.waitInTime(() -> guide(moments.getWindow().getDecorView()) != null, 3000)) {
            Screens.touch(moments.findViewById(R.id.btn_qa)); // the first use's guide leaves by its highlighted 教程 (whose page opens)
        }
        Screens.touch(list.findViewById(R.id.riv_headThumb));
        Screens.pauseInTime(500);
        Screens.touch(moments.findViewById(R.id.rb_picture));
        View add = moments.findViewById(R.id.btn_select);
        View pager = add;
        while (!(pager instanceof ViewPager)) {
            pager = (View) pager.getParent();
        }
        settle(moments, (ViewPager) pager);
        Screens.touch(add);
        LocalMediaSelectActivity local = Editors.open(LocalMediaSelectActivity.class, Flow.last(moments));
        View titles = local.findViewById(R.id.tab_layout);
        Screens.touch(Tools.text(titles, "视频"));
        settle(local, local.findViewById(R.id.vp_main));
        Screens.drawPng(local, "target/pickers-local-media.png");
        PhoneScreensTest.inWindow(local, R.id.iv_back, R.id.btn_local_media, R.id.btn_choose_dir, R.id.tv_submit, R.id.tab_layout, R.id.vp_main);
        for (String title : new String[]{"相片", "视频"}) {
            assertTrue(title + " reads", Screens.contrast(Tools.text(titles, title)) >= 3);
        }
    }

    /** 文字动画 with a song: the audio trimmer's 返回 and 下一步 apart in the window, its time readable; 下一步 goes on to the preview. */
    @Test
    public void audioTrimmerGoesOn() throws Exception {
        Features.login();
        Tools.media("speech.mp3", 8, true);
        MainActivity main = Tools.home();
        Screens.touch(swipedTo(main, "文字动画"));
        choose(main, "音乐");
        AudioSelectActivity select = Editors.open(AudioSelectActivity.class, Flow.last(main));
        RecyclerView list = select.findViewById(R.id.audio_select_list);
        assertTrue(Screens.waitUntil(() -> Screens.texts(list).contains("speech.mp3"), 10000));
        Screens.touch(list.getChildAt(0));
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        AudioEditorActivity2 trimmer = Editors.open(AudioEditorActivity2.class, shadowOf(select).getNextStartedActivity());
        Screens.drawPng(trimmer, "target/pickers-audio-trimmer.png");
        PhoneScreensTest.inWindow(trimmer, R.id.audio_edit_close, R.id.audio_edit_next, R.id.audio_editor_trimmer);
        View back = trimmer.findViewById(R.id.audio_edit_close);
        View next = trimmer.findViewById(R.id.audio_edit_next);
        assertTrue("返回 and 下一步 apart", next.getLeft() - back.getRight() > trimmer.getWindow().getDecorView().getWidth() / 2);
        TextView time = firstText(trimmer.findViewById(R.id.audio_editor_trimmer));
        assertEquals("00:06", time.getText().toString());
        assertTrue("the time reads", Screens.contrast(time) >= 3);
        Screens.touch(next);
        assertTrue(Screens.waitUntil(() -> shadowOf(trimmer).peekNextStartedActivity() != null, 60000));
        assertEquals(PreviewActivity.class.getName(), shadowOf(trimmer).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The song search (its start as SongSelectOption's audio pick makes it): the recommended songs laid out in the window; a touch on the
     * field shows the search history, whose second entry touched searches it; the second recommended song downloaded and used is the result.
     */
    @Test
    public void songSearchListsLayOutAndPickTheSecond() throws Exception {
        Editors.signIn();
        SearchSongActivity search = Editors.open(SearchSongActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchSongActivity.class)
                .putExtra(SongSelectOption.EXTRA_MEDIA_TYPE, SongSelectOption.TYPE_AUDIO));
        RecyclerView songs = shownList(search, R.id.select_song_recycler);
        assertTrue(Screens.waitInTime(() -> songs.getChildCount() > 1, 10000));
        Screens.drawPng(search, "target/pickers-song-search.png");
        PhoneScreensTest.inWindow(search, R.id.search_song_toolbar, R.id.search_song_top_edit, R.id.search_song_top_cancel, R.id.search_song_tablayout,
                R.id.search_song_vp);
        View second = songs.getChildAt(1);
        assertEquals("夜空的星", ((TextView) second.findViewById(R.id.select_song_name)).getText().toString());
        Screens.touch(second.findViewById(R.id.select_song_download));
        assertTrue("downloaded", Screens.waitInTime(() -> "使用".contentEquals(((TextView) songs.getChildAt(1).findViewById(R.id.select_song_use)).getText()), 30000));
        Screens.touch(songs.getChildAt(1).findViewById(R.id.select_song_use));
        assertTrue(Screens.waitUntil(search::isFinishing, 10000));
        assertEquals(SongSelectOption.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("夜空的星", ((SearchSongResultBean) shadowOf(search).getResultIntent().getSerializableExtra(SongSelectOption.EXTRA_RESULT_KEY)).getName());

        SearchSongActivity again = Editors.open(SearchSongActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchSongActivity.class)
                .putExtra(SongSelectOption.EXTRA_MEDIA_TYPE, SongSelectOption.TYPE_AUDIO));
        Screens.touch(again.findViewById(R.id.search_song_top_edit));
        settle(again, again.findViewById(R.id.search_song_vp));
        RecyclerView history = shownList(again, R.id.search_history_recycler);
        assertTrue(Screens.waitInTime(() -> history.getChildCount() > 1, 10000));
        Screens.drawPng(again, "target/pickers-song-history.png");
        Screens.touch(history.getChildAt(1));
        settle(again, again.findViewById(R.id.search_song_vp));
        assertEquals("夜空的星", ((TextView) again.findViewById(R.id.search_song_top_edit)).getText().toString());
        RecyclerView found = shownList(again, R.id.select_song_recycler);
        assertTrue(Screens.waitInTime(() -> Screens.texts(found).contains("夜空的星"), 10000));
    }

    /** The shown list with this id (the pager's page on screen), once there is one. */
    private static RecyclerView shownList(Activity screen, int id) {
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(screen.getResources().getResourceEntryName(id), Screens.waitInTime(() -> (list[0] = shown(screen.getWindow().getDecorView(), id)) != null, 10000));
        return list[0];
    }

    private static RecyclerView shown(View view, int id) {
        if (view.getId() == id && view.isShown() && view instanceof RecyclerView) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (at[0] >= 0 && at[0] < view.getRootView().getWidth()) {
                return (RecyclerView) view;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The guide layer shown over the screen (the 教程 guide of a first use), if any. */
    private static View guide(View view) {
        if (view.getClass().getName().contains("GuideLayout")) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = guide(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first TextView under view. */
    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The main-screen item with that name, reached as a user reaches it: once the home lists have filled (and the page's layout stands),
     * the page is swiped up by a finger until the item lies whole in it.
     */
    public static View swipedTo(MainActivity main, String name) {
        int[] lists = {R.id.main_recommand_items, R.id.main_recommand_items2, R.id.main_recommand_items3, R.id.rv_content};
        assertTrue("the home lists fill", Screens.waitUntil(() -> Tools.item(main, name) != null && java.util.Arrays.stream(lists)
                .allMatch(id -> ((RecyclerView) main.findViewById(id)).getChildCount() > 0), 20000));
        View page = main.findViewById(R.id.scroll);
        android.graphics.Rect shown = new android.graphics.Rect();
        for (int swipes = 0; swipes < 10; swipes++) {
            View item = Tools.item(main, name);
            if (item.getGlobalVisibleRect(shown) && shown.height() == item.getHeight() && shown.width() == item.getWidth()) {
                return item;
            }
            int[] at = new int[2];
            page.getLocationInWindow(at);
            float x = at[0] + page.getWidth() / 2f;
            float from = at[1] + page.getHeight() * 0.8f;
            float to = at[1] + page.getHeight() * 0.2f;
            View window = page.getRootView();
            long down = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int i = 1; i <= 20; i++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 20, 0));
            }
            for (int i = 0; i < 20; i++) { // held still before it lifts (the screen goes on reporting it), so that the page does not fling
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
            }
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
            // a scroll puts the floating panel away and shows its tab (floating_mask), which takes a touch on it; the panel comes back 2 s after the page rests
            assertTrue("the mask goes", Screens.waitUntil(() -> !main.findViewById(R.id.floating_mask).isShown(), 5000));
        }
        throw new AssertionError(name + " not brought whole into the page by swipes");
    }

    /** Touches the item with this label in the choice dialog the screen shows. */
    private static void choose(FragmentActivity screen, String label) {
        assertTrue(label, Screens.waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && Tools.text(dialog.getWindow().getDecorView(), label) != null) {
                    Screens.touch(Tools.text(dialog.getWindow().getDecorView(), label));
                    return true;
                }
            }
            return false;
        }, 5000));
    }

    /** Lets a pager's turn run to its page: the host draws no frames by itself, and the pager scrolls as it is drawn. */
    private static void settle(Activity screen, ViewPager pager) {
        View root = screen.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        assertTrue("the pager turns", Screens.waitInTime(() -> {
            root.draw(new android.graphics.Canvas(frame));
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        }, 5000));
    }

    /** A finger put on the view at fromX (px from its left, at its middle height), moved to toX and lifted: events given to its window. */
    private static void drag(View view, float fromX, float toX) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + fromX, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, at[0] + (fromX + toX) / 2, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_MOVE, at[0] + toX, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, at[0] + toX, y, 0));
        Screens.pause(200);
    }
}
