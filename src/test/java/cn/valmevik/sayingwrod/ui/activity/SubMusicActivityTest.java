package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.ui.fragment.MainCreateFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The music / lyric video editor: opened by the Create tab with the song the music picker hands back, its panels, its export. */
@RunWith(RobolectricTestRunner.class)
public class SubMusicActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromThePickedSongWithPanelsAndExports() throws Exception {
        Editors.signIn();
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
        create.onActivityResult(262, Activity.RESULT_OK, new Intent().putExtra("musicData", song));
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 20000);
        assertEquals(SubMusicActivity.class.getName(), next[0].getComponent().getClassName());
        SubMusicActivity editor = Editors.open(SubMusicActivity.class, next[0]);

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

        Editors.member(); // after the main screen refreshed the user from the server
        assertTrue(Editors.exportToResult(editor).length() > 0);
    }
}
