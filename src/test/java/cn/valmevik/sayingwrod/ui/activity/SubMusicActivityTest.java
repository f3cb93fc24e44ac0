package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.event.ThreeDTextEvent;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.ui.fragment.MainCreateFragment;
import cn.valmevik.sayingwrod.view.bean.ControlableEvent;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

/**
 * The music / lyric video editor: opened by the Create tab with a recommended song and its lyrics as the music picker hands
 * them back, its panels, and its export holding a typed 翡翠窗 text, each lyric line and a picture-in-picture where the
 * editor shows them (the picture coming in through its 动画右), with the song's name as its title (text is drawn: native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubMusicActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** 音乐视频 as the Create tab opens it with a recommended song and its two lyric lines, as the music picker hands them back. */
    public static SubMusicActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainCreateFragment create = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCreateFragment) {
                create = (MainCreateFragment) f;
            }
        }
        ScreenSongBean song = new ScreenSongBean();
        song.setName("测试歌曲");
        song.setLocalPath(Editors.media("song.mp3", "sine=frequency=330"));
        song.setDuration(4000);
        song.setSentenceTexts(new ArrayList<>(List.of(new SentenceText("风吹过晴天的街", 0, 2500), new SentenceText("你笑着走向我", 2500, 3500))));
        create.onActivityResult(262, Activity.RESULT_OK, new Intent().putExtra("musicData", song)
                .putExtra(SplitScreenSelectMusicActivity.REQUEST_FROM, SplitScreenSelectMusicActivity.SCREEN_CROP_MUSIC_RECOMMEND_CODE));
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 20000);
        assertEquals(SubMusicActivity.class.getName(), next[0].getComponent().getClassName());
        return Editors.open(SubMusicActivity.class, next[0]);
    }

    @Test
    public void opensFromThePickedSongWithPanelsAndExports() throws Exception {
        Editors.signIn();
        SubMusicActivity editor = open();
        assertEquals("[AddSubFragment, SubTextStyleFragment, SubTextColorFragment, SubTextEffectFragment, AnimFragment, ConfigAdapterFragment, NoteFragment, KaraokeFragment, HandWritingFragment, SubJadeFragment, ConfigAdapterFragment]",
                Editors.panels(editor, R.id.submusic_btn_text).toString());
        Editors.click(editor, R.id.submusic_caption_done);
        assertEquals("[BgContainerFragment, ConfigAdapterFragment, ScreenRatioFragment, ImgRemoteFragment, ImgRemoteFragment, ImgRemoteFragment, ConfigAdapterFragment]",
                Editors.panels(editor, R.id.submusic_btn_bg).toString());
        Editors.click(editor, R.id.submusic_caption_done);
        assertEquals("[MusicVolumeFragment]", Editors.panels(editor, R.id.submusic_btn_music).toString());
        Editors.click(editor, R.id.submusic_caption_done);
        assertEquals("[PipContainerFragment, PipAnimFragment, ConfigAdapterFragment, FrameFragment]",
                Editors.panels(editor, R.id.submusic_btn_pic_in_pic).toString());
        Editors.click(editor, R.id.submusic_caption_done);

        // 翡翠窗: a text typed and styled 玉石2; 画中画: a picture of the user's
        Editors.click(editor, R.id.submusic_btn_jade);
        Editors.click(editor, R.id.bt_input_text);
        ((EditText) editor.findViewById(R.id.fragment_input_ed)).setText("翡翠窗字");
        ((ViewPager) editor.findViewById(R.id.submusic_caption_vp)).setCurrentItem(1);
        Screens.pauseInTime(300);
        ((RecyclerView) editor.findViewById(R.id.fragment_adapter_recycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Editors.click(editor, R.id.submusic_caption_done);
        MusicSubEditVideoObject music = (MusicSubEditVideoObject) editor.getVideoObject();
        ThreeDTextEvent jade = music.getThreeDTextEvents().get(0);
        assertEquals("翡翠窗字 玉石2", jade.getContent() + " " + jade.getThreeDStyle().getShowName());
        Editors.pip(editor, R.id.submusic_btn_pic_in_pic, Editors.media("pip.png", "color=magenta:s=64x64"));
        Editors.click(editor, R.id.anim_in);
        Editors.pick(editor, "动画右");
        Editors.click(editor, R.id.submusic_caption_done);
        ControlableEvent pip = music.getCustomPipEvent();
        assertNotNull(Editors.shown(editor), pip);

        Editors.member(); // after the main screen refreshed the user from the server
        String video = Editors.exportToResult(editor).getPath();
        int w = (int) music.getExportWidth();
        int h = (int) music.getExportHeight();
        float scale = music.getExportScale();
        int[] first = TestMedia.frame(video, 1.6, w, h); // after the picture's 1.5 s 动画右
        int[] second = TestMedia.frame(video, 3.2, w, h);
        float[] picture = TestMedia.spot(first, w, 0xff00ff, true);
        assertEquals("the picture where the editor shows it, across", pip.getCenter().x * scale, picture[1], w / 20f);
        assertEquals("the picture where the editor shows it, down", pip.getCenter().y * scale, picture[2], h / 20f);
        // 动画右 brings it in from the left: at 0.9 s it is 500 × (1 - 0.9 / 1.5) = 200 px left of its place, as LayerPipAnim computes
        assertEquals("the picture coming in from the left", picture[1] - 200, TestMedia.spot(TestMedia.frame(video, 0.9, w, h), w, 0xff00ff, true)[1], w / 20f);
        // the 翡翠窗 text drawn on the black around its place; each lyric line, white, under it in its time
        int top = (int) (jade.getCenter().y * scale) - h / 24;
        float[] text = TestMedia.spot(Arrays.copyOfRange(first, top * w, (top + h / 12) * w), w, 0x000000, false);
        assertTrue("the 翡翠窗 text: " + text[0] + " pixels", text[0] > w);
        assertEquals("the 翡翠窗 text where the editor shows it", jade.getCenter().x * scale, text[1], w / 10f);
        int[] lines = {TestMedia.near(Arrays.copyOfRange(first, h / 2 * w, first.length), 0xffffff),
                TestMedia.near(Arrays.copyOfRange(second, h / 2 * w, second.length), 0xffffff)};
        long changed = IntStream.range(h / 2 * w, first.length).filter(i -> TestMedia.near(new int[]{first[i]}, second[i]) == 0).count();
        assertTrue("both lyric lines, each its own: " + Arrays.toString(lines) + ", " + changed + " pixels differ", lines[0] > w && lines[1] > w && changed > w);
        // the song's name, the title the editor made for it, whole in the frame where the editor draws it (after the lyrics)
        View title = editor.titleManager.getTitleView().get(0);
        Bitmap drawn = Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888);
        title.draw(new Canvas(drawn));
        int[] shown = new int[title.getWidth() * title.getHeight()];
        drawn.getPixels(shown, 0, title.getWidth(), 0, 0, title.getWidth(), title.getHeight());
        int[] place = TestMedia.box(shown, title.getWidth(), 0xffffff);
        int from = Math.max(0, (int) (place[1] * scale) - h / 20);
        int[] name = TestMedia.box(Arrays.copyOfRange(TestMedia.frame(video, 3.8, w, h), from * w, (int) Math.min(h, place[3] * scale + h / 20) * w), w, 0xffffff);
        assertTrue("the title whole in the frame: " + Arrays.toString(name) + " from row " + from, name[0] > 0 && name[1] + from > 0 && name[2] < w - 1);
        assertEquals("the title where the editor draws it, across", (place[0] + place[2]) * scale / 2, (name[0] + name[2]) / 2f, w / 20f);
        assertEquals("the title where the editor draws it, down", (place[1] + place[3]) * scale / 2, from + (name[1] + name[3]) / 2f, h / 20f);
    }

    /** 背景: 无 after a picked colour puts the video back on black. */
    @Test
    public void clearingAPickedColourBackgroundTurnsItBlack() throws Exception {
        Editors.signIn();
        SubMusicActivity editor = open();
        MusicSubEditVideoObject music = (MusicSubEditVideoObject) editor.getVideoObject();
        Editors.click(editor, R.id.submusic_btn_bg);
        Editors.pick(editor, "红色");
        assertEquals(0xFFEF262B, music.getBlurVideoBackground().getColor());
        Editors.pick(editor, "无");
        assertEquals(BackgroundType.color, music.getBlurVideoBackground().getBackgroundType());
        assertEquals(Color.BLACK, music.getBlurVideoBackground().getColor());
    }
}
